package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

/**
 * Stand-in for the speech SDK's dictation dialog. There is no microphone: show() opens a dialog
 * with a text field; confirming hands the typed text to onResults as one result (isLast true),
 * then calls onEnd(null). Cancelling calls neither.
 */
public class RecognizerDialog {

	private Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		this.context = context;
	}

	/**
	 * Ignored in this stub, unlike the SDK, which applies engine, parameters and grammar to
	 * recognition.
	 */
	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("语音输入").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
						RecognizerResult result = new RecognizerResult();
						result.text = input.getText().toString();
						results.add(result);
						listener.onResults(results, true);
						listener.onEnd(null);
					}
				}).setNegativeButton("取消", null).show();
	}
}
