/*
 * Builds a fixed catalogue of border styles once, in the constructor, and serves it through the
 * WBManager interface. The constructor stores the context and collage type, then calls
 * initResources, which picks one of two hard-coded sequences and fills the list using the private
 * factory helpers. Each helper creates a new FrameBorderRes and gives it the shared context, a
 * name and an asset icon. It then adds either an asset image with background settings or eight
 * edge and corner paths. After construction, getCount and getRes(int) read the list by position,
 * while lookups by name always report nothing.
 */
package com.miribex.frame.manager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.instafilter.R;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions seen by a caller follow the order in which initResources adds entries, so inserting a
 * line there shifts every later index.
 */
public class FrameBorderManager implements WBManager {

    /**
     * Selects which sequence initResources builds: FRAME yields ten entries, and any other value
     * yields twelve.
     */
    public enum CollageType {
        BASIC,
        FRAME
    }

    /**
     * Used for colour lookups in the FRAME branch and handed to every FrameBorderRes built, so
     * each entry shares the manager's context.
     */
    private Context mContext;

    /**
     * Filled only during construction; nothing in the class removes or reorders entries
     * afterwards.
     */
    private List<FrameBorderRes> mFrameBorderResList = new ArrayList<FrameBorderRes>();

    /**
     * The BASIC default is overwritten by the constructor argument; a null argument still lands in
     * the else branch of initResources, because null does not equal FRAME.
     */
    private CollageType collageType = CollageType.BASIC;

    /**
     * Order matters: mContext and collageType must be assigned before initResources runs, because
     * it reads both, and the FRAME branch resolves colours from the context immediately.
     */
    public FrameBorderManager(Context context, CollageType collageType) {
        mContext = context;
        this.collageType = collageType;
        initResources();
    }

    @Override
    public int getCount() {
        return mFrameBorderResList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        // Valid positions run from 0 to getCount() - 1, and ArrayList.get throws
        // IndexOutOfBoundsException outside that range; for example, pos 10 fails in FRAME mode,
        // where entries are 0 to 9.
        return mFrameBorderResList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        // Name lookup is not supported and returns null even for names held in the list, such as
        // ori.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always false, matching getRes(String) returning null for every name.
        return false;
    }

    /**
     * Index 0 is the ori entry in both modes: the border00 icon with all eight piece paths null,
     * so it carries no edge images.
     */
    private void initResources() {
        FrameBorderRes res;
        
        if(collageType == CollageType.FRAME){
            int c = mContext.getResources().getColor(R.color.bg_brown1);
            // Uses the overload with a trailing default colour, so this ori, unlike the BASIC one,
            // stores bg_brown1.
            res = withAssetNinePitchBorderRes("ori", "border/border00/icon.png", null, null, null, null, null, null, null, null,c);
            mFrameBorderResList.add(res);

            c = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_17);
            // Passing the same colour as both ends gives a two-entry gradient list of equal
            // values, e.g. [border_17, border_17], so the gradient has no visible change;
            // orientation is LEFT_RIGHT because the name is not img_border_bd_24.
            res = withAssetGradientImageBorderRes("img_border_bd_17", "border/scale/17/icon.png" , "border/scale/17/b.png", c, c);
            mFrameBorderResList.add(res);

            c = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_14);
            res = withAssetGradientImageBorderRes("img_border_bd_14", "border/scale/14/icon.png" , "border/scale/14/b.png", c, c);
            mFrameBorderResList.add(res);

            c = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_bg_1);
            // The single-int overload sets a NORMAL background with border_bg_1 as default colour
            // and attaches no gradient list.
            res = withAssetGradientImageBorderRes("img_border_bd_01","border/scale/1/icon.png" ,"border/scale/1/b.png",c);
            mFrameBorderResList.add(res);

            int cGradient_start = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.gradient_start_color);
            int cGradient_end = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.gradient_end_color);
            // The String overload stores texture_14 as the background asset path with a BGIMAGE
            // background, and no colour is attached to this entry.
            res = withAssetGradientImageBorderRes("img_border_bd_08","border/scale/8/icon.png","border/scale/8/b.png","texture_14");
            mFrameBorderResList.add(res);

            c = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_13);
            res = withAssetGradientImageBorderRes("img_border_bd_13","border/scale/13/icon.png","border/scale/13/b.png",c, c);
            mFrameBorderResList.add(res);

            cGradient_start = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_24_start);
            cGradient_end = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_24_end);
            // img_border_bd_24 is the only name the helpers match for TOP_BOTTOM orientation, and
            // it is the only FRAME entry whose two gradient colours come from different resources.
            res = withAssetGradientImageBorderRes("img_border_bd_24", "border/scale/24/icon.png" , "border/scale/24/b.png", cGradient_start, cGradient_end);
            mFrameBorderResList.add(res);

            c = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_26);
            res = withAssetGradientImageBorderRes("img_border_bd_26","border/scale/26/icon.png","border/scale/26/b.png",c);
            mFrameBorderResList.add(res);

            c = mContext.getResources().getColor(com.miribex.stylephotocollage.R.color.border_28);
            res = withAssetGradientImageBorderRes("img_border_bd_28","border/scale/28/icon.png","border/scale/28/b.png",c);
            mFrameBorderResList.add(res);

            // line_20 becomes the background asset path, handled the same way as texture_14 above.
            res = withAssetGradientImageBorderRes("img_border_bd_30","border/scale/30/icon.png","border/scale/30/b.png","line_20");
            mFrameBorderResList.add(res);
        }else {
            // The BASIC ori uses the overload without a default colour, so it holds only name,
            // icon and null pieces.
            res = withAssetNinePitchBorderRes("ori", "border/border00/icon.png", null, null, null, null, null, null, null, null);
            mFrameBorderResList.add(res);

            // Nine-patch paths go in the order left, right, top, bottom, then left-top,
            // left-bottom, right-top and right-bottom corners; all are Strings, so the compiler
            // cannot catch two swapped arguments.
            res = withAssetNinePitchBorderRes("border09", "border/border09/icon.png", "border/border09/l.png", "border/border09/r.png", "border/border09/t.png", "border/border09/b.png", "border/border09/l-t.png", "border/border09/l-b.png", "border/border09/r-t.png", "border/border09/r-b.png");
            mFrameBorderResList.add(res);

            res = withAssetNinePitchBorderRes("border10", "border/border10/icon.png", "border/border10/l.png", "border/border10/r.png", "border/border10/t.png", "border/border10/b.png", "border/border10/l-t.png", "border/border10/l-b.png", "border/border10/r-t.png", "border/border10/r-b.png");
            mFrameBorderResList.add(res);

        res = withAssetNinePitchBorderRes("border05", "border/border05/icon.png", "border/border05/l.png", "border/border05/r.png", "border/border05/t.png", "border/border05/b.png", "border/border05/l-t.png", "border/border05/l-b.png", "border/border05/r-t.png", "border/border05/r-b.png");
        mFrameBorderResList.add(res);

        // The three-argument overload sets the asset icon, the image and the IMAGE border type,
        // but no background type, colour or orientation. This entry and the next reuse FRAME names
        // but point at the transparent icons.
        res = withAssetGradientImageBorderRes("img_border_bd_17", "border/scale/17/icon_transparent.png" , "border/scale/17/b.png");
        mFrameBorderResList.add(res);

        res = withAssetGradientImageBorderRes("img_border_bd_24", "border/scale/24/icon_transparent.png" , "border/scale/24/b.png");
        mFrameBorderResList.add(res);

        // border01 is the only nine-patch entry given a gradient background, and this ten-path
        // overload attaches an empty colour list.
        res = withAssetGradientNinePitchBorderRes("border01", "border/border01/icon.png", "border/border01/l.png", "border/border01/r.png", "border/border01/t.png", "border/border01/b.png", "border/border01/l-t.png", "border/border01/l-b.png", "border/border01/r-t.png", "border/border01/r-b.png");
        mFrameBorderResList.add(res);

        res = withAssetNinePitchBorderRes("border02", "border/border02/icon.png", "border/border02/l.png", "border/border02/r.png", "border/border02/t.png", "border/border02/b.png", "border/border02/l-t.png", "border/border02/l-b.png", "border/border02/r-t.png", "border/border02/r-b.png");
        mFrameBorderResList.add(res);

        res = withAssetNinePitchBorderRes("border03", "border/border03/icon.png", "border/border03/l.png", "border/border03/r.png", "border/border03/t.png", "border/border03/b.png", "border/border03/l-t.png", "border/border03/l-b.png", "border/border03/r-t.png", "border/border03/r-b.png");
        mFrameBorderResList.add(res);

        res = withAssetNinePitchBorderRes("border04", "border/border04/icon.png", "border/border04/l.png", "border/border04/r.png", "border/border04/t.png", "border/border04/b.png", "border/border04/l-t.png", "border/border04/l-b.png", "border/border04/r-t.png", "border/border04/r-b.png");
        mFrameBorderResList.add(res);

        res = withAssetNinePitchBorderRes("border06", "border/border06/icon.png", "border/border06/l.png", "border/border06/r.png", "border/border06/t.png", "border/border06/b.png", "border/border06/l-t.png", "border/border06/l-b.png", "border/border06/r-t.png", "border/border06/r-b.png");
        mFrameBorderResList.add(res);

        res = withAssetNinePitchBorderRes("border07", "border/border07/icon.png", "border/border07/l.png", "border/border07/r.png", "border/border07/t.png", "border/border07/b.png", "border/border07/l-t.png", "border/border07/l-b.png", "border/border07/r-t.png", "border/border07/r-b.png");
        mFrameBorderResList.add(res);
        }
    }

    /**
     * Builds an asset image border whose gradient list holds colorG1 then colorG2. The exact name
     * comparison gives TOP_BOTTOM only to img_border_bd_24 and LEFT_RIGHT to every other name.
     * name must be non-null, because compareTo is called on it.
     */
    private FrameBorderRes withAssetGradientImageBorderRes(String name, String icon, String image, int colorG1, int colorG2) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setImageType(WBRes.LocationType.ASSERT);
        bd1.setImageFileName(image);

        bd1.setBorderType(FrameBorderRes.BorderType.IMAGE);
        bd1.setBackgroundType(FrameBorderRes.BackgroundType.GRADIENT);
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(colorG1);
        colors.add(colorG2);
        bd1.setGradientColorArray(colors);
        if (name.compareTo("img_border_bd_24") == 0) {
            bd1.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            bd1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }

        return bd1;
    }

    /**
     * Unlike the other image builders, this one sets no background type and no orientation, and it
     * attaches no colours or background path.
     */
    private FrameBorderRes withAssetGradientImageBorderRes(String name, String icon, String image) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setImageType(WBRes.LocationType.ASSERT);
        bd1.setImageFileName(image);

        bd1.setBorderType(FrameBorderRes.BorderType.IMAGE);
        return bd1;
    }

    /**
     * Sets a BGIMAGE background with imgResName stored as bgAssetPath, e.g. texture_14. The
     * orientation rule matches the gradient builder even though no gradient colours are set here.
     */
    private FrameBorderRes withAssetGradientImageBorderRes(String name, String icon, String image, String imgResName) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setImageType(WBRes.LocationType.ASSERT);
        bd1.setImageFileName(image);

        bd1.setBorderType(FrameBorderRes.BorderType.IMAGE);
        bd1.setBackgroundType(FrameBorderRes.BackgroundType.BGIMAGE);
        bd1.setBgAssetPath(imgResName);

        if (name.compareTo("img_border_bd_24") == 0) {
            bd1.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            bd1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }

        return bd1;
    }

    /**
     * Sets a NORMAL background that holds one colour, applying the same name-based orientation
     * rule as the other image builders.
     */
    private FrameBorderRes withAssetGradientImageBorderRes(String name, String icon, String image, int defaultColor) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setImageType(WBRes.LocationType.ASSERT);
        bd1.setImageFileName(image);

        bd1.setBorderType(FrameBorderRes.BorderType.IMAGE);
        bd1.setBackgroundType(FrameBorderRes.BackgroundType.NORMAL);
        bd1.setDefaultColor(defaultColor);

        if (name.compareTo("img_border_bd_24") == 0) {
            bd1.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            bd1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }

        return bd1;
    }

    /**
     * Nine-patch builder with a GRADIENT background and a fresh, empty colour list. Unlike the
     * image builders, it sets no image type, image file, border type or orientation.
     */
    private FrameBorderRes withAssetGradientNinePitchBorderRes(String name, String icon,
                                                               String left, String right, String top, String bottom,
                                                               String leftTopCorner, String leftBottomCorner, String rightTopCorner, String rightBottomCorner) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setLeftUri(left);
        bd1.setRightUri(right);
        bd1.setTopUri(top);
        bd1.setBottomUri(bottom);
        bd1.setLeftTopCornorUri(leftTopCorner);
        bd1.setLeftBottomCornorUri(leftBottomCorner);
        bd1.setRightTopCornorUri(rightTopCorner);
        bd1.setRightBottomCornorUri(rightBottomCorner);

        bd1.setBackgroundType(FrameBorderRes.BackgroundType.GRADIENT);

        List<Integer> colors = new ArrayList<Integer>();
        bd1.setGradientColorArray(colors);

        return bd1;
    }

    /**
     * Identical to the ten-path gradient builder except that its colour list holds colorG1
     * followed by colorG2.
     */
    private FrameBorderRes withAssetGradientNinePitchBorderRes(String name, String icon,
                                                               String left, String right, String top, String bottom,
                                                               String leftTopCorner, String leftBottomCorner, String rightTopCorner, String rightBottomCorner,
                                                               int colorG1, int colorG2) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setLeftUri(left);
        bd1.setRightUri(right);
        bd1.setTopUri(top);
        bd1.setBottomUri(bottom);
        bd1.setLeftTopCornorUri(leftTopCorner);
        bd1.setLeftBottomCornorUri(leftBottomCorner);
        bd1.setRightTopCornorUri(rightTopCorner);
        bd1.setRightBottomCornorUri(rightBottomCorner);

        bd1.setBackgroundType(FrameBorderRes.BackgroundType.GRADIENT);

        List<Integer> colors = new ArrayList<Integer>();
        colors.add(colorG1);
        colors.add(colorG2);
        bd1.setGradientColorArray(colors);

        return bd1;
    }

    /**
     * Plain nine-patch builder that also stores a default colour; it sets no background type,
     * border type or orientation.
     */
    private FrameBorderRes withAssetNinePitchBorderRes(String name, String icon,
                                                       String left, String right, String top, String bottom,
                                                       String leftTopCorner, String leftBottomCorner, String rightTopCorner, String rightBottomCorner,
                                                       int defaultColor) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setLeftUri(left);
        bd1.setRightUri(right);
        bd1.setTopUri(top);
        bd1.setBottomUri(bottom);
        bd1.setLeftTopCornorUri(leftTopCorner);
        bd1.setLeftBottomCornorUri(leftBottomCorner);
        bd1.setRightTopCornorUri(rightTopCorner);
        bd1.setRightBottomCornorUri(rightBottomCorner);

        bd1.setDefaultColor(defaultColor);

        return bd1;
    }

    /**
     * Stores only the name, the asset icon and the eight piece paths, keeping null paths as given,
     * as the BASIC ori entry does.
     */
    private FrameBorderRes withAssetNinePitchBorderRes(String name, String icon,
                                                       String left, String right, String top, String bottom,
                                                       String leftTopCorner, String leftBottomCorner, String rightTopCorner, String rightBottomCorner) {
        FrameBorderRes bd1 = new FrameBorderRes();

        bd1.setContext(mContext);
        bd1.setName(name);

        bd1.setIconType(WBRes.LocationType.ASSERT);
        bd1.setIconFileName(icon);

        bd1.setLeftUri(left);
        bd1.setRightUri(right);
        bd1.setTopUri(top);
        bd1.setBottomUri(bottom);
        bd1.setLeftTopCornorUri(leftTopCorner);
        bd1.setLeftBottomCornorUri(leftBottomCorner);
        bd1.setRightTopCornorUri(rightTopCorner);
        bd1.setRightBottomCornorUri(rightBottomCorner);

        return bd1;
    }
}
