/*
 * Base screen for the app. onCreate places a shared header over a content frame, then calls
 * getIntentInfo, loadViewLayout, findViewById, setUpView, setListener and processgetdata in that
 * order, so subclasses fill only the steps they need. setContentView is redirected into the frame,
 * and header clicks are routed before onClickEvent. Dialogs go through the parent when the screen
 * is embedded. getDataFromServer runs a request on the shared thread pool and hands the result to
 * a DataCallback on the starting thread.
 */
package com.dorvalio.HunterOn.ui.app;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.RequestVo;
import com.dorvalio.HunterOn.domain.ThreadPoolManager;
import com.dorvalio.HunterOn.domain.User;
import com.dorvalio.HunterOn.parser.BaseParser;
import com.dorvalio.HunterOn.ui.MessageActivity;
import com.dorvalio.HunterOn.ui.MyHouxuanActivity;
import com.dorvalio.HunterOn.ui.MyPosititonActivity;
import com.dorvalio.HunterOn.util.NetUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 所有界面的基类：公共头部、模板方法与网络请求
 */
public abstract class BaseActivity extends ActivityGroup implements View.OnClickListener {

	protected Context context;
	/**
	 * The same object as context, typed as BaseActivity so callbacks can call finish and the
	 * helpers on it.
	 */
	protected BaseActivity CTX;
	protected LayoutInflater inflater;
	protected User user;
	protected View head_layout;
	protected Button btn_head_left;
	protected TextView tv_head_title;
	protected Button btn_head_search;
	protected Button btn_head_right;
	protected View ll_frame;
	/**
	 * True from the start of getDataFromServer until its reply is handled; with overlapping
	 * requests, the first reply clears it.
	 */
	protected boolean isRequesting = false;
	/**
	 * Pads to two digits, so 5 gives "05" and 12 gives "12".
	 */
	protected DecimalFormat decimalFormat = new DecimalFormat("00");
	private FrameLayout frame_content;
	private ProgressDialog progressDialog;

	/**
	 * 通用回调
	 */
	public interface DataCallback<T> {
		/**
		 * success is false only when there was no network. With success true, the response is
		 * whatever the request produced, and callers still check it for null.
		 */
		void processData(T response, boolean success);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame with the header is set on the Activity itself, because this class's
		// setContentView would try to put it into a content frame that has not been found yet.
		super.setContentView(R.layout.frame);
		ll_frame = findViewById(R.id.ll_frame);
		frame_content = (FrameLayout) findViewById(R.id.frame_content);
		head_layout = findViewById(R.id.head_layout);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		btn_head_search = (Button) findViewById(R.id.btn_head_search);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_left.setOnClickListener(this);
		btn_head_search.setOnClickListener(this);
		btn_head_right.setOnClickListener(this);
		tv_head_title.setText(getTitle());
		context = this;
		CTX = this;
		// inflater must be set before loadViewLayout because the overridden setContentView uses
		// it.
		inflater = getLayoutInflater();
		// The user is captured once here, so a later loginIn or loginOut does not change this
		// screen's user.
		user = AppManager.user;
		getIntentInfo();
		loadViewLayout();
		findViewById();
		setUpView();
		setListener();
		processgetdata();
	}

	/**
	 * 布局放在公共头部下面
	 */
	@Override
	public void setContentView(int layoutResID) {
		frame_content.removeAllViews();
		inflater.inflate(layoutResID, frame_content);
	}

	protected void getIntentInfo() {
	}

	protected abstract void loadViewLayout();

	protected void findViewById() {
	}

	protected void setUpView() {
	}

	protected void setListener() {
	}

	protected void onClickEvent(View v) {
	}

	protected void processgetdata() {
	}

	protected void onClickleft(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// A view with id bt_back behaves like the header's left button, which finishes the screen
		// by default.
		if (v.getId() == R.id.btn_head_left || v.getId() == R.id.bt_back) {
			onClickleft(v);
		} else if (v.getId() == R.id.btn_head_search) {
			showPop(head_layout);
		} else {
			onClickEvent(v);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment.
		return (T) findViewById(id);
	}

	protected void skipActivity(int requestCode, Class<?> cls) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	protected void skipActivity(int requestCode, String key, Serializable value, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivityForResult(intent, requestCode);
	}

	protected void goByIntent(Class<?> cls, boolean finishSelf) {
		startActivity(new Intent(this, cls));
		if (finishSelf) {
			finish();
		}
	}

	/**
	 * 退出确认
	 */
	protected void showExitDialog() {
		new AlertDialog.Builder(dialogContext()).setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	protected void showProgressDialog() {
		// The dialog is built once and reused for later requests.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(dialogContext());
			progressDialog.setMessage(getString(R.string.LoadContent));
		}
		// Skipped while the screen is finishing, since its window may already be going away.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	protected void closeProgressDialog(boolean b) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 嵌在TabHost里的界面用父界面弹窗
	 */
	private Context dialogContext() {
		return getParent() != null ? getParent() : this;
	}

	/**
	 * 搜索弹窗：输入的内容可在职位、消息、候选人中搜索
	 */
	protected void showPop(View anchor) {
		View popView = inflater.inflate(R.layout.search_popu_layout, null);
		final EditText et_search = (EditText) popView.findViewById(R.id.et_search);
		final PopupWindow searchPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		View.OnClickListener rowClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search text is read at the moment a row is tapped and is sent as the search
				// extra.
				String text = et_search.getText().toString().trim();
				switch (v.getId()) {
				case R.id.ll_search_post:
					skipActivity(1001, "search", text, MyPosititonActivity.class);
					break;
				case R.id.ll_search_message:
					skipActivity(0, "search", text, MessageActivity.class);
					break;
				case R.id.ll_search_houxuan:
					skipActivity(1014, "search", text, MyHouxuanActivity.class);
					break;
				}
				searchPop.dismiss();
			}
		};
		popView.findViewById(R.id.ll_search_post).setOnClickListener(rowClick);
		popView.findViewById(R.id.ll_search_message).setOnClickListener(rowClick);
		popView.findViewById(R.id.ll_search_houxuan).setOnClickListener(rowClick);
		searchPop.showAsDropDown(anchor, 0, 0);
	}

	protected void getDataFromServer(String json, BaseParser<?> parser, DataCallback callBack) {
		getDataFromServer(true, json, parser, callBack);
	}

	/**
	 * 通用请求：在线程池中发送，结果回到主线程
	 */
	protected void getDataFromServer(boolean showDialog, String json, BaseParser<?> parser,
			final DataCallback callBack) {
		if (showDialog) {
			showProgressDialog();
		}
		isRequesting = true;
		final RequestVo reqVo = new RequestVo(context, json, parser);
		// Created on the calling thread, normally the main thread, so handleMessage and the
		// callback run there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				isRequesting = false;
				closeProgressDialog(true);
				// what is 1 only when the network check passed; in that case obj holds the reply
				// from NetUtil.jsonPost.
				if (msg.what == 1) {
					callBack.processData(msg.obj, true);
				} else {
					callBack.processData(null, false);
				}
			}
		};
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if (NetUtil.hasNetwork(context)) {
					msg.what = 1;
					// The post runs on a pool thread, so it does not block the thread that called
					// getDataFromServer.
					msg.obj = NetUtil.jsonPost(context, reqVo);
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		});
	}
}
