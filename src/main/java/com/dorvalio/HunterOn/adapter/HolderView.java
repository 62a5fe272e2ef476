/*
 * Holds one offer row's text views so recycled rows skip lookups.
 */
package com.dorvalio.HunterOn.adapter;

import android.widget.TextView;

class HolderView{
	TextView tv_myoffer_name;
	TextView tv_title;
	TextView tv_date;
	TextView tv_state;
	TextView tv_money;
	TextView tv_pay;
	
}
