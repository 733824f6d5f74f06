/*
 * Replacement for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize, not served here): the
 * design sizes read from the manifest's meta-data and whether fragments are adapted too.
 */
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean customFragment;
    int designWidthInDp;
    int designHeightInDp;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }
}
