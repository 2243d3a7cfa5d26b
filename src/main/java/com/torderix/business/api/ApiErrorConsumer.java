/*
 * Handles errors from RxJava streams: each throwable reaches accept, where ApiException subtypes
 * are logged and checked for a server code and other throwables get a generic toast through the
 * view. Every path then ends in handleError, an empty hook that subclasses override. The code that
 * the switch comment marks as token expiry logs the user out, posts two EventBus events and opens
 * the login route. When a view is present, that navigation waits for a click on an alert dialog.
 */
package com.torderix.business.api;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.businesslib.R;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * DESC：api异常处理
 */
public class ApiErrorConsumer<T extends Throwable> implements Consumer<T> {

    /**
     * Used for string resources, the class name in log entries, the user manager and login
     * navigation; mView may be null, and then no toast or dialog is shown.
     */
    private Context mContext;
    private BaseView mView;

    public ApiErrorConsumer(Context context, BaseView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        // Stays true for non-API errors; for API errors it takes handleApiException's result, so
        // handleError learns whether the error fell into one of the handled cases.
        boolean isToast = true;    // 是否Toast
        if (e instanceof ApiException) {
            isToast = handleApiException((ApiException) e);
        } else {
            // 其它异常
            if (mView != null) {
                mView.toastMessage(mContext.getString(R.string.base_unknown_error));
            }
        }
        handleError(e, isToast);
    }


    /**
     * The three log branches differ only in their message, and an empty api name is logged as "?".
     * Returns true when the code is empty, in which case the message itself is toasted, or when it
     * is the token-expiry code. Any other code returns false and is left to handleError.
     */
    private boolean handleApiException(ApiException ae) {
        if(ae instanceof SignInvalidException){
            Logger.w("w",mContext.getClass().getName(),TextUtils.isEmpty(ae.getApi())?"?":ae.getApi(),"验签错误");
        }else if(ae instanceof ResponseFailException){
            Logger.w("w",mContext.getClass().getName(),TextUtils.isEmpty(ae.getApi())?"?"
                    :ae.getApi(),"9999错误："+ae.getMessage());
        }else if(ae instanceof RequestFailException){
            Logger.w("w",mContext.getClass().getName(),TextUtils.isEmpty(ae.getApi())?"?"
                    :ae.getApi(),"请求非200");
        }
        String code = ae.getCode();
        if (TextUtils.isEmpty(code)) {
            if (mView != null) {
                mView.toastMessage(ae.getMessage());
            }
            return true;
        }

        switch (code) {
            case "0005"://token过期
                //清除用户信息
                UserManager.getInstance(mContext).logout();
                //刷新用户信息
                EventBus.getDefault().post(new UserInfoRefreshEvent());
                // Both events are posted after logout has already cleared the stored user data.
                EventBus.getDefault().post(new TokenOverdueEvent());
                if (null != mView) {
                    // With a view, login navigation runs only when the dialog callback fires;
                    // without one it happens at once in the else branch.
                    mView.showAlertDialog(null, ae.getMessage(), null, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(mContext);
                        }
                    });
                } else {
                    Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(mContext);
                }
                break;

            // Unknown codes show nothing here; the false result is passed on to handleError.
            default:
                return false;
        }

        return true;
    }

    /**
     * Empty hook called last on every error path, receiving the flag computed in accept.
     */
    protected void handleError(Throwable e, boolean isToast) throws Exception {

    }
}
