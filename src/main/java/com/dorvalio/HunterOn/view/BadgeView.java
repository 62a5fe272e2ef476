/*
 * A TextView with no added behavior that offers only the Context-and-attributes constructor, which
 * layout inflation calls.
 */
package com.dorvalio.HunterOn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字角标, 布局里使用; 文字、背景由调用方设置
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
