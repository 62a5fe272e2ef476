/*
 * Cancels an interview passed in as the MS extra "item", with a reason that is typed or spoken.
 * getIntentInfo reads the item, and loadViewLayout uses item.status to label the second button.
 * onClickEvent picks one of three server actions, and cancelRequest sends the item id with the
 * reason, closing the screen on status "1". Speech input goes through a RecognizerDialog whose
 * recognized text is written into et_cancel.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MianshiCanCelActivity extends BaseActivity {
    EditText et_cancel;
    Button bt_cancel;
    Button bt_cancel_jujue;
    /**
     * Its id is sent as "id", and a status of "0" versus any other value chooses between the
     * reject and withdraw variants.
     */
    MS item;
    TextView sendsound;// 语音输入
    /**
     * Created once in loadViewLayout and reconfigured each time showRecognizerDialog runs.
     */
    private RecognizerDialog recognizerDialog;// 语音识别对话框

    @Override
    protected void getIntentInfo() {
        super.getIntentInfo();
        // loadViewLayout reads item.status, so this has to run before it.
        item = (MS) getIntent().getSerializableExtra("item");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.cancel_mianshi);
        tv_head_title.setText("取消面试");
        btn_head_right.setVisibility(View.INVISIBLE);
        btn_head_search.setVisibility(View.INVISIBLE);
        bt_cancel = getView(R.id.bt_cancel);
        bt_cancel_jujue = getView(R.id.bt_cancel_jujue);
        et_cancel = getView(R.id.et_cancel);
        bt_cancel.setText("取消该面试");
        // Only the exact string "0" gives the reject label; any other value, null included, gives
        // the withdraw label.
        if ("0".equals(item.status)) {
            bt_cancel_jujue.setText("取消面试并拒绝");
        } else {
            bt_cancel_jujue.setText("取消面试并撤销");
        }
        recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
        sendsound = getView(R.id.sendsound);

    }

    /**
     * The action names the server operation, and the reason goes under "terminatedReason" next to
     * the interview id.
     */
    public void cancelRequest(String action, String content) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", item.id);
        map.put("terminatedReason", content);
        super.getDataFromServer(JsonUtil.xuanshangJSON(action, map), new DefaultParser(),
                new DataCallback<CommonResponse<String>>() {

                    @Override
                    public void processData(CommonResponse<String> response, boolean success) {
                        if (success) {
                            if (response != null) {
                                String backMsg = response.backMsg;
                                try {
                                    JSONObject json = new JSONObject(backMsg);
                                    String status = json.getString("status");
                                    String message = json.getString("message");
                                    // Both branches show the server message, but only status "1"
                                    // also closes the screen.
                                    if ("1".equals(status)) {
                                        ToastUtils.showShort(CTX, message);
                                        CTX.finish();
                                    } else {
                                        ToastUtils.showShort(CTX, message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
    protected void setListener() {
        super.setListener();
        bt_cancel.setOnClickListener(CTX);
        bt_cancel_jujue.setOnClickListener(CTX);
        sendsound.setOnClickListener(CTX);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        // The reason is read once before the switch because both cancel buttons apply the same
        // empty check to it.
        String content = et_cancel.getText().toString();
        switch (v.getId()) {
            case R.id.sendsound:
                showRecognizerDialog();
                break;
            case R.id.bt_cancel:
                // TextUtils.isEmpty only rejects length zero, so a reason of only spaces is still
                // sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(CTX, "请您输入取消该面试的理由！");
                } else {
                    String action = "cancelInterview";
                    cancelRequest(action, content);
                }
                break;
            case R.id.bt_cancel_jujue:
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(CTX, "请您输入取消该面试的理由！");
                } else {
                    String action;
                    // This repeats the status test from loadViewLayout, so the action always
                    // matches the label on the button. For example, status "0" gives
                    // cancelRejectInterview, and anything else gives cancelWithdrawInterview.
                    if ("0".equals(item.status)) {
                        action = "cancelRejectInterview";
                    } else {
                        action = "cancelWithdrawInterview";
                    }
                    cancelRequest(action, content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 
     * @Title: showRecognizerDialog
     * @Description: 单独启动讯飞语音识别写字效果
     * @return void 返回类型
     */
    private void showRecognizerDialog() {
        // Sets the "sms" engine and a 16 kHz sample rate before each show.
        recognizerDialog.setEngine("sms", null, null);
        recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
        // A fresh builder on each opening collects text across every onResults batch until onEnd.
        final StringBuilder sb = new StringBuilder();
        RecognizerDialogListener listener = new RecognizerDialogListener() {
            @Override
            public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {
                for (RecognizerResult recognizerResult : result) {
                    sb.append(recognizerResult.text);
                }
            }

            @Override
            public void onEnd(SpeechError error) {
                String str = sb.toString();
                // A single trailing "。" is dropped, so text ending in "。" loses just that last
                // character.
                if (str.endsWith("。")) {
                    str = str.substring(0, str.length() - 1);
                }
                // onEnd writes whatever was collected, even when error is not null. Because the
                // field was cleared before showing, this leaves only the recognized text.
                et_cancel.setText(et_cancel.getText() + str);
            }
        };
        recognizerDialog.setListener(listener);
        // Any typed reason is cleared before listening starts.
        et_cancel.setText("");
        recognizerDialog.show();
    }

}
