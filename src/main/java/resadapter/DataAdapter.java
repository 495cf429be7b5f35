package resadapter;

import org.obvivex.sysresource.resource.WBRes;

/** A list of resources read by position. */
public interface DataAdapter {
    int getCount();

    WBRes getRes(int index);
}
