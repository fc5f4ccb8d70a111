/*
 * Sends the title, content, link and image held in a ShareBean to the platform it names through
 * ShareSDK.share, and reports the outcome with a toast on the given context: a success message, or
 * a failure message followed by the error text the SDK passes back.
 */
package cn.com.gallelia.sxfs.utils;

import android.content.Context;

import cn.com.gallelia.sxfs.bean.ShareBean;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享到 shareBean 指定的平台，结果以 Toast 提示
 */
public class ShareUtil {

    public static void showShare(final Context context, ShareBean shareBean) {
        ShareSDK.share(context, shareBean.getPlatform(), shareBean.getTitle(), shareBean.getContent(),
                shareBean.getUrl(), shareBean.getImageUrl(), new ShareSDK.ShareListener() {
                    @Override
                    public void onComplete(String platform) {
                        CommUtil.showToast(context, "分享成功");
                    }

                    @Override
                    public void onError(String platform, String msg) {
                        CommUtil.showToast(context, "分享失败：" + msg);
                    }
                });
    }
}
