/*
 * Builds a fixed catalogue of frame-collage layouts for one photo count when the object is
 * constructed, then serves it through the WBManager index interface. The constructor stores the
 * Context and the count. It then calls initFrameCollageResList, which sends control to at most one
 * of init_1 through init_4, and each of those calls its per-layout builders in a fixed order. Each
 * builder makes a list of Rect positions and a list of FrameCollageItemRes masks read from assets,
 * passes both with a name and an icon path to withAssetFrameCollageRes, and appends the result to
 * mCollageResList. getCount and getRes(int) only read that list, so the order of the builder calls
 * is the order callers see.
 */
package com.miribex.frame.manager;

import android.content.Context;
import android.graphics.Rect;

import com.miribex.frame.resource.FrameCollageItemRes;
import com.miribex.frame.resource.FrameCollageRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 画框选择管理
 *
 */
public class FrameCollageResManager implements WBManager {

    /**
     * Copied into every FrameCollageItemRes the builders create. The constructor assigns it before
     * any builder runs, so every shape gets the context that was passed in.
     */
    Context mContext;
    /**
     * The only state that callers read. It is filled during construction and this class never
     * clears or reorders it, so its size and order stay fixed for the object's lifetime. It holds
     * 9 entries for count 1, 6 entries each for counts 2, 3 and 4, and none for any other count.
     */
    List<FrameCollageRes> mCollageResList = new ArrayList<>();
    /**
     * The initial 1 is always replaced by the constructor argument. The value is read once, as the
     * argument passed to initFrameCollageResList.
     */
    int mCount = 1;

    /**
     * The list is filled here, not on first use, so getCount is correct as soon as the object
     * exists. For example, new FrameCollageResManager(ctx, 2) runs init_2 and leaves six entries,
     * item_2_01 through item_2_06, at indexes 0 to 5. A count of 0 or 5 reaches the switch default
     * and leaves the list empty.
     */
    public FrameCollageResManager(Context context, int count) {
        mContext = context;
        mCount = count;
        // This must run after mContext is assigned, because every builder calls
        // setContext(mContext) on the shapes it creates. If the order were reversed, those shapes
        // would receive the field's default null.
        initFrameCollageResList(mCount);
    }

    @Override
    public int getCount() {
        // Returns the size of the list built in the constructor, not the count argument. For count
        // 1 this is 9, for counts 2 to 4 it is 6, and for any other count it is 0.
        return mCollageResList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // There is no bounds check. Any index outside 0 to getCount()-1 makes ArrayList.get throw
        // IndexOutOfBoundsException, and when the count is unsupported the list is empty, so every
        // index throws. The element is returned as WBRes, so a caller that needs its positions or
        // shapes must cast it to FrameCollageRes. For example, with count 3, getRes(1) returns
        // item_3_02.
        return mCollageResList.get(index);
    }

    @Override
    public WBRes getRes(String resName) {
        return null;
    }

    @Override
    public boolean isRes(String resName) {
        return false;
    }

    /**
     * Maps the photo count to one group builder. Each case ends with break, so only one group is
     * added. A new count needs both a case here and an init method; without the case, the manager
     * stays empty for that count.
     */
    private void initFrameCollageResList(int count) {
        switch (count) {
            case 1:
                init_1();
                break;
            case 2:
                init_2();
                break;
            case 3:
                init_3();
                break;
            case 4:
                init_4();
                break;

            // An unsupported count adds nothing and raises no error, so the only sign of it is
            // getCount() returning 0.
            default:
                break;
        }
    }

    /**
     * Builds the nine single-photo layouts. The call order sets list positions: item_1_01 goes to
     * index 0 and item_1_09 to index 8. Reordering these calls therefore changes what getRes(int)
     * returns for each index.
     */
    private void init_1() {
        init_item_1_01();
        init_item_1_02();
        init_item_1_03();
        init_item_1_04();
        init_item_1_05();
        init_item_1_06();
        init_item_1_07();
        init_item_1_08();
        init_item_1_09();
    }

    /**
     * Every single-photo builder follows the same template: one Rect, one mask shape, then one
     * FrameCollageRes appended to the shared list. Only the rectangle values and the asset folder
     * number differ between these builders.
     */
    private void init_item_1_01() {
        List<Rect> posRects = new ArrayList<>();
        // Android's Rect constructor takes left, top, right and bottom. This slot therefore spans
        // 30 to 900 on both axes, giving 870 by 870 units.
        Rect pos_1 = new Rect(30, 30, 900, 900);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        // Each shape gets the Context first. It is then told that its mask image is in the app
        // assets (the ASSERT location type) and given a path relative to the assets root.
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/1/mask.png");
        // Every shape this class builds gets setShapeOuter(false); no layout here sets it to true.
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        // The name is the only identifier stored and follows the pattern item_<count>_<nn>,
        // matching the method name. The icon and the mask share one asset folder per layout, here
        // one_pic/1.
        FrameCollageRes res = withAssetFrameCollageRes("item_1_01", "frameitem/one_pic/1/icon.png", posRects, shapes);
        // Appending, not inserting at a position, is what makes the call order in init_1 equal the
        // index order.
        mCollageResList.add(res);
    }

    private void init_item_1_02() {
        List<Rect> posRects = new ArrayList<>();
        // Read as edges, left 164 and right 632 give a width of 468, and top 26 and bottom 908
        // give a height of 882, so this is a tall, narrow slot.
        Rect pos_1 = new Rect(164, 26, 632, 908);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/2/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_02", "frameitem/one_pic/2/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_1_03() {
        List<Rect> posRects = new ArrayList<>();
        // Left 110 and right 754 give a width of 644, and top 110 and bottom 600 give a height of
        // 490, so this slot is wider than it is tall.
        Rect pos_1 = new Rect(110, 110, 754, 600);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/3/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_03", "frameitem/one_pic/3/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_1_04() {
        List<Rect> posRects = new ArrayList<>();
        // Left 52 and right 852 give a width of 800, and top 52 and bottom 854 give a height of
        // 802, so the slot is almost square.
        Rect pos_1 = new Rect(52, 52, 852, 854);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/4/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_04", "frameitem/one_pic/4/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_1_05() {
        List<Rect> posRects = new ArrayList<>();
        // Left 106 and right 746 give a width of 640, and top 104 and bottom 752 give a height of
        // 648.
        Rect pos_1 = new Rect(106, 104, 746, 752);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/5/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_05", "frameitem/one_pic/5/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_1_06() {
        List<Rect> posRects = new ArrayList<>();
        // Left 68 and right 824 give a width of 756, and top 32 and bottom 896 give a height of
        // 864.
        Rect pos_1 = new Rect(68, 32, 824, 896);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/6/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_06", "frameitem/one_pic/6/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_1_07() {
        List<Rect> posRects = new ArrayList<>();
        // Left 66 and right 828 give a width of 762, and top 52 and bottom 854 give a height of
        // 802.
        Rect pos_1 = new Rect(66, 52, 828, 854);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/7/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_07", "frameitem/one_pic/7/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_1_08() {
        List<Rect> posRects = new ArrayList<>();
        // Left 18 and right 926 give a width of 908, and top 16 and bottom 926 give a height of
        // 910, the largest single-photo slot in this group.
        Rect pos_1 = new Rect(18, 16, 926, 926);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/8/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_08", "frameitem/one_pic/8/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_1_09() {
        List<Rect> posRects = new ArrayList<>();
        // Left 58 and right 844 give a width of 786, and top 58 and bottom 804 give a height of
        // 746.
        Rect pos_1 = new Rect(58, 58, 844, 804);
        posRects.add(pos_1);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/one_pic/9/mask.png");
        shape_1.setShapeOuter(false);
        shapes.add(shape_1);
        FrameCollageRes res = withAssetFrameCollageRes("item_1_09", "frameitem/one_pic/9/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Builds six two-photo layouts, which take indexes 0 to 5 in call order. Each builder adds two
     * rectangles and two shapes.
     */
    private void init_2() {
        init_item_2_01();
        init_item_2_02();
        init_item_2_03();
        init_item_2_04();
        init_item_2_05();
        init_item_2_06();
    }

    /**
     * Two-photo template. Both rectangles are added first, then shape_1 and shape_2 in the same
     * order as pos_1 and pos_2, so position n in each list describes the same slot when the lists
     * are matched by index. Swapping the add calls on only one side would pair a mask with a
     * different rectangle.
     */
    private void init_item_2_01() {
        List<Rect> posRects = new ArrayList<>();
        // Read as edges, pos_1 is 266 wide (310 to 576) and 408 high (46 to 454), and pos_2 is 620
        // wide (50 to 670) and 130 high (400 to 530). Their vertical ranges overlap between 400
        // and 454.
        Rect pos_1 = new Rect(310, 46, 576, 454);
        Rect pos_2 = new Rect(50, 400, 670, 530);
        posRects.add(pos_1);
        posRects.add(pos_2);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        // Each slot has its own mask file in this layout, mask1.png and mask2.png under two_pic/1.
        shape_1.setImageFileName("frameitem/two_pic/1/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/two_pic/1/mask2.png");
        shape_2.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        FrameCollageRes res = withAssetFrameCollageRes("item_2_01", "frameitem/two_pic/1/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Same template as item_2_01, with the rectangle values and the asset folder two_pic/2
     * changed.
     */
    private void init_item_2_02() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(60, 58, 386, 844);
        Rect pos_2 = new Rect(522, 58, 379, 844);
        posRects.add(pos_1);
        posRects.add(pos_2);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/two_pic/2/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/two_pic/2/mask2.png");
        shape_2.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        FrameCollageRes res = withAssetFrameCollageRes("item_2_02", "frameitem/two_pic/2/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Same template again, with the asset folder two_pic/3. The masks are again separate files,
     * one per slot.
     */
    private void init_item_2_03() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(58, 60, 844, 386);
        Rect pos_2 = new Rect(58, 522, 844, 379);
        posRects.add(pos_1);
        posRects.add(pos_2);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/two_pic/3/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/two_pic/3/mask2.png");
        shape_2.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        FrameCollageRes res = withAssetFrameCollageRes("item_2_03", "frameitem/two_pic/3/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_2_04() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(278, 20, 652, 488);
        Rect pos_2 = new Rect(110, 442, 458, 450);
        posRects.add(pos_1);
        posRects.add(pos_2);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/two_pic/4/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/two_pic/4/mask2.png");
        shape_2.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        FrameCollageRes res = withAssetFrameCollageRes("item_2_04", "frameitem/two_pic/4/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_2_05() {
        List<Rect> posRects = new ArrayList<>();
        // pos_1 spans 37 to 531 across and 21 to 569 down, and pos_2 spans 354 to 574 across and
        // 359 to 574 down. The two rectangles overlap in the region from 354 to 531 across and 359
        // to 569 down.
        Rect pos_1 = new Rect(37, 21, 531, 569);
        Rect pos_2 = new Rect(354, 359, 574, 574);
        posRects.add(pos_1);
        posRects.add(pos_2);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/two_pic/5/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/two_pic/5/mask2.png");
        shape_2.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        FrameCollageRes res = withAssetFrameCollageRes("item_2_05", "frameitem/two_pic/5/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    private void init_item_2_06() {
        List<Rect> posRects = new ArrayList<>();
        // pos_1 starts at left 0 and top 316, below pos_2, whose top is 44. List order here
        // therefore does not follow top-to-bottom placement, and index 0 refers to the lower slot.
        Rect pos_1 = new Rect(0, 316, 761, 604);
        Rect pos_2 = new Rect(253, 44, 707, 545);
        posRects.add(pos_1);
        posRects.add(pos_2);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/two_pic/6/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/two_pic/6/mask2.png");
        shape_2.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        FrameCollageRes res = withAssetFrameCollageRes("item_2_06", "frameitem/two_pic/6/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Builds six three-photo layouts in call order, each with three rectangles and three shapes
     * added in matching order.
     */
    private void init_3() {
        init_item_3_01();
        init_item_3_02();
        init_item_3_03();
        init_item_3_04();
        init_item_3_05();
        init_item_3_06();
    }

    /**
     * All three rectangles share the same third and fourth constructor arguments, 281 and 702, and
     * all three shapes read mask1.png from three_pic/1. The same pattern appears in item_4_01,
     * item_4_02, item_4_03 and item_4_06: slots whose last two Rect values match use one shared
     * mask image.
     */
    private void init_item_3_01() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(60, 50, 281, 702);
        Rect pos_2 = new Rect(351, 170, 281, 702);
        Rect pos_3 = new Rect(639, 220, 281, 702);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/three_pic/1/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/three_pic/1/mask1.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/three_pic/1/mask1.png");
        shape_3.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        FrameCollageRes res = withAssetFrameCollageRes("item_3_01", "frameitem/three_pic/1/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Unlike item_3_01, each slot here has its own mask file, mask1 to mask3, in three_pic/2.
     */
    private void init_item_3_02() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(66, 44, 844, 379);
        Rect pos_2 = new Rect(384, 427, 548, 480);
        Rect pos_3 = new Rect(50, 441, 478, 482);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/three_pic/2/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/three_pic/2/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/three_pic/2/mask3.png");
        shape_3.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        FrameCollageRes res = withAssetFrameCollageRes("item_3_02", "frameitem/three_pic/2/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * One mask file per slot, mask1 to mask3 under three_pic/3, added in the same order as the
     * rectangles.
     */
    private void init_item_3_03() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(422, 56, 502, 440);
        Rect pos_2 = new Rect(34, 222, 440, 442);
        Rect pos_3 = new Rect(340, 476, 546, 414);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/three_pic/3/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/three_pic/3/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/three_pic/3/mask3.png");
        shape_3.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        FrameCollageRes res = withAssetFrameCollageRes("item_3_03", "frameitem/three_pic/3/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * One mask file per slot under three_pic/4. The rectangles and shapes are added in matching
     * order, as in every builder.
     */
    private void init_item_3_04() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(56, 54, 448, 446);
        Rect pos_2 = new Rect(504, 22, 424, 424);
        Rect pos_3 = new Rect(198, 480, 542, 466);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/three_pic/4/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/three_pic/4/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/three_pic/4/mask3.png");
        shape_3.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        FrameCollageRes res = withAssetFrameCollageRes("item_3_04", "frameitem/three_pic/4/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * pos_1 starts at left 0. Each of the three slots has its own mask under three_pic/5.
     */
    private void init_item_3_05() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(0, 458, 678, 481);
        Rect pos_2 = new Rect(51, 220, 826, 508);
        Rect pos_3 = new Rect(306, 38, 654, 440);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/three_pic/5/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/three_pic/5/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/three_pic/5/mask3.png");
        shape_3.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        FrameCollageRes res = withAssetFrameCollageRes("item_3_05", "frameitem/three_pic/5/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Follows the same three-slot template, with a separate mask per slot under four asset folder
     * three_pic/6.
     */
    private void init_item_3_06() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(72, 31, 364, 898);
        Rect pos_2 = new Rect(499, 31, 403, 434);
        Rect pos_3 = new Rect(494, 489, 408, 440);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/three_pic/6/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/three_pic/6/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/three_pic/6/mask3.png");
        shape_3.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        FrameCollageRes res = withAssetFrameCollageRes("item_3_06", "frameitem/three_pic/6/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Builds six four-photo layouts, which take indexes 0 to 5 in call order. Each builder adds
     * four rectangles and four shapes.
     */
    private void init_4() {
        init_item_4_01();
        init_item_4_02();
        init_item_4_03();
        init_item_4_04();
        init_item_4_05();
        init_item_4_06();
    }

    /**
     * pos_2, pos_3 and pos_4 all have 436 as the first argument and 460, 302 as the last two, and
     * differ only in the second argument (40, 350, 646). Those three share mask2.png, while pos_1,
     * whose values differ, uses mask1.png.
     */
    private void init_item_4_01() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(28, 37, 395, 898);
        Rect pos_2 = new Rect(436, 40, 460, 302);
        Rect pos_3 = new Rect(436, 350, 460, 302);
        Rect pos_4 = new Rect(436, 646, 460, 302);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        posRects.add(pos_4);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/four_pic/1/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/four_pic/1/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/four_pic/1/mask2.png");
        shape_3.setShapeOuter(false);
        FrameCollageItemRes shape_4 = new FrameCollageItemRes();
        shape_4.setContext(mContext);
        shape_4.setImageType(WBRes.LocationType.ASSERT);
        shape_4.setImageFileName("frameitem/four_pic/1/mask2.png");
        shape_4.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        shapes.add(shape_4);
        FrameCollageRes res = withAssetFrameCollageRes("item_4_01", "frameitem/four_pic/1/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * pos_2 to pos_4 all end in 300, 460 and differ only in the first argument (30, 328, 624).
     * They share mask2.png, while pos_1 uses mask1.png.
     */
    private void init_item_4_02() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(37, 50, 898, 395);
        Rect pos_2 = new Rect(30, 452, 300, 460);
        Rect pos_3 = new Rect(328, 452, 300, 460);
        Rect pos_4 = new Rect(624, 452, 300, 460);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        posRects.add(pos_4);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/four_pic/2/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/four_pic/2/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/four_pic/2/mask2.png");
        shape_3.setShapeOuter(false);
        FrameCollageItemRes shape_4 = new FrameCollageItemRes();
        shape_4.setContext(mContext);
        shape_4.setImageType(WBRes.LocationType.ASSERT);
        shape_4.setImageFileName("frameitem/four_pic/2/mask2.png");
        shape_4.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        shapes.add(shape_4);
        FrameCollageRes res = withAssetFrameCollageRes("item_4_02", "frameitem/four_pic/2/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * A two-by-two arrangement. The first arguments are 38 or 490, the second are 34 or 480, and
     * every Rect ends in 432, 436. All four shapes read the single mask.png in four_pic/3.
     */
    private void init_item_4_03() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(38, 34, 432, 436);
        Rect pos_2 = new Rect(490, 34, 432, 436);
        Rect pos_3 = new Rect(38, 480, 432, 436);
        Rect pos_4 = new Rect(490, 480, 432, 436);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        posRects.add(pos_4);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/four_pic/3/mask.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/four_pic/3/mask.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/four_pic/3/mask.png");
        shape_3.setShapeOuter(false);
        FrameCollageItemRes shape_4 = new FrameCollageItemRes();
        shape_4.setContext(mContext);
        shape_4.setImageType(WBRes.LocationType.ASSERT);
        shape_4.setImageFileName("frameitem/four_pic/3/mask.png");
        shape_4.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        shapes.add(shape_4);
        FrameCollageRes res = withAssetFrameCollageRes("item_4_03", "frameitem/four_pic/3/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * The four rectangles here all have different last two values, and each slot gets its own
     * mask, mask1 to mask4, under four_pic/4.
     */
    private void init_item_4_04() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(26, 44, 300, 416);
        Rect pos_2 = new Rect(322, 46, 605, 386);
        Rect pos_3 = new Rect(28, 480, 434, 436);
        Rect pos_4 = new Rect(504, 458, 420, 458);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        posRects.add(pos_4);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/four_pic/4/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/four_pic/4/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/four_pic/4/mask3.png");
        shape_3.setShapeOuter(false);
        FrameCollageItemRes shape_4 = new FrameCollageItemRes();
        shape_4.setContext(mContext);
        shape_4.setImageType(WBRes.LocationType.ASSERT);
        shape_4.setImageFileName("frameitem/four_pic/4/mask4.png");
        shape_4.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        shapes.add(shape_4);
        FrameCollageRes res = withAssetFrameCollageRes("item_4_04", "frameitem/four_pic/4/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * Each of the four slots again has its own mask, mask1 to mask4, under four_pic/5, listed in
     * the same order as the rectangles.
     */
    private void init_item_4_05() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(38, 266, 450, 452);
        Rect pos_2 = new Rect(305, 31, 459, 394);
        Rect pos_3 = new Rect(480, 290, 472, 391);
        Rect pos_4 = new Rect(281, 558, 480, 380);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        posRects.add(pos_4);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/four_pic/5/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/four_pic/5/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/four_pic/5/mask3.png");
        shape_3.setShapeOuter(false);
        FrameCollageItemRes shape_4 = new FrameCollageItemRes();
        shape_4.setContext(mContext);
        shape_4.setImageType(WBRes.LocationType.ASSERT);
        shape_4.setImageFileName("frameitem/four_pic/5/mask4.png");
        shape_4.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        shapes.add(shape_4);
        FrameCollageRes res = withAssetFrameCollageRes("item_4_05", "frameitem/four_pic/5/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * A mirrored arrangement. pos_1 and pos_4 share 66, 822, 274 and use mask1.png, and pos_2 and
     * pos_3 share 326, 340 and use mask2.png, so the shapes list reads mask1, mask2, mask2, mask1.
     */
    private void init_item_4_06() {
        List<Rect> posRects = new ArrayList<>();
        Rect pos_1 = new Rect(66, 22, 822, 274);
        Rect pos_2 = new Rect(116, 308, 326, 340);
        Rect pos_3 = new Rect(506, 308, 326, 340);
        Rect pos_4 = new Rect(66, 664, 822, 274);
        posRects.add(pos_1);
        posRects.add(pos_2);
        posRects.add(pos_3);
        posRects.add(pos_4);
        List<FrameCollageItemRes> shapes = new ArrayList<FrameCollageItemRes>();
        FrameCollageItemRes shape_1 = new FrameCollageItemRes();
        shape_1.setContext(mContext);
        shape_1.setImageType(WBRes.LocationType.ASSERT);
        shape_1.setImageFileName("frameitem/four_pic/6/mask1.png");
        shape_1.setShapeOuter(false);
        FrameCollageItemRes shape_2 = new FrameCollageItemRes();
        shape_2.setContext(mContext);
        shape_2.setImageType(WBRes.LocationType.ASSERT);
        shape_2.setImageFileName("frameitem/four_pic/6/mask2.png");
        shape_2.setShapeOuter(false);
        FrameCollageItemRes shape_3 = new FrameCollageItemRes();
        shape_3.setContext(mContext);
        shape_3.setImageType(WBRes.LocationType.ASSERT);
        shape_3.setImageFileName("frameitem/four_pic/6/mask2.png");
        shape_3.setShapeOuter(false);
        FrameCollageItemRes shape_4 = new FrameCollageItemRes();
        shape_4.setContext(mContext);
        shape_4.setImageType(WBRes.LocationType.ASSERT);
        shape_4.setImageFileName("frameitem/four_pic/6/mask1.png");
        shape_4.setShapeOuter(false);
        shapes.add(shape_1);
        shapes.add(shape_2);
        shapes.add(shape_3);
        shapes.add(shape_4);
        FrameCollageRes res = withAssetFrameCollageRes("item_4_06", "frameitem/four_pic/6/icon.png", posRects, shapes);
        mCollageResList.add(res);
    }

    /**
     * The final step shared by every builder: it wraps the name, the asset icon path and the two
     * prepared lists into one FrameCollageRes. The icon location type is always ASSERT here, so
     * iconName must be a path relative to the assets root, like the mask paths. It does not check
     * that rectList and maskList have the same length; every builder in this class passes equal
     * sizes of 1, 2, 3 or 4. Each builder creates fresh lists, so no two resources from this class
     * receive the same list instance.
     */
    private FrameCollageRes withAssetFrameCollageRes(String resName, String iconName, List<Rect> rectList, List<FrameCollageItemRes> maskList) {
        FrameCollageRes res = new FrameCollageRes();
        res.setName(resName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconName);
        res.setPosRect(rectList);
        res.setShapes(maskList);
        // The result is returned, not stored. The calling builder appends it to mCollageResList.
        return res;
    }
}
