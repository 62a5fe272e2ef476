/*
 * Renders interview entries as a list grouped under month headers and day numbers. For each row it
 * parses the previous entry's confirmTime and compares it with the current one. It shows a header
 * only when the month differs from the row above and a day number only when the date differs.
 * Entries of the same month must therefore be adjacent to share one header. Status "0" rows show a
 * separate layout with candidate, position and interviewedText, and the header and date section
 * are hidden. Row views are reused through the nested HolderView stored as the tag.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.util.CheckUtil;

import java.util.List;

public class MSAdapter extends BaseAdapter {
	private Context context;
	private List<MS> list;
	

	public MSAdapter(List<MS> list,Context context) {

		this.context = context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;

		if (convertView == null) {
			// 创建新的布局
			convertView = View.inflate(context, R.layout.ms_item, null);
			holder = new HolderView();
			holder.top_rl = (RelativeLayout)convertView.findViewById(R.id.top_rl);
			holder.tv_top =(TextView)convertView.findViewById(R.id.tv_top);
			holder.rl_msitem_special_bg =(RelativeLayout)convertView.findViewById(R.id.rl_msitem_special_bg);
			holder.tv_msitem_special_name= (TextView)convertView.findViewById(R.id.tv_msitem_special_name);
			holder.tv_msitem_special_post= (TextView)convertView.findViewById(R.id.tv_msitem_special_post);
			holder.tv_msitem_special_mian= (TextView)convertView.findViewById(R.id.tv_msitem_special_mian);
			holder.databg_rl = (LinearLayout)convertView.findViewById(R.id.databg_rl);
			holder.day = (TextView)convertView.findViewById(R.id.tv_date);
			holder.name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_zw =(TextView)convertView.findViewById(R.id.tv_zw);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {// 复用历史缓存
			holder = (HolderView) convertView.getTag();
		}
		// These empty defaults never equal a real year-month or date. So the first row, or a row
		// after one with a blank confirmTime, always shows its header and day.
		String previousYearMonth = "";
		String previousDate="";
			
				MS ms = list.get(position);
				
	
				
				// Only the immediately preceding item is consulted, whatever its status.
				int previousPosition = position-1;
				if(previousPosition>=0){
					MS previousMs = list.get(previousPosition);
					if(previousMs!=null){
					if(!CheckUtil.isBlank(previousMs.confirmTime)){
						// confirmTime is read as "MM/dd/yyyy time"; e.g. "03/15/2014 10:00" gives
						// previousYearMonth "2014年03月" and previousDate "03/15/2014".
						String[] dateAndTime = previousMs.confirmTime.split(" ");
						String[] dateDetail = dateAndTime[0].split("/");
						String year = dateDetail[2];
						String month = dateDetail[0];
						previousYearMonth = year +"年"+month+"月";
						previousDate=dateAndTime[0];
					}
						
				}else{
					System.out.println("上个listitem为空了，位置是"+previousPosition);
				}
					
				}
				
				
				
				
				// Both other sections are hidden so a recycled dated row does not show stale
				// headers.
				if ("0".equals(ms.status)) {
					
					holder.top_rl.setVisibility(View.GONE);
					holder.databg_rl.setVisibility(View.GONE);
					holder.rl_msitem_special_bg.setVisibility(View.VISIBLE);
					holder.tv_msitem_special_name.setText(ms.candidate.name);
					holder.tv_msitem_special_post.setText(ms.position.title);
					holder.tv_msitem_special_mian.setText(ms.interviewedText);
				} else {
					
					// Any status other than "0" needs a confirmTime of the form "MM/dd/yyyy ...".
					// Fewer than three slash-separated parts throws
					// ArrayIndexOutOfBoundsException.
					holder.rl_msitem_special_bg.setVisibility(View.GONE);
					//得到头布局
					String[] dateAndTime = ms.confirmTime.split(" ");
					
				
					String[] dateDetail = dateAndTime[0].split("/");
					String year = dateDetail[2];
					String month = dateDetail[0];
					String yearMonth = year +"年"+month+"月";
					//如果年月不相同，设置标题
					if(yearMonth.equals(previousYearMonth)){
						holder.top_rl.setVisibility(View.GONE);
						System.out.println("ym==========="+previousYearMonth);
					}else{
						holder.top_rl.setVisibility(View.VISIBLE);
						holder.tv_top.setText(yearMonth);
					}
					
					
					//得到内容布局
					
					
					holder.databg_rl.setVisibility(View.VISIBLE);
					String date = dateAndTime[0];
					// Example: "03/15/2014 10:00" shows day "15". When the previous row has the
					// same date, the day view becomes INVISIBLE rather than GONE, so the row keeps
					// its alignment.
					if(!previousDate.equals(date)){
						
						holder.day.setVisibility(View.VISIBLE);
					String day = ms.confirmTime.substring(3, 5);
					holder.day.setText(day);
					}else{
						holder.day.setVisibility(View.INVISIBLE);
					}
					holder.name.setText(ms.candidate.name);
					holder.tv_zw.setText("职位:"+ms.position.title);
					holder.tv_time.setText("面试时间："+ms.confirmTime);
					
	
				}
			
		
		
		
		return convertView;
	}



	/**
	 * Static nested holder for the views of one interview row.
	 */
	static class HolderView {

		RelativeLayout rl_msitem_special_bg;
		LinearLayout databg_rl;
		RelativeLayout top_rl;
		TextView tv_top;
		TextView tv_msitem_special_name;
		TextView tv_msitem_special_post;
		TextView tv_msitem_special_mian;
		TextView day;
		TextView name;
		TextView tv_zw;
		TextView tv_time;
	}

}
