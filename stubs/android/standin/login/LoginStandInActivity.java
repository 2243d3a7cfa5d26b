package standin.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the sign-in service, which this project does not rebuild (see README): the login
 * route's page. It takes a phone number, asks the gateway for that phone's account (its user id,
 * session token, real-name and ride-code-opened flags), saves the user through UserManager and
 * posts LoginSuccEvent.
 */
public class LoginStandInActivity extends Activity {

    private EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("手机号登录");
        title.setTextSize(20);
        root.addView(title);
        mPhone = new EditText(this);
        mPhone.setHint("请输入手机号");
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mPhone);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> login());
        root.addView(login);
        setContentView(root);
    }

    private void login() {
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            mPhone.setError("请输入手机号");
            return;
        }
        SignInApi.signIn(phone).subscribe(new BaseApiResultConsumer<BaseResponse<BwtUserInfo>>() {
            @Override
            protected void handleResult(BaseResponse<BwtUserInfo> response) throws Exception {
                if (!response.isSuccessfull()) {
                    ToastUtil.showToast(LoginStandInActivity.this, response.getErrmsg());
                    return;
                }
                BwtUserInfo user = response.getResult();
                user.setMobile(phone);
                user.setNickname(phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + phone);
                UserManager.getInstance(LoginStandInActivity.this).updateOrSaveUserInfo(user);
                EventBus.getDefault().post(new LoginSuccEvent());
                finish();
            }
        }, new BaseApiErrorConsumer<Throwable>(this, null) {
            @Override
            protected void handleError(Throwable e, boolean isToast) throws Exception {
                Logger.w("Login", "LoginStandInActivity", "login", String.valueOf(e.getMessage()));
                ToastUtil.showToast(LoginStandInActivity.this, "登录失败，请稍后重试");
            }
        });
    }
}
