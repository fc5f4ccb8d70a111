package cn.com.gallelia.sxfs.widget.swipelayout;

/**
 * Keeps the one list row whose swipe menu is open, so a scroll can close it first. No row of
 * this app opens a swipe menu, so there is never one to close.
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager mInstance = new SwipeLayoutManager();

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return mInstance;
    }

    public void closeOpenInstance() {
    }
}
