// Stand-in for ShareSDK (cn.sharesdk.*, which can't be had): no platform can share here, so every
// share is answered with an error through the listener.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public interface ShareListener {
        void onComplete(String platform);

        void onError(String platform, String msg);
    }

    /**
     * Reports at once that the share can't be made on this host.
     */
    public static void share(Context context, String platform, String title, String text, String url,
                             String imageUrl, ShareListener listener) {
        if (listener != null) {
            listener.onError(platform, "此设备不能分享到" + platform);
        }
    }
}
