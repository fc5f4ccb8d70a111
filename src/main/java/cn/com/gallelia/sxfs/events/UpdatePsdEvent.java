/*
 * Event carrying one flag that is fixed at construction and read back through isUpdate.
 */
package cn.com.gallelia.sxfs.events;

/**
 * 密码修改成功的event
 */
public class UpdatePsdEvent {
    private boolean isUpdate;

    public UpdatePsdEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }
}
