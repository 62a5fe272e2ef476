/*
 * Lets the user confirm an interview for the MS record passed in under the intent extra "item". On
 * start, an "editInterview" request fetches the record's current details, fills the text views and
 * checks the box for the stored interview type. The four type boxes act as one single choice
 * through handleCb, which keeps isCbChecked and mianshiType in step. A dialog with date and time
 * pickers sets the confirm time. The header's right button runs qingqiu, which sends
 * "saveInterview" and closes the screen when the server reports status "1".
 */
package com.dorvalio.HunterOn.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.MianshiDefault;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MianshiQurenActivity extends BaseActivity {

    /**
     * The four interview-type boxes stand for mianshiType values 0 to 3 in the order tel, mianshi,
     * bishi, shipin, both when loading and when clicked.
     */
    CheckBox cb_hr_mianshi_tel, cb_hr_mianshi_mianshi, cb_hr_mianshi_bishi, cb_hr_mianshi_shipin;
    TextView et_jiedairen, et_lianxidianhua, et_mianshishijian, et_mianshididian, tv_querentime;
    EditText et_fuyan;
    private MS item;//读取上个页面传递过来的信息
    /**
     * The interview type sent on submit. It starts at 0, but submission is blocked until
     * isCbChecked is true, so the 0 default alone never goes out.
     */
    int mianshiType = 0;
    /**
     * True while one type box counts as selected. Both the header button and qingqiu refuse to
     * submit while it is false.
     */
    boolean isCbChecked = false;
    /**
     * The confirm time, remark and type as loaded from "editInterview". qingqiu compares them with
     * the current input to decide whether remark, confirmTime and id go into the save request.
     */
    String loadedConfirmTime;
    String loadedRemark;
    String loadedPs = "";
    int loadedInterviewType;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.mianshi_queren);
        tv_head_title.setText("确认面试");
        btn_head_search.setVisibility(View.GONE);
        btn_head_right.setVisibility(View.VISIBLE);
        btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
        btn_head_right.setText("提交");
    }

    @Override
    protected void findViewById() {
        cb_hr_mianshi_tel = getView(R.id.cb_hr_mianshi_tel);
        cb_hr_mianshi_mianshi = getView(R.id.cb_hr_mianshi_mianshi);
        cb_hr_mianshi_bishi = getView(R.id.cb_hr_mianshi_bishi);
        cb_hr_mianshi_shipin = getView(R.id.cb_hr_mianshi_shipin);
        et_jiedairen = getView(R.id.et_jiedairen);
        et_lianxidianhua = getView(R.id.et_lianxidianhua);
        et_mianshishijian = getView(R.id.et_mianshishijian);
        et_mianshididian = getView(R.id.et_mianshididian);
        et_fuyan = getView(R.id.et_fuyan);
        tv_querentime = getView(R.id.tv_querentime);


    }

    @Override
    protected void getIntentInfo() {
        super.getIntentInfo();
        // getDefault reads item.id, and qingqiu later reads item.id and item.candidateId, so the
        // caller must put this extra.
        this.item = (MS) getIntent().getSerializableExtra("item");
        getDefault();

    }

    private void getDefault() {

        // The record is looked up by its id alone. The reply's backMsg is a JSON string whose
        // "message" field holds the record itself as JSON.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", item.id);
//				接口编码
        String jsonStr = JsonUtil.xuanshangJSON("editInterview", map);
        super.getDataFromServer(jsonStr, new DefaultParser(), new DataCallback<CommonResponse<String>>() {
            @Override
            public void processData(CommonResponse<String> response, boolean success) {
                // The callback tells three failures apart: a failed request shows the net-error
                // toast, and a null response shows the net-exception toast. A status other than
                // "1" shows the response's error. A missing "status" or "message" key throws
                // JSONException, which is only printed.
                if (success) {
                    if (response != null) {
                        String backMsg = response.backMsg;
                        LogUtils.logd("backMsg-->  " + backMsg);
                        try {
                            JSONObject obj = new JSONObject(backMsg);
                            String status = obj.getString("status");
                            if ("1".equals(status)) {
                                String message = obj.getString("message");
                                // fastjson maps the nested "message" JSON onto MianshiDefault.
                                // Each field then goes straight into its view, and three of them
                                // are also kept for the change check in qingqiu.
                                MianshiDefault msitem = JSON.parseObject(message, MianshiDefault.class);
                                et_jiedairen.setText(msitem.contact);
                                et_lianxidianhua.setText(msitem.contactPhone);
                                et_mianshishijian.setText(msitem.proposeDateTime);
                                et_mianshididian.setText(msitem.proposeAddress);
                                tv_querentime.setText(msitem.confirmTime);
                                et_fuyan.setText(msitem.remark);
                                loadedConfirmTime = msitem.confirmTime;
                                loadedRemark = msitem.remark;
                                // ps is not shown here; it is kept to be sent back unchanged.
                                loadedPs = msitem.ps;
                                // Throws NumberFormatException if interviewType is null or not an
                                // integer; the catch below then leaves every box unchecked and
                                // isCbChecked false, so the user picks the type. Values outside 0
                                // to 3 leave every box unchecked while isCbChecked is still set to
                                // true.
                                loadedInterviewType = Integer.parseInt(msitem.interviewType);
                                // The flag is set before the switch, so the user can submit the
                                // loaded type without clicking a box.
                                isCbChecked = true;
                                switch (loadedInterviewType) {
                                    case 0:
                                        mianshiType = 0;
                                        cb_hr_mianshi_tel.setChecked(true);
                                        break;
                                    case 1:
                                        mianshiType = 1;
                                        cb_hr_mianshi_mianshi.setChecked(true);
                                        break;
                                    case 2:
                                        mianshiType = 2;
                                        cb_hr_mianshi_bishi.setChecked(true);
                                        break;
                                    case 3:
                                        mianshiType = 3;
                                        cb_hr_mianshi_shipin.setChecked(true);
                                        break;
                                }
                            } else {
                                MyToast.showToast(context, response.getError());
                            }
                        } catch (JSONException | NumberFormatException e) {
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

    /**
     * Unchecks every type box without touching isCbChecked or mianshiType.
     */
    private void setAllFalse() {
        cb_hr_mianshi_tel.setChecked(false);
        cb_hr_mianshi_mianshi.setChecked(false);
        cb_hr_mianshi_bishi.setChecked(false);
        cb_hr_mianshi_shipin.setChecked(false);
    }

    @Override
    protected void setListener() {
        // btn_head_right is not registered here, yet onClickEvent handles its id.
        cb_hr_mianshi_tel.setOnClickListener(this);
        cb_hr_mianshi_mianshi.setOnClickListener(this);
        cb_hr_mianshi_bishi.setOnClickListener(this);
        cb_hr_mianshi_shipin.setOnClickListener(this);
        tv_querentime.setOnClickListener(this);

    }


    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            // A CheckBox has already toggled itself when the click arrives, so handleCb sees its
            // new state. mianshiType is set even when the click unchecks the box; isCbChecked then
            // being false is what stops that value from being sent.
            case R.id.cb_hr_mianshi_tel:
                handleCb(v);
                mianshiType = 0;
                break;
            case R.id.cb_hr_mianshi_mianshi:
                handleCb(v);
                mianshiType = 1;
                break;
            case R.id.cb_hr_mianshi_bishi:
                handleCb(v);
                mianshiType = 2;
                break;
            case R.id.cb_hr_mianshi_shipin:
                handleCb(v);
                mianshiType = 3;
                break;
            case R.id.btn_head_right:
                // This check is repeated inside qingqiu, so either entry point blocks a submit
                // with no type chosen.
                if (isCbChecked) {
                    qingqiu();

                } else {
                    ToastUtils.showShort(CTX, "请您选择面试类型！");
                }

                break;
            case R.id.tv_querentime:
                // 确认面试时间
                final Dialog dialog = new Dialog(CTX);
                View view = getLayoutInflater().inflate(R.layout.time_pick_view, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
                timePicker.setIs24HourView(true);
                Button confirm = (Button) view.findViewById(R.id.confirm);
                Button cancel = (Button) view.findViewById(R.id.cancel);

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing focus makes the pickers commit any value typed into their
                        // fields before the getters read them.
                        datePicker.clearFocus();
                        timePicker.clearFocus();

                        int year = datePicker.getYear();
                        int month = datePicker.getMonth() + 1;// monthOfYear从[0,11]计数的，需要+1
                        int day = datePicker.getDayOfMonth();
                        Integer hour = timePicker.getCurrentHour(); // 由于不能获取秒数
                        Integer minute = timePicker.getCurrentMinute();
                        // 转换为String类型传递，便于传到服务器

                        String t = decimalFormat.format(month) + "/" + decimalFormat.format(day) + "/" + year + " "
                                + decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":00";
                        tv_querentime.setText(t);
                        dialog.cancel();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dialog.setContentView(view);
                dialog.setTitle("请选择时间：");

                dialog.show();

                break;
        }

    }


    /**
     * 确保每次只能选中一项复选框
     *
     * @param v
     */
    private void handleCb(View v) {
        // Handles three cases. If no box counted as selected, a box that is now checked sets the
        // flag. If one was selected and the clicked box is now checked, all boxes are cleared and
        // the clicked one is rechecked, so only it stays on. If the click unchecked the selected
        // box, the flag drops to false.
        CheckBox button = (CheckBox) v;
        if (!isCbChecked) {
            if (button.isChecked()) {
                isCbChecked = true;
            }
        } else {
            if (button.isChecked()) {
                setCbFalse();
                button.setChecked(true);
                isCbChecked = true;
            } else {
                isCbChecked = false;
            }
        }
    }

    /**
     * Unchecks all four boxes. The caller rechecks the clicked box right after.
     */
    private void setCbFalse() {

        cb_hr_mianshi_shipin.setChecked(false);
        cb_hr_mianshi_tel.setChecked(false);
        cb_hr_mianshi_bishi.setChecked(false);
        cb_hr_mianshi_mianshi.setChecked(false);
    }

    /**
     * // 【★用于JSON 通信★】 请求数据，从底层获取数据
     */

    private void qingqiu() {
        if (!isCbChecked) {
            ToastUtils.showShort(CTX, "请您选择面试类型！");
        } else {
            String candidateId = item.candidateId;
            // Status "1" is always sent with a confirmation from this screen.
            String status = "1";
            String interviewType = mianshiType + "";
            String contact = et_jiedairen.getText().toString();
            String contactPhone = et_lianxidianhua.getText().toString();
            String proposeDateTime = et_mianshishijian.getText().toString();
            String proposeAddress = et_mianshididian.getText().toString();
            String confirmTime = tv_querentime.getText().toString();
            // The view is empty only when nothing was loaded into it and nothing was picked. The
            // request is then refused.
            if (TextUtils.isEmpty(confirmTime)) {
                ToastUtils.showShort(CTX, "请您选择确认面试时间！");
            } else {
                String remark = et_fuyan.getText().toString();
                // An empty remark is put into the map as a null value rather than an empty string.
                if (TextUtils.isEmpty(remark)) {
                    remark = null;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("interviewType", interviewType);
                map.put("contact", contact);
                map.put("contactPhone", contactPhone);
                map.put("proposeDateTime", proposeDateTime);
                map.put("proposeAddress", proposeAddress);
                // ps is sent back as loaded, so confirming keeps it.
                map.put("ps", loadedPs);
                map.put("status", status);
                map.put("candidateId", candidateId);
                // With no loaded confirm time, the record is treated as a first confirmation, so
                // remark, confirmTime and id are always sent.
                if (TextUtils.isEmpty(loadedConfirmTime)) {
                    map.put("remark", remark);
                    map.put("confirmTime", confirmTime);
                    map.put("id", item.id);
                } else {
                    // loadedConfirmTime is non-empty here, so calling equals on it cannot throw.
                    if (loadedConfirmTime.equals(confirmTime) && loadedInterviewType == mianshiType) {
                        // The time and type are unchanged here, so remark, confirmTime and id are
                        // added only if the remark changed.
                        boolean loadedRemarkEmpty = TextUtils.isEmpty(loadedRemark);
                        // The non-short-circuit & binds tighter than |, so this is true when
                        // exactly one of the loaded and new remark is empty. For example, a loaded
                        // "" and a new "ok" give true, so the three keys are added.
                        if (!TextUtils.isEmpty(remark) & loadedRemarkEmpty | !TextUtils.isEmpty(loadedRemark) & TextUtils.isEmpty(remark)) {
                            map.put("remark", remark);
                            map.put("confirmTime", confirmTime);
                            map.put("id", item.id);
                        } else {
                            // This covers a remark edited from one non-empty text to another. If
                            // both remarks are empty or equal, none of remark, confirmTime or id
                            // is added, and the save request below still goes out without them.
                            if (!TextUtils.isEmpty(loadedRemark) && !TextUtils.isEmpty(remark) && !loadedRemark.equals(remark)) {
                                map.put("remark", remark);
                                map.put("confirmTime", confirmTime);
                                map.put("id", item.id);
                            }
                        }

                    } else {
                        // The confirm time or interview type differs from the loaded one, so all
                        // three keys are sent.
                        map.put("remark", remark);
                        map.put("confirmTime", confirmTime);
                        map.put("id", item.id);
                    }
                }

                // The request is sent on every path through the branches above, whichever keys
                // they added.
                String jsonStr = JsonUtil.xuanshangJSON("saveInterview", map);
                super.getDataFromServer(jsonStr, new DefaultParser(), new DataCallback<CommonResponse<String>>() {
                    @Override
                    public void processData(CommonResponse<String> response, boolean success) {
                        if (success) {
                            if (response != null) {
                                String backMsg = response.backMsg;
                                LogUtils.logd("backMsg-->  " + backMsg);
                                // An empty backMsg cannot be parsed, so it gets its own toast
                                // before the JSON step.
                                if (TextUtils.isEmpty(backMsg)) {
                                    ToastUtils.showShort(CTX, "返回信息错误");
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(backMsg);
                                        String status = obj.getString("status");
                                        String message = obj.getString("message");
                                        // The server's message is shown either way. Only status
                                        // "1" finishes the activity, and any other status leaves
                                        // the form open for another try.
                                        if ("1".equals(status)) {
                                            ToastUtils.showShort(CTX, message);
                                            CTX.finish();
                                        } else {
                                            ToastUtils.showShort(CTX, message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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

    }

}
