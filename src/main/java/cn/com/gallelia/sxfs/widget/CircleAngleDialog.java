/*
 * A Dialog with the given theme style whose content is the passed-in view; any corner rounding
 * comes from that view's own background.
 */
package cn.com.gallelia.sxfs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 圆角对话框：内容为传入的布局，圆角来自布局自身的背景
 */
public class CircleAngleDialog extends Dialog {

    public CircleAngleDialog(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
