// Replacement for com.jude.rollviewpager (not served by any registry): the page click callback.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
