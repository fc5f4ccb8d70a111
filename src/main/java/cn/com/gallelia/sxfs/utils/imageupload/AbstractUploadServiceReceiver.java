/*
 * Keeps one process-wide list of upload listeners, which UploadService walks on the main thread to
 * hand out progress, errors and completions. A subclass gets callbacks for every upload, told
 * apart by uploadId, from register until unregister.
 */
package cn.com.gallelia.sxfs.utils.imageupload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传状态接收者: register 后在主线程收到 UploadService 的进度, 失败和完成(服务器返回的内容)
 */
public abstract class AbstractUploadServiceReceiver {

    private static final List<AbstractUploadServiceReceiver> receivers = new ArrayList<AbstractUploadServiceReceiver>();

    public void register(Context context) {
        synchronized (receivers) {
            // contains uses equals, so registering twice still gives one callback per event.
            if (!receivers.contains(this)) {
                receivers.add(this);
            }
        }
    }

    public void unregister(Context context) {
        synchronized (receivers) {
            receivers.remove(this);
        }
    }

    /**
     * Returning a copy lets callbacks register or unregister without breaking the loop that walks
     * the list.
     */
    static List<AbstractUploadServiceReceiver> registered() {
        synchronized (receivers) {
            return new ArrayList<AbstractUploadServiceReceiver>(receivers);
        }
    }

    public abstract void onProgress(String uploadId, int progress);

    public abstract void onError(String uploadId, Exception exception);

    public abstract void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage);
}
