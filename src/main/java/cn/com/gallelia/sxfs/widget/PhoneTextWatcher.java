/*
 * Keeps an EditText's text grouped as 3-4-4 characters while the user types, rewriting it after
 * each change.
 */
package cn.com.gallelia.sxfs.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入时按 3-4-4 加空格，如 "13800138000" 显示为 "138 0013 8000"
 */
public class PhoneTextWatcher implements TextWatcher {
    private final EditText mEditText;

    public PhoneTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Existing spaces are dropped and one is put before index 3 and index 7. Other characters
        // are kept, and anything past 11 runs on after the second space.
        String digits = s.toString().replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        String text = formatted.toString();
        if (!text.equals(s.toString())) {
            // Detached during setText so the rewrite does not call this method again. The cursor
            // then goes to the end, even if the edit was made in the middle.
            mEditText.removeTextChangedListener(this);
            mEditText.setText(text);
            mEditText.setSelection(text.length());
            mEditText.addTextChangedListener(this);
        }
    }
}
