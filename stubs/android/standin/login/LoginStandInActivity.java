package standin.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

/**
 * Stand-in for the sign-in service, which this project does not rebuild (see README): the login
 * route's page. It takes a phone number, makes that phone's user with a fresh session token,
 * saves it through UserManager and posts LoginSuccEvent.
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
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u" + phone);
        user.setMobile(phone);
        user.setNickname(phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + phone);
        user.setToken(UUID.randomUUID().toString().replace("-", ""));
        UserManager.getInstance(this).updateOrSaveUserInfo(user);
        EventBus.getDefault().post(new LoginSuccEvent());
        finish();
    }
}
