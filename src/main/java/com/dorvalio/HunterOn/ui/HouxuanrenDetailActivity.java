/*
 * Shows one candidate's details loaded from the server and offers actions on that candidate:
 * calling, downloading or viewing the resume, and a popup menu that opens follow-up screens. The
 * candidate id comes from the launching intent in getIntentInfo. Each onResume reloads the
 * candidate, and the response fills the views, stores detail, and shows or hides each menu entry
 * and the header button from the response's button flags. onClickEvent branches on view ids, and
 * most branches stop with a toast while detail is still null. The resume download runs on a worker
 * thread and reports back through mHandler, which opens the file at filePath, set before the
 * thread starts.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.HouxuanrenDetail;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.parser.HouxuanrenDetailParser;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.NetUtil;
import com.dorvalio.HunterOn.util.PathUtil;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HouxuanrenDetailActivity extends BaseActivity {

    private TextView tv_houxuanren_name;
    private TextView tv_houxuanren_time;
    private TextView tv_houxuanren_type;
    private TextView tv_houxuanren_zhiwei;
    private TextView tv_houxuanren_tuijianbaogao;
    private TextView tv_houxuanren_jianli;
    private TextView tv_houxuanren_lietougongsi;
    private TextView tv_houxuanren_lietouname;
    TextView tv_houxuanren_nowmoney;
    TextView tv_houxuanren_wantmoney;
    TextView tv_houxuanren_email;
    TextView tv_houxuanren_tel;
    Button bt_download_jianli;
    Button bt_call;
    Button bt_view_jianli;

    private LinearLayout ll_houxuanren_email;
    private LinearLayout ll_phone;
    private LinearLayout ll_houxuanren_nowmoney;
    private LinearLayout ll_houxuanren_wantmoney;
    private LinearLayout ll_houxuanren_zhiwei;

    /**
     * Inflated once in findViewById and reused as the content of every PopupWindow built in
     * onClickEvent, so listeners and visibility set on its entries carry over to each new popup.
     */
    private View popView;
    /**
     * Replaced by a new PopupWindow each time the header's right button is clicked; the menu entry
     * branches in onClickEvent call dismiss on it.
     */
    PopupWindow pop;
    TextView tv_pop_1;// 面试申请
    TextView tv_pop_2;// 填写offer
    TextView tv_pop_3;// 拒绝
    TextView tv_pop_4;// 转发
    TextView tv_pop_5;// 最终确认
    TextView tv_pop_6;// 撤销最终确认

    /**
     * Candidate id from the intent extra "id"; loadCandidate sends it as the "id" parameter of the
     * candidateDetail request.
     */
    private String id;
    /**
     * First record of the latest candidateDetail response; it stays null until a response with at
     * least one record arrives.
     */
    HouxuanrenDetail detail;

    /**
     * Base address for resume downloads, read from AppManager in findViewById; the download branch
     * appends the candidate id and a slash to it.
     */
    private String downloadUrl;
    /**
     * Target file of the current download; it is set on the UI thread before the worker thread
     * starts and read again in mHandler to open the finished file.
     */
    private String filePath;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.houxuanren_detail_layout);
    }

    @Override
    protected void findViewById() {
        downloadUrl = AppManager.getdownloadurl(CTX);

        tv_houxuanren_name = (TextView) findViewById(R.id.tv_houxuanren_name);//名字
        tv_houxuanren_time = (TextView) findViewById(R.id.tv_houxuanren_time);//时间
        tv_houxuanren_type = (TextView) findViewById(R.id.tv_houxuanren_type);//状态
        tv_houxuanren_zhiwei = (TextView) findViewById(R.id.tv_houxuanren_zhiwei);//职位
        tv_houxuanren_tuijianbaogao = (TextView) findViewById(R.id.tv_houxuanren_tuijianbaogao);
        tv_houxuanren_jianli = (TextView) findViewById(R.id.tv_houxuanren_jianli);
        tv_houxuanren_lietougongsi = (TextView) findViewById(R.id.tv_houxuanren_lietougongsi);//猎头公司
        tv_houxuanren_lietouname = (TextView) findViewById(R.id.tv_houxuanren_lietouname);//猎头姓名

        // The header button starts visible here; loadCandidate hides it later if the response
        // enables none of the six menu entries.
        tv_head_title.setText("候选人详情");
        btn_head_right.setVisibility(View.VISIBLE);
        btn_head_right.setBackgroundResource(R.drawable.top_right_bt_bg);

        tv_houxuanren_nowmoney = getView(R.id.tv_houxuanren_nowmoney);//目前年薪
        tv_houxuanren_wantmoney = getView(R.id.tv_houxuanren_wantmoney);//期望年薪
        tv_houxuanren_email = getView(R.id.tv_houxuanren_email);
        tv_houxuanren_tel = getView(R.id.tv_houxuanren_tel);
        bt_download_jianli = getView(R.id.bt_download_jianli);
        bt_call = getView(R.id.bt_call);
        bt_view_jianli = getView(R.id.bt_view_jianli);

        ll_phone = getView(R.id.ll_phone);//电话
        ll_houxuanren_zhiwei = getView(R.id.ll_houxuanren_zhiwei);//职位
        ll_houxuanren_nowmoney = getView(R.id.ll_houxuanren_nowmoney);//当前年薪
        ll_houxuanren_wantmoney = getView(R.id.ll_houxuanren_wantmoney);//期望年薪
        ll_houxuanren_email = getView(R.id.ll_houxuanren_email);//邮箱

        //popwindow
        popView = inflater.inflate(R.layout.pop_for_offerdetial_hr, null);
        // The popup's entries are looked up here, before any popup exists, so setListener can
        // attach listeners and loadCandidate can set their visibility in advance.
        tv_pop_1 = (TextView) popView.findViewById(R.id.tv_pop_1);//面试申请
        tv_pop_2 = (TextView) popView.findViewById(R.id.tv_pop_2);//填写offer
        tv_pop_3 = (TextView) popView.findViewById(R.id.tv_pop_3);//拒绝
        tv_pop_4 = (TextView) popView.findViewById(R.id.tv_pop_4);//转发
        tv_pop_5 = (TextView) popView.findViewById(R.id.tv_pop_5);//最终确认
        tv_pop_6 = (TextView) popView.findViewById(R.id.tv_pop_6);//撤销最终确认

        tv_pop_1.setText("面试申请");
    }

    @Override
    protected void getIntentInfo() {
        super.getIntentInfo();
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void setListener() {
        // Each of these nine views gets CTX as its click listener; onClickEvent switches on the
        // same ids.
        tv_pop_1.setOnClickListener(CTX);
        tv_pop_2.setOnClickListener(CTX);
        tv_pop_3.setOnClickListener(CTX);
        tv_pop_4.setOnClickListener(CTX);
        tv_pop_5.setOnClickListener(CTX);
        tv_pop_6.setOnClickListener(CTX);
        bt_call.setOnClickListener(CTX);
        bt_download_jianli.setOnClickListener(CTX);
        bt_view_jianli.setOnClickListener(CTX);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_head_right://...弹窗
                // The popup is placed at the button's window x and 60 pixels below its top, for
                // example a button at (600, 40) gives a popup at (600, 100).
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int x = location[0];
                int y = location[1] + 60;
                // Passing true makes the popup focusable, so it takes key and touch input while
                // shown.
                pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
                // A non-null background together with setOutsideTouchable lets a touch outside the
                // popup close it.
                pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pop.setOutsideTouchable(true);
                pop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
                break;
            case R.id.bt_call:
                // An empty phone field, for example one never filled because the candidate has no
                // phone, shows a toast instead of starting the dialer. The label before the number is dropped.
                String telnum = tv_houxuanren_tel.getText().toString().replace("电话：", "");
                if (TextUtils.isEmpty(telnum)) {
                    ToastUtils.showShort(CTX, "无此联系方式");
                    return;
                }
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call; for example the text "电话：12345" becomes "tel:12345".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + telnum));
                startActivity(intent);
                break;
            case R.id.bt_download_jianli:
                if (detail == null) {
                    ToastUtils.showShort(CTX, "无法获取数据");
                    return;
                }
                showProgressDialog();
                // Only the last path segment of resumeName is kept, so "upload/cv/a.doc" becomes
                // "a.doc" under the resume directory; String.valueOf turns a null resumeName into
                // the text "null".
                filePath = PathUtil.getJianliPath() + new File(String.valueOf(detail.resumeName)).getName();
                // For a candidate id of 42 the request goes to downloadUrl followed by "42/".
                final String requestUrl = downloadUrl + detail.id + "/";
                LogUtils.logd(requestUrl);
                // The download runs off the UI thread; NetUtil is given mHandler, whose
                // handleMessage closes the progress dialog shown above.
                new Thread(new Runnable() {
                    public void run() {
                        NetUtil.downloadBySingleThread(CTX, requestUrl, filePath, null, mHandler);
                    }
                }).start();
                break;
            case R.id.bt_view_jianli:
                viewJianli();
                break;
            case R.id.tv_pop_1://面试
                if (detail == null) {
                    ToastUtils.showShort(CTX, "无法获取数据");
                    return;
                }
                // The interview screen receives an MS item with status "1", the candidate id and
                // the interview id under the "item" extra.
                Intent interviewIntent = new Intent(CTX, MianshiShenqingActivity.class);
                MS interviewItem = new MS();
                interviewItem.status = "1";
                interviewItem.candidateId = detail.id;
                interviewItem.id = detail.interviewId;
                interviewIntent.putExtra("item", interviewItem);
                startActivity(interviewIntent);
                pop.dismiss();
                break;
            case R.id.tv_pop_2://offer
                if (detail == null) {
                    ToastUtils.showShort(CTX, "无法获取数据");
                    return;
                }
                pop.dismiss();
                // The offer screen gets only the candidate id.
                Intent offerIntent = new Intent(CTX, TianxieOfferActivity.class);
                offerIntent.putExtra("id", detail.id);
                startActivity(offerIntent);
                break;
            case R.id.tv_pop_3://拒绝
                if (detail == null) {
                    ToastUtils.showShort(CTX, "无法获取数据");
                    return;
                }
                pop.dismiss();
                // Besides the candidate id, the reject screen gets a "src" extra naming this
                // activity.
                Intent rejectIntent = new Intent(CTX, JujueActivity.class);
                rejectIntent.putExtra("id", detail.id);
                rejectIntent.putExtra("src", "HouxuanrenDetailActivity");
                startActivity(rejectIntent);
                break;

            case R.id.tv_pop_4://转发
                if (detail == null) {
                    ToastUtils.showShort(CTX, "无法获取数据");
                    return;
                }
                pop.dismiss();
                Intent forwardIntent = new Intent(CTX, ZhuanfaActivity.class);
                forwardIntent.putExtra("id", detail.id);
                startActivity(forwardIntent);
                break;
            case R.id.tv_pop_5://确认
                if (detail == null) {
                    ToastUtils.showShort(CTX, "无法获取数据");
                    return;
                }
                // Final confirmation builds the same MS shape as the interview entry: status "1",
                // the interview id and the candidate id.
                MS confirmItem = new MS();
                confirmItem.status = "1";
                confirmItem.id = detail.interviewId;
                confirmItem.candidateId = detail.id;
                Intent confirmIntent = new Intent(CTX, MianshiQurenActivity.class);
                confirmIntent.putExtra("item", confirmItem);
                startActivity(confirmIntent);
                pop.dismiss();
                break;
            case R.id.tv_pop_6://撤销
                if (detail == null) {
                    ToastUtils.showShort(CTX, "无法获取数据");
                    return;
                }
                // Withdrawing the final confirmation also passes an MS item with status "1", the
                // interview id and the candidate id.
                Intent withdrawIntent = new Intent(CTX, HouxuanreChexiaoActivity.class);
                MS withdrawItem = new MS();
                withdrawItem.status = "1";
                withdrawItem.id = detail.interviewId;
                withdrawItem.candidateId = detail.id;
                withdrawIntent.putExtra("item", withdrawItem);
                startActivity(withdrawIntent);
                pop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 查看简历
     */
    private void viewJianli() {
        // Reads the same intent extra that getIntentInfo stored in the id field, so both requests
        // use the same candidate id.
        String id = getIntent().getStringExtra("id");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // Asks for the resume with the action "showCandidateResumeAsHtml"; DefaultParser yields a
        // CommonResponse whose backMsg holds the raw JSON reply parsed below.
        getDataFromServer(JsonUtil.xuanshangJSON(
                "showCandidateResumeAsHtml", map), new DefaultParser(),
                new DataCallback<CommonResponse<String>>() {

                    @Override
                    public void processData(CommonResponse<String> response, boolean success) {
                        if (success) {
                            if (response != null) {
                                String backMsg = response.backMsg;
                                LogUtils.logd("backMsg-->  " + backMsg);
                                try {
                                    // The reply is expected to carry "status" and a "message"
                                    // whose "url" holds the resume path; message is parsed a
                                    // second time as its own JSON object.
                                    JSONObject json = new JSONObject(backMsg);
                                    String status = json.getString("status");
                                    if ("1".equals(status)) {
                                        String message = json.getString("message");
                                        JSONObject messageObj = new JSONObject(message);
                                        String url = messageObj.getString("url");

                                        String jianlidizhi = AppManager.getjianlidizhi(CTX); // 简历地址
                                        // The resume path is appended to the stored base address,
                                        // for example base + "r/1.html".
                                        String jianliurl = jianlidizhi + url; // 简历url

                                        // The full resume URL and a "src" extra naming this
                                        // activity are handed to RegisterActivity.
                                        Intent intent = new Intent(CTX, RegisterActivity.class);
                                        intent.putExtra("src",
                                                "HouxuanrenDetailActivity");
                                        intent.putExtra("url", jianliurl);
                                        startActivity(intent);

                                    } else {
                                        // Any status other than "1" shows the response's error
                                        // text instead of opening the resume.
                                        MyToast.showToast(context,
                                                response.getError());
                                    }
                                } catch (JSONException e) {
                                    // A reply that fails to parse, or lacks one of the keys read
                                    // above, is only printed; the user sees no message.
                                    e.printStackTrace();
                                }
                            } else {
                                // A null response and a failed request show different toasts.
                                MyToast.showNetExceptionToast(context);
                            }
                        } else {
                            MyToast.showNetErrorToast(context);
                        }
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the status text and the menu flags when the user
        // returns from one of the action screens.
        loadCandidate();
    }

    protected void loadCandidate() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // Sends the "candidateDetail" action with the candidate id; HouxuanrenDetailParser turns
        // the reply into a list of HouxuanrenDetail records, of which only the first is used.
        super.getDataFromServer(JsonUtil.xuanshangJSON("candidateDetail", map), new HouxuanrenDetailParser(),
                new DataCallback<CommonResponse<HouxuanrenDetail>>() {

                    @Override
                    public void processData(CommonResponse<HouxuanrenDetail> response, boolean success) {
                        if (success) {
                            if (response != null) {
                                // detail is assigned only here. Until the first successful
                                // response it stays null, and the download button and the menu
                                // items that read it only show a toast.
                                if (response.getData().size() > 0) {
                                    detail = response.getData().get(0);
                                    tv_houxuanren_name.setText(detail.name);// 初始化第一部分(姓名等)
                                    tv_houxuanren_time.setText(detail.createTime);
                                    tv_houxuanren_type.setText(detail.statusText);

                                    // title stays null when position is not JSON or has no "title"
                                    // key, and the position field then shows as empty.
                                    String title = null;
                                    try {
                                        JSONObject positionObj = new JSONObject(detail.position);
                                        title = positionObj.getString("title");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    tv_houxuanren_zhiwei.setText(title);
                                    tv_houxuanren_jianli.setText(detail.description);
                                    // Appending an empty string turns each salary value into text
                                    // whatever its type.
                                    tv_houxuanren_nowmoney.setText(detail.currentAnnual + "");
                                    tv_houxuanren_wantmoney.setText(detail.expectAnnual + "");

                                    // The email row is hidden when the email is null or empty and
                                    // shown otherwise, so a reload can bring it back.
                                    if (TextUtils.isEmpty(detail.email)) {//邮箱
                                        ll_houxuanren_email.setVisibility(View.GONE);
                                    } else {
                                        ll_houxuanren_email.setVisibility(View.VISIBLE);
                                        tv_houxuanren_email.setText(detail.email);
                                    }
                                    if (TextUtils.isEmpty(detail.cellPhone)) {//电话
                                        ll_phone.setVisibility(View.GONE);
                                    } else {
                                        ll_phone.setVisibility(View.VISIBLE);
                                        // The phone field shows a label in front of the number,
                                        // and bt_call reads its number back from this same field
                                        // without that label.
                                        tv_houxuanren_tel.setText("电话：" + detail.cellPhone);
                                    }

                                    tv_houxuanren_lietougongsi.setText("猎头公司名称：" + detail.headhunterCompanyName);//猎头公司
                                    tv_houxuanren_lietouname.setText("猎头姓名：" + detail.headhunterName);// 猎头姓名

                                    // Each flag controls one menu entry: interviewButton,
                                    // offerButton, rejectButton, divertButton, confirmButton and
                                    // revocationButton map to tv_pop_1 through tv_pop_6 in that
                                    // order; 0 hides the entry and any other value shows it.
                                    if (detail.interviewButton == 0) {
                                        tv_pop_1.setVisibility(View.GONE);
                                    } else {
                                        tv_pop_1.setVisibility(View.VISIBLE);
                                    }
                                    if (detail.offerButton == 0) {
                                        tv_pop_2.setVisibility(View.GONE);
                                    } else {
                                        tv_pop_2.setVisibility(View.VISIBLE);
                                    }
                                    if (detail.rejectButton == 0) {
                                        tv_pop_3.setVisibility(View.GONE);
                                    } else {
                                        tv_pop_3.setVisibility(View.VISIBLE);
                                    }
                                    if (detail.divertButton == 0) {
                                        tv_pop_4.setVisibility(View.GONE);
                                    } else {
                                        tv_pop_4.setVisibility(View.VISIBLE);
                                    }
                                    if (detail.confirmButton == 0) {
                                        tv_pop_5.setVisibility(View.GONE);
                                    } else {
                                        tv_pop_5.setVisibility(View.VISIBLE);
                                    }
                                    if (detail.revocationButton == 0) {
                                        tv_pop_6.setVisibility(View.GONE);
                                    } else {
                                        tv_pop_6.setVisibility(View.VISIBLE);
                                    }
                                    // 其他的Button如果都不存在 ,就隐藏“...”按钮
                                    if (detail.interviewButton == 0
                                            && detail.offerButton == 0
                                            && detail.rejectButton == 0
                                            && detail.confirmButton == 0
                                            && detail.divertButton == 0
                                            && detail.revocationButton == 0) {
                                        // The header button is hidden only when all six flags are
                                        // 0; with offerButton 1 and the rest 0 it stays visible
                                        // and the popup holds only tv_pop_2.
                                        btn_head_right.setVisibility(View.GONE);
                                    } else {
                                        btn_head_right.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // An empty record list shows the same toast as a null
                                    // response; detail and the views keep their earlier values.
                                    Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A failed request shows a shorter toast than the two cases above.
                            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Takes the text before the first space and reads it by fixed positions as month/day/year, so
     * "ab/cd/efgh 10:00" returns "efgh-ab-cd"; input without a space makes indexOf return -1 and
     * the first substring call throws.
     */
    public String handleTime(String time) {
        String substring = time.substring(0, time.indexOf(" "));
        String year = substring.substring(6);
        String month = substring.substring(0, 2);
        String day = substring.substring(3, 5);
        return year.concat("-").concat(month).concat("-").concat(day);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, so
     * handleMessage runs on that thread even though the download reports from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed for every message, before the message code is checked.
            closeProgressDialog(true);
            switch (msg.what) {
                // Opens the downloaded file through a chooser, typed as a Word document so that
                // apps registered for that type are offered.
                case 500:// 下载成功
                    ToastUtils.showShort(CTX, "下载完成");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The flag lets the viewer start in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(filePath));
                    String type = "application/msword";
                    intent.setDataAndType(uri, type);
                    LogUtils.logd("filePath--->  " + filePath);
                    startActivity(Intent.createChooser(intent, "打开简历"));
                    break;

                // This code only shows an error toast; any other code only closes the dialog.
                case 502:// 下载失败
                    ToastUtils.showShort(CTX, "下载错误");
                    break;
                default:
                    break;
            }
        }
    };
}
