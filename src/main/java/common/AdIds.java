package common;

/** The app's ad unit ids (placeholders: the ads stand-in never asks a server). */
public class AdIds {

    public static String getBannerId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    public static String getPreloadAdId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }
}
