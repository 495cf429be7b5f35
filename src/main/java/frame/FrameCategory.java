package frame;

import java.util.ArrayList;
import java.util.List;

/** A tab of the border picker: "Local" (bundled borders) or a category from the materials server. */
public class FrameCategory {
    private final String name;
    private final String iconUrl;
    private final List<FrameItem> items = new ArrayList<>();

    public FrameCategory(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<FrameItem> getItems() {
        return items;
    }
}
