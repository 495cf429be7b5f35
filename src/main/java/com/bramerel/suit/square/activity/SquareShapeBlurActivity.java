/*
 * Exposes ShapeBlurActivity unchanged under this package, adding no members.
 */
package com.bramerel.suit.square.activity;

import com.miribex.blurimage.activity.ShapeBlurActivity;

public class SquareShapeBlurActivity extends ShapeBlurActivity {
}
