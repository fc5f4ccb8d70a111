/*
 * A TextView with the three standard constructors and nothing added; whatever icon it shows comes
 * from the text and style given to it.
 */
package cn.com.gallelia.sxfs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标控件：用文字（图标字符）显示的小图标，布局里的 android:text 就是它显示的图标
 */
public class EduSohoIconView extends TextView {

    public EduSohoIconView(Context context) {
        super(context);
    }

    public EduSohoIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EduSohoIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
