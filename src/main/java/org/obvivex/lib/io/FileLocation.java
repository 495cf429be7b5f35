package org.obvivex.lib.io;

/** Where a template's files are kept. */
public enum FileLocation {
    ASSERT, SDCARD
}
