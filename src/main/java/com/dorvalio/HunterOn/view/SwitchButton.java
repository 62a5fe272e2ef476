/*
 * A Switch with no added behavior that offers only the constructor layout inflation calls.
 */
package com.dorvalio.HunterOn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮, 布局里使用
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
