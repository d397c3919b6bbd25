/*
 * Two layout styles, each pairing a numeric type code with a three-entry int array; fromType maps
 * a code back to its constant.
 */
package com.elravo.sdk.business.render.ui;

/**
 * File Description:
 * 布局样式
 */
public enum LayoutType {
    // 顺序排列
    LINEAR(1, new int[]{0, 0, 0}),
    // 拼接排列
    PUZZLE(2, new int[]{0, 1, 1});

    private int[] mLayout;

    private int mType;

    LayoutType(int type, int[] layout) {
        mLayout = layout;
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public int[] getLayout() {
        // Returns the constant's own array, so changing its elements changes it for every user of
        // the enum.
        return mLayout;
    }

    public static LayoutType fromType(int type) {
        if (LINEAR.getType() == type) return LINEAR;
        // Any code other than 1 or 2 yields null.
        if (PUZZLE.getType() == type) return PUZZLE;
        return null;
    }
}
