/*
 * Lets the user reply to the message passed in the "item" extra, typing or dictating the reply
 * into text_big_tv. loadViewLayout inflates the layout, looks up the views, creates the speech
 * dialog and wires sendsound straight to it. onClickEvent reads text_big_tv, so it depends on
 * loadViewLayout having run first. Submitting sends a "replyMessage" request with the content and
 * the message's Id. If the first parsed entry has status "1", its message is shown and the screen
 * closes.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.BackMsg;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MessageDetail;
import com.dorvalio.HunterOn.parser.BackMsgParser;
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

public class ExchangeActivity extends BaseActivity {
    MessageDetail item;

    @Override
    protected void loadViewLayout() {
        super.setContentView(R.layout.exchange_question);
        tv_head_title.setText("消息详情");
        btn_head_right.setVisibility(View.VISIBLE);
        btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
        btn_head_right.setText("提交");
        text_big_tv = getView(R.id.text_big_tv);
        sendsound = getView(R.id.sendsound);
        recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
        // sendsound has its own listener, so its taps open dictation instead of passing through
        // onClickEvent.
        sendsound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRecognizerDialog();
            }
        });
    }

    EditText text_big_tv;
    TextView sendsound;

    @Override
    protected void getIntentInfo() {
        super.getIntentInfo();
        item = (MessageDetail) getIntent().getSerializableExtra("item");
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        // No view id is checked, so every click that reaches this handler counts as a submit. An
        // empty reply only shows a toast.
        if (TextUtils.isEmpty(text_big_tv.getText().toString())) {
            ToastUtils.showShort(CTX,"请输入回复内容");
            return;
        }
        String content = text_big_tv.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        // replyId links the reply to the message being answered, and item is filled in by
        // getIntentInfo.
        map.put("replyId", item.Id);
        super.getDataFromServer(JsonUtil.xuanshangJSON("replyMessage", map),
                new BackMsgParser(), new DataCallback<CommonResponse<BackMsg>>() {
            @Override
            public void processData(CommonResponse<BackMsg> response, boolean success) {
                if (success) {
                    if (response != null) {

                        // Success is judged only by the first parsed entry, which must exist
                        // whenever response is non-null.
                        if ("1".equals(response.getData().get(0).status)) {
                            ToastUtils.showShort(CTX,response.getData().get(0).message);
                            CTX.finish();
                        } else {
                            // Any status other than "1" shows the response's error text and keeps
                            // the screen open for another try.
                            MyToast.showToast(context, response.getError());
                        }
                    } else if (response == null) {
                        MyToast.showNetExceptionToast(context);
                    }
                } else {
                    MyToast.showNetErrorToast(context);
                }

            }
        });

    }

    private RecognizerDialog recognizerDialog;

    private void showRecognizerDialog() {
        //设置参数
        recognizerDialog.setEngine("sms", null, null);
        recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);

        // Each show gets a fresh buffer, which keeps an earlier dictation from being repeated.
        final StringBuilder sb = new StringBuilder();
        recognizerDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {

                for (RecognizerResult recognizerResult : result) {
                    // Batches are joined in the order they arrive.
                    sb.append(recognizerResult.text);
                }
            }

            @Override
            public void onEnd(SpeechError error) {
                // This is called whatever the error. A trailing full-width "。" is dropped and the
                // rest is added after the existing reply text, so "好的。" adds "好的".
                String str = sb.toString();
                if (str.endsWith("。")) {
                    str = str.substring(0, str.length() - 1);
                }
                text_big_tv.setText(text_big_tv.getText() + str);
            }
        });
        recognizerDialog.show();
    }
}
