/*
 * Process-wide singleton that holds whether the channel's init succeeded. The flag starts false
 * and changes only through setInitStatus.
 */
package prj.iyinghun.platform.sdk.manager;

public class YH_Common {
    private static YH_Common instance;
    private boolean initStatus = false;

    public static synchronized YH_Common getInstance() {
        if (instance == null) {
            instance = new YH_Common();
        }
        return instance;
    }

    public boolean getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(boolean initStatus) {
        this.initStatus = initStatus;
    }
}
