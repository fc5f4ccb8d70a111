/*
 * Callback for car control: a BlueToothStatBean result or an error string.
 */
package cn.com.gallelia.sxfs.inface;

import cn.com.gallelia.sxfs.bean.BlueToothStatBean;

public interface OnCarControlListener {
    void onBuleToothValue(BlueToothStatBean blueToothStatBean);
    void onError(String msg);
}
