package com.miribex.stylephotocollage.levelpart.int_ad;

/** The names of the collage editor's ad placements, for the ad log. */
public class AdPlacement {

    public static String collageEnter() {
        return "collage_enter";
    }

    public static String collageSave() {
        return "collage_save";
    }

    /** The scrapbook editor's placements. */
    public static String enterPlacement() {
        return "free_enter";
    }

    public static String savePlacement() {
        return "free_save";
    }

    public static String backPlacement() {
        return "free_back";
    }

    public static String collageBack() {
        return "collage_back";
    }
}
