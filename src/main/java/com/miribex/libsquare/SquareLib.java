package com.miribex.libsquare;

import android.content.Context;
import android.util.Log;

/** The editors' library hooks: a save is logged. */
public class SquareLib {

    public static void onSave(Context context) {
        Log.i("SquareLib", "save");
    }
}
