/*
 * Binds message detail items into rows, and the row layout and default icon depend on the type
 * given at construction. Each row shows the subject, related info and time, plus an unread marker
 * driven by readStatus. When the message has an avatar path, the image comes from FileCache if
 * cached. Otherwise the shared AsyncFileLoader fetches it, and the file is downscaled by
 * getSmallPic. The image view's tag holds the wanted URL so late loads are ignored in recycled
 * rows.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.asyncloader.AsyncFileLoader;
import com.dorvalio.HunterOn.asyncloader.FileCache;
import com.dorvalio.HunterOn.domain.MessageDetail;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.util.CheckUtil;

import java.io.File;
import java.util.List;

public class MessageInfoAdapter extends MyBaseAdapter<MessageDetail> {
	/**
	 * Expected to be "message" or "notice". Layout, icons and branches all key on it.
	 */
	private String type;
	private AsyncFileLoader loader=new AsyncFileLoader();
	Drawable msg_drawable;
	Drawable notice_drawable;
	/**
	 * Leaves type null.
	 */
	public MessageInfoAdapter(Context context, List<MessageDetail> datas) {
		super(context, datas);
		// Both icons are loaded once per adapter and shared by every row.
		msg_drawable=context.getResources().getDrawable(R.drawable.lsw_msg_msg);
		notice_drawable=context.getResources().getDrawable(R.drawable.lsw_msg_tongzhi);
	}
	public MessageInfoAdapter(Context context, List<MessageDetail> datas,
			String type) {
		super(context, datas);
		this.type = type;
		msg_drawable=context.getResources().getDrawable(R.drawable.lsw_msg_msg);
		notice_drawable=context.getResources().getDrawable(R.drawable.lsw_msg_tongzhi);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用历史缓存布局
		ViewHolder holder;
		// A layout is inflated only for "message" or "notice". With any other type, convertView
		// stays null and the lookups below throw.
		if(convertView == null){
			//创建新的布局
			if("message".equals(type)){
				 convertView = View.inflate(context, R.layout.notice_info_item_layout, null);
			}else if("notice".equals(type)){
				 convertView = View.inflate(context, R.layout.message_info_item_layout, null);
			}
			holder = new ViewHolder();
			holder.iv_red_point = (ImageView) convertView.findViewById(R.id.iv_red_point);
			holder.iv_msginfo_item_headimg = (ImageView) convertView.findViewById(R.id.iv_msginfo_item_headimg);
			holder.tv_messageinfo_subject = (TextView) convertView.findViewById(R.id.tv_messageinfo_subject);
			holder.tv_messageinfo_content = (TextView) convertView.findViewById(R.id.tv_messageinfo_content);
			holder.tv_messageinfo_isread = (TextView) convertView.findViewById(R.id.tv_messageinfo_isread);
			holder.tv_messageinfo_time = (TextView) convertView.findViewById(R.id.tv_messageinfo_time);
			convertView.setTag(holder);
		}else{//复用历史缓存
			holder = (ViewHolder) convertView.getTag();
		}
		MessageDetail item = datas.get(position);

		// Values other than "0" and "1" leave the marker as the recycled row had it.
		if ("1".equals(item.readStatus)) {
			holder.tv_messageinfo_isread.setVisibility(View.GONE);
		} else if("0".equals(item.readStatus)){
			holder.tv_messageinfo_isread.setVisibility(View.VISIBLE);
		}
		holder.tv_messageinfo_time.setText(item.createTimeText);
		String subject = item.message.Subject;
		// Setting "" clears text left over from a recycled row.
		if(CheckUtil.isBlank(subject)){
			holder.tv_messageinfo_subject.setText("");
		}else{
			holder.tv_messageinfo_subject.setText(subject);
		}
		String content = item.relatedInfor;
		if(CheckUtil.isBlank(content)){
			holder.tv_messageinfo_content.setText("");
		}else{
			holder.tv_messageinfo_content.setText(content);
		}
		// The default icon goes in first, and a cached or loaded avatar may replace it below.
		if("message".equals(type)){
			 holder.iv_msginfo_item_headimg.setImageDrawable(notice_drawable);
		}else if("notice".equals(type)){
			 holder.iv_msginfo_item_headimg.setImageDrawable(msg_drawable);
		}
		if(!TextUtils.isEmpty(item.message.avatar)){
			String hostfileurl = AppManager.getimgurl(context);
			 String loadurl=hostfileurl + item.message.avatar;
			 // Avatar URL is the image host prefix plus the relative avatar path.
			 // Tag records which URL this view now wants, since recycled views may get late
			 // results from earlier loads.
			 holder.iv_msginfo_item_headimg.setTag(loadurl);
			 // On a cache hit the avatar is shown synchronously and no load starts.
			 Bitmap bmpFromSD = FileCache.getInstance().getBmp(loadurl);
			 if (bmpFromSD != null) {

					holder.iv_msginfo_item_headimg.setImageDrawable(new BitmapDrawable(bmpFromSD));
					
					
			} else {
				// No progress bar is passed, so the callback's pb argument is null.
				loader.loadFile(null, holder.iv_msginfo_item_headimg, loadurl,
						new AsyncFileLoader.FileCallBack() {

							@Override
							public void fileLoaded(ProgressBar pb, View view, File file) {
								ImageView imageViewByTag = (ImageView) view;
								// A result for a URL the view no longer wants is dropped.
								if (file != null && file.length() > 0
										&& loadurl.equals(imageViewByTag.getTag())) {
									Bitmap smallPic = getSmallPic(file);

									imageViewByTag.setImageBitmap(smallPic);

								}

							}
						});

			}

			
			
			}else{
				// Clearing the tag makes any still-pending avatar load for this view fail the URL
				// check.
				holder.iv_msginfo_item_headimg.setTag(null);
				if ("message".equals(type)) {
					 holder.iv_msginfo_item_headimg
							.setImageDrawable(notice_drawable);
				} else if ("notice".equals(type)) {
					 holder.iv_msginfo_item_headimg.setImageDrawable(msg_drawable);
				}
			}
		return convertView;
	}
	static class ViewHolder {
		ImageView iv_msginfo_item_headimg;
		TextView tv_messageinfo_subject;
		TextView tv_messageinfo_content;
		ImageView iv_red_point;
		TextView tv_messageinfo_isread;
		TextView tv_messageinfo_time;
	}
	/**
	 * Decodes a downscaled copy with its long side aimed at 100. The first decode only reads
	 * bounds. Example: a 450x300 image gives ratio 450/100 = 4, which is integer division, so
	 * destWidth is 100, destHeight is 75 and inSampleSize is 5. Images under 100 on the long side
	 * get ratio 0 and inSampleSize 1, so they decode at full size.
	 */
	public Bitmap getSmallPic(File file) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(file.getPath(), opts);

		// 获取到这个图片的原始宽度和高度

		int picWidth = opts.outWidth;

		int picHeight = opts.outHeight;

		// 设置一个最长边的长度
		int maxSize = 100;

		// isSampleSize是表示对图片的缩放程度，比如值为2图片的宽度和高度都变为以前的1/2

		double ratio = 1.0;

		int destWidth = 0;

		int destHeight = 0;

		// 缩放的比例

		if (picWidth > picHeight) {
			// Integer division happens before widening to double, so the fraction is dropped.
			ratio = picWidth / maxSize;

			destWidth = maxSize;

			destHeight = (int) (picHeight / ratio);
		} else {

			ratio = picHeight / maxSize;

			destHeight = maxSize;

			destWidth = (int) (picWidth / ratio);
		}

		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// The +1 makes the sample size at least 1 and rounds a fractional ratio up.
		newOpts.inSampleSize = (int) (ratio + 1);

		newOpts.inJustDecodeBounds = false;

		newOpts.outHeight = destHeight;

		newOpts.outWidth = destWidth;

		// 获取缩放后图片

		return BitmapFactory.decodeFile(file.getPath(), newOpts);

	}
	/**
	 * 假设我们已经有一个drawable,把它当作一个具体的类型来对它操作时就要强制转换类型
	 * @param d
	 * @return
	 */
	public Bitmap drawToBmp(Drawable d){
	
		// Returns null for a null drawable. Any drawable that is not a BitmapDrawable throws
		// ClassCastException.
		Bitmap bitmap = null;
		if(d != null){  
			BitmapDrawable bd=(BitmapDrawable)d;
			bitmap=bd.getBitmap();
		}
		return 	bitmap;
	}
	
}
