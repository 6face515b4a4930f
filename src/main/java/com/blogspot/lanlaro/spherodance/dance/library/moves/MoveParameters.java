/*
 * A mutable set of settings shared by moves. The color moves read its palette. Moves built with
 * the same MoveParameters share one palette, so one move calling nextColor changes the color the
 * next move gets.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves;

import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;

public class MoveParameters
{
    private float mArea;
    private float mSpeed;
    private ColorPalette mColorPalette;
    private boolean mIsSphero2;

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public float getSpeed() {
        return this.mSpeed;
    }

    public float getArea() {
        return mArea;
    }

    public void setArea(float area) {
        this.mArea = area;
    }

    public boolean isSphero2() {
        return mIsSphero2;
    }

    public void setSphero2(boolean isSphero2) {
        this.mIsSphero2 = isSphero2;
    }

    public ColorPalette getColorPalette() {return mColorPalette;}

    public void setColorPalette(ColorPalette colorPalette) {this.mColorPalette = colorPalette;}

    public MoveParameters() {
        // Defaults are area 0.5, speed 0.6, an RGB palette and the Sphero2 flag set to true.
        mArea = .5f;
        mSpeed = .6f;
        mColorPalette = ColorPalette.createRgbColorPalette();
        mIsSphero2 = true;
    }
}
