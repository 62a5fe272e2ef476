/*
 * Shows one talent record fetched from the server and lets the user edit and save it. setUpView
 * reads the "id" extra, processgetdata sends an "editTalent" request with it, and the callback
 * stores the first returned TalenterBean in talent and fills the fields through setData. The
 * inputs start disabled; the header button enables them, reveals the save button and sets
 * isEditStatus, which also gates the education popup. saveData sends the edited values back as
 * "saveTalent" together with id, name and resumeUrl from the loaded record, and closes the screen
 * when the server reports success.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.adapter.PopuAdapter;
import com.dorvalio.HunterOn.beans.TalenterBean;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.CommonParser;
import com.dorvalio.HunterOn.parser.TalenterDetailParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RencaiDetailActivity extends BaseActivity {


    private EditText et_rencai_msn;
    private EditText et_rencai_qq;
    private TextView tv_rencai_xueli;
    private EditText et_rencai_beizhu;
    private EditText et_rencai_post;// 期望职位
    private EditText et_rencai_main;//邮箱
    private EditText et_rencai_pay;//期望薪资
    private Button btn_rencai_save;
    private Button bt_call;
    private EditText et_rencai_school;
    private EditText et_rencai_company;
    private EditText et_rencai_phone;

    private TextView tv_rencai_name;
    /**
     * Replaced in setUpView before any request; sent unchanged as "id" in both the load and the
     * save request.
     */
    String id = "";
    private PopupWindow pop;
    View popview;
    /**
     * Labels listed, in this order, by the education popup.
     */
    private String[] educationLevels = {"博士生", "研究生", "本科", "大专", "高中",
            "初中", "小学", "其他"};

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.rencai_detail);
    }

    @Override
    protected void findViewById() {
        // The right header button acts as the edit switch; its click arrives in onClickEvent under
        // R.id.btn_head_right.
        btn_head_search.setVisibility(View.GONE);
        btn_head_right.setVisibility(View.VISIBLE);
        btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
        btn_head_right.setText("编辑");
        et_rencai_msn = (EditText) findViewById(R.id.et_rencai_msn);
        et_rencai_qq = (EditText) findViewById(R.id.et_rencai_qq);
        tv_rencai_xueli = (TextView) findViewById(R.id.tv_rencai_xueli);
        et_rencai_beizhu = (EditText) findViewById(R.id.et_rencai_beizhu);
        et_rencai_post = (EditText) findViewById(R.id.et_rencai_post);
        et_rencai_main = (EditText) findViewById(R.id.et_rencai_main);
        et_rencai_pay = (EditText) findViewById(R.id.et_rencai_pay);

        tv_rencai_name = (TextView) findViewById(R.id.tv_rencai_name);
        btn_rencai_save = (Button) findViewById(R.id.btn_rencai_save);

        et_rencai_school = (EditText) findViewById(R.id.et_rencai_school);
        et_rencai_company = (EditText) findViewById(R.id.et_rencai_company);
        et_rencai_phone = (EditText) findViewById(R.id.et_rencai_phone);
        bt_call = getView(R.id.bt_call);

        // tv_rencai_xueli is left out: it is a TextView changed only through the popup, which
        // isEditStatus gates instead.
        editTexts = new ArrayList<EditText>();
        //这些输入框都要设置为不可编辑状态，点击编辑后变为可编辑状态
        editTexts.add(et_rencai_msn);
        editTexts.add(et_rencai_qq);
        editTexts.add(et_rencai_beizhu);
        editTexts.add(et_rencai_post);
        editTexts.add(et_rencai_main);
        editTexts.add(et_rencai_pay);
        editTexts.add(et_rencai_school);
        editTexts.add(et_rencai_company);
        editTexts.add(et_rencai_phone);

        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setEnabled(false);
        }
        // The save button stays hidden until edit mode is entered.
        btn_rencai_save.setVisibility(View.GONE);
    }

    /**
     * Fills the fields from a loaded record; a null talent leaves them as they are. The name goes
     * into the header title, while tv_rencai_name is hidden.
     */
    private void setData(TalenterBean talent) {
        if (talent != null) {
            et_rencai_msn.setText(talent.msn);
            et_rencai_qq.setText(talent.qq);
            tv_rencai_xueli.setText(talent.education);
            et_rencai_beizhu.setText(talent.remark);
            et_rencai_post.setText(talent.jobTitle);
            et_rencai_main.setText(talent.email);
            et_rencai_pay.setText(talent.forstipend);
            tv_rencai_name.setText(talent.name);

            tv_rencai_name.setVisibility(View.GONE);
            tv_head_title.setText(talent.name);
            et_rencai_school.setText(talent.school);
            et_rencai_company.setText(talent.forstipend);
            et_rencai_phone.setText(talent.cellPhone);

        }
    }

    @Override
    protected void setUpView() {
        // The id must be read before super.setUpView() so it is already set when the base class
        // goes on. It becomes null if the extra is missing.
        id = (String) getIntent().getSerializableExtra("id");
        super.setUpView();
    }

    @Override
    protected void setListener() {
        tv_rencai_xueli.setOnClickListener(this);
        btn_rencai_save.setOnClickListener(this);
        bt_call.setOnClickListener(this);
        super.setListener();
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            // Nothing on this screen sets isEditStatus back to false, so edit mode lasts until the
            // activity closes.
            case R.id.btn_head_right://点击编辑后，所有EditText都要取消禁用
                for (int i = 0; i < editTexts.size(); i++) {
                    editTexts.get(i).setEnabled(true);
                }
                btn_rencai_save.setVisibility(View.VISIBLE);
                isEditStatus = true;
                break;
            case R.id.bt_call:
                // The number is taken as currently typed, so an edited phone field is used as
                // shown, not as loaded.
                String telnum = et_rencai_phone.getText().toString();
                if (TextUtils.isEmpty(telnum)) {
                    ToastUtils.showShort(CTX, "无此联系方式");
                    // Returning instead of breaking skips super.onClickEvent for this click.
                    return;
                }
                // The tel: URI is handed to whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + telnum));
                startActivity(intent);
                break;
            case R.id.tv_rencai_xueli:
                // Outside edit mode, a tap on the education field does nothing.
                if (isEditStatus)
                    openPopup();
                break;
            case R.id.btn_rencai_save:
                saveData();
                break;


        }
        // Reached after every case except the empty-phone return above.
        super.onClickEvent(v);
    }

    /**
     * Depends on talent having been loaded by processgetdata, since name and resumeUrl come from it;
     * until then it only shows a toast. Only email and pay are checked for being non-empty. Every
     * other field is sent as typed, even when empty.
     */
    private void saveData() {
        if (talent == null) {
            ToastUtils.showShort(CTX, "无法获取数据");
            return;
        }

        String qq = et_rencai_qq.getText().toString();
        String forstipend = et_rencai_pay.getText().toString();
        String education = tv_rencai_xueli.getText().toString();
        String remark = et_rencai_beizhu.getText().toString();
        String msn = et_rencai_msn.getText().toString();
        String email = et_rencai_main.getText().toString();
        String jobTitle = et_rencai_post.getText().toString();
        String cellphone = et_rencai_phone.getText().toString();
        String companyname = et_rencai_company.getText().toString();
        String school = et_rencai_school.getText().toString();
        // resumeUrl cannot be edited here; it is sent back as loaded.
        String resumeUrl = talent.resumeUrl;

        if (TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(forstipend)) {
            ToastUtils.showShort(CTX, "带*项为必填，请填写！");
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // id and name come from the intent and the loaded record, not from any input, so the name
        // cannot be changed on this screen.
        map.put("id", id);
        map.put("name", talent.name);
        map.put("cellPhone", cellphone);
        map.put("email", email);
        map.put("resumeUrl", resumeUrl);
        map.put("msn", msn);
        map.put("qq", qq);
        map.put("jobTitle", jobTitle);
        map.put("forstipend", forstipend);
        map.put("education", education);
        map.put("school", school);
        map.put("remark", remark);
        // On a true state the server's error text is shown as the message and the screen closes; a
        // false state shows that text and keeps the screen open for another try; a failed call or
        // a null response gives the network error toast.
        super.getDataFromServer(JsonUtil.xuanshangJSON("saveTalent", map), new CommonParser(), new BaseActivity.DataCallback<CommonResponse<String>>() {
            @Override
            public void processData(CommonResponse<String> response, boolean success) {
                if (success) {
                    if (response != null) {
                        if (response.getState()) {
                            MyToast.showToast(context, response.getError());
                            RencaiDetailActivity.this.finish();
                        } else {
                            MyToast.showToast(context, response.getError());
                        }
                    } else {
                        MyToast.showNetErrorToast(context);
                    }
                } else {
                    MyToast.showNetErrorToast(context);
                }
            }
        });
    }


    /**
     * Builds the popup once and reuses it; later taps toggle it. Its width is copied from
     * tv_rencai_xueli at the first opening, and its height is fixed at 260 pixels.
     */
    private void openPopup() {
        if (pop == null) {
            popview = inflater.inflate(R.layout.pop_list_layout, null);
            ListView mListView = (ListView) popview.findViewById(R.id.lv_pop);
            mListView.setDivider(getResources().getDrawable(R.drawable.line2));// 分隔线
            mListView.setAdapter(new PopuAdapter(educationLevels, context));

            pop = new PopupWindow(popview, tv_rencai_xueli.getWidth(), 260,
                    true);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 点击外部区域时关闭
            pop.setOutsideTouchable(true);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen label is copied as text. The saved education value is this
                    // string, not an index into educationLevels.
                    String education = parent.getItemAtPosition(position).toString();
                    tv_rencai_xueli.setText(education);
                    pop.dismiss();
                }
            });
            // Replaces the transparent background set above, so this drawable is the one the popup
            // shows.
            pop.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.sp_list_bg_4));
        }
        // A tap while the list is showing closes it instead of reopening it.
        if (!pop.isShowing()) {
            pop.showAsDropDown(tv_rencai_xueli, 0, 0);
        } else {
            pop.dismiss();
        }
    }

    /**
     * Set only by the edit button; read by the education field's click to decide whether to open
     * the popup.
     */
    boolean isEditStatus = false;

    @Override
    protected void processgetdata() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // The request is built by JsonUtil.xuanshangJSON from the method name and parameter map,
        // and TalenterDetailParser turns the reply into a list of TalenterBean.
        super.getDataFromServer(JsonUtil.xuanshangJSON("editTalent", map), new TalenterDetailParser(), new BaseActivity.DataCallback<CommonResponse<TalenterBean>>() {
            @Override
            public void processData(CommonResponse<TalenterBean> response, boolean success) {
                if (success) {
                    if (response != null) {
                        if (response.getState()) {
                            // Only the first element of the returned data is used. Failure and a
                            // null response leave the fields empty without any message.
                            talent = response.getData().get(0);
                            setData(talent);
                        }
                    }
                }
            }
        });
        // The base class's own processgetdata runs after getDataFromServer has been called.
        super.processgetdata();
    }

    /**
     * Null until the load request succeeds; saveData refuses to send while it is null.
     */
    TalenterBean talent;
    /**
     * Inputs that findViewById and the edit button enable and disable together.
     */
    List<EditText> editTexts;
}
