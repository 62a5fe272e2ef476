/*
 * Screen for a headhunter to reject a request passed as a serialized HeadhuntingList under the
 * "item" extra. The user types or dictates a reason, then the header's right button sends a
 * "handleRequest" call with status "2", the item's id, the logged-in user's id and the reason. The
 * reply's backMsg is parsed as JSON, its message is shown, and the screen closes only on status
 * "1". Dictation works as in JujueActivity: recognized text is appended to the reason field.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.HeadhuntingList;
import com.dorvalio.HunterOn.parser.CommonParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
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

/**
 * 猎头拒绝活动类
 */
public class JujueLietouActivity extends BaseActivity {

  TextView tv_title;
  EditText et_jujue_liyou;
  Button sendsound;
  /**
   * This is null when the intent lacks the "item" extra, and reject then sends nothing.
   */
  HeadhuntingList item;

  @Override
  protected void loadViewLayout() {
    setContentView(R.layout.hr_jujue_lietou);
    tv_head_title.setText("拒绝");
    // The right header button is shown as submit and the search button is hidden. Both are header
    // views inherited from BaseActivity.
    btn_head_right.setVisibility(View.VISIBLE);
    btn_head_search.setVisibility(View.GONE);
    btn_head_right.setBackgroundResource(R.drawable.top_right_background_selector);
    btn_head_right.setText("提交");
  }

  @Override
  protected void getIntentInfo() {
    item = (HeadhuntingList) getIntent().getSerializableExtra("item");
  }

  @Override
  protected void findViewById() {
    et_jujue_liyou = getView(R.id.et_jujue_liyou);
    sendsound = getView(R.id.sendsound);
    tv_title = getView(R.id.tv_title);
    recognizerDialog = new RecognizerDialog(this, "appid=YOUR_IFLYTEK_APP_ID");
  }

  @Override
  protected void setListener() {
    sendsound.setOnClickListener(this);
  }

  @Override
  protected void onClickEvent(View v) {
    switch (v.getId()) {
      case R.id.btn_head_right:
        // The reason is required but not trimmed, so whitespace alone counts as input.
        if (TextUtils.isEmpty(et_jujue_liyou.getText().toString())) {
          ToastUtils.showShort(CTX, "请输入拒绝理由");
        } else {
          reject(et_jujue_liyou.getText().toString());
        }
        break;
      case R.id.sendsound:
        showRecognizerDialog();
        break;
    }
  }

  /**
   * When item is null this returns without a request or a toast, so the submit tap has no visible
   * effect.
   */
  private void reject(String content) {
    if(item!=null){
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("id", item.id);
      // The status is fixed at "2" for every rejection from this screen. The headhunter id comes
      // from the logged-in user held by BaseActivity.
      map.put("status", "2");
      map.put("requestHeadhunterId", user.id);
      map.put("rejectedReason", content);
      String jsonStr = JsonUtil.xuanshangJSON("handleRequest", map);
      getDataFromServer(jsonStr, new CommonParser(), new DataCallback<CommonResponse<String>>() {

        @Override
        public void processData(CommonResponse<String> response, boolean success) {
          if (success) {
            if (response != null) {
              String backMsg = response.backMsg;
              // An empty backMsg is reported before parsing, so it never reaches the JSONException
              // path.
              if (TextUtils.isEmpty(backMsg)) {
                ToastUtils.showShort(CTX, "服务器返回信息错误");
                return;
              }
              LogUtils.logd("backMsg-->  " + backMsg);
              try {
                JSONObject jsonObject = new JSONObject(backMsg);
                String status = jsonObject.getString("status");
                // The message is read before the status check, so a reply without "message" fails
                // parsing even when its status is "1".
                String message = jsonObject.getString("message");
                if ("1".equals(status)) {
                  ToastUtils.showShort(CTX, message);
                  CTX.finish();
                } else {
                  ToastUtils.showShort(CTX, message);
                }
              } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showShort(CTX, "服务器返回信息错误");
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
  }

  private RecognizerDialog recognizerDialog;

  private void showRecognizerDialog() {
    // The engine and the 16 kHz rate are set again on each call, and a fresh buffer per call keeps
    // earlier dictations out.
    recognizerDialog.setEngine("sms", null, null);
    recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
    final StringBuilder sb = new StringBuilder();
    recognizerDialog.setListener(new RecognizerDialogListener() {
      @Override
      public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {
        for (RecognizerResult recognizerResult : result) {
          sb.append(recognizerResult.text);
        }
      }

      @Override
      public void onEnd(SpeechError error) {
        String str = sb.toString();
        // Only a single trailing ideographic full stop is removed, and full stops earlier in the
        // text stay.
        if (str.endsWith("。")) {
          str = str.substring(0, str.length() - 1);
        }
        // Dictated text is appended to what the field already holds, including after an error,
        // using whatever partial text was gathered.
        et_jujue_liyou.setText(et_jujue_liyou.getText().toString() + str);
      }
    });
    recognizerDialog.show();
  }

}
