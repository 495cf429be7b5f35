package bgdata;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

/** A group of the background picker: its name, icon and backgrounds. */
public class BgGroupItem {
    public String name;
    public String iconPath;
    public int iconColor;
    public boolean hasSubItems;
    public List<WBRes> subItems = new ArrayList<>();
}
