/*
 * Asks for an email address and posts it to the server as a "findPwd" request. It replaces the
 * shared header with the layout's own back, cancel and confirm buttons. Pressing confirm with an
 * empty field only shows a toast; otherwise postData sends the address. The reply's JSON "message"
 * is shown in either case, and status "1" also closes the screen. Cancel and the hardware back key
 * close the screen directly.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {

    private Button bt_back, bt_cancel;
    private Button bt_confirm;
    private EditText et_input_email;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.forget_password);
        // The layout supplies its own buttons, so the base header is hidden.
        head_layout.setVisibility(View.GONE);
        bt_back = getView(R.id.bt_back);// 返回
        bt_cancel = getView(R.id.bt_cancel);// 取消
        et_input_email = getView(R.id.et_input_email);
        bt_confirm = getView(R.id.bt_confirm);// 确定
        bt_back.setOnClickListener(CTX);
        bt_confirm.setOnClickListener(CTX);
        bt_cancel.setOnClickListener(CTX);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_confirm:// 确定
                String email = et_input_email.getText().toString();
                // Only emptiness is checked here, and any non-empty string is sent as it is.
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShort(CTX, "请输入您的邮箱");
                } else {
                    postData(email);
                }
                break;

            case R.id.bt_cancel:// 取消
                CTX.finish();
                break;
        }
    }

    protected void postData(String email) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("email",email);
        super.getDataFromServer(JsonUtil.xuanshangJSON("findPwd",map)
                ,new DefaultParser(), new DataCallback<CommonResponse<String>>() {

            @Override
            public void processData(CommonResponse<String> response,
                                    boolean success) {
                if (success) {
                    if (response != null) {
                        String strJson = response.backMsg;
                        try {
                            JSONObject obj = new JSONObject(strJson);
                            String status = obj.getString("status");
                            // message is read before the status is tested, so a response with no
                            // "message" key throws and shows the request-failed toast.
                            String message = obj.getString("message");
                            if ("1".equals(status)) {
                                ToastUtils.showShort(CTX,message);
                                CTX.finish();
                            } else {
                                // A status other than "1" shows the server's message but keeps the
                                // screen open, so the address can be corrected.
                                ToastUtils.showShort(CTX,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.showNetExceptionToast(context);
                        }
                    }else if (response == null) {
                        MyToast.showNetExceptionToast(context);
                    }


                }else {
                    MyToast.showNetErrorToast(context);
                }

            }
        });
    }

    public static boolean isEmail(String email) {
        // 也可以定义成成员变量
        String regex = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns false, while every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CTX.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
