/*
 * Carries a single online flag, false by default; its setter returns this for chaining.
 */
package oracle.bi.servicelcm.options;

public class DeletionOptions {

    private boolean isOnline = false;

    public boolean isOnline() {
        return isOnline;
    }

    public DeletionOptions setOnline(boolean isOnline) {
        this.isOnline = isOnline;
        return this;
    }
}
