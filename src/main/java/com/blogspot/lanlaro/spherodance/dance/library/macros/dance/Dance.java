/*
 * Holds a dance as an ordered list of macros that subclasses fill, plus a cursor that hands them
 * out one at a time through nextDanceMacro until it returns null; reset rewinds the cursor to
 * replay them. getMacros returns the live list itself, not a copy. The R, G and B helpers split a
 * packed Android color into channel values, optionally scaled.
 */
package com.blogspot.lanlaro.spherodance.dance.library.macros.dance;

import android.graphics.Color;

import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.dance.library.macros.Notes;

import java.util.ArrayList;
import java.util.List;

import orbotix.macro.MacroObject;

public abstract class Dance {

    protected Notes mNotes;
    protected ColorPalette mColors;
    protected int mDanceIndex;
    protected List<MacroObject> mMacros;
    protected int mStartOffset;
    protected int mSongResId;
    protected boolean mIsSphero2;

    public int getSongResId() {
        return mSongResId;
    }

    public Notes getNotes() {
        return mNotes;
    }

    public int getStartOffset() {
        return mStartOffset;
    }

    public List<MacroObject> getMacros() {
        return mMacros;
    }

    /**
     * mSongResId is not set here, so it keeps Java's default of 0 until a subclass assigns it.
     */
    public Dance(Notes notes, ColorPalette palette, int startOffset, boolean isSphero2) {

        mColors = palette;
        mNotes = notes;
        mDanceIndex = 0;
        mStartOffset = startOffset;
        mIsSphero2 = isSphero2;

        // Initialize macros
        mMacros = new ArrayList<>();

    }

    public void reset() {
        mDanceIndex = 0;
    }

    /**
     * With 20 macros, the 21st call and every later one return null until reset is called.
     */
    public MacroObject nextDanceMacro() {
        MacroObject retVal = null;
        if (mDanceIndex < mMacros.size()) {
            retVal = mMacros.get(mDanceIndex);
            ++mDanceIndex;
        }
        return retVal;
    }

    protected int R(int color) {
        return R(color, 1.0f);
    }

    protected int G(int color) {
        return G(color, 1.0f);
    }

    protected int B(int color) {
        return B(color, 1.0f);
    }

    /**
     * Scaling truncates toward zero: red 255 at intensity 0.3 gives (int) 76.5 = 76.
     */
    protected int R(int color, float intensity) {
        return (int) (Color.red(color) * intensity);
    }

    protected int G(int color, float intensity) {
        return (int) (Color.green(color) * intensity);
    }

    protected int B(int color, float intensity) {
        return (int) (Color.blue(color) * intensity);
    }

}
