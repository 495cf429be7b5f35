package prohelper;

import android.content.Context;

/** Whether the user bought the pro version: the app sells none, so never. */
public class ProStateHelper {
    public static boolean isPro(Context context) {
        return false;
    }
}
