/*
 * Shows the invite-code screen with a light status bar and a back button. When share is called, it
 * opens the share dialog from DialogUtil with a fixed title, content, page address and image
 * address.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.ShareBean;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

/**
 * 类的功能描述：邀请码
 */
public class InviteCodeActivity extends BaseActivity {
    private TextView pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_invite_code);

        pageTitle = (TextView)findViewById(R.id.tv_title);
        pageTitle.setText("分享邀请码");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 分享
     * @param view
     */
    public void share(View view) {

        // Each call builds a new ShareBean. The view argument is never read, so whichever view
        // triggers it gets the same share.
        ShareBean shareBean = new ShareBean();
        shareBean.setContent("这是内容");
        shareBean.setTitle("这是标题");
        shareBean.setUrl("http://www.company.example/");
        shareBean.setImageUrl("http://www.company.example/img/logoChange.png");
        DialogUtil.showShareDialog(InviteCodeActivity.this,shareBean);
    }

}
