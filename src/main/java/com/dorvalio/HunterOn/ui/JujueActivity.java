/*
 * Lets the user reject an item identified by the intent's "id" extra: they pick a publication
 * scope with one of three radio buttons, type or dictate a reason, and submit with the header's
 * right button. The "src" extra only picks the header title: candidate wording when it equals
 * "HouxuanrenDetailActivity", job wording otherwise. Dictated text from the recognizer dialog is
 * appended to the reason field. Submitting sends a "rejectCandidate" request built from id, scope
 * and reason, and the screen closes only when the reply's JSON status is "1".
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.DefaultParser;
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

public class JujueActivity extends BaseActivity {

  /**
   * Both values are read from the launching intent in getIntentInfo, and jujueqingqiu reads the id
   * extra again at submit time.
   */
  String id;
  String src;
  /**
   * Publication scope of the rejection. It stays -1 until a radio button is clicked and is then 1,
   * 2 or 3, and -1 blocks submission.
   */
  int allJobwall = -1;
  RadioButton cb_jujue_1;
  RadioButton cb_jujue_2;
  RadioButton cb_jujue_3;
  EditText et_jujue_liyou;
  Button sendsound;

  @Override
  protected void loadViewLayout() {
    setContentView(R.layout.hr_jujue);
    // A null src falls back to the job title, the same as any value other than the candidate
    // detail screen's name.
    if (src != null) {
      if ("HouxuanrenDetailActivity".equals(src)) {
        tv_head_title.setText("拒绝该候选人");
      } else {
        tv_head_title.setText("拒绝该职位");
      }
    } else {
      tv_head_title.setText("拒绝该职位");
    }
    // The header's right button becomes the submit control that onClickEvent handles under
    // btn_head_right.
    btn_head_right.setBackgroundResource(R.drawable.top_right_background_selector);
    btn_head_right.setText("提交");
  }

  @Override
  protected void getIntentInfo() {
    id = getIntent().getStringExtra("id");
    src = getIntent().getStringExtra("src");
  }

  @Override
  protected void findViewById() {
    cb_jujue_1 = getView(R.id.cb_jujue_1);
    cb_jujue_2 = getView(R.id.cb_jujue_2);
    cb_jujue_3 = getView(R.id.cb_jujue_3);
    et_jujue_liyou = getView(R.id.et_jujue_liyou);
    sendsound = getView(R.id.sendsound);
    // The recognizer is created once here and reused by every showRecognizerDialog call.
    recognizerDialog = new RecognizerDialog(this, "appid=YOUR_IFLYTEK_APP_ID");
  }

  @Override
  protected void setListener() {
    cb_jujue_1.setOnClickListener(this);
    cb_jujue_2.setOnClickListener(this);
    cb_jujue_3.setOnClickListener(this);
    sendsound.setOnClickListener(this);
  }

  @Override
  protected void onClickEvent(View v) {
    // Radio clicks only record the scope, and nothing is sent until the submit button is pressed.
    switch (v.getId()) {
      case R.id.cb_jujue_1:
        allJobwall = 1;
        break;
      case R.id.cb_jujue_2:
        allJobwall = 2;
        break;
      case R.id.cb_jujue_3:
        allJobwall = 3;
        break;
      case R.id.btn_head_right:
        // Scope is checked before the reason, so with neither set only the scope prompt appears.
        if (allJobwall == -1) {
          ToastUtils.showShort(CTX, "请您选择拒绝理由的发布范围！");
        } else if (TextUtils.isEmpty(et_jujue_liyou.getText().toString())) {
          ToastUtils.showShort(CTX, "请选择拒绝理由");
        } else {
          jujueqingqiu();
        }
        break;
      case R.id.sendsound:
        showRecognizerDialog();
        break;
    }
  }

  private RecognizerDialog recognizerDialog;

  /**
   * Sets the engine and the 16 kHz sample rate on each call, then attaches a new listener with its
   * own buffer, so every dictation starts from empty text.
   */
  private void showRecognizerDialog() {
    recognizerDialog.setEngine("sms", null, null);
    recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
    final StringBuilder sb = new StringBuilder();
    recognizerDialog.setListener(new RecognizerDialogListener() {
      @Override
      public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {
        // Results can arrive over several callbacks, and all of them are joined in order until
        // onEnd.
        for (RecognizerResult recognizerResult : result) {
          sb.append(recognizerResult.text);
        }
      }

      @Override
      public void onEnd(SpeechError error) {
        String text = sb.toString();
        // A result ending in the ideographic full stop loses just that one last character before
        // insertion.
        if (text.endsWith("。")) {
          text = text.substring(0, text.length() - 1);
        }
        // Text is appended rather than replacing the field, so typed and dictated text build up.
        // This also runs when error is non-null, using whatever text was gathered.
        et_jujue_liyou.setText(et_jujue_liyou.getText().toString() + text);
      }
    });
    recognizerDialog.show();
  }

  /**
   * 拒绝邀请
   */
  private void jujueqingqiu() {
    // This local id shadows the field but reads the same intent extra.
    String id = getIntent().getStringExtra("id");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("id", id);
    // The scope is sent as text, so a click on the second button sends "2".
    map.put("allJobwall", allJobwall + "");
    map.put("terminatedReason", et_jujue_liyou.getText().toString());
    String jsonStr = JsonUtil.xuanshangJSON("rejectCandidate", map);
    getDataFromServer(jsonStr, new DefaultParser(), new DataCallback<CommonResponse<String>>() {

      @Override
      public void processData(CommonResponse<String> response, boolean success) {
        if (success) {
          if (response != null) {
            String backMsg = response.backMsg;
            LogUtils.logd("backMsg-->  " + backMsg);
            try {
              JSONObject jsonObject = new JSONObject(backMsg);
              String status = jsonObject.getString("status");
              // Only status "1" closes the screen. Any other status shows the server's message and
              // keeps the input for another try.
              if ("1".equals(status)) {
                String message = jsonObject.getString("message");

                ToastUtils.showShort(CTX, message);
                CTX.finish();
              } else {
                MyToast.showToast(context, jsonObject.getString("message"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              MyToast.showNetExceptionToast(context);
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
