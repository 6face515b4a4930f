/*
 * nextColor steps an index round the color array, and getCurrentColor reports the last step, or
 * the base color after reset. A caller therefore draws with nextColor and can reread the same
 * color as often as needed. The static factories build a new palette on every call, and the
 * complementary ones all read the shared pair table at the end of the class.
 */
package com.blogspot.lanlaro.spherodance.dance.library.color;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of colors drawn one after another, going round to the first after the last, and a base
 * color to return to between them. Draws carry on until reset() starts again before the first.
 */
public class ColorPalette {
    public static final int BLACK = Color.BLACK;

    private int mBaseColor;
    private int[] mColors;
    /**
     * -1 is before the first color, right after a reset.
     */
    private int mIndex = -1;

    public ColorPalette(int baseColor, int... colors) {
        mBaseColor = baseColor;
        // The array is kept, not copied, so getColors returns this same array and any change to it
        // changes what nextColor returns.
        mColors = colors;
    }

    public int[] getColors() {
        return mColors;
    }

    public int getBaseColor() {
        return mBaseColor;
    }

    public void reset() {
        mIndex = -1;
    }

    public int nextColor() {
        // Starting from -1 the first draw gives index 0, and with three colors the draws run 0, 1,
        // 2, 0. With no colors, the remainder by zero throws ArithmeticException.
        mIndex = (mIndex + 1) % mColors.length;
        return mColors[mIndex];
    }

    /**
     * The color last drawn, or the base color when none has been drawn since the reset.
     */
    public int getCurrentColor() {
        // Does not move the index, so repeated calls return the same color.
        return mIndex < 0 ? mBaseColor : mColors[mIndex];
    }

    public static ColorPalette createRainbowColorPalette() {
        return new ColorPalette(BLACK, 0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF,
                0xFF4B0082, 0xFF8B00FF);
    }

    public static ColorPalette createRgbColorPalette() {
        return new ColorPalette(BLACK, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
    }

    public static ColorPalette createCoolWinterTones() {
        return new ColorPalette(BLACK, 0xFF00BFFF, 0xFF4169E1, 0xFFB0E0E6, 0xFF483D8B, 0xFF5F9EA0,
                0xFFE0FFFF, 0xFF191970, 0xFF7B68EE);
    }

    public static ColorPalette createPinkTones() {
        return new ColorPalette(BLACK, 0xFFFF69B4, 0xFFFF1493, 0xFFFFC0CB, 0xFFDB7093, 0xFFC71585);
    }

    public static ColorPalette createIndiansPalette() {
        return new ColorPalette(BLACK, 0xFFB22222, 0xFFFF8C00, 0xFFFFD700, 0xFF008B8B, 0xFF8B4513);
    }

    public static ColorPalette createOgyColorPalette() {
        return new ColorPalette(BLACK, 0xFFFF8000, 0xFF00FF00, 0xFFFFFF00);
    }

    public static ColorPalette createArmyTonesPalette() {
        return new ColorPalette(BLACK, 0xFF4B5320, 0xFF6B8E23, 0xFF8B864E, 0xFF556B2F, 0xFFC3B091);
    }

    /**
     * The only preset here whose base color is not BLACK, so getCurrentColor after a reset returns
     * this base instead.
     */
    public static ColorPalette createSplashColorPalette() {
        return new ColorPalette(0xFF1A237E, 0xFF00E5FF, 0xFFFF4081, 0xFF76FF03, 0xFFFFEA00,
                0xFFD500F9, 0xFFFF3D00, 0xFF2979FF, 0xFFFFFFFF);
    }

    public static ColorPalette createDiscoTones() {
        return new ColorPalette(BLACK, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFF00, 0xFFFF0080, 0xFF8000FF,
                0xFF00FF80, 0xFFFF8000, 0xFFFFFFFF);
    }

    /**
     * The complementary pairs, one palette each.
     */
    public static List<ColorPalette> createComplimentaryColors() {
        // One two-color palette per pair, in table order.
        List<ColorPalette> palettes = new ArrayList<ColorPalette>();
        for (int[] pair : COMPLEMENTARY_PAIRS) {
            palettes.add(new ColorPalette(BLACK, pair[0], pair[1]));
        }
        return palettes;
    }

    /**
     * The complementary pairs with white between them.
     */
    public static List<ColorPalette> createComplimentaryColorsWithWhite() {
        List<ColorPalette> palettes = new ArrayList<ColorPalette>();
        for (int[] pair : COMPLEMENTARY_PAIRS) {
            // White follows each color, so the draws run first color, white, second color, white.
            palettes.add(new ColorPalette(BLACK, pair[0], Color.WHITE, pair[1], Color.WHITE));
        }
        return palettes;
    }

    /**
     * Two complementary pairs in one palette.
     */
    public static List<ColorPalette> createComplimentaryColorsCombos() {
        List<ColorPalette> palettes = new ArrayList<ColorPalette>();
        for (int i = 0; i < COMPLEMENTARY_PAIRS.length; i++) {
            int[] first = COMPLEMENTARY_PAIRS[i];
            // Each pair is combined with the next one and the last wraps to the first, so five
            // pairs give five four-color palettes.
            int[] second = COMPLEMENTARY_PAIRS[(i + 1) % COMPLEMENTARY_PAIRS.length];
            palettes.add(new ColorPalette(BLACK, first[0], first[1], second[0], second[1]));
        }
        return palettes;
    }

    public static List<ColorPalette> createOnlinePalettes() {
        List<ColorPalette> palettes = new ArrayList<ColorPalette>();
        // Sunset
        palettes.add(new ColorPalette(BLACK, 0xFFFF4E50, 0xFFFC913A, 0xFFF9D423, 0xFFEDE574));
        // Ocean
        palettes.add(new ColorPalette(BLACK, 0xFF005F73, 0xFF0A9396, 0xFF94D2BD, 0xFFE9D8A6));
        // Candy
        palettes.add(new ColorPalette(BLACK, 0xFFFF6F91, 0xFFFF9671, 0xFFFFC75F, 0xFF845EC2));
        return palettes;
    }

    /**
     * Each row is one two-color pair, and all three complementary factories read this table. It is
     * declared after the methods but initialized when the class loads, before any of them can run.
     */
    private static final int[][] COMPLEMENTARY_PAIRS = {
            { 0xFFFF0000, 0xFF00FFFF },
            { 0xFF00FF00, 0xFFFF00FF },
            { 0xFF0000FF, 0xFFFFFF00 },
            { 0xFFFF8000, 0xFF0080FF },
            { 0xFF8000FF, 0xFF80FF00 },
    };
}
