/*
 * A ResourceManager that lists frame borders; the constructor fills a fixed list once, and getRes
 * and getCount read it by index, so list order is display order. FRAME builds eight entries: "ori"
 * with a brown background, then seven scaled image borders with gradient or solid backgrounds. Any
 * other type, null included, builds the BASIC set of sixteen: "ori", thirteen nine-part borders
 * and two scaled image borders. Four factory methods give the resource shapes, and each one sets
 * the context, an asset icon and the name.
 */
package com.miribex.libcollage.frame.res;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libcollage.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

public class FrameBorderManager implements ResourceManager {


    /**
     * Selects which fixed catalogue initBorders builds.
     */
    public enum CollageType {
        BASIC, FRAME
    }

    private List<FrameBorderRes> frameBorders = new ArrayList<>();
    private CollageType collageType = CollageType.BASIC;

    /**
     * The context must be assigned before initBorders, because the factories and color lookups use
     * it.
     */
    public FrameBorderManager(Context c, CollageType type) {
        this.context = c;
        this.collageType = type;
        initBorders();

    }

    private Context context;

    @Override
    public WBRes getRes(int index) {
        // An index outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return frameBorders.get(index);
    }

    @Override
    public int getCount() {
        return frameBorders.size();
    }

    private void initBorders() {

        if (collageType == CollageType.FRAME) {

            FrameBorderRes res1 = createBorderWithColor("ori", "border/border00/icon.png", null, null, null, null, null, null, null, null, (context.getResources().getColor(R.color.bg_brown1)));
            frameBorders.add(res1);
            int color = context.getResources().getColor(R.color.collage_border_17);
            // The same color at both ends of the gradient gives a uniform fill.
            FrameBorderRes resolution = createGradientBorder("img_border_bd_17", "border/scale/17/icon.png",
                    "border/scale/17/b.png", color, color);
            frameBorders.add(resolution);
            color = context.getResources().getColor(R.color.collage_border_14);
            resolution = createGradientBorder("img_border_bd_14", "border/scale/14/icon.png",
                    "border/scale/14/b.png", color, color);
            frameBorders.add(resolution);
            color = context.getResources().getColor(R.color.collage_border_bg_1);
            resolution = createColorBorder("img_border_bd_01",
                    "border/scale/1/icon.png", "border/scale/1/b.png", color);
            frameBorders.add(resolution);
            int startColor = context.getResources().getColor(R.color.collage_gradient_start_color);
            int endColor = context.getResources().getColor(R.color.collage_gradient_end_color);
            color = context.getResources().getColor(R.color.collage_border_13);
            resolution = createGradientBorder("img_border_bd_13", "border/scale/13/icon.png",
                    "border/scale/13/b.png", color, color);
            frameBorders.add(resolution);
            color = context.getResources().getColor(R.color.collage_border_24_start);
            endColor = context.getResources().getColor(R.color.collage_border_24_end);
            // The only FRAME gradient with distinct end colors; its name makes
            // createGradientBorder choose TOP_BOTTOM.
            resolution = createGradientBorder("img_border_bd_24",
                    "border/scale/24/icon.png", "border/scale/24/b.png", color, endColor);
            frameBorders.add(resolution);
            color = context.getResources().getColor(R.color.collage_border_26);
            // A solid background color behind the scaled image, with no gradient.
            resolution = createColorBorder("img_border_bd_26",
                    "border/scale/26/icon.png", "border/scale/26/b.png", color);
            frameBorders.add(resolution);
            color = context.getResources().getColor(R.color.collage_border_28);
            resolution = createColorBorder("img_border_bd_28",
                    "border/scale/28/icon.png", "border/scale/28/b.png", color);
            frameBorders.add(resolution);

        } else {
            // The BASIC "ori" entry has every edge and corner null, with only the icon set.
            FrameBorderRes res1 = createBorderRes("ori", "file:///android_asset/border/border00/icon.jpg", null, null, null, null, null, null, null, null);
            frameBorders.add(res1);
            // A nine-part border: four edges, then corners in left-top, left-bottom, right-top,
            // right-bottom order, matching the setter order in createBorderRes.
            FrameBorderRes res2 = createBorderRes("border_n01",
                    "file:///android_asset/border/border_n01/icon.jpg",
                    "border/border_n01/l.png", "border/border_n01/r.png",
                    "border/border_n01/t.png", "border/border_n01/b.png",
                    "border/border_n01/l-t.png",
                    "border/border_n01/l-b.png",
                    "border/border_n01/r-t.png",
                    "border/border_n01/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border_n03",
                    "file:///android_asset/border/border_n03/icon.jpg",
                    "border/border_n03/l.png", "border/border_n03/r.png",
                    "border/border_n03/t.png", "border/border_n03/b.png",
                    "border/border_n03/l-t.png",
                    "border/border_n03/l-b.png",
                    "border/border_n03/r-t.png",
                    "border/border_n03/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border_n08",
                    "file:///android_asset/border/border_n08/icon.jpg",
                    "border/border_n08/l.png", "border/border_n08/r.png",
                    "border/border_n08/t.png", "border/border_n08/b.png",
                    "border/border_n08/l-t.png",
                    "border/border_n08/l-b.png",
                    "border/border_n08/r-t.png",
                    "border/border_n08/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border_n05",
                    "file:///android_asset/border/border_n05/icon.jpg",
                    "border/border_n05/l.png", "border/border_n05/r.png",
                    "border/border_n05/t.png", "border/border_n05/b.png",
                    "border/border_n05/l-t.png",
                    "border/border_n05/l-b.png",
                    "border/border_n05/r-t.png",
                    "border/border_n05/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border_n07",
                    "file:///android_asset/border/border_n07/icon.png",
                    "border/border_n07/l.png", "border/border_n07/r.png",
                    "border/border_n07/t.png", "border/border_n07/b.png",
                    "border/border_n07/l-t.png",
                    "border/border_n07/l-b.png",
                    "border/border_n07/r-t.png",
                    "border/border_n07/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border_n06",
                    "file:///android_asset/border/border_n06/icon.png",
                    "border/border_n06/l.png", "border/border_n06/r.png",
                    "border/border_n06/t.png", "border/border_n06/b.png",
                    "border/border_n06/l-t.png",
                    "border/border_n06/l-b.png",
                    "border/border_n06/r-t.png",
                    "border/border_n06/r-b.png");
            frameBorders.add(res2);
            // Unlike the FRAME entry of the same name, this one gets only an icon and an image,
            // with no background type or colors.
            res2 = createImageBorder("img_border_bd_24",
                    "file:///android_asset/border/scale/24/icon.jpg",
                    "border/scale/24/b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border02",
                    "file:///android_asset/border/border02/icon.jpg",
                    "border/border02/l.png", "border/border02/r.png",
                    "border/border02/t.png", "border/border02/b.png",
                    "border/border02/l-t.png",
                    "border/border02/l-b.png",
                    "border/border02/r-t.png",
                    "border/border02/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border_n04",
                    "file:///android_asset/border/border_n04/icon.png",
                    "border/border_n04/l.png", "border/border_n04/r.png",
                    "border/border_n04/t.png", "border/border_n04/b.png",
                    "border/border_n04/l-t.png",
                    "border/border_n04/l-b.png",
                    "border/border_n04/r-t.png",
                    "border/border_n04/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border_n02",
                    "file:///android_asset/border/border_n02/icon.jpg",
                    "border/border_n02/l.png", "border/border_n02/r.png",
                    "border/border_n02/t.png", "border/border_n02/b.png",
                    "border/border_n02/l-t.png",
                    "border/border_n02/l-b.png",
                    "border/border_n02/r-t.png",
                    "border/border_n02/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border05",
                    "file:///android_asset/border/border05/icon.jpg",
                    "border/border05/l.png", "border/border05/r.png",
                    "border/border05/t.png", "border/border05/b.png",
                    "border/border05/l-t.png",
                    "border/border05/l-b.png",
                    "border/border05/r-t.png",
                    "border/border05/r-b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border09",
                    "file:///android_asset/border/border09/icon.jpg",
                    "border/border09/l.png", "border/border09/r.png",
                    "border/border09/t.png", "border/border09/b.png",
                    "border/border09/l-t.png",
                    "border/border09/l-b.png",
                    "border/border09/r-t.png",
                    "border/border09/r-b.png");
            frameBorders.add(res2);

            res2 = createBorderRes("border06",
                    "file:///android_asset/border/border06/icon.jpg",
                    "border/border06/l.png", "border/border06/r.png",
                    "border/border06/t.png", "border/border06/b.png",
                    "border/border06/l-t.png",
                    "border/border06/l-b.png",
                    "border/border06/r-t.png",
                    "border/border06/r-b.png");
            frameBorders.add(res2);
            res2 = createImageBorder("img_border_bd_17",
                    "file:///android_asset/border/scale/17/icon.jpg",
                    "border/scale/17/b.png");
            frameBorders.add(res2);
            res2 = createBorderRes("border03",
                    "file:///android_asset/border/border03/icon.jpg",
                    "border/border03/l.png", "border/border03/r.png",
                    "border/border03/t.png", "border/border03/b.png",
                    "border/border03/l-t.png",
                    "border/border03/l-b.png",
                    "border/border03/r-t.png",
                    "border/border03/r-b.png");
            frameBorders.add(res2);

        }

    }

    /**
     * Builds an IMAGE border over a GRADIENT background from a two-color list, start then end.
     * Orientation is TOP_BOTTOM only for "img_border_bd_24" and LEFT_RIGHT otherwise; compareTo
     * returning 0 means the strings are equal, and a null name throws.
     */
    private FrameBorderRes createGradientBorder(String bdName,
                                                String iconName, String sourceName, int startColor, int endColor) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(bdName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconName);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName(sourceName);
        res.setBorderType(FrameBorderRes.BorderType.IMAGE);
        res.setBackgroundType(FrameBorderRes.BackgroundType.GRADIENT);

        List<Integer> colorList = new ArrayList<>();
        colorList.add(startColor);
        colorList.add(endColor);

        res.setGradientColors(colorList);

        if (bdName.compareTo("img_border_bd_24") == 0) {
            res.setGradientOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            res.setGradientOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }
        return res;
    }

    /**
     * Sets only the icon, the scaled image and the IMAGE type; background fields keep
     * FrameBorderRes defaults.
     */
    private FrameBorderRes createImageBorder(String bdName,
                                             String iconName, String sourceName) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(bdName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconName);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName(sourceName);
        res.setBorderType(FrameBorderRes.BorderType.IMAGE);
        return res;
    }

    /**
     * Uses a NORMAL background with bgColor; it also sets orientation by the same name rule as the
     * gradient factory.
     */
    private FrameBorderRes createColorBorder(String bdName,
                                             String iconName, String sourceName, int bgColor) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(bdName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconName);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName(sourceName);
        res.setBorderType(FrameBorderRes.BorderType.IMAGE);
        res.setBackgroundType(FrameBorderRes.BackgroundType.NORMAL);
        res.setBgColor(bgColor);

        if (bdName.compareTo("img_border_bd_24") == 0) {
            res.setGradientOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            res.setGradientOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }
        return res;
    }

    /**
     * Sets the edge and corner names plus a background color but no border type; FramesViewProcess
     * builds its bitmap from these names whenever the type is not IMAGE.
     */
    private FrameBorderRes createBorderWithColor(String bdName,
                                                 String iconName, String leftName, String rightName,
                                                 String topName, String bottomName, String LeftTopName,
                                                 String LeftBottomName, String RightTopName,
                                                 String RightBottomName, int bgColor) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(bdName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconName);

        res.setLeftName(leftName);
        res.setRightName(rightName);
        res.setTopName(topName);
        res.setBottomName(bottomName);
        res.setLeftTopName(LeftTopName);
        res.setLeftBottomName(LeftBottomName);
        res.setRightTopName(RightTopName);
        res.setRightBottomName(RightBottomName);

        res.setBgColor(bgColor);

        return res;
    }

    /**
     * Same as createBorderWithColor but without a background color; null names are passed through
     * as they are.
     */
    private FrameBorderRes createBorderRes(String bdName, String iconName,
                                           String leftName, String rightName, String topName,
                                           String bottomName, String LeftTopName, String LeftBottomName,
                                           String RightTopName, String RightBottomName) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(bdName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconName);

        res.setLeftName(leftName);
        res.setRightName(rightName);
        res.setTopName(topName);
        res.setBottomName(bottomName);
        res.setLeftTopName(LeftTopName);
        res.setLeftBottomName(LeftBottomName);
        res.setRightTopName(RightTopName);
        res.setRightBottomName(RightBottomName);
        return res;
    }
}
