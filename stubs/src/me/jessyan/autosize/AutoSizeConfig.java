// Stand-in for AndroidAutoSize (me.jessyan.autosize) AutoSizeConfig: the adaptation settings as a
// chain. The stand-in adapts nothing, so the settings are not used.
package me.jessyan.autosize;

public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        return this;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        return this;
    }
}
