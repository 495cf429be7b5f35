package frames;

import android.content.Context;

/** The frame layer's licence flag: this build has no pro licence, so isPro answers false. */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isPro() {
        return false;
    }
}
