/*
 * Owns the one static Volley queue, backed by a disk cache under the app cache directory and an
 * HttpURLConnection stack.
 */
package cn.com.gallelia.sxfs.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局 Volley 请求队列
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    public static synchronized void init(Context context) {
        // Stopping a previous queue first keeps a second init from leaving the old dispatcher
        // threads running.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        File cacheDir = new File(context.getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static void addToRequestQueue(Request request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        // Throws NullPointerException if init has not run yet.
        mRequestQueue.add(request);
    }
}
