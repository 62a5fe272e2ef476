/*
 * Caches one headhunting row's text views so a recycled row skips findViewById.
 */
package com.dorvalio.HunterOn.adapter;

import android.widget.TextView;

class Holder {
	TextView tv_mypost_item_post;

	TextView tv_zhuangtai;

	TextView tv_company;

	TextView tv_state;

	TextView lietou_tv_time;
	TextView btn_state;
}
