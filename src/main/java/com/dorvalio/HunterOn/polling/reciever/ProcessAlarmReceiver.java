/*
 * On each broadcast, requests the "msgPush" endpoint on a pool thread. When the reply reports
 * status "1", it posts a notification with sound that opens MessageActivity. onReceive must run
 * first, because it stores the context and notification manager that sendNotification and
 * getDataFromServer read later. getDataFromServer wraps the request in a BaseTask on the shared
 * ThreadPoolManager, and the task posts a Message to a BaseHandler. The handler calls back with
 * what 1 and the reply, or with what 0 and null when there is no network. The callback logs every
 * outcome other than a well-formed status "1" reply, and only that reply triggers a notification.
 */
package com.dorvalio.HunterOn.polling.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.RequestVo;
import com.dorvalio.HunterOn.domain.ThreadPoolManager;
import com.dorvalio.HunterOn.parser.BaseParser;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.MessageActivity;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.NetUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessAlarmReceiver extends BroadcastReceiver {

    private Context context;
    private NotificationManager notificationManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because sendNotification and getDataFromServer use it after onReceive
        // returns.
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        getMsg();
    }

    private void sendNotification(int count, String content) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver context
        // rather than from an activity.
        Intent notifyIntent = new Intent(context, MessageActivity.class);
        // 启动新的Activity
        notifyIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent appIntent = PendingIntent.getActivity(context, 0,
                notifyIntent, 0);
        // 创建Notication，并设置相关参数
        Notification notification = new Notification();
        // 设置通知的图标
        notification.icon = R.drawable.lsw_msg_tongzhi;
        // 设置通知内容
        notification.tickerText = content;
        // Only the default sound is requested; vibration and lights are not set.
        notification.defaults = Notification.DEFAULT_SOUND;
        // 点击自动消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The title embeds the count, for example count 3 gives "您有新3条消息通知，请注意查收！", and the
        // content becomes both the ticker and the body text.
        notification.setLatestEventInfo(context, "您有新" + count + "条消息通知，请注意查收！",
                content, appIntent);
        // 通过通知管理器发送通知
        notificationManager.notify(0, notification);

    }


    private void getMsg() {
        // Builds the request body for the "msgPush" action with no parameters.
        String jsonstr = JsonUtil.xuanshangJSON("msgPush", null);

        // DefaultParser produces a CommonResponse<String>, whose backMsg carries the raw reply
        // text that is parsed by hand below.
        getDataFromServer(jsonstr, new DefaultParser(), new BaseActivity.DataCallback<CommonResponse<String>>() {
            @Override
            public void processData(CommonResponse<String> response, boolean success) {
                if (success) {
                    if (response != null) {
                        String backMsg = response.backMsg;
                        if (!TextUtils.isEmpty(backMsg)) {
                            LogUtils.logd("backMsg-->  " + backMsg);
                            try {
                                JSONObject json = new JSONObject(backMsg);
                                String status = json.getString("status");
                                // Only status "1" means there are new messages; any other value is
                                // just logged.
                                if ("1".equals(status)) {
                                    // "message" is read as text and parsed again. "content" and
                                    // "count" must both be present, otherwise the JSONException is
                                    // only printed and no notification appears.
                                    String message = json.getString("message");
                                    JSONObject messageJson = new JSONObject(message);
                                    String content = messageJson.getString("content");
                                    int count = messageJson.getInt("count");
                                    sendNotification(count, content);
                                } else {
                                    LogUtils.logd("无最新消息");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.logd("返回数据错误");
                        }
                    } else {
                        LogUtils.logd("返回数据错误");
                    }
                } else {
                    LogUtils.logd("网络有问题");
                }

            }
        });
    }

    /**
     * 通用返回
     */
    public void getDataFromServer(String jsonStr,
                                  BaseParser<?> jsonParser, BaseActivity.DataCallback callBack) {
        // RequestVo bundles the context, the request body and the parser that NetUtil uses for the
        // reply.
        RequestVo reqVo = new RequestVo(context, jsonStr, jsonParser);
        // The handler is created on the thread that calls this method, which is the receiver's
        // thread in getMsg. The callback therefore runs there rather than on the pool thread.
        BaseHandler handler = new BaseHandler(callBack);
        BaseTask task = new BaseTask(context, reqVo, handler);
        // Only queues the work; the result arrives later through the handler.
        threadPoolManager.addTask(task);
    }

    public class BaseHandler extends Handler {

        private BaseActivity.DataCallback callBack;

        public BaseHandler(BaseActivity.DataCallback callBack) {
            this.callBack = callBack;
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 means a request was made and obj holds its reply, possibly null. what 0 means
            // there was no network. Any other value is ignored.
            if (msg.what == 1) {
                // obj is passed unchecked through the raw callback type; getMsg's callback treats
                // it as a CommonResponse<String>.
                callBack.processData(msg.obj, true);
            } else if (msg.what == 0) {
                callBack.processData(null, false);
            }
        }
    }

    //!< 网络请求的object
    public class BaseTask implements Runnable {

        /**
         * mime
         */
        private String mime;

        /**
         * file 对象
         */
        private File file;

        /**
         * 上下文
         */
        private Context context;

        /**
         * 数据请求对象
         */
        private RequestVo reqVo;

        /**
         * 处理器
         */
        private Handler handler;

        /**
         * @param context
         * @param reqVo
         * @param handler
         * @description 构造方法
         */
        public BaseTask(Context context, RequestVo reqVo, Handler handler) {
            // file and mime stay null with this constructor, so run sends a JSON post.
            this.context = context;
            this.reqVo = reqVo;
            this.handler = handler;
        }

        /**
         * @param file
         * @param mime
         * @param context
         * @param reqVo
         * @param handler
         * @description 构造方法
         */
        public BaseTask(File file, String mime, Context context,
                        RequestVo reqVo, Handler handler) {
            // With a non-empty mime, run uploads the file through NetUtil.post instead of sending
            // a JSON post.
            this.context = context;
            this.reqVo = reqVo;
            this.handler = handler;
            this.file = file;
            this.mime = mime;

        }

        @Override
        public void run() {

            Object reply = null;
            Message msg = new Message();
            // Connectivity is checked once before the request. Without a network, no request is
            // attempted and what 0 is posted.
            if (NetUtil.hasNetwork(context)) {
                // 获取返回字符串
                if (mime == null || "".equals(mime)) {
                    reply = NetUtil.jsonPost(context, reqVo);
                } else {
                    reply = NetUtil.post(reqVo, file,
                            mime);
                }
                // what is 1 even when the reply is null, so "success" only means the request was
                // attempted; getMsg handles a null response separately.
                msg.what = 1;
                msg.obj = reply;
                handler.sendMessage(msg);
            } else {
                msg.what = 0;
                // reply is always null on this branch.
                msg.obj = reply;
                handler.sendMessage(msg);
            }
        }
    }

    /*
     * 定义线程池
     */
    ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
}
