/*
 * Shows a login form prefilled with saved credentials and a dropdown of previously used phone
 * numbers, and hands the entered account and password to LoginHttp. LoginHttp reports back through
 * the handler field, which is created by its field initializer before onCreate runs, so it is
 * already set when initUI passes it in. On success the handler routes by the istrue and isaddf
 * extras: to HD_Detial with the passed bean, to UserInfoBase3 when the profile lacks details, or
 * simply back. Failures stay on this screen with a toast.
 */
package com.brivovo.renlevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlevel.httpbuyactivity.LoginHttp;
import com.renlevel.two.version.ForgePassWordActivity;
import com.renlevel.two.version.HD_Detial;
import com.renlevel.two.view.CustomProgressDialog;
import com.brivovo.renlevel.bean.Hd_Bean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.common.MyApplication;

public class LoginActivity extends BaseActivity {
    private TextView login_reg, login_forget_pwd;
    private Button login_go;
    private Button regiest_go;
    private String username, pwd;
    private ImageView login_back;
    private SharedPreferences.Editor edit;
    private SharedPreferences sp;
    private CheckBox checkBox;
    private TextView login_name_title;
    private EditText login_pwd;
    private AutoCompleteTextView login_username;
    private RelativeLayout login_re_title;
    private LoginHttp loginHttp;
    private CustomProgressDialog cpd;
    /**
     * istrue and isaddf stay null unless the caller sets them; info is refreshed from loginHttp
     * each time the handler runs.
     */
    private String info = "", istrue = null, isaddf = null;
    private Hd_Bean hdbe;
    private int doctor_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The bean is read only in the istrue case, the only route that forwards it.
        if (getIntent().getStringExtra("istrue") != null) {
            istrue = getIntent().getStringExtra("istrue");
            hdbe = (Hd_Bean) getIntent().getSerializableExtra("v_act");
        }
        if (getIntent().getStringExtra("isaddf") != null) {
            isaddf = getIntent().getStringExtra("isaddf");
            doctor_id = getIntent().getIntExtra("doctor_id", 0);
        }
        initUI();
    }

    /**
     * 初始化组件
     */
    @SuppressLint("ResourceAsColor")
    private void initUI() {
        loginHttp = new LoginHttp(this, handler);
        // Shown when a login starts and dismissed by the handler, whatever result arrives.
        cpd = CustomProgressDialog.createDialog(this);
        cpd.setCanceledOnTouchOutside(false);
        // Saved credentials from the application settings prefill both fields below.
        username = MyApplication.yzy_setting_config.getString("username", "");
        pwd = MyApplication.yzy_setting_config.getString("password", "");
        login_reg = (TextView) findViewById(R.id.login_reg);
        login_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this,
                        RegiestActivity.class);
                startActivity(intent);
                finish();
            }
        });
        login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
        //给TextView设置下划线属性
        login_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(LoginActivity.this, ForgePassWordActivity.class);
                startActivity(it);
            }
        });
        login_name_title = (TextView) findViewById(R.id.login_name_title);
        if (!TextUtils.isEmpty(CacheUtil.userName)) {
            login_name_title.setText(CacheUtil.userName);
        }
        login_re_title = (RelativeLayout) findViewById(R.id.login_re_title);
        login_username = (AutoCompleteTextView) findViewById(R.id.login_username);
        login_username.setText(username);
        // The saved phone numbers are one comma-separated string; when nothing is stored,
        // splitting "" yields a single empty entry. With threshold 1, suggestions appear after the
        // first typed character.
        String phonex = getSharedPreferences("userPhoneconfig",
                Context.MODE_PRIVATE).getString("userphone", "");
        String phones[] = phonex.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                LoginActivity.this, android.R.layout.simple_dropdown_item_1line,
                phones);
        login_username.setThreshold(1);
        login_username.setAdapter(adapter);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_pwd.setText(pwd);
        login_back = (ImageView) findViewById(R.id.login_back);
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        login_go = (Button) findViewById(R.id.login_go);
        login_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                username = login_username.getText().toString();
                pwd = login_pwd.getText().toString();
                // Rejects an empty field and also the literal text "null" before any request is
                // made.
                if (!"".equals(username) && !"null".equals(username)
                        && username != null) {
                    if (!"".equals(pwd) && !"null".equals(pwd) && pwd != null) {
                        cpd.setMessage("登录中，请稍候");
                        cpd.show();
                        loginHttp.login(username, pwd);
                    } else {
                        Toast.makeText(LoginActivity.this, "密码不能为空",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "账号不能为空",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // When a user name is already cached, the button is disabled and relabelled, so a second
        // login cannot start from here.
        if (!"".equals(CacheUtil.userName)) {
            login_go.setClickable(false);
            login_go.setBackgroundColor(getResources().getColor(R.color.red));
            login_go.setText("已登录,不能在登录");
        }
    }

    /**
     * Message 1 means success, 0 shows LoginHttp's own text and 2 shows a fixed wrong-credentials
     * text; any other code only dismisses the dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (cpd != null) {
                cpd.dismiss();
            }
            if (loginHttp != null) {
                info = loginHttp.info;
            }
            if (msg.what == 1) {
                // Runs before routing so every success path goes through it.
                loginHttp.configUserPhone();
                if (istrue != null && istrue.equals("true")) {
                    // HD_Detial is opened only when both the name and info_1 are present;
                    // otherwise UserInfoBase3 is opened so the profile can be completed.
                    if (CacheUtil.user.getV_name() != null && CacheUtil.user.getInfo_1() != null) {
                        Intent intent = new Intent(LoginActivity.this, HD_Detial.class);
                        intent.putExtra("hd_bean", hdbe);
                        intent.putExtra("istrue", "true");
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, UserInfoBase3.class);
                        intent.putExtra("istrue", "true");
                        startActivity(intent);
                        finish();
                    }
                } else if (isaddf != null && isaddf.equals("true")) {

                    // A non-empty name just closes this screen; otherwise the profile screen is
                    // opened first.
                    if (EmptyUtil.IsNotEmpty(CacheUtil.user.getV_name())
                    ) {
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, UserInfoBase3.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            } else if (msg.what == 0) {
                Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == 2) {
                Toast.makeText(LoginActivity.this, "用户名或密码错误，请重新登录！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the istrue case opens MainActivity; every other case
        // only finishes.
        if (istrue != null && istrue.equals("true")) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
