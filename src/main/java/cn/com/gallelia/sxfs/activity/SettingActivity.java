/*
 * Shows the settings screen: version label, links to password change, feedback and park-opening
 * advice, a manual update check, and logout. It registers with EventBus for its whole lifetime so
 * it can receive download-progress events and password-change events. A logout, or a password
 * update reported by event, closes the screen.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.UpdateProgressBean;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.events.UpdatePsdEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.inface.OnCheckVersionListener;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.VersionUpdateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = SettingActivity.class.getSimpleName();

    private TextView tv_logout;
    private RelativeLayout rl_forgetpw;
    private RelativeLayout update;
    private TextView versionName;
    private TextView pageTitle;
    private ProgressBar mProgressBar;
    private TextView mTvProgressBar;
    private AlertDialog mAlertDialog;
    private TextView tv_about;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_parkopenadvice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);
        initView();
        // The logout entry is shown only when a non-empty member number is stored, so a logged-out
        // user never sees it.
        if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
            tv_logout.setVisibility(View.VISIBLE);
        } else {
            tv_logout.setVisibility(View.GONE);
        }

    }

    public void initView() {
        versionName = (TextView) findViewById(R.id.tv_versionname);
        update = (RelativeLayout) findViewById(R.id.rl_update);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_about.setText("关于" + getString(R.string.app_name));
        versionName.setText("V" + MyApplication.getVersionName(this));
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        rl_forgetpw = (RelativeLayout) findViewById(R.id.rl_forgetpw);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_parkopenadvice = (RelativeLayout) findViewById(R.id.rl_parkopenadvice);

        tv_logout.setOnClickListener(this);
        rl_forgetpw.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_parkopenadvice.setOnClickListener(this);
        update.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        pageTitle = (TextView) findViewById(R.id.tv_title);
        pageTitle.setText("设置");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_forgetpw:
                startActivity(new Intent(SettingActivity.this, FixPasswordActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(SettingActivity.this, UserFeedbackActivity.class));
                break;
            case R.id.rl_parkopenadvice:
                startActivity(new Intent(SettingActivity.this, ParkOpenAdviceActivity.class));
                break;
            // Only the "already the latest version" outcome gives feedback here; a new version and
            // an error are left to VersionUpdateUtil.
            case R.id.rl_update:
                OnCheckVersionListener onCheckVersionListener = new OnCheckVersionListener() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onHaveNew() {
                    }

                    @Override
                    public void onHaventNew() {
                        CommUtil.showToast(SettingActivity.this, "已经是最新版本");
                    }
                };
                VersionUpdateUtil.checkUpdate(this, onCheckVersionListener);
                break;
            case R.id.tv_logout://退出登陆
                DialogUtil.showHintDialog(SettingActivity.this, "是否退出登录？ ", new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Logout clears the in-memory token and blanks five stored keys. It then
                        // posts LoginEvent(true) so subscribers can react to the change before
                        // this screen closes.
                        if (MyApplication.mToken != null) {
                            MyApplication.mToken = null;
                        }
                        SPUtil.put("member", "");
                        SPUtil.put("memberNo", "");
                        SPUtil.put("memberNick", "");
                        SPUtil.put("url", "");
                        SPUtil.put("PersonalCenterBean", "");
                        EventBus.getDefault().post(new LoginEvent(true));
                        finish();
                    }

                    @Override
                    public void onClose(View view) {

                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdateProgressBean progressBean) {
        if (progressBean != null) {
            switch (progressBean.getState()) {
                case 100:
                    int progress = progressBean.getProgress();
                    VersionUpdateUtil.setProgress(progress, SettingActivity.this);
                    break;
                case 101:
                    CommUtil.showToast(SettingActivity.this, "数据异常");
                    break;
                case 102:
                    CommUtil.showToast(SettingActivity.this, "没有检测到内存卡");
                    break;
                case 103:
                    CommUtil.showToast(SettingActivity.this, "请求服务器异常");
                    break;
                case 104:
                    CommUtil.showToast(SettingActivity.this, "系统未知异常");
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePsdEvent event) {
        if (event.isUpdate()) {
            finish();
        }
    }

    /**
     * Unregisters from EventBus to match the registration in onCreate, so events stop reaching
     * this screen once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
