/*
 * HTTP helpers built on HttpURLConnection that share one session cookie. Every request goes
 * through open, which sets the timeouts and, when it is given a context, adds the cookie stored in
 * the session preferences. jsonPost is the path that stores a new cookie. It turns a RequestVo
 * into a UTF-8 JSON POST and hands the reply text to the request's own parser. The image and file
 * downloads run on the calling thread and report back through a Handler. copy is also used by
 * PictureService, and it closes both of its streams.
 */
package com.dorvalio.HunterOn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.ProgressBar;

import com.dorvalio.HunterOn.domain.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络访问. 服务器会话靠 cookie: 回复里有 Set-Cookie 就存下(session 文件的 cookie 键),
 * 以后每个请求都带上; SpOperationUtil.clear 会清掉它
 */
public class NetUtil {

	/**
	 * This preferences file holds the session cookie, and SpOperationUtil clears the whole file to
	 * end the session.
	 */
	static final String SESSION_SP = "session";
	static final String COOKIE_KEY = "cookie";

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false both when there is no active network and when one exists but is not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 把 reqVo.jsonString 以 UTF-8 POST 到 reqVo.requestUrl 对应的地址, 回复原样交给解析器;
	 * 网络或解析出错返回 null
	 */
	public static Object jsonPost(Context context, RequestVo reqVo) {
		try {
			// requestUrl is a string resource id, which the context resolves into the address.
			HttpURLConnection conn = open(context, context.getString(reqVo.requestUrl));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(reqVo.jsonString.getBytes("UTF-8"));
			out.close();
			// An HTTP error status throws here, before saveCookie runs, so a refused request keeps
			// no new cookie and ends in null.
			InputStream in = conn.getInputStream();
			saveCookie(context, conn);
			String text = new String(readAll(in), "UTF-8");
			// Any exception from connecting, reading or the parser lands in the catch below, so
			// the caller gets null for each of these failures alike.
			return reqVo.jsonParser.parseJSON(text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 文件上传; 目前没有调用方传文件, 按 jsonPost 发送
	 */
	public static Object post(RequestVo reqVo, File file, String mime) {
		// The context used for the cookie and for the URL resource comes from reqVo itself.
		return jsonPost(reqVo.context, reqVo);
	}

	/**
	 * 打开地址的输入流, 失败返回 null
	 */
	public static InputStream loadImagefromNet(String url) {
		try {
			// No context is passed, so this request carries no session cookie, and the caller must
			// close the returned stream.
			return open(null, url).getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 在调用线程上下载图片: 成功发 what=500 obj=Bitmap, 失败发 404
	 */
	public static void loadImagefromNet(Context context, String url, Handler handler) {
		Bitmap bitmap = null;
		try {
			InputStream in = open(context, url).getInputStream();
			// decodeStream gives null for bytes that are not an image, and that case reaches the
			// 404 branch just like a network error.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			handler.obtainMessage(500, bitmap).sendToTarget();
		} else {
			handler.sendEmptyMessage(404);
		}
	}

	/**
	 * 在调用线程上把文件下载到 filePath(目录不存在就建): 成功发 500, 失败发 502
	 */
	public static void downloadBySingleThread(Context context, String url, String filePath,
			ProgressBar pb, Handler handler) {
		try {
			InputStream in = open(context, url).getInputStream();
			File file = new File(filePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// copy closes both the response stream and the file, and an IOException while copying
			// also ends in 502.
			copy(in, new FileOutputStream(file));
			handler.sendEmptyMessage(500);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(502);
		}
	}

	private static HttpURLConnection open(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connection waits 15 s to connect and 30 s for each read before it throws an
		// IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (context != null) {
			String cookie = context.getSharedPreferences(SESSION_SP, Context.MODE_PRIVATE)
					.getString(COOKIE_KEY, null);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
		}
		return conn;
	}

	private static void saveCookie(Context context, HttpURLConnection conn) {
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			SharedPreferences sp = context.getSharedPreferences(SESSION_SP, Context.MODE_PRIVATE);
			// Only the name=value pair before the first ';' is kept: for example, "SID=ab; Path=/"
			// stores "SID=ab". commit writes synchronously, so the next open already sees the new
			// cookie.
			sp.edit().putString(COOKIE_KEY, setCookie.split(";")[0]).commit();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(in, bos);
		return bos.toByteArray();
	}

	/**
	 * 把输入流全部写进输出流, 然后关闭两者
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Both streams are closed here, so callers pass in fresh streams and must not use either
		// one afterwards.
		out.close();
		in.close();
	}
}
