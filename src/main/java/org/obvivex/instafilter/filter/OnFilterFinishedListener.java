package org.obvivex.instafilter.filter;

/** Hears that a filter or border has been applied. */
public interface OnFilterFinishedListener {
    void postFinished();
}
