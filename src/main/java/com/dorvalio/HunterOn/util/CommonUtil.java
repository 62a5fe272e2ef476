/*
 * Shows simple alert dialogs: either a notice with a fixed title and one OK button, or a dialog
 * with a caller-chosen title and two buttons.
 */
package com.dorvalio.HunterOn.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonUtil {

	public static void showInfoDialog(Context context, String message) {
		// A null button listener still closes the dialog when the button is tapped.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 同一个 listener 接两个按钮, 用 which 区分 BUTTON_POSITIVE / BUTTON_NEGATIVE
	 */
	public static void showInfoDialog(Context context, String message, String title,
			String positive, String negative, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, listener)
				.setNegativeButton(negative, listener).show();
	}
}
