/*
 * Builds a fixed light-and-motion routine for a Sphero robot, set to a bundled song, as a list of
 * 24 macro objects. The constructor draws four colors from a cool palette and calls the measure
 * builders in a fixed order, appending each result to mMacros in groups of four: intro blinks,
 * spins in place, a back-and-forth wiggle, rolling circles ending in a fade flourish, organ-style
 * pulses, and a last set of rolling circles. Each builder starts a fresh MacroObject in Normal
 * mode and sequences color, back-LED, rotation, roll and delay commands whose lengths come from
 * mNotes. Several builders reset and re-walk the shared mColors palette, so its position after a
 * call depends on which builder ran last.
 */
package com.blogspot.lanlaro.spherodance.dance.library.macros.dance;

import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.dance.library.macros.Notes;
import com.blogspot.lanlaro.spherodance.dance.library.macros.RGBDebug;

import orbotix.macro.BackLED;
import orbotix.macro.Delay;
import orbotix.macro.Fade;
import orbotix.macro.MacroObject;
import orbotix.macro.Roll;
import orbotix.macro.RotateOverTime;

/**
 * A Dance whose whole routine is assembled in the constructor; the public builders each return one
 * independent measure and can be called again later.
 */
public class BluesDance extends Dance {

    /**
     * isSphero2 reaches the builders through mIsSphero2 and only changes roll speeds.
     */
    public BluesDance(boolean isSphero2){
        // Hands the note source, palette and model flag to Dance; the builders below read note
        // lengths from mNotes, colors from mColors and the model from mIsSphero2.
        super(new Notes(2668), ColorPalette.createCoolWinterTones(), 450, isSphero2);
        mSongResId = R.raw.whiskey_on_the_mississippi;

        // Rewinds the palette so that c1 to c4 are its first four colors, whatever position
        // earlier use left it at. They are captured as ints here, so later builders that reset
        // mColors cannot change them.
        mColors.reset();

        int c1 = mColors.nextColor();
        int c2 = mColors.nextColor();
        int c3 = mColors.nextColor();
        int c4 = mColors.nextColor();

        mMacros.add(createIntroMeasure(c1));
        mMacros.add(createIntroMeasure(c1));
        mMacros.add(createIntroMeasure(c4));
        mMacros.add(createIntroMeasure(c4));

        // Turns in place without rolling: the first pair passes -360 and the second pair +360, so
        // the second pair turns the opposite way.
        mMacros.add(createCircleMeasure(c3, -360, false));
        mMacros.add(createCircleMeasure(c3, -360, false));
        mMacros.add(createCircleMeasure(c4, 360, false));
        mMacros.add(createCircleMeasure(c4, 360, false));

        mMacros.add(createWiggleButtMeasure(c1));
        mMacros.add(createWiggleButtMeasure(c4));
        mMacros.add(createWiggleButtMeasure(c1));
        mMacros.add(createWiggleButtMeasure(c4));


        // Rolling circles alternate the sign of rot each measure. The fourth measure comes from
        // the ender, whose flashes take the palette's first and fifth colors rather than the color
        // passed in.
        mMacros.add(createCircleMeasure(c3, 360, true));
        mMacros.add(createCircleMeasure(c3, -360, true));
        mMacros.add(createCircleMeasure(c4, 360, true));
        mMacros.add(createCircleMeasureEnder(c4, -360, true));

        // Pure color pulses in the fifth palette color, with no rotation or roll.
        mMacros.add(createOrganMeasure());
        mMacros.add(createOrganMeasureChange1());
        mMacros.add(createOrganMeasureChange2());
        mMacros.add(createOrganMeasure());

        // The closing set uses each of the four colors once, alternating turn direction.
        mMacros.add(createCircleMeasure(c1, 360, true));
        mMacros.add(createCircleMeasure(c2, -360, true));
        mMacros.add(createCircleMeasure(c3, 360, true));
        mMacros.add(createCircleMeasure(c4, -360, true));

    }

    /**
     * Four beats, each made of the back LED on for an eighth, then the back LED off and c1 on for
     * an eighth, then black. A trailing quarter rest follows, so the delays add up to eight
     * eighths plus a quarter. The fourth beat skips its final black, leaving c1 lit through the
     * rest.
     */
    public MacroObject createIntroMeasure(int c1){
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);

        // Starts from black so that each beat opens with only the back LED lit.
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));

        //use back led blink
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));

        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));

        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));

        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new Delay(mNotes.getQuarter()));


        return m;
    }

    /**
     * Turns 240 first, then alternates -60 and +60 seven times (four at -60, three at +60), for a
     * net turn of 240 - 60 = 180, while switching between black and c1 on each eighth. The back
     * LED is switched on at the start and is never switched off within this measure.
     */
    public MacroObject createWiggleButtMeasure(int c1){
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);

        m.addCommand(new BackLED(255, 0));
        // Each turn is given one eighth, matching the eighth delay that follows it.
        m.addCommand(new RotateOverTime(240, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(-60, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(60, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(-60, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(60, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(-60, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(60, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(-60, mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        // Trailing quarter rest: the delays total eight eighths plus a quarter, the same as the
        // intro measure.
        m.addCommand(new Delay(mNotes.getQuarter()));

        return m;
    }

    /**
     * Makes one turn of rot degrees, given a whole note, while four beats flash the back LED and
     * color c as in the intro. When roll is true, the ball also drives at heading 0 and is stopped
     * near the end. The sign of rot sets both the turn direction and the stop heading.
     */
    public MacroObject createCircleMeasure(int c, int rot, boolean roll){
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);

        // Roll speed depends on the model: 0.3 on a Sphero 2 and 0.5 otherwise, always at heading
        // 0.
        if(roll){
            if(mIsSphero2){
                m.addCommand(new Roll(0.3f, 0, 0));
            } else {
                m.addCommand(new Roll(0.5f, 0, 0));
            }
        }
        // The turn is given getWhole, while the flashes below add up to eight eighths plus a
        // quarter in delays.
        m.addCommand(new RotateOverTime(rot, mNotes.getWhole()));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c), G(c), B(c), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c), G(c), B(c), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c), G(c), B(c), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c), G(c), B(c), 0));

        // Speed 0 ends the roll. The heading is 315 for a positive rot and 45 otherwise: rot = 360
        // gives 315, and rot = -360 or 0 gives 45.
        if(roll){
            int angle = rot > 0 ? 315 : 45;
            m.addCommand(new Roll(0f, angle, 0));
        }
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new Delay(mNotes.getQuarter()));

        return m;
    }

    /**
     * Variant used for the last rolling circle before the organ section. It resets mColors and
     * draws five colors, keeping the first (c1) for three flash beats and the fifth (c5) for the
     * closing fades, which leaves the palette five steps in after the call. Its turn is shortened
     * to a whole minus a sixteenth, and its fourth beat becomes black and c5 fade pulses at
     * sixteenth and thirty-second spacing.
     */
    public MacroObject createCircleMeasureEnder(int c, int rot, boolean roll){

        mColors.reset();
        int c1 = mColors.nextColor();
        // These draws are discarded; they only advance the palette to reach the fifth color.
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int c5 = mColors.nextColor();
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);

        if(roll){
            if(mIsSphero2){
                m.addCommand(new Roll(0.3f, 0, 0));
            } else {
                m.addCommand(new Roll(0.5f, 0, 0));
            }
        }
        m.addCommand(new RotateOverTime(rot, (mNotes.getWhole() - mNotes.getSixteenth())));
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c1), G(c1), B(c1), 0));
        m.addCommand(new Delay(mNotes.getSixteenth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));

        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        // Stops rolling at heading 0 between the pulses, unlike createCircleMeasure, which stops
        // at 315 or 45. This stop is added whether or not roll is true.
        m.addCommand(new Roll(0,0,0));
        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));

        m.addCommand(new Delay(mNotes.getQuarter()));

        return m;
    }

    /**
     * Rolls at the given heading while turning, then stops facing (angle + 300) % 360, lighting c
     * on four beats between back-LED flashes. The palette reset and two draws leave mColors two
     * steps in but have no effect on the color, which is always c.
     */
    public MacroObject createFlowerMeasure(int angle, int c){

        mColors.reset();
        mColors.nextColor();
        mColors.nextColor();
        int c3 = c;
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);
        // Slightly faster than the circle measures on a Sphero 2 (0.35 against 0.3); 0.5 on other
        // models.
        if(mIsSphero2){
            m.addCommand(new Roll(0.35f, angle, 0));
        } else {
            m.addCommand(new Roll(0.5f, angle, 0));
        }
        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        // A 300-degree turn given a whole minus a quarter is added here, and a 180-degree turn
        // given a quarter is added after the next flash.
        m.addCommand(new RotateOverTime(300, mNotes.getWhole() - mNotes.getQuarter()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c3), G(c3), B(c3), 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RotateOverTime(180, mNotes.getQuarter()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c3), G(c3), B(c3), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c3), G(c3), B(c3), 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new RGBDebug(R(black), G(black), B(black), 0));
        m.addCommand(new BackLED(255, 0));
        m.addCommand(new Delay(mNotes.getEighth()));

        // Heading after the 300-degree turn. For example, angle 90 gives 390 % 360 = 30, and angle
        // 0 gives 300. Java's % keeps the sign of its left side, so angle -400 gives -100.
        int newAngle = (angle + 300) % 360;

        m.addCommand(new Roll(0.0f, newAngle, 0));
        m.addCommand(new BackLED(0, 0));
        m.addCommand(new RGBDebug(R(c3), G(c3), B(c3), 0));

        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new Delay(mNotes.getQuarter()));

        return m;
    }

    /**
     * Holds the fifth palette color, fades to black, stays dark for a quarter, then pulses c5
     * three times at sixteenth and thirty-second spacing, ending lit. It resets mColors and leaves
     * it five steps in.
     */
    public MacroObject createOrganMeasure(){
        mColors.reset();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int c5 = mColors.nextColor();
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);

        m.addCommand(new RGBDebug(R(c5), G(c5), B(c5), 0));
        // Subtracting a thirty-second makes this delay plus the fade's duration equal getHalf.
        m.addCommand(new Delay(mNotes.getHalf() - mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getQuarter()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));

        //2 8th's
        m.addCommand(new Delay(mNotes.getQuarter()));


        return m;
    }

    /**
     * Same pulse ending as createOrganMeasure, but the hold shrinks to a quarter (less the fade)
     * and the dark gap grows to a quarter plus a half. In delays that is one quarter longer than
     * createOrganMeasure. It also resets mColors and leaves it five steps in.
     */
    public MacroObject createOrganMeasureChange1(){
        mColors.reset();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int c5 = mColors.nextColor();
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);

        m.addCommand(new RGBDebug(R(c5), G(c5), B(c5), 0));
        // As in createOrganMeasure, the thirty-second is taken from the hold so that delay plus
        // fade equals getQuarter.
        m.addCommand(new Delay(mNotes.getQuarter() - mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));

        m.addCommand(new Delay(mNotes.getQuarter() + mNotes.getHalf()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));

        //2 8th's
        m.addCommand(new Delay(mNotes.getQuarter()));


        return m;
    }

    /**
     * Holds c5 for a quarter plus an eighth, fades to black, rests two eighths, then relights c5
     * for an eighth before the pulses. Unlike the other organ measures, its pulse run ends with a
     * fade to black and a thirty-second rest, so the measure closes dark.
     */
    public MacroObject createOrganMeasureChange2(){
        mColors.reset();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int c5 = mColors.nextColor();
        final int black = ColorPalette.BLACK;

        MacroObject m = new MacroObject();
        m.setMode(MacroObject.MacroObjectMode.Normal);

        m.addCommand(new RGBDebug(R(c5), G(c5), B(c5), 0));
        m.addCommand(new Delay(mNotes.getQuarter() + mNotes.getEighth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getEighth()));

        m.addCommand(new Delay(mNotes.getEighth()));
        m.addCommand(new RGBDebug(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        // An eighth less a thirty-second, so this delay plus the following fade spans one eighth.
        m.addCommand(new Delay(mNotes.getEighth() - mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));
        m.addCommand(new Fade(R(c5), G(c5), B(c5), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getSixteenth()));
        m.addCommand(new Fade(R(black), G(black), B(black), mNotes.getThirtySecond()));
        m.addCommand(new Delay(mNotes.getThirtySecond()));

        //2 8th's
        m.addCommand(new Delay(mNotes.getQuarter()));


        return m;
    }

}
