package org.obvivex.lib.bitmap.output.save;

/** Where the middle-generation editor saves: a folder of the app in Pictures. */
public enum SaveDIR {
    PICTURESAPPDIR
}
