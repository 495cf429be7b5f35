package org.obvivex.sysutillib.bitmap.output.save;

import android.os.Environment;

/** Where a saved picture goes: a public folder of the shared storage. */
public enum SaveDIR {
    PICTURES(Environment.DIRECTORY_PICTURES);

    /** The public folder's name, as Environment names it. */
    public final String directory;

    SaveDIR(String directory) {
        this.directory = directory;
    }
}
