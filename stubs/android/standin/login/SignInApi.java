package standin.login;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Stand-in for the sign-in service's API, which this project does not rebuild (see README): asks
 * the gateway for the account of a phone number, answered with the user's id, the token issued to
 * the user and the user's real-name and ride-code-opened flags.
 */
public class SignInApi extends BaseApi {

    interface SignInService {
        /** 手机号登录 */
        @POST("bas/user/login")
        Observable<BaseResponse<BwtUserInfo>> signIn(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);
    }

    public static Observable<BaseResponse<BwtUserInfo>> signIn(String mobile) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        String bodyStr = mapToJson(map);
        return getService(BwtHttpManager.GATEWAY, SignInService.class).signIn(getHeaderMap(bodyStr), bodyStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
