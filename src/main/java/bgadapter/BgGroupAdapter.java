/*
 * Exposes a list of background groups by count and index through DataAdapter. The list is kept as
 * passed, not copied, so later changes to it show through.
 */
package bgadapter;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

import java.util.List;

import resadapter.DataAdapter;

/** The background groups as a DataAdapter. */
public class BgGroupAdapter implements DataAdapter {

    private final List<? extends WBRes> groups;

    public BgGroupAdapter(Context context, int type, List<? extends WBRes> groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public WBRes getRes(int index) {
        return groups.get(index);
    }
}
