/*
 * Shows a titled web page chosen by the integer "from" extra. Most codes map to a fixed help or
 * service page under BASE_URL, while the ad and customer-service codes take the address from
 * intent extras or from SPUtil. onCreate resolves the title and URL, shows progress, configures
 * the WebView with JavaScript and cache-first loading, and loads the page, dismissing progress
 * when loading reaches 100%. getFromAssets is a separate helper that reads an asset file into one
 * string.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.SPUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra key holding one of the FROM_* codes; a missing extra falls back to FROM_READ.
     */
    public static final String FROM = "from";
    public static final int FROM_READ = 1;//阅读协议
    public static final int FROM_FORGET = 2;//忘记密码
    public static final int FROM_ABOUT = 3;
    public static final int FROM_Q = 4;//疑问
    public static final int FROM_COURSE = 5;//新手教程
    public static final int FROM_CHARGE = 6;//充值协议
    public static final int FROM_OREDERCAR = 7;//订单界面
    public static final int FROM_RECUTNCAR = 8;//选车界面
    public static final int FROM_CALCULATE = 9;//计价规则
    public static final int FROM_ILLAGEL = 10;//违章处理
    public static final int FROM_ACCIDENT = 11;//交通事故处理
    public static final int FROM_RECHARGE = 12;//协议
    public static final int FROM_AD = 13;
    public static final int FROM_KEFU= 14;//客服中心
    /**
     * Base folders for help pages and service pages; onCreate appends the page file names.
     */
    private String url = MyApplication.BASE_URL + "/file-server/helps/";
    private String url2 = MyApplication.BASE_URL + "/file-server/services/";
    private TextView mTitle;
    private WebView mWebView;
    private int mFrom;
    private String mWebUrl;
    private String adUrl,adName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mTitle = ((TextView) findViewById(R.id.tv_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = ((WebView) findViewById(R.id.wv));
        mFrom = getIntent().getIntExtra(FROM, WebViewActivity.FROM_READ);
        // adUrl and adName are read on every launch but used only for FROM_AD.
        adUrl = getIntent().getStringExtra("adUrl");
        adName = getIntent().getStringExtra("adName");
        // Codes without a case, such as FROM_FORGET or FROM_ABOUT, leave the title text and
        // mWebUrl unset. Example: FROM_RECHARGE yields BASE_URL +
        // "/file-server/services/service_license.html".
        switch (mFrom) {
            case FROM_READ://阅读
                mTitle.setText("会员服务条款");
                mWebUrl = url + "service_license.html";
                break;
            case FROM_OREDERCAR://新手教程
                mTitle.setText("新手教程");
                mWebUrl = url + "tutorial.html";
                break;
            case FROM_RECUTNCAR://常见问题
                mTitle.setText("常见问题");
                mWebUrl = url+"questions.html";
                break;
            case FROM_CALCULATE://计费规则
                mTitle.setText("计价规则");
                // The calculation, violation and accident codes all load the same car_models.html;
                // only the title differs.
                mWebUrl = url + "car_models.html";
                break;
            case FROM_ILLAGEL://违章处理
                mTitle.setText("违章处理");
                mWebUrl = url + "car_models.html";
                break;
            case FROM_ACCIDENT://交通事故处理
                mTitle.setText("交通事故如何处理");
                mWebUrl = url + "car_models.html";
                break;
            case FROM_RECHARGE:
                mTitle.setText("充值协议");
                mWebUrl = url2+ "service_license.html";
                break;
            case FROM_AD:
                mTitle.setText(adName);
                mWebUrl = adUrl;
                break;
            case FROM_KEFU:
                mTitle.setText("在线客服");
                // The customer-service address is whatever string is stored under "phone", or ""
                // when absent.
                mWebUrl = SPUtil.getString("phone","");
                break;
        }

        showProgress();
        WebSettings settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it has expired and goes to the
        // network only when none exists, so an updated page may not appear while an older copy is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //排版适应屏幕
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is dismissed only at exactly 100, so a page that never finishes loading
                // keeps it shown.
                if (newProgress == 100) {
                    dismissProgress();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Deferring to the default returns false, so links open inside this WebView
                // instead of being handed to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.loadUrl(mWebUrl);
    }

    /**
     * 读取assets的内容
     */
    public String getFromAssets(String fileName) {
        // Lines are joined with no separator, so line breaks are dropped; any failure, such as a
        // missing asset, yields "".
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            if (bufReader != null) {
                try {
                    // Closing the buffered reader also closes the wrapped asset stream.
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


}
