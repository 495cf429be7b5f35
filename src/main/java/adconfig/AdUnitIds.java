package adconfig;

/** Ad unit ids of the app's full-screen slots (placeholders: the ads stand-in never asks a server). */
public class AdUnitIds {

    public static String appOpen = "ca-app-pub-0000000000000000/0000000000";

    public static String interstitial = "ca-app-pub-0000000000000000/0000000000";
}
