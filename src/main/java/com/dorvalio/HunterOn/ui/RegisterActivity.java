/*
 * Shows a web page in a WebView, chosen by the "src" extra: the registration page when opened from
 * LoginActivity, or a passed-in "url" when opened from HouxuanrenDetailActivity. getIntentInfo
 * picks the URL, loadViewLayout sets the matching header title, and findViewById enables
 * JavaScript and loads the page, so both rely on src and load_url being set first. Link clicks
 * stay inside the WebView, and the back key walks its history.
 */
package com.dorvalio.HunterOn.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.LogUtils;

/**
 * 开启activity的方式：
 * 1.从LoginActivity打开注册页面
 * 2.从HouxuanrenDetailActivity打开传入的url，显示候选人详情
 *
 */
public class RegisterActivity extends BaseActivity {
    private WebView wv_to_regist;
    private String src;
    private String load_url;

    protected void getIntentInfo() {
        super.getIntentInfo();
        src = getIntent().getStringExtra("src");
        // Any other src leaves load_url null and the title unset.
        if ("LoginActivity".equals(src)) {
            load_url = AppManager.getregist(CTX);
        } else if ("HouxuanrenDetailActivity".equals(src)) {
            load_url = getIntent().getStringExtra("url");
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.regist_web);
        head_layout.setVisibility(View.VISIBLE);
        btn_head_search.setVisibility(View.INVISIBLE);
        btn_head_right.setVisibility(View.GONE);
        if ("LoginActivity".equals(src)) {
            tv_head_title.setText("注册");
        } else if ("HouxuanrenDetailActivity".equals(src)) {
            tv_head_title.setText("候选人详情");
        }
    }

    @Override
    protected void findViewById() {
        wv_to_regist = getView(R.id.wv_to_regist);
        wv_to_regist.getSettings().setJavaScriptEnabled(true);
        wv_to_regist.loadUrl(load_url);
        LogUtils.logd("load_url--》" + load_url);
        wv_to_regist.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器  
                view.loadUrl(url);
                // Returning true after loading the URL here keeps each followed link in this
                // WebView.
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is no earlier page does
        // it reach the activity's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_to_regist.canGoBack()) {
            wv_to_regist.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
