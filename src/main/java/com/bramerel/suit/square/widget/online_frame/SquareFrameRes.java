/*
 * Describes one frame resource as a WBImageRes with a frame type and paths to eight border pieces:
 * four sides and four corners. Each piece getter loads its bitmap either from the assets or from a
 * file, depending on D(). When the path is unset or loading fails, it falls back to one bundled
 * asset, so a caller normally gets a bitmap for every piece. Paths arrive through the setters, and
 * the size and padding getters only report stored values.
 */
package com.bramerel.suit.square.widget.online_frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

public class SquareFrameRes extends WBImageRes {
    /**
     * Null paths are allowed; the getter then goes straight to the fallback asset.
     */
    private String topPath, leftPath, bottomPath, rightPath, leftTopPath, rightTopPath;
    private String leftBottomPath, rightBottomPath;
    private SquareFrameType frameType;
    private int paddingLeft;
    private int width;
    private int height;
    private int paddingTop;

    /**
     * For IMAGE, SquareFramesViewProcess scales the bitmap from getLocalImageBitmap(). Any other type is drawn piece
     * by piece through FrameDrawer.
     */
    public enum SquareFrameType {
        IMAGE, NINE
    }

    // Online frames are read from files, all others from assets.
    public Bitmap getLeftBitmap() {
        Bitmap bmp = null;
        if (leftPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, leftPath);
            } else {
                bmp = loadFile(e, leftPath);
            }
        }

        // A null or recycled result is replaced by the asset frame/n01/l.png. If that asset also
        // fails to open, the getter returns null.
        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    /**
     * Same steps as getLeftBitmap for the top piece, with the same fallback asset; the remaining
     * side and corner getters follow this pattern too.
     */
    public Bitmap getTopBitmap() {
        Bitmap bmp = null;
        if (topPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, topPath);
            } else {
                bmp = loadFile(e, topPath);
            }
        }
        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    public Bitmap getBottomBitmap() {
        Bitmap bmp = null;
        if (bottomPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, bottomPath);
            } else {
                bmp = loadFile(e, bottomPath);
            }
        }
        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    public Bitmap getRightBitmap() {
        Bitmap bmp = null;
        if (rightPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, rightPath);
            } else {
                bmp = loadFile(e, rightPath);
            }
        }
        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    /**
     * Each call decodes a new bitmap rather than reusing one, so every call costs a full decode
     * and hands the caller its own bitmap.
     */
    public Bitmap getLeftTopBitmap() {
        Bitmap bmp = null;
        if (leftTopPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, leftTopPath);
            } else {
                bmp = loadFile(e, leftTopPath);
            }
        }

        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    public Bitmap getRightTopBitmap() {
        Bitmap bmp = null;
        if (rightTopPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, rightTopPath);
            } else {
                bmp = loadFile(e, rightTopPath);
            }
        }
        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    public Bitmap getLeftBottomBitmap() {
        Bitmap bmp = null;
        if (leftBottomPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, leftBottomPath);
            } else {
                bmp = loadFile(e, leftBottomPath);
            }
        }
        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    public Bitmap getRightBottomBitmap() {
        Bitmap bmp = null;
        if (rightBottomPath != null) {
            if (D() != WBRes.LocationType.ONLINE) {
                bmp = loadAsset(e, rightBottomPath);
            } else {
                bmp = loadFile(e, rightBottomPath);
            }
        }
        if (bmp == null || bmp.isRecycled()) {
            bmp = loadAsset(e, "frame/n01/l.png");
        }
        return bmp;
    }

    /**
     * May be null; SquareFramesViewProcess checks for null before comparing with IMAGE.
     */
    public SquareFrameType getFrameType() {
        return frameType;
    }

    /**
     * decodeFile returns null when the file is missing or cannot be decoded, and the catch turns a
     * thrown exception into null too, so the getters' fallback covers both cases.
     */
    protected Bitmap loadFile(Context context, String filePath) {
        Bitmap bmap = null;
        try {
            bmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bmap;
    }

    /**
     * try-with-resources closes the asset stream whether decoding succeeds or not. A missing asset
     * throws IOException and yields null, and decodeStream returns null for data it cannot decode.
     */
    protected Bitmap loadAsset(Context context, String path) {
        Bitmap img = null;
        try (InputStream in = context.getAssets().open(path)) {
            img = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            img = null;
        }
        return img;
    }

    public int getWidth() {
        return width;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getHeight() {
        return height;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Setters only store the path; nothing is loaded until the matching getter is called.
     */
    public void setLeftPath(String leftPath) {
        this.leftPath = leftPath;
    }

    public void setBottomPath(String bottomPath) {
        this.bottomPath = bottomPath;
    }

    public void setRightPath(String rightPath) {
        this.rightPath = rightPath;
    }

    public void setTopPath(String topPath) {
        this.topPath = topPath;
    }

    public void setRightTopPath(String rightTopPath) {
        this.rightTopPath = rightTopPath;
    }

    public void setLeftBottomPath(String leftBottomPath) {
        this.leftBottomPath = leftBottomPath;
    }

    public void setLeftTopPath(String leftTopPath) {
        this.leftTopPath = leftTopPath;
    }

    public void setRightBottomPath(String rightBottomPath) {
        this.rightBottomPath = rightBottomPath;
    }
}
