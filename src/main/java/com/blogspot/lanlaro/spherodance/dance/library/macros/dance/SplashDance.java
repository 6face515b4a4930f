/*
 * Builds a fixed light-and-motion routine for one song. The constructor creates all macros up
 * front in play order, so Dance.nextDanceMacro only has to walk the list. Each measure builder
 * that needs colors first resets the shared palette and then pulls colors by position, so its
 * colors don't depend on where earlier calls left the palette. Timing comes entirely from the
 * Notes durations, and every color value goes through the inherited R, G and B helpers.
 */
package com.blogspot.lanlaro.spherodance.dance.library.macros.dance;

import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.dance.library.macros.Notes;
import com.blogspot.lanlaro.spherodance.dance.library.macros.RGBDebug;

import orbotix.macro.Delay;
import orbotix.macro.Fade;
import orbotix.macro.MacroObject;
import orbotix.macro.RotateOverTime;

public class SplashDance extends Dance {

    public SplashDance(boolean isSphero2) {
        super(new Notes(2245),
                ColorPalette.createSplashColorPalette(),
                300,
                isSphero2);

        // The subclass sets the song here because the Dance constructor leaves mSongResId at 0.
        mSongResId = R.raw.ouroboros;

        // Colors are pulled from the palette by position, so the unused ones
        // are still pulled to reach the needed ones
        mColors.reset();
        mColors.nextColor();
        mColors.nextColor();
        // After two skipped reads, these are the palette's third, fourth and fifth colors, which
        // are the same slots createIntroMeasure2 uses as its color2, color3 and color4.
        int color1 = mColors.nextColor();
        int color2 = mColors.nextColor();
        int color3 = mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();

        // Intro with Fade
        mMacros.add(createIntroMeasure());
        // The opening measure is followed by three copies of the second intro pattern; each call
        // builds a new MacroObject rather than reusing one.
        mMacros.add(createIntroMeasure2());
        mMacros.add(createIntroMeasure2());
        mMacros.add(createIntroMeasure2());

        // Verse with Spin
        mMacros.add(createSpinMeasure());
        mMacros.add(createSpinMeasure());
        mMacros.add(createSpinMeasure());
        mMacros.add(createSpinMeasure());

        // Chorus/Drop with Full Bleed
        mMacros.add(createLoudDropMeasure(color1));
        mMacros.add(createLoudDropMeasure(color2));
        mMacros.add(createLoudDropMeasure(color3));
        mMacros.add(createLoudDropMeasure(color3));

        // Chorus/Drop with Full Bleed and Spin
        mMacros.add(createLoudDropMeasureWithRotate(color1));
        mMacros.add(createLoudDropMeasureWithRotate(color2));
        mMacros.add(createLoudDropMeasureWithRotate(color3));
        mMacros.add(createLoudDropMeasureWithRotate(color3));

        // Chorus/Drop with Full Bleed and Spin - again
        mMacros.add(createLoudDropMeasureWithRotate(color1));
        mMacros.add(createLoudDropMeasureWithRotate(color2));
        mMacros.add(createLoudDropMeasureWithRotate(color3));

        // Last Measure with Stabs/Pauses
        mMacros.add(createLastMeasure());

    }

    /**
     * Takes palette positions 1, 3 and 4 plus the base color. It starts on the base color and adds
     * a fade to color1 lasting a quarter plus an eighth. It then holds with delays of a half and
     * two quarters while switching to color3 and then color4.
     */
    private MacroObject createIntroMeasure() {

        mColors.reset();
        int color1 = mColors.nextColor();
        mColors.nextColor();
        int color3 = mColors.nextColor();
        int color4 = mColors.nextColor();
        int base = mColors.getBaseColor();

        MacroObject retVal = new MacroObject();
        retVal.setMode(MacroObject.MacroObjectMode.Normal);

        retVal.addCommand(new RGBDebug(R(base), G(base), B(base), 0));
        retVal.addCommand(new Fade(R(color1), G(color1), B(color1), mNotes.getQuarter() + mNotes.getEighth()));
        retVal.addCommand(new Delay(mNotes.getHalf()));
        retVal.addCommand(new RGBDebug(R(color3), G(color3), B(color3), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color4), G(color4), B(color4), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));

        return retVal;

    }

    /**
     * Uses palette positions 2 to 5, showing each one for a quarter note in order.
     */
    private MacroObject createIntroMeasure2() {

        mColors.reset();
        mColors.nextColor();
        int color1 = mColors.nextColor();
        int color2 = mColors.nextColor();
        int color3 = mColors.nextColor();
        int color4 = mColors.nextColor();
        mColors.getBaseColor();

        MacroObject retVal = new MacroObject();
        retVal.setMode(MacroObject.MacroObjectMode.Normal);

        retVal.addCommand(new RGBDebug(R(color1), G(color1), B(color1), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color2), G(color2), B(color2), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color3), G(color3), B(color3), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color4), G(color4), B(color4), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));

        return retVal;

    }

    /**
     * Skips the first four palette positions and uses positions 5 to 8. As a result, the verse
     * shares only position 5 with the second intro pattern, which uses positions 2 to 5.
     */
    private MacroObject createSpinMeasure() {

        mColors.reset();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int color1 = mColors.nextColor();
        int color2 = mColors.nextColor();
        int color3 = mColors.nextColor();
        int color4 = mColors.nextColor();
        mColors.getBaseColor();

        MacroObject retVal = new MacroObject();
        retVal.setMode(MacroObject.MacroObjectMode.Normal);

        // The 360-degree rotation is given a half-note duration and is added before the four
        // quarter-note color steps.
        retVal.addCommand(new RotateOverTime(360, mNotes.getHalf()));
        retVal.addCommand(new RGBDebug(R(color1), G(color1), B(color1), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color2), G(color2), B(color2), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color3), G(color3), B(color3), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color4), G(color4), B(color4), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));

        return retVal;

    }

    /**
     * Holds a single color for a whole note. The palette is not touched, so the caller chooses the
     * color.
     */
    private MacroObject createLoudDropMeasure(int loudDropColor) {

        MacroObject retVal = new MacroObject();
        retVal.setMode(MacroObject.MacroObjectMode.Normal);

        retVal.addCommand(new RGBDebug(R(loudDropColor), G(loudDropColor), B(loudDropColor), 0));
        retVal.addCommand(new Delay(mNotes.getWhole()));

        return retVal;

    }

    /**
     * Same as createLoudDropMeasure, except that it first adds a 360-degree rotation spanning a
     * whole note.
     */
    private MacroObject createLoudDropMeasureWithRotate(int loudDropColor) {

        MacroObject retVal = new MacroObject();
        retVal.setMode(MacroObject.MacroObjectMode.Normal);

        retVal.addCommand(new RotateOverTime(360, mNotes.getWhole()));
        retVal.addCommand(new RGBDebug(R(loudDropColor), G(loudDropColor), B(loudDropColor), 0));
        retVal.addCommand(new Delay(mNotes.getWhole()));

        return retVal;

    }

    private MacroObject createLastMeasure() {

        mColors.reset();
        // Position 1 becomes color5, and positions 5 to 8 become color1 to color4, so those four
        // are the same colors the spin measure uses.
        int color5 = mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int color1 = mColors.nextColor();
        int color2 = mColors.nextColor();
        int color3 = mColors.nextColor();
        int color4 = mColors.nextColor();
        int base = mColors.getBaseColor();

        MacroObject retVal = new MacroObject();
        retVal.setMode(MacroObject.MacroObjectMode.Normal);

        retVal.addCommand(new RGBDebug(R(color1), G(color1), B(color1), 0));
        // The stab rhythm keeps returning to color1 between the other colors. The gaps are built
        // from sixteenth, eighth, quarter and eighth-plus-sixteenth durations.
        retVal.addCommand(new Delay(mNotes.getEighth() + mNotes.getSixteenth()));
        retVal.addCommand(new RGBDebug(R(color2), G(color2), B(color2), 0));
        retVal.addCommand(new Delay(mNotes.getSixteenth()));
        retVal.addCommand(new RGBDebug(R(color1), G(color1), B(color1), 0));
        retVal.addCommand(new Delay(mNotes.getEighth()));
        retVal.addCommand(new RGBDebug(R(color3), G(color3), B(color3), 0));
        retVal.addCommand(new Delay(mNotes.getEighth()));
        retVal.addCommand(new RGBDebug(R(color1), G(color1), B(color1), 0));
        retVal.addCommand(new Delay(mNotes.getQuarter()));
        retVal.addCommand(new RGBDebug(R(color3), G(color3), B(color3), 0));
        retVal.addCommand(new Delay(mNotes.getEighth()));
        retVal.addCommand(new RGBDebug(R(color1), G(color1), B(color1), 0));
        retVal.addCommand(new Delay(mNotes.getEighth() + mNotes.getSixteenth()));
        retVal.addCommand(new RGBDebug(R(color4), G(color4), B(color4), 0));
        retVal.addCommand(new Delay(mNotes.getSixteenth()));
        retVal.addCommand(new RGBDebug(R(color5), G(color5), B(color5), 0));
        retVal.addCommand(new Delay(mNotes.getEighth()));
        // The routine ends on the base color, with no delay added after this command.
        retVal.addCommand(new RGBDebug(R(base), G(base), B(base), 0));

        return retVal;

    }

}
