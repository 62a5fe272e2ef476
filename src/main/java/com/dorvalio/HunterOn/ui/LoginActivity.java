/*
 * Login screen that fills in the saved email and, when "remember" was on, the saved password from
 * the "user" preferences. It then validates input and posts a "login" request with source "2". On
 * a successful state, the first returned LoginReturn goes to AppManager.loginIn and the server's
 * email is saved. The password and remember flag are saved or cleared to match the checkbox, and
 * MainActivity opens before this screen finishes. Register and forgot-password links open other
 * screens, and Back brings up the base exit dialog.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.LoginReturn;
import com.dorvalio.HunterOn.engine.SPManager;
import com.dorvalio.HunterOn.parser.LoginParser;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.CheckUtil;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.SpOperationUtil;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;

/**
 * 
 * 登陆界面
 * 
 */

public class LoginActivity extends BaseActivity {

  /** 登陆按钮 */
  private RelativeLayout rl_login;
  private EditText et_login_mail;
  private EditText et_login_password;
  private TextView tv_login_register;
  private TextView tv_login_forget_password;
  private CheckBox cb_login_remember_password;

  @Override
  protected void loadViewLayout() {
    // The shared header is hidden because this layout has its own controls.
    head_layout.setVisibility(View.GONE);
    setContentView(R.layout.login_layout);
  }

  @Override
  protected void findViewById() {
    rl_login = (RelativeLayout) findViewById(R.id.rl_login);
    et_login_mail = (EditText) findViewById(R.id.et_login_mail);
    et_login_password = (EditText) findViewById(R.id.et_login_password);
    tv_login_register = (TextView) findViewById(R.id.tv_login_register);
    tv_login_forget_password = (TextView) findViewById(R.id.tv_login_forget_password);
    cb_login_remember_password=(CheckBox)findViewById(R.id.cb_login_remember_password);
    
  }

  @Override
  protected void setUpView() {
    // Reads the same keys that login writes. Missing values default to an empty string and false.
    SPManager spManager=new SPManager(context,"user");
    String username=spManager.read("usermail", "");
    String userpassword=spManager.read("userpassword", "");
    boolean is_remember=spManager.read("isremember",false);
    // The email is always filled in when saved. The password and the checked box are restored only
    // when isremember is true.
    if(!CheckUtil.isBlank(username)){
      et_login_mail.setText(username);
    }
    if(is_remember){
      if(!CheckUtil.isBlank(userpassword)){
        et_login_password.setText(userpassword);
      }
      cb_login_remember_password.setChecked(true);
     
    }
    
  }

  @Override
  protected void processgetdata() {

  }

  @Override
  protected void setListener() {
    rl_login.setOnClickListener(this);
    tv_login_register.setOnClickListener(this);
    tv_login_forget_password.setOnClickListener(this);
  }

  @Override
  protected void onClickEvent(View view) {

    switch (view.getId()) {
      case R.id.rl_login:
        // Both fields are trimmed, so surrounding spaces are neither validated nor sent.
        final String username = et_login_mail.getText().toString().trim();
        final String userpwd = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
          ToastUtils.showShort(CTX,"请输入账号");
          return;
        }
        if (TextUtils.isEmpty(userpwd)) {
          ToastUtils.showShort(CTX,"请输入密码");
          return;
        }
        // SpOperationUtil.clear runs only after both fields pass, so an empty field returns
        // without touching stored data.
        SpOperationUtil.clear(CTX);
        login(username, userpwd);
        break;
      case R.id.tv_login_register:
        Intent i=new Intent(CTX,RegisterActivity.class);
        // The src extra tells RegisterActivity that it was opened from this login screen.
        i.putExtra("src", "LoginActivity");
        startActivity(i);
        break;
      case R.id.tv_login_forget_password:
        skipActivity(1011, ForgetPwdActivity.class);
        break;
    }
  }


  /**
   * 登录
   * 
   * @param username
   *          用户名
   * @param userpwd
   *          密码
   */
  private void login(final String username, final String userpwd) {
    // The typed username is stored in AppManager before the request, so it is set even when login
    // fails.
    AppManager.username = username;
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("email", username);
    map.put("password", userpwd);
    map.put("source", "2");
    String jsonStr = JsonUtil.xuanshangJSON("login", map);
    super.getDataFromServer(jsonStr, new LoginParser(), new DataCallback<CommonResponse<LoginReturn>>() {

      @Override
      public void processData(CommonResponse<LoginReturn> response, boolean success) {
        if (success) {
          if (response != null) {
            // A false state means the server rejected the login, and its error text is shown
            // instead.
            if (response.getState()) {
              // The first element of the returned data list is taken as the logged-in account.
              LoginReturn data = response.getData().get(0);
              AppManager.loginIn(data);
              SPManager spManager=new SPManager(context,"user");
              // The saved email comes from the server's data, not the typed text, and it fills the
              // field on the next launch.
              spManager.write("usermail",data.email);
              // The checkbox is read when the reply arrives. When unchecked, the saved password is
              // overwritten with an empty string and the flag set to false.
              if(cb_login_remember_password.isChecked()){
                spManager.write("userpassword",userpwd);
                spManager.write("isremember",true);
              }else{
                spManager.write("userpassword","");
                spManager.write("isremember",false);
              }
              MyToast.showToast(context,"登陆成功!");
              // MainActivity is started before finish, so the login screen is gone from the back
              // stack.
              skipActivity(1002, MainActivity.class);
              finish();
            } else {
              MyToast.showToast(context, response.getError());
            }
          } else {
            MyToast.showNetExceptionToast(context);
          }
        } else {
          MyToast.showNetErrorToast(context);
        }

      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back shows the exit dialog, and the default key handling still runs through super
    // afterwards.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      super.showExitDialog();
    }
    return super.onKeyDown(keyCode, event);
  }

}
