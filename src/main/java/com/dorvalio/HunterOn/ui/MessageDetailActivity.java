/*
 * Shows one message or notice fetched from the server and lets the user reply to it or delete it.
 * setUpView uses the "msg1" extra if present, otherwise "msg", and sets the title and which of the
 * reply icon and candidate button is visible. It stores that message's Id in id and the message
 * itself in currentMessage. processgetdata sends id with action "msgDetail" and passes a reply
 * with status "1" to handleMessage, which fills the text views. The same id is sent by
 * deleteMessage once showDeleteDialog is confirmed, and the reply icon hands currentMessage to
 * ExchangeActivity.
 */
package com.dorvalio.HunterOn.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.XiaoxiDetail;
import com.dorvalio.HunterOn.domain.BackMsg;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MessageDetail;
import com.dorvalio.HunterOn.parser.BackMsgParser;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.CheckUtil;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MessageDetailActivity
 * @Description: 消息详情
 */
public class MessageDetailActivity extends BaseActivity {
    private TextView tv_msgdetail_subject;
    private TextView tv_msgdetail_time;
    private TextView tv_msgdetail_content;
    private TextView tv_msgdetail_info;
    private TextView tv_msgdetail_nihao;
    private ImageView iv_hf;
    private ImageView iv_sc;
    private Button bt_view_houxuanren;
    /**
     * Message from the "msg" extra; it is read only when "msg1" is absent.
     */
    MessageDetail msg;
    /**
     * Message from the "msg1" extra; when it is present, the screen uses the message layout
     * instead of the notice layout.
     */
    MessageDetail msg1;
    /**
     * Taken from whichever extra was chosen in setUpView, and sent by both the detail request and
     * the delete request.
     */
    String id;// 消息ID
    /**
     * Passed to ExchangeActivity under key "item" with request code 1003 when the reply icon is
     * tapped.
     */
    MessageDetail currentMessage;// 当前消息

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.message_detail_layout);
    }

    @Override
    protected void findViewById() {
        tv_msgdetail_info = (TextView) findViewById(R.id.tv_msgdetail_info);
        tv_msgdetail_subject = (TextView) findViewById(R.id.tv_msgdetail_subject);
        tv_msgdetail_time = (TextView) findViewById(R.id.tv_msgdetail_time);
        tv_msgdetail_nihao = (TextView) findViewById(R.id.tv_msgdetail_nihao);
        tv_msgdetail_content = (TextView) findViewById(R.id.tv_msgdetail_content);
        iv_hf = (ImageView) findViewById(R.id.iv_hf);
        iv_sc = (ImageView) findViewById(R.id.iv_sc);
        bt_view_houxuanren = (Button) findViewById(R.id.bt_view_houxuanren_1);

    }

    @Override
    protected void setUpView() {
        msg = (MessageDetail) getIntent().getSerializableExtra("msg");
        msg1 = (MessageDetail) getIntent().getSerializableExtra("msg1");
        // msg1 takes precedence, so msg is ignored when both extras exist. When msg1 is absent,
        // msg is dereferenced, so at least one of the two extras has to be supplied.
        if (msg1 != null) {
            tv_head_title.setText("消息详情");
            iv_hf.setVisibility(View.VISIBLE);
            bt_view_houxuanren.setVisibility(View.GONE);
            id = msg1.Id;
            currentMessage = msg1;
        } else {
            tv_head_title.setText("通知详情");
            iv_hf.setVisibility(View.GONE);
            // The candidate button shown here can be hidden again by handleMessage when the detail
            // reply has no candidate.
            bt_view_houxuanren.setVisibility(View.VISIBLE);
            id = msg.Id;
            currentMessage = msg;
        }
    }

    @Override
    protected void setListener() {
        // bt_view_houxuanren gets its own listener in handleMessage, so only these two icons go
        // through onClickEvent.
        iv_hf.setOnClickListener(this);
        iv_sc.setOnClickListener(this);
    }

    @Override
    protected void processgetdata() {
        super.processgetdata();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // DefaultParser yields a CommonResponse whose backMsg is raw JSON text, which is parsed by
        // hand below.
        super.getDataFromServer(JsonUtil.xuanshangJSON("msgDetail", map),
                new DefaultParser(), new DataCallback<CommonResponse<String>>() {
                    @Override
                    public void processData(CommonResponse<String> response, boolean success) {

                        // Three outcomes: a failed request shows the network-error toast, a null
                        // response shows the network-exception toast, and otherwise backMsg is
                        // parsed.
                        if (success) {
                            if (response != null) {
                                String backMsg = response.backMsg;
                                try {
                                    JSONObject json = new JSONObject(backMsg);
                                    // getString throws if "status" or "message" is missing; the
                                    // exception is only printed, so the user sees no toast and the
                                    // views stay empty.
                                    String status = json.getString("status");
                                    String message = json.getString("message");
                                    // For a reply like {"status":"1","message":"{...}"}, the inner
                                    // message text is itself JSON and goes to handleMessage. Any
                                    // other status shows message as a toast.
                                    if ("1".equals(status)) {
                                        handleMessage(message);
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

    private void handleMessage(String message) {
        // The message string is parsed by fastjson into XiaoxiDetail, and the subject and content
        // come from its nested message object.
        XiaoxiDetail xiaoxiDetail = JSON.parseObject(message, XiaoxiDetail.class);
        // A blank subject or create time is shown as empty text. The content and related info
        // below are set without that check.
        if (CheckUtil.isBlank(xiaoxiDetail.getMessage().getSubject())) {
            tv_msgdetail_subject.setText("");
        } else {
            tv_msgdetail_subject.setText(xiaoxiDetail.getMessage().getSubject());
        }

        if (CheckUtil.isBlank(xiaoxiDetail.getCreateTime())) {
            tv_msgdetail_time.setText("");
        } else {
            tv_msgdetail_time.setText(xiaoxiDetail.getCreateTime());
        }

        tv_msgdetail_nihao.setText(xiaoxiDetail.getMessage().getContent());

        tv_msgdetail_info.setText(xiaoxiDetail.getRelatedInfor());
        // The button is shown only when the detail carries a candidate object.
        if (xiaoxiDetail.getCandidate() == null) {
            bt_view_houxuanren.setVisibility(View.GONE);
        } else {
            bt_view_houxuanren.setVisibility(View.VISIBLE);
            // The whole detail is stored as the button's tag, so the click handler reads the
            // candidate id from the view instead of from a field.
            bt_view_houxuanren.setTag(xiaoxiDetail);
            bt_view_houxuanren.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XiaoxiDetail item = (XiaoxiDetail) v.getTag();
                    Intent i = new Intent(CTX, HouxuanrenDetailActivity.class);
                    // The candidate's id is passed under the "id" extra.
                    i.putExtra("id", item.getCandidate().getId());
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_hf:
                skipActivity(1003, "item", currentMessage, ExchangeActivity.class);
                break;
            case R.id.iv_sc:
                // Deletion waits for the positive button of the confirmation dialog.
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 
     * @Title: showDeleteDialog
     * @Description: 弹出删除信息框
     * @return void 返回类型
     */
    protected void showDeleteDialog() {
        // 显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(CTX);
        builder.setTitle("提示");
        builder.setMessage("确定要删除吗？");
        // The negative button runs no code; the dialog just closes.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    private void deleteMessage() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // This uses the same id and request path as the detail load, but BackMsgParser turns the
        // reply into a list of BackMsg.
        super.getDataFromServer(JsonUtil.xuanshangJSON("deleteMessage", map),
                new BackMsgParser(), new DataCallback<CommonResponse<BackMsg>>() {

                    @Override
                    public void processData(CommonResponse<BackMsg> response,
                            boolean success) {
                        if (success) {
                            if (response != null) {
                                // Only the first BackMsg is checked. Status "1" shows its message
                                // and closes this screen through CTX.finish(); any other status
                                // shows response.getError().
                                if ("1".equals(response.getData().get(0).status)) {
                                    ToastUtils.showShort(CTX,
                                            response.getData().get(0).message);
                                    CTX.finish();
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

}
