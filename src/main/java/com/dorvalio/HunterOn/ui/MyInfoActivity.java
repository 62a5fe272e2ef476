/*
 * Shows the current user's profile and lets the user replace the avatar. loadProfile asks the
 * server for the profile through getDataFromServer and fills the text views from the parsed
 * PersonInfo, then fetches the avatar on a worker thread that hands the Bitmap back through a
 * Handler. The avatar button opens a bottom dialog that starts a camera or gallery pick;
 * onActivityResult downsamples the result (getimage), JPEG-compresses it (compressImage), shows
 * it, writes it as a PNG (storeBitmapToFile) and uploads it Base64-encoded (uploadPhoto). The
 * isChangingPhoto flag links onClickEvent and onResume so that returning from a photo pick does
 * not reload the profile over the new image.
 */
package com.dorvalio.HunterOn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.PersonInfo;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.NetUtil;
import com.dorvalio.HunterOn.util.PathUtil;
import com.dorvalio.HunterOn.util.PictureService;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

    private TextView tv_myinfo_cw,tv_lastName,tv_myinfo_engname,tv_myinfo_address,tv_shortName,
    tv_myinfo_chname,tv_myinfo_msn,tv_myinfo_mobile,tv_myinfo_qq,tv_myinfo_weibo,tv_myinfo_email
    ,tv_myinfo_post,tv_myinfo_exp,tv_myinfo_phone,tv_myinfo_shanchang;
    private Button btn_myinfo_editinfo, btn_myinfo_edithead;
	private LinearLayout ll_shanchang_zhiye;
    private ImageView iv_myinfo_headimg;

    /**
     * Path returned by PictureService.dealPhotoData for the latest camera or gallery result; it is
     * the source file that getimage decodes.
     */
    private String imgPath;

	@Override
	protected void loadViewLayout() {
		init();
	}

    public void init() {
        setContentView(R.layout.myinfo_layout);
    }

    @Override
    protected void findViewById() {
        // INVISIBLE keeps the right button's space in the header layout, while GONE removes the
        // search button's space.
        btn_head_right.setVisibility(View.INVISIBLE);
        btn_head_search.setVisibility(View.GONE);
        // tv_lastName and tv_myinfo_chname are bound to the same view, so the last name written in
        // loadProfile lands in the tv_myinfo_chname view.
        tv_lastName = (TextView) findViewById(R.id.tv_myinfo_chname);
        tv_shortName = (TextView) findViewById(R.id.tv_shortName);
        tv_myinfo_shanchang = (TextView) findViewById(R.id.tv_myinfo_shanchang);
        tv_myinfo_chname = (TextView) findViewById(R.id.tv_myinfo_chname);
        tv_myinfo_cw = (TextView) findViewById(R.id.tv_myinfo_cw);
        tv_myinfo_post = (TextView) findViewById(R.id.tv_myinfo_post);
        tv_myinfo_email = (TextView) findViewById(R.id.tv_myinfo_email);
        tv_myinfo_phone = (TextView) findViewById(R.id.tv_myinfo_phone);
        tv_myinfo_mobile = (TextView) findViewById(R.id.tv_myinfo_mobile);
        tv_myinfo_qq = (TextView) findViewById(R.id.tv_myinfo_qq);
        tv_myinfo_weibo = (TextView) findViewById(R.id.tv_myinfo_weibo);
        tv_myinfo_address = (TextView) findViewById(R.id.tv_myinfo_address);
        tv_myinfo_exp = (TextView) findViewById(R.id.tv_myinfo_exp);
        tv_myinfo_msn = (TextView) findViewById(R.id.tv_myinfo_msn);
        ll_shanchang_zhiye = getView(R.id.ll_shanchang_zhiye);
        btn_myinfo_edithead = (Button) findViewById(R.id.btn_myinfo_edithead);
        btn_myinfo_editinfo = (Button) findViewById(R.id.btn_myinfo_editinfo);
        iv_myinfo_headimg = (ImageView) findViewById(R.id.iv_myinfo_headimg);
    }

    @Override
    protected void setListener() {
        btn_myinfo_edithead.setOnClickListener(this);
        btn_myinfo_editinfo.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.btn_myinfo_edithead:
            showPhotoDialog();
            // Set after the dialog is shown so that the onResume following the camera or gallery
            // activity skips loadProfile and keeps the locally chosen image. Only the edit-info
            // branch clears it, so later resumes also skip the reload until that button is
            // pressed.
            isChangingPhoto = true;
            break;
        case R.id.btn_myinfo_editinfo:
            // Clearing the flag makes the next onResume, after EditMyInfoActivity returns, reload
            // the profile so edits appear; the result for request 1005 is not handled in
            // onActivityResult.
            skipActivity(1005, EditMyInfoActivity.class);
            isChangingPhoto = false;
            break;
        default:
            break;

        }

    }

    /**
     * Starts false, so the first onResume loads the profile; onClickEvent sets it before leaving
     * the screen for a photo pick or the edit form.
     */
    boolean isChangingPhoto = false;

    @Override
    protected void onResume() {
        super.onResume();
        if(!isChangingPhoto) {
            loadProfile();
        }
    }

    protected void loadProfile() {
        // The profile request is built from the action name "profile" and an empty parameter map.
        HashMap<String, String> map = new HashMap<String, String>();
        String params = JsonUtil.xuanshangJSON("profile",map);
        BaseActivity.DataCallback<CommonResponse<String>> callback = new BaseActivity.DataCallback<CommonResponse<String>>() {

            @Override
            public void processData(CommonResponse<String> response, boolean success) {
                // The callback reports a usable response through success == true. Only the false
                // case is shown as a network failure.
                if (success) {
                    if (response != null) {
                        String backMsg = response.backMsg;
                        if(TextUtils.isEmpty(backMsg)){
                            ToastUtils.showShort(CTX, "请求数据错误");
                        }else{
                            // backMsg is itself a JSON string holding the profile, parsed with
                            // fastjson into PersonInfo; a null parse result gets the same error
                            // toast as an empty backMsg.
                            PersonInfo info = JSON.parseObject(backMsg,PersonInfo.class);
                            if(info==null){
                                ToastUtils.showShort(CTX, "请求数据错误");
                            }else{
                                // HR users do not see the specialty row; for other users the row
                                // keeps its layout visibility, since this branch never sets it
                                // back to visible.
                                if(user.isHR()){
                                    ll_shanchang_zhiye.setVisibility(View.GONE);
                                }
                                tv_myinfo_msn.setText(info.getMsn());
                                tv_shortName.setText(info.getTrueName());
                                tv_lastName.setText(info.getLastName());
                                tv_myinfo_mobile.setText(info.getCellPhone());
                                tv_myinfo_post.setText(info.getUserTitle());
                                tv_myinfo_email.setText(info.getEmail());
                                tv_myinfo_qq.setText(info.getQq());
                                tv_myinfo_weibo.setText(info.getWeibo());
                                tv_myinfo_address.setText(info.getAddress());
                                final String gongzuo;
                                // Maps the experience code to a text range, for example 3 shows
                                // 3-5年; any code outside 1 to 4 shows 未知.
                                switch (info.getExperience()) {
                                    case 1:
                                        gongzuo="小于1年";
                                        break;
                                    case 2:
                                        gongzuo="1-2年";
                                        break;
                                    case 3:
                                        gongzuo="3-5年";
                                        break;
                                    case 4:
                                        gongzuo="5年以上";
                                        break;
                                    default:
                                        gongzuo="未知";
                                        break;
                                }
                                tv_myinfo_exp.setText(gongzuo);
                                // Gender "0" shows 先生 and any other non-null value shows 女士; a
                                // null gender leaves the salutation view as it was.
                                if(info.getGender()!=null)
                                {
                                    if( info.getGender().equals("0")){
                                        tv_myinfo_cw.setText("先生");
                                    }else {
                                        tv_myinfo_cw.setText("女士");
                                    }
                                }
                                if(TextUtils.isEmpty(info.getProvince())) {
                                    info.setProvince("");
                                }
                                tv_myinfo_phone.setText(info.getPhone());
                                if(info.getExperiencedIndustry()!=null)
                                tv_myinfo_shanchang.setText(info.getExperiencedIndustry().getName());
                                //load头像
                                String hostfileurl =AppManager.getuserphotoimgurl(CTX);
                                // The avatar URL is the host prefix from AppManager with the
                                // profile's avatar value appended directly, with no separator
                                // added between them.
                                loadImg(iv_myinfo_headimg,hostfileurl+info.getAvatar());
                            }
                        }
                    } else {
                        Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        super.getDataFromServer(params, new DefaultParser(), callback);
    }

    private void loadImg(final ImageView iv, final String url) {
        // new Handler() binds to the Looper of the thread that calls loadImg, so setImageBitmap
        // runs on that thread while the worker below only downloads. The handler acts on what 500,
        // carrying the Bitmap in obj, and on 404; other codes are ignored.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 500:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    iv.setImageBitmap(bitmap);
                    break;
                case 404:
                    System.out.println("头像下载错误");// 错误执行代码
                    break;
                }
            }
        };

        // A new thread is started on each call, so repeated profile loads start repeated downloads
        // that each set the image when they finish.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NetUtil.loadImagefromNet(CTX, url, mHandler);
            }
        }).start();

    }

    private void showPhotoDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // dialog_layout supplies three generic buttons that are relabelled here for camera,
        // gallery and cancel.
        View view = layoutInflater.inflate(R.layout.dialog_layout, null);// 获取自定义布局
        Button btnCamera = (Button) view.findViewById(R.id.btn_dialog1);
        btnCamera.setText("拍照");
        Button btnGallery = (Button) view.findViewById(R.id.btn_dialog2);
        btnGallery.setText("从相册中选取");
        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog3);
        btnCancel.setText("取消");
        btnCancel.setVisibility(View.VISIBLE);

        final Dialog alert = new Dialog(CTX, R.style.dialog);// 创建Dialog并设置样式主题
        alert.setContentView(view);
        Window dialogWindow = alert.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // alpha applies to the whole dialog window, so the sheet is drawn at 80% opacity at the
        // bottom of the screen.
        lp.alpha = 0.8f;
        dialogWindow.setAttributes(lp);
        alert.show();// 显示对话框
        // Each choice dismisses the dialog first, then starts the picker with its own request
        // code, which onActivityResult checks before accepting the result.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();// 撤销对话框
                PictureService.photoFromCamera(MyInfoActivity.this,
                        PictureService.IMAGE_FROM_CAMERA);
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();// 撤销对话框
                PictureService.choosePictureOne(MyInfoActivity.this,
                        PictureService.IMAGE_FROM_GALLERY);

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();// 撤销对话框
            }
        });
    }

    // 实现onActivityResult方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes, such as the edit-info screen, fall
        // through without changes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureService.IMAGE_FROM_CAMERA
                    || requestCode == PictureService.IMAGE_FROM_GALLERY) {
                try {
                    // The sampled and compressed bitmap is shown at once, then written to a new
                    // PNG, and that file is uploaded. A failed write is toasted and nothing is
                    // uploaded; any other failure in the chain is only logged.
                    imgPath = PictureService.dealPhotoData(this, data);
                    // Downsampling before display keeps a full-size camera photo from being
                    // decoded into memory; see getimage for the factor.
                    Bitmap bm = decodeFileOutOfMemory(imgPath);
                    iv_myinfo_headimg.setImageBitmap(bm);
                    // The PNG written here, not the picked file at imgPath, is what gets uploaded.
                    String photoPath =storeBitmapToFile(bm);
                    if (photoPath == null) {
                        ToastUtils.showShort(CTX, "图片保存失败");
                        return;
                    }
                    //上传图片
                    uploadPhoto(photoPath);
                } catch (Exception e) {
                    LogUtils.logd(e.getMessage());
                }
            }
        }
    }

    private void uploadPhoto(final String photoPath) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // The extension is the text after the last dot of the file name; for 12345.png the parts
        // are [12345, png] and avatarExtName becomes png.
        String[] nameParts = getFileName(photoPath).split("[.]");
        map.put("avatarExtName", nameParts[nameParts.length-1]);
        // The whole file is sent inline as Base64 text in the request parameters; a failed read
        // gives null here.
        String avatarByteString = getStringFromFile(photoPath);
        map.put("avatarByteString", avatarByteString);
        String params = JsonUtil.xuanshangJSON("byteToImg",map);
        BaseActivity.DataCallback<CommonResponse<String>> callback = new BaseActivity.DataCallback<CommonResponse<String>>() {

            @Override
            public void processData(CommonResponse<String> response, boolean success) {
                if (success) {
                    if (response != null) {
                        String backMsg = response.backMsg;
                        try {
                            // The upload reply in backMsg is JSON with status and message fields,
                            // and only message is shown. A missing field or invalid JSON throws
                            // JSONException, which is only printed, so the user sees no toast.
                            JSONObject json = new JSONObject(backMsg);
                            json.getString("status");
                            String msg = json.getString("message");
                            ToastUtils.showShort(CTX, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        super.getDataFromServer(params, new DefaultParser(), callback);
    }

    public String getFileName(String pathandname) {

        // lastIndexOf gives -1 when there is no slash, so start + 1 is 0 and the whole string is
        // returned; for /a/b/x.png it returns x.png.
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.length();
        return pathandname.substring(start + 1, end);

    }

    public static String getStringFromFile(String filePath) {
        String encodedString=null;
        byte[] buffer = null;
        InputStream in = null;
        try {
            File file = new File(filePath);
            if(file!=null) {
                in = new FileInputStream(file);
                // A single read may return fewer bytes than asked, so the loop keeps reading at
                // the advancing offset until the buffer is full or read returns -1 at end of
                // stream.
                int size = (int)file.length();
                if(size>Integer.MAX_VALUE){
                    System.out.println("this file is max ");
                    return encodedString;
                }
                buffer = new byte[size];
                int toRead = buffer.length;// 还剩多少个字节未读
                int offset = 0;// 偏移量
                while (toRead > 0) {
                    int result = in.read(buffer, offset, toRead);
                    if (result < 0)
                        break;
                    offset += result;
                    toRead -= result;
                }
                // A file that ends before its reported length returns null rather than encoding a
                // partly filled buffer. A missing or unreadable file throws from FileInputStream
                // and also yields null through the catch.
                if (offset < buffer.length) {
                    System.out.println("file length is error");
                    return encodedString;
                }
            }
            // Base64.DEFAULT wraps the output with line breaks.
            encodedString = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedString;

    }

    public String storeBitmapToFile(Bitmap bmp){

        if (bmp != null){
            File file = null;
            String filename = "";
            int tryCount = 15;
            // Each pass builds a name from the current time in milliseconds. The loop ends after
            // 15 passes or as soon as a built name points to an existing file, and the last name
            // built is the one written.
            do {
                filename = PathUtil.getSDImagePath() + System.currentTimeMillis() + ".png";
                file = new File(filename);
                tryCount--;
            }while (!file.exists() && tryCount>0);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality 100 here; the bytes are fully
            // encoded in memory before the file is opened.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] bitmapByte = out.toByteArray();

            RandomAccessFile randomAccessFile = null;
            try {
                // Mode rw creates the file if it is missing. A failure to open or write returns
                // null, which onActivityResult reports as a save failure.
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.write(bitmapByte);
            } catch (Exception e) {
                return null;
            }
            // Errors while closing are ignored, because the bytes have already been written and
            // the name is still returned.
            try {
                out.close();
                randomAccessFile.close();
            } catch (IOException e) {
            }
            return filename;
        }
        return null;
    }

    public Bitmap decodeFileOutOfMemory(String path) {
        return getimage(path);
    }
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // pixels, so the real size is known before memory is spent on it.
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 100f;// 这里设置高度为100f
        float ww = 100f;// 这里设置宽度为100f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Scales by the longer side toward 100 px. For example, 1000x600 gives be = 10, and
        // 600x2000 gives be = 20. A square image scales by its height, so 1000x1000 gives be = 10.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the factor at least 1, which means no downsampling.
        if (be <= 0)
            be = 1;
        // Android rounds inSampleSize down to a power of two, so be = 10 actually samples by 8 and
        // a 1000x600 image decodes at 125x75, while be = 20 samples by 16. The result can
        // therefore stay above 100 px on its longer side.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }


    /**
     * 压缩图片至500kb以内
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

        // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
        int options = 100;
        // Size is measured in whole kilobytes with integer division, so 513,023 bytes counts as
        // 500 and ends the loop. The first pass repeats quality 100, then each later pass lowers
        // it by 10.
        while ((baos.toByteArray().length / 1024) > 500) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// //实例化ByteArrayInputStream

        // The returned bitmap is decoded from the JPEG bytes, so it carries the quality loss, but
        // its width and height are unchanged from the input.
        return BitmapFactory.decodeStream(isBm, null, null);// /把ByteArrayInputStream数据生成图片
    }
}
