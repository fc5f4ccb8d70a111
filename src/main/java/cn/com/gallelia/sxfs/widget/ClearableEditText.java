/*
 * An EditText that shows a grey round clear icon in its right compound slot while it has focus and
 * text, and empties itself when a tap ends over that icon. A text watcher and the focus callback
 * both keep the icon's visibility in step. The watcher also passes each finished edit on to an
 * optional OnTextChangedLinster.
 */
package cn.com.gallelia.sxfs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且有焦点时右侧显示清除图标，点击清空
 */
public class ClearableEditText extends EditText {
    private Drawable mClearDrawable;
    private OnTextChangedLinster mOnTextChangedLinster;

    public interface OnTextChangedLinster {
        void afterTextChanged(Editable data);
    }

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(0xff999999);
        // 16 dp in pixels, so 48 on a density-3 screen. The bounds must be set here because
        // setCompoundDrawables does not set them.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the current text, so clearing the field or deleting the last character
                // hides the icon.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnTextChangedLinster != null) {
                    mOnTextChangedLinster.afterTextChanged(s);
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when there is text; regaining focus brings it back.
        setClearIconVisible(focused && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the icon slot keeps the right padding area inert while the icon is hidden. A
        // lift anywhere in that area counts, wherever the press began.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // setText fires the watcher, which hides the icon and notifies the listener.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public void setOnTextChangedLinster(OnTextChangedLinster linster) {
        mOnTextChangedLinster = linster;
    }

    /**
     * 去掉所有空格后的内容，如 "138 0013 8000" → "13800138000"
     */
    public String getReplaceBlankText() {
        // Strips only space characters, the ones PhoneTextWatcher adds; tabs and other whitespace
        // stay.
        return getText().toString().replace(" ", "");
    }
}
