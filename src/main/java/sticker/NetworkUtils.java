package sticker;

import android.content.Context;

/** network.NetworkUtils under the name the sticker download screen calls. */
public class NetworkUtils extends network.NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
