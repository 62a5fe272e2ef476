package com.dorvalio.HunterOn.asyncloader;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.dorvalio.HunterOn.util.NetUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps downloaded files in memory under soft references, keyed by URL, and hands each result to a
 * caller callback on the thread that called loadFile.
 */
public class AsyncFileLoader {

	/**
	 * Written from both the calling thread and the download thread, hence a concurrent map.
	 */
	public  Map<String, SoftReference<File>> fileCache = new ConcurrentHashMap<String, SoftReference<File>>();

	/**
	 * 
	 * @param pb
	 *            回调的进度条
	 * @param view
	 *            回调的view
	 * @param fileurl
	 *            网络的fileurl
	 * @param fileCallBack
	 *            加载完成的回调
	 */
	public void loadFile(final ProgressBar pb,final View view,final String fileurl,
			final FileCallBack fileCallBack) {
		
		// An empty or null URL reports a null file at once, on the calling thread, and starts no
		// download.
		if(TextUtils.isEmpty(fileurl))
		{
			fileCallBack.fileLoaded(pb,view,null);
		}
		else
		{

			// Created on the calling thread, so that thread needs a Looper; callbacks then run
			// there, not on the download thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message fileMessage) {
					fileCallBack
							.fileLoaded(pb,view,(File) fileMessage.obj);
				}
			};

			//sd卡上的缓存回调
			File fileFromSD = FileCache.getInstance().getFile(fileurl);
			// A file already on the SD card is reported once, and no download starts.
			if (fileFromSD != null) {
				fileCache.put(fileurl, new SoftReference<File>(fileFromSD));
				Message fileMessageInSD = handler.obtainMessage(0, fileFromSD);
				handler.sendMessage(fileMessageInSD);
				return;
			}
	
			// 软引用回调
			if (fileCache.containsKey(fileurl)) {
				// The entry can still be there while its file has been reclaimed, or hold the null
				// of a failed download; get() then returns null and the download below starts.
				SoftReference<File> softReference = fileCache.get(fileurl);
				File fileSoft = softReference.get();
				if (fileSoft != null) {
					fileCache.put(fileurl, new SoftReference<File>(fileSoft));
					Message fileMessageInCache = handler.obtainMessage(0,fileSoft);
					handler.sendMessage(fileMessageInCache);
					return;
				}
			}
			
			
			// Reached only without a cache hit; the cache entry is replaced with the new result.
			new Thread() {
				@Override
				public void run() {
					File downloadedFile = loadFileFromUrl(fileurl);
					fileCache.put(fileurl, new SoftReference<File>(downloadedFile));
					Message downloadMessage = handler.obtainMessage(0,
							downloadedFile);
					handler.sendMessage(downloadMessage);
				}
			}.start();
		

		}
	}

	// 下载文件
	public File loadFileFromUrl(String urlpath) {
		// The target path comes from FileCache for this URL, so the download writes over the same
		// file the SD lookup reads.
		File file = new File(
				FileCache.getInstance().getFilePath(urlpath));
		try {
			// Only checks that the URL parses; a malformed URL jumps to the catch before any
			// network call.
			new URL(urlpath);
			InputStream inputstream = NetUtil
					.loadImagefromNet(urlpath);
			byte[] buffer = new byte[1024];
			// A failed request gives a null stream: nothing is written and no file is returned.
			if (inputstream == null) {
				return null;
			}
			// Both streams are closed, also when the read fails part-way.
			try (inputstream; FileOutputStream fileoutputstream = new FileOutputStream(file)) {
				int len;
				while ((len = inputstream.read(buffer)) != -1) {
					fileoutputstream.write(buffer, 0, len);
				}
			}
			return file;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a failure the partly written file is removed, so it is neither cached nor
		// reported, and null is returned.
		file.delete();
		return null;
	}

	/**
	 * Receives the same progress bar and view given to loadFile, together with the loaded file or
	 * null.
	 */
	public interface FileCallBack {
		public void fileLoaded( ProgressBar pb,View view,File file);
	}
}
