package leakdata;

/** A light leak: an asset image laid over the photo, turned by rotate degrees, at strength percent. */
public class LeakItem {
    private final String name;
    private final String imagePath;
    private int rotate;
    private int strength = 100;

    public LeakItem(String name, String imagePath) {
        this.name = name;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }
}
