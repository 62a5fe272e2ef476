/*
 * Lets the user recommend a candidate for the position passed in the launching intent's "item"
 * extra. A candidate can be picked from the talent pool screen. Its result triggers an
 * "editTalent" request, which fills name, email and phone and may bring an existing resume URL. A
 * resume file can also be chosen from the local resume folder in a popup; it is Base64-encoded and
 * posted as "btyeToResume", and the reply sets the resume URL. Both paths share isUploaded and
 * resumeUrl, which must be set before the header's right button sends "saveCandidate"; that
 * request closes the screen on success.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.adapter.PopuAdapter;
import com.dorvalio.HunterOn.beans.IDS;
import com.dorvalio.HunterOn.beans.Rencaiku;
import com.dorvalio.HunterOn.beans.TalenterBean;
import com.dorvalio.HunterOn.beans.TuijianQingqiu;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.parser.TalenterDetailParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MatcherCheck;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.PathUtil;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianHouXuan extends BaseActivity {

	Button bt_upload, bt_get_rencai;
	CheckBox cb_1, cb_2, cb_3;
	EditText et_name, et_mail, et_phone, et_money, et_qw, et_jianli;
	Rencaiku rencai;
	boolean isUploaded = false;// 判断是否已上传简历
	String resumeUrl = null;
	TalenterBean talentInfo;// 人才信息 bean

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tuijianhouxuan_layout);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		// The header's right button acts as submit; its click is handled by the btn_head_right
		// case in onClickEvent.
		btn_head_right.setText("提交");
		btn_head_search.setVisibility(View.GONE);
	}

	@Override
	protected void findViewById() {
		super.findViewById();

		bt_get_rencai = getView(R.id.bt_get_rencai);
		et_name = getView(R.id.et_name);
		et_mail = getView(R.id.et_mail);
		et_phone = getView(R.id.et_phone);
		et_money = getView(R.id.et_money);
		et_qw = getView(R.id.et_qw);
		et_jianli = getView(R.id.et_jianli);

		bt_upload = getView(R.id.bt_upload);

		cb_1 = getView(R.id.cb_1);
		cb_2 = getView(R.id.cb_2);
		cb_3 = getView(R.id.cb_3);

	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_upload.setOnClickListener(CTX);
		bt_get_rencai.setOnClickListener(CTX);
		cb_1.setOnClickListener(CTX);
		cb_2.setOnClickListener(CTX);
		cb_3.setOnClickListener(CTX);
	}

	private PopupWindow pop;

	@SuppressWarnings("deprecation")
	private void openPopup(View v) {
		if (pop == null) {
			ListView mListView = new ListView(getApplicationContext());
			mListView.setCacheColorHint(0);
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setDivider(getResources().getDrawable(R.drawable.line2));
			// The popup is built once and reused; its adapter is set anew on every open below, so
			// the list shows the filenames that match this click's listFiles.
			pop = new PopupWindow(mListView, v.getWidth(), 200, true);
			pop.setOutsideTouchable(true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// listFiles and filenames are filled in the same order in onClickEvent, so the
					// clicked row index picks the matching File; choosing a file starts the upload
					// at once.
					selectedfile = listFiles[position].getAbsoluteFile();
					pop.dismiss();
					uploadResume(selectedfile.getAbsolutePath());
				}
			});
		}

		((ListView) pop.getContentView()).setAdapter(new PopuAdapter(filenames, context));
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Width and height are reset to three times the anchor button's size on every open,
		// replacing the 200-pixel height given at construction; e.g. a 100×40 button gives a
		// 300×120 popup.
		pop.setWidth(v.getWidth() * 3);
		pop.setHeight(v.getHeight() * 3);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.sp_list_bg_2));
		if (!pop.isShowing()) {

			// Placed at the button's screen position, 60 pixels lower; a click while the popup is
			// showing closes it instead, so the button toggles the popup.
			pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + 60);

		} else {
			pop.dismiss();
		}

	}

	/**
	 * Shows the progress dialog, then sends the file's extension and its Base64 content; upload
	 * state changes only when the server answers status "1".
	 */
	private void uploadResume(String resumePath) {

		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();

		// The extension is the text after the last dot: "cv.final.pdf" gives "pdf", and a name
		// with no dot gives the whole name.
		String[] split = getFileName(resumePath).split("[.]");

		map.put("resumeExtName", split[split.length - 1]);
		// Null when the file can't be read in full; see getStringFromFile.
		String resumeByteString = getStringFromFile(resumePath);
		map.put("resumeByteString", resumeByteString);
		// Base64.DEFAULT breaks its output into lines; the replace drops each backslash,
		// backslash, n sequence from the built request text.
		String postStr = JsonUtil.xuanshangJSON("btyeToResume", map).replace(
				"\\\\n", "");

		super.getDataFromServer(postStr, new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {

					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {

						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									// Any status other than "1", including "0", only shows the
									// failure toast and leaves isUploaded and resumeUrl unchanged;
									// a reply that isn't JSON with both keys is only logged.
									if ("1".equals(status)) {
										// On success the server's message is the resume URL, which
										// saveCandidate later needs before submitting.
										resumeUrl = message;
										isUploaded = true;
										ToastUtils.showShort(CTX, "简历上传成功");
									} else if ("0".equals(status)) {
										ToastUtils.showShort(CTX, "简历上传失败");
									} else {
										ToastUtils.showShort(CTX, "简历上传失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, "网络请求错误",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络异常,请稍后再试!",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none, because
	 * lastIndexOf gives -1 and substring then starts at 0: "/sdcard/jl/a.doc" gives "a.doc".
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.length();
		return pathandname.substring(start + 1, end);

	}

	File selectedfile;
	/**
	 * Files of the resume folder, refreshed on each upload click; filenames holds their names at
	 * the same indexes for the popup adapter.
	 */
	File[] listFiles;
	private String[] filenames;

	@Override
	protected void onClickEvent(View view) {
		super.onClickEvent(view);
		switch (view.getId()) {

		case R.id.bt_get_rencai:
			Intent intent = new Intent(CTX, RencaikuActivity.class);
			intent.putExtra("src", "getRencai");
			// Any RESULT_OK reply is handled in onActivityResult whatever its request code; 200 is
			// the only code started here.
			startActivityForResult(intent, 200);
			break;

		case R.id.bt_upload:
			File file = new File(PathUtil.getJianliPath());
			// listFiles returns null when the path is not a directory or an I/O error occurs,
			// which is treated like an empty folder.
			listFiles = file.listFiles();
			if (listFiles != null && listFiles.length > 0) {
				filenames = new String[listFiles.length];
				for (int i = 0; i < listFiles.length; i++) {
					filenames[i] = listFiles[i].getName();
				}

				openPopup(view);
			} else {
				ToastUtils.showShort(CTX, "暂时无简历可以上传，请先下载简历");
				return;
			}

			break;

		case R.id.btn_head_right:
			saveCandidate();
			break;

		}

	}

	boolean isCbChecked = false;

	private void handleCb(View view) {

		CheckBox cb = (CheckBox) view;
		if (!isCbChecked) {// 尚无选中项时，记录当前按钮是否已被选中
			if (cb.isChecked()) {

				isCbChecked = true;
			}
		} else {// 已有选中项时，只保留当前按钮的选中状态
			if (cb.isChecked()) {
				setCbFalse();
				cb.setChecked(true);
				isCbChecked = true;
			} else {
				isCbChecked = false;
			}
		}
	}

	/**
	 * 设置所有的多选状态为false
	 */
	private void setCbFalse() {
		cb_1.setChecked(false);
		cb_2.setChecked(false);
		cb_3.setChecked(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The reply must carry a Rencaiku under "item"; its name is shown at once and replaced
			// when the editTalent reply arrives.
			rencai = (Rencaiku) data.getSerializableExtra("item");
			et_name.setText(rencai.name);
			getRencaiInfo(rencai);
		}
	}

	MyPosition item;

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		// Must be present, because saveCandidate reads item.id as the position of the
		// recommendation.
		item = (MyPosition) getIntent().getSerializableExtra("item");

	}

	/**
	 * Loads the full talent record for the picked id; a failed request or a false state leaves the
	 * form and resume state untouched.
	 */
	private void getRencaiInfo(Rencaiku talent) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", talent.id);

		super.getDataFromServer(JsonUtil.xuanshangJSON("editTalent", map),
				new TalenterDetailParser(),
				new DataCallback<CommonResponse<TalenterBean>>() {

					@Override
					public void processData(
							CommonResponse<TalenterBean> response,
							boolean success) {
						if (success) {
							if (response != null && response.getState()) {
								// Only the first record of the response is used; an existing
								// resume URL counts as already uploaded. The resume of a talent
								// picked before is dropped; one uploaded here is kept.
								if (talentInfo != null && TextUtils.equals(resumeUrl, talentInfo.resumeUrl)) {
									isUploaded = false;
									resumeUrl = null;
								}
								// Requires the data list to hold at least one record.
								talentInfo = response.getData().get(0);
								if (!TextUtils.isEmpty(talentInfo.resumeUrl)) {
									isUploaded = true;
									resumeUrl = talentInfo.resumeUrl;
								}
								et_name.setText(talentInfo.name);
								et_mail.setText(talentInfo.email);
								et_phone.setText(talentInfo.cellPhone);

							}
						}

					}
				});

	}

	/**
	 * Checks run in a fixed order, and each stops with its own toast: all three checkboxes
	 * checked, a resume uploaded, all six fields non-empty, then a valid email.
	 */
	private void saveCandidate() {
		if (!cb_1.isChecked() || !cb_2.isChecked() || !cb_3.isChecked()) {
			ToastUtils.showShort(CTX, "请您勾选下方推荐复选框");
			return;
		}

		if (!isUploaded) {
			ToastUtils.showShort(CTX, "请先上传简历");
			return;
		} else {
			TuijianQingqiu qingqiu = new TuijianQingqiu();

			if (TextUtils.isEmpty(et_phone.getText().toString())
					|| TextUtils.isEmpty(et_mail.getText().toString())
					|| TextUtils.isEmpty(et_name.getText().toString())
					|| TextUtils.isEmpty(et_money.getText().toString())
					|| TextUtils.isEmpty(et_qw.getText().toString())
					|| TextUtils.isEmpty(et_jianli.getText().toString())) {
				ToastUtils.showShort(CTX, "带*项为必填，请填写！");
				return;
			}
			if (!MatcherCheck.isEmail(et_mail.getText().toString())) {

				ToastUtils.showShort(CTX, "请您输入正确的邮箱格式！");
				return;
			}
			qingqiu.setCellPhone(et_phone.getText().toString());
			qingqiu.setResumeUrl(resumeUrl);
			// The resume name is the text after the last backslash of the URL, or the whole URL
			// when it has none: "a\b\cv.doc" gives "cv.doc".
			qingqiu.setResumeName(resumeUrl.substring(
					resumeUrl.lastIndexOf("\\") + 1, resumeUrl.length()));
			qingqiu.setEmail(et_mail.getText().toString());
			qingqiu.setName(et_name.getText().toString());
			qingqiu.setDescription(et_jianli.getText().toString());
			qingqiu.setExpectAnnual(et_qw.getText().toString());
			qingqiu.setCurrentAnnual(et_money.getText().toString());
			IDS ids = new IDS();
			// Concatenating with an empty string turns the id into text for the request.
			ids.id = item.id + "";
			qingqiu.setPosition(ids);
			getDataFromServer(JsonUtil.xuanshangJSONBean("saveCandidate", qingqiu),
					new DefaultParser(),
					new DataCallback<CommonResponse<String>>() {

						@Override
						public void processData(CommonResponse<String> response,
								boolean success) {
							if (success) {
								if (response != null) {
									String backMsg = response.backMsg;
									LogUtils.logd("backMsg-->  " + backMsg);
									if (TextUtils.isEmpty(backMsg)) {
										ToastUtils.toast(CTX, "服务器返回为空");
									}
									try {
										JSONObject json = new JSONObject(
												backMsg);
										String status = json
												.getString("status");
										String message = json
												.getString("message");
										// Status "1" shows the server message and closes the
										// screen; any other status shows the message and keeps the
										// form for another try.
										if ("1".equals(status)) {

											ToastUtils.toast(CTX, message);
											CTX.finish();

										} else {
											MyToast.showToast(context, message);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									MyToast.showNetExceptionToast(context);
								}

							} else {
								MyToast.showNetErrorToast(context);
							}

						}
					});
		}
	}

	/**
	 * Reads the whole file and returns it as Base64 text, or null when the path is not a non-empty
	 * regular file, the read ends early, or an exception occurs.
	 */
	public static String getStringFromFile(String fileName) {
		String file_string = null;
		InputStream fis = null;
		try {
			File file = new File(fileName);
			if (file.isFile() && file.length() > 0) {
				fis = new FileInputStream(file);
				int length = (int) file.length();
				if (length <= Integer.MAX_VALUE) {
					byte[] data = new byte[length];
					int len = 0;
					// read may return fewer bytes than asked, so it loops until the buffer is full
					// or the stream ends with a negative return.
					while (len < data.length) {
						int ret = fis.read(data, len, data.length - len);
						if (ret < 0) {
							break;
						}
						len += ret;
					}
					if (len < data.length) {
						System.out.println("file length is error");
					} else {
						file_string = Base64.encodeToString(data,
								Base64.DEFAULT);
					}

				} else {
					System.out.println("this file is max ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream on both the normal and the exception path.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file_string;
	}
}
