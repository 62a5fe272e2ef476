/*
 * Starts the camera or the gallery for a result, then turns the result Intent into a local file
 * path. dealPhotoData tells the two apart by whether the Intent carries a Uri. With no Uri, it
 * uses the camera's Bitmap from the extras. A file Uri is returned as is. Any other Uri has its
 * content copied into the image folder.
 */
package com.dorvalio.HunterOn.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;

/**
 * 拍照 / 从相册选图, 以及从返回结果里取出本地图片路径
 */
public class PictureService {

	public static final int IMAGE_FROM_CAMERA = 2001;
	public static final int IMAGE_FROM_GALLERY = 2002;

	/**
	 * 不指定输出文件(file Uri 在新系统上会被转换而失败), 相机在返回的 "data" 里带回图片
	 */
	public static void photoFromCamera(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void choosePictureOne(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册返回 Uri: file 直接取路径, content 把内容复制到图片目录;
	 * 拍照返回 "data" 里的 Bitmap, 存成图片目录下的 png
	 */
	public static String dealPhotoData(Activity activity, Intent data) throws Exception {
		// A millisecond timestamp names the new file, and each branch adds .png or .jpg. The
		// file-Uri branch does not use this path.
		String path = PathUtil.getSDImagePath() + System.currentTimeMillis();
		Uri uri = data.getData();
		if (uri == null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			path = path + ".png";
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return path;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		path = path + ".jpg";
		NetUtil.copy(activity.getContentResolver().openInputStream(uri), new FileOutputStream(path));
		return path;
	}
}
