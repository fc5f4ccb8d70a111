// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): an analytics service whose real
// jar would send data to its own servers. Every call here does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
