/*
 * Reply screen. loadViewLayout sets the layout, the header title and a visible right header button
 * with a submit label and its own background. The other lifecycle hooks are left empty.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MessageDetail;
import com.dorvalio.HunterOn.parser.ResultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;

import java.util.HashMap;

/**
 * 消息回复界面
 */
public class MessageHuifuActivity extends BaseActivity {

    @Override
    protected void findViewById() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.message_huifu);
        tv_head_title.setText("回复");
        btn_head_right.setVisibility(View.VISIBLE);
        btn_head_right.setBackgroundResource(R.drawable.msgbtn_right_selector);
        btn_head_right.setText("提交");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processgetdata() {

    }

    /**
     * Builds a map holding only the "content" key and posts it with action "replyMessage".
     * ResultParser is asked for a CommonResponse of MessageDetail, and the callback body is empty.
     */
    private void sendReply() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", "");// 回复内容
        super.getDataFromServer(JsonUtil.xuanshangJSON("replyMessage", map), new ResultParser(),
                new DataCallback<CommonResponse<MessageDetail>>() {

                    @Override
                    public void processData(CommonResponse<MessageDetail> response,
                            boolean success) {

                    }
                });
    }
}
