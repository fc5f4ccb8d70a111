/*
 * Callback with three outcomes of a version check: newer, none, error.
 */
package cn.com.gallelia.sxfs.inface;

public interface  OnCheckVersionListener {
    void onHaveNew();
    void onHaventNew();
    void onError();
}
