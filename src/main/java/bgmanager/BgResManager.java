package bgmanager;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import bgres.BgResourceManager;

/** A list of backgrounds read by position: the one given, or a group of the background bar. */
public class BgResManager {

    private List<? extends WBRes> resList = new ArrayList<WBRes>();

    public BgResManager(Context context) {
    }

    /** group's backgrounds (0: the colours, white first) when list is null. */
    public BgResManager(Context context, int group, List<? extends WBRes> list) {
        resList = list != null ? list
                : BgResourceManager.loadGroups(context).get(group).getItems();
    }

    public void setResList(List<? extends WBRes> list) {
        resList = list;
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int index) {
        return resList.get(index);
    }
}
