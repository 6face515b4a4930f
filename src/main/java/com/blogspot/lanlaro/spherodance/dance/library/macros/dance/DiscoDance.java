/*
 * Builds a light-and-movement routine for a robot as a fixed list of macros, one per measure, each
 * a timed run of LED colors, back-LED switches, rolls and turns. The constructor calls the builder
 * methods in sequence and appends the thirty measures they return to mMacros, and each builder
 * returns a new MacroObject in Normal mode. Colors come from the shared mColors cursor: every
 * builder except createFirstChorusMeasure resets it and then draws colors by position, so the
 * order of nextColor calls decides which palette entry each variable holds. Timing comes from the
 * note lengths in mNotes. Several groups of measures have turns that add up to whole turns or
 * cancel out.
 */
package com.blogspot.lanlaro.spherodance.dance.library.macros.dance;

import android.graphics.Color;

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
 * Holds only the constructor and the measure builders. The list, the palette cursor, the note
 * lengths, the song id and the robot flag it uses are all fields it inherits from Dance.
 */
public class DiscoDance extends Dance {

    /**
     * Constructor to Initialize the Objects in this Dance
     *
     * @param isSphero2 whether the robot is a Sphero 2
     */
    public DiscoDance(boolean isSphero2) {
        // This class assigns none of mNotes, mColors or mIsSphero2, yet every builder called below
        // reads them. They must therefore be ready as soon as super returns, because all thirty
        // measures are built here, during construction.
        super(new Notes(4174), ColorPalette.createDiscoTones(), 500, isSphero2);
        // Set after super and before any measure is built. No builder in this class reads it.
        this.mSongResId = R.raw.aurea_carmina;

        //interlude with flashing the dance transition
        mMacros.add(createIntroMeasure());
        // The three intro measures come out identical, because createIntroMeasure takes no
        // argument and resets the palette cursor each time.
        mMacros.add(createIntroMeasure());
        mMacros.add(createIntroMeasure());
        // Repeats the intro flashes, then ends with voice4 fading to black over a quarter instead
        // of a half of black.
        mMacros.add(createIntroTransitionMeasure());
        //create first chorus 4 measures
        mMacros.add(createFirstChorusMeasure(0));
        // createFirstChorusMeasure never calls mColors.reset(), so each of these four calls takes
        // the next palette color after wherever the previous builder left it. The first takes the
        // color after the seven drawn by createIntroTransitionMeasure, so moving, adding or removing
        // a builder ahead of these lines changes the chorus colors.
        mMacros.add(createFirstChorusMeasure(90));
        mMacros.add(createFirstChorusMeasure(180));
        mMacros.add(createFirstChorusMeasure(270));
        //create the silent parts
        mMacros.add(createSilentPart());
        // Two identical measures with lights only and no movement. The spin pair comes next.
        mMacros.add(createSilentPart());
        //create the silent parts with spin
        mMacros.add(createSilentPartWithSpin());
        //create the silent parts with spinTransition
        mMacros.add(createSilentPartWithSpinTransition());
        //create the 2nd verse
        mMacros.add(createWiggleSecondVerse());
        // Each wiggle measure turns eight times by +90 and eight times by -45, a net +360. The
        // four calls therefore net 1440 degrees, four whole turns.
        mMacros.add(createWiggleSecondVerse());
        mMacros.add(createWiggleSecondVerse());
        mMacros.add(createWiggleSecondVerse());
        //create second chorus 4 measures
        mMacros.add(createSecondChorusMeasure(0));
        // These use the same 0, 90, 180, 270 headings as the first chorus.
        // createSecondChorusMeasure resets the cursor, though, so all four measures show the same
        // seven colors.
        mMacros.add(createSecondChorusMeasure(90));
        mMacros.add(createSecondChorusMeasure(180));
        mMacros.add(createSecondChorusMeasure(270));
        //creating final build up
        mMacros.add(createFinalBuildUp());
        //creating final build up
        mMacros.add(createFinalBuildUp());
        //creating final build up with a final circle
        mMacros.add(createFinalBuildUpWithCircle(-360));
        // The circle direction alternates, and the three circles net -360, which the +360 turn in
        // createFinalBuildUpTransition cancels.
        mMacros.add(createFinalBuildUpWithCircle(360));
        mMacros.add(createFinalBuildUpWithCircle(-360));
        //add final build up transition
        mMacros.add(createFinalBuildUpTransition());
        //create third chorus 4 measures
        mMacros.add(createThirdChorusMeasure(270));
        // The third chorus runs its headings 270, 0, 90, 180, while the first two choruses start
        // at 0.
        mMacros.add(createThirdChorusMeasure(0));
        mMacros.add(createThirdChorusMeasure(90));
        mMacros.add(createThirdChorusMeasure(180));
    }

    /**
     * Builds one intro measure of color flashes with no movement. Each of three voice colors leads
     * a group: the voice for a sixteenth, then the base color for an eighth. The groups for voice4
     * and voice3 go on with voice1_8 and bassDrum for a thirty-second each, while the voice2 group
     * ends in black for a half. The delays add up to three sixteenths, three eighths, four
     * thirty-seconds and a half.
     */
    public MacroObject createIntroMeasure() {
        // Restarts the cursor so the draws land on fixed palette positions: voice4 is first,
        // voice3 second, voice2 third, voice1_8 fifth and bassDrum sixth.
        mColors.reset();
        int voice4 = mColors.nextColor();
        int voice3 = mColors.nextColor();
        int voice2 = mColors.nextColor();
        // The fourth color is drawn only to skip it, which keeps voice1_8 on the fifth position.
        mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        int bassDrum = mColors.nextColor();
        mColors.nextColor();
        int background = mColors.getBaseColor();
        MacroObject macro = new MacroObject();
        macro.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;

        // The first group: voice4 for a sixteenth, the base color for an eighth, then voice1_8 and
        // bassDrum for a thirty-second each.
        macro.addCommand(new RGBDebug(R(voice4), G(voice4), B(voice4), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(bassDrum), G(bassDrum), B(bassDrum), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice3), G(voice3), B(voice3), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(bassDrum), G(bassDrum), B(bassDrum), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice2), G(voice2), B(voice2), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        // Black with a half of waiting ends the measure, so the light stays off until the next
        // measure sets a color.
        macro.addCommand(new RGBDebug(R(Color.BLACK), G(Color.BLACK), B(Color.BLACK), ledHold));
        macro.addCommand(new Delay(mNotes.getHalf()));

        return macro;
    }

    /**
     * Matches createIntroMeasure flash for flash up to the last base color. From there it waits an
     * eighth plus a sixteenth, relights voice4 and fades it to black.
     */
    public MacroObject createIntroTransitionMeasure() {
        // Draws colors in the same positions as createIntroMeasure, so the repeated flashes match
        // the three measures before it. Its seven draws also set where the first chorus starts in
        // the palette.
        mColors.reset();
        int voice4 = mColors.nextColor();
        int voice3 = mColors.nextColor();
        int voice2 = mColors.nextColor();
        mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        int bassDrum = mColors.nextColor();
        mColors.nextColor();
        int background = mColors.getBaseColor();
        MacroObject macro = new MacroObject();
        macro.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;

        macro.addCommand(new RGBDebug(R(voice4), G(voice4), B(voice4), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(bassDrum), G(bassDrum), B(bassDrum), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice3), G(voice3), B(voice3), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(bassDrum), G(bassDrum), B(bassDrum), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice2), G(voice2), B(voice2), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        //pause
        macro.addCommand(new Delay(mNotes.getEighth() + mNotes.getSixteenth()));
        //transition to sustained tone
        macro.addCommand(new RGBDebug(R(voice4), G(voice4), B(voice4), ledHold));
        // The quarter Delay after this fade has the same length as the fade. Keep the two equal
        // when changing either one.
        macro.addCommand(new Fade(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), mNotes.getQuarter()));
        macro.addCommand(new Delay(mNotes.getQuarter()));

        return macro;
    }

    /**
     * One first-chorus measure: drive along heading, then stop and rock in place while flashing
     * one palette color against black. It consumes one color per call because it does not reset
     * mColors.
     */
    public MacroObject createFirstChorusMeasure(int heading) {
        // Both holds are 0, so the two names pass the same value to every command that takes them.
        int silenceHold = 0;
        int onHold = 0;
        // The intro transition leaves seven draws since the last reset, so the four constructor
        // calls take draws eight to eleven. What nextColor returns past the seventh color is up to
        // ColorPalette.
        int song = mColors.nextColor();

        MacroObject firstChorusMeasure = new MacroObject();
        firstChorusMeasure.setMode(MacroObject.MacroObjectMode.Normal);
        // Full speed along heading. The Roll(0, heading, ...) below stops on the same heading
        // after one flash and its dark gap, a thirty-second plus a thirty-second and a sixteenth.
        firstChorusMeasure.addCommand(new Roll(1, heading, silenceHold));
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new Roll(0, heading, silenceHold));
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        // Two more flash pairs while stopped, before the rocking starts. Each flash lasts a
        // thirty-second and each dark gap a thirty-second plus a sixteenth.
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        // The back LED goes to full brightness for the rocking and is switched off again before
        // the last flash.
        firstChorusMeasure.addCommand(new BackLED(255, onHold));
        // There are three rocks, each +90 then -60, so each nets +30 and the measure nets +90 in
        // all. The +90 turns carry a flash; the -60 turns are followed only by a sixteenth of
        // waiting.
        firstChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new BackLED(0, silenceHold));
        firstChorusMeasure.addCommand(new RGBDebug(R(song), G(song), B(song), onHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        firstChorusMeasure.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), silenceHold));
        firstChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        // The sixteenth and quarter waits at the end keep the light black until the next measure.
        firstChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        firstChorusMeasure.addCommand(new Delay(mNotes.getQuarter()));

        return firstChorusMeasure;
    }

    /**
     * Builds a silent measure with no movement. It runs three cycles of voice1 for a sixteenth and
     * the base color for an eighth, with voice1_8 for a sixteenth after the first two cycles. It
     * then ends with voice1 for a sixteenth, voice1_8 and voice1 for a thirty-second each, and the
     * base color for a half.
     */
    public MacroObject createSilentPart() {
        // Uses only the first two palette positions: voice1 is the first draw and voice1_8 the
        // second. So voice1_8 here is a different palette entry from the intro's voice1_8, which
        // is the fifth draw.
        mColors.reset();
        int voice1 = mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int background = mColors.getBaseColor();
        MacroObject macro = new MacroObject();
        macro.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;

        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getHalf()));

        return macro;
    }

    /**
     * Has the same lights and timing as createSilentPart. It also lights the back LED and starts a
     * -720 degree spin over a whole at the top of the measure.
     */
    public MacroObject createSilentPartWithSpin() {
        mColors.reset();
        int voice1 = mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        int background = mColors.getBaseColor();
        MacroObject macro = new MacroObject();
        macro.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;

        // The back LED goes on for the spin, and no command in this measure switches it off.
        macro.addCommand(new BackLED(255, ledHold));
        // Two full turns in the opposite direction to the +720 in
        // createSilentPartWithSpinTransition, so the two measures together end on the heading they
        // started from.
        macro.addCommand(new RotateOverTime(-720, mNotes.getWhole()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new Delay(mNotes.getHalf()));

        return macro;
    }

    /**
     * Starts a +720 spin over a whole with the back LED on. It shows one voice1, base, voice1_8
     * cycle and then voice1 and the base color again. It ends by fading to the fourth palette
     * color over a half and waiting a whole.
     */
    public MacroObject createSilentPartWithSpinTransition() {
        mColors.reset();
        int voice1 = mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        mColors.nextColor();
        // Here background is the fourth draw, not the base color. The base color goes to
        // background2, which plays the part that background plays in createSilentPart.
        int background = mColors.nextColor();
        int background2 = mColors.getBaseColor();
        MacroObject macro = new MacroObject();
        macro.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;

        macro.addCommand(new BackLED(255, ledHold));
        // This spin is as long as the -720 spin in the measure before, so both turn at the same
        // rate, 720 degrees per whole.
        macro.addCommand(new RotateOverTime(720, mNotes.getWhole()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background2), G(background2), B(background2), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        macro.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(background2), G(background2), B(background2), ledHold));
        macro.addCommand(new Delay(mNotes.getEighth()));
        // The fade target is background, the fourth draw, reached over a half. The Delay that
        // follows lasts a whole.
        macro.addCommand(new Fade(R(background), G(background), B(background), mNotes.getHalf()));
        macro.addCommand(new Delay(mNotes.getWhole()));

        return macro;
    }

    /**
     * Builds a wiggle measure with the back LED on. The robot alternates +90 and -45 turns of a
     * sixteenth each while voice5_4 and voice1_2 take turns. It closes on a quick voice5_4,
     * voice6, voice5 run and then the base color.
     */
    public MacroObject createWiggleSecondVerse() {
        // The positions are: voice1_2 second, voice5_4 fourth, voice6 fifth and voice5 sixth. The
        // first, third and seventh draws are skipped to keep those positions fixed.
        mColors.reset();
        mColors.nextColor();
        int voice1_2 = mColors.nextColor();
        mColors.nextColor();
        int voice5_4 = mColors.nextColor();
        int voice6 = mColors.nextColor();
        int voice5 = mColors.nextColor();
        mColors.nextColor();
        int background = mColors.getBaseColor();
        MacroObject macro = new MacroObject();
        macro.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;

        macro.addCommand(new BackLED(255, ledHold));
        // Worked net turn per measure: 8 × 90 - 8 × 45 = 720 - 360 = +360, so each measure ends on
        // the heading it started on.
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice5_4), G(voice5_4), B(voice5_4), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1_2), G(voice1_2), B(voice1_2), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice5_4), G(voice5_4), B(voice5_4), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1_2), G(voice1_2), B(voice1_2), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice5_4), G(voice5_4), B(voice5_4), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice1_2), G(voice1_2), B(voice1_2), ledHold));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new RGBDebug(R(voice5_4), G(voice5_4), B(voice5_4), ledHold));
        // voice5_4 and voice6 each last a thirty-second. voice5 then stays lit through the last
        // +90 turn and its sixteenth of waiting.
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice6), G(voice6), B(voice6), ledHold));
        macro.addCommand(new Delay(mNotes.getThirtySecond()));
        macro.addCommand(new RGBDebug(R(voice5), G(voice5), B(voice5), ledHold));
        macro.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getSixteenth()));
        // The last -45 turn starts on the base color, and the measure then waits a half.
        macro.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        macro.addCommand(new RotateOverTime(-45, mNotes.getSixteenth()));
        macro.addCommand(new Delay(mNotes.getHalf()));

        return macro;
    }

    /**
     * Builds a second-chorus measure with the same drive and rocking as createFirstChorusMeasure.
     * Each step shows the next palette color and holds it, instead of flashing it against black.
     * heading sets the direction of both Roll commands, and the three rocks still net +90.
     */
    public MacroObject createSecondChorusMeasure(int heading) {
        // Resets the cursor, unlike the first chorus, so every call shows palette positions one to
        // seven in draw order.
        mColors.reset();
        int voice5 = mColors.nextColor();
        int voice5_4 = mColors.nextColor();
        int voice1 = mColors.nextColor();
        int voice1_2 = mColors.nextColor();
        int voice1_3 = mColors.nextColor();
        int voice1_4 = mColors.nextColor();
        int voice1_5 = mColors.nextColor();
        // background reuses voice1, so the measure ends on the third palette color rather than on
        // the base color.
        int background = voice1;
        MacroObject secondChorusMeasure = new MacroObject();
        secondChorusMeasure.setMode(MacroObject.MacroObjectMode.Normal);
        //0
        secondChorusMeasure.addCommand(new Roll(1, heading, 0));
        secondChorusMeasure.addCommand(new RGBDebug(R(voice5), G(voice5), B(voice5), 0));
        //8
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        // No black is set between steps, so voice5 stays lit through this wait as well. That is a
        // thirty-second, then a thirty-second plus a sixteenth: the same span the first chorus
        // splits into a flash and a dark gap.
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        //9
        secondChorusMeasure.addCommand(new Roll(0, heading, 0));
        secondChorusMeasure.addCommand(new RGBDebug(R(voice5_4), G(voice5_4), B(voice5_4), 0));
        //10
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        //11
        secondChorusMeasure.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), 0));
        //12
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        //13
        secondChorusMeasure.addCommand(new RGBDebug(R(voice1_2), G(voice1_2), B(voice1_2), 0));
        //14
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond() + mNotes.getSixteenth()));
        //15
        secondChorusMeasure.addCommand(new BackLED(255, 0));
        // After the back LED goes on, the same +90, -60 rocking as the first chorus follows, three
        // times, for a net +90.
        secondChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        //16
        secondChorusMeasure.addCommand(new RGBDebug(R(voice1_3), G(voice1_3), B(voice1_3), 0));
        //17
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        //18
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        secondChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        //19
        secondChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        secondChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        //20
        secondChorusMeasure.addCommand(new RGBDebug(R(voice1_4), G(voice1_4), B(voice1_4), 0));
        //21
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        //22
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        secondChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        //23
        secondChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        secondChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        //24
        secondChorusMeasure.addCommand(new RGBDebug(R(voice1_5), G(voice1_5), B(voice1_5), 0));
        //25
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        //26
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        secondChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        //27
        secondChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //28
        secondChorusMeasure.addCommand(new BackLED(0, 0));
        // background is voice1 here, and it stays lit through the remaining waits: two
        // thirty-seconds, a sixteenth and a quarter.
        secondChorusMeasure.addCommand(new RGBDebug(R(background), G(background), B(background), 0));
        //29
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        //30
        secondChorusMeasure.addCommand(new Delay(mNotes.getThirtySecond()));
        //31
        secondChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //32
        secondChorusMeasure.addCommand(new Delay(mNotes.getQuarter()));

        return secondChorusMeasure;
    }

    /**
     * Builds a build-up measure with lights only. It runs two cycles of voice1, base and voice1_8,
     * then voice1 held for a sixteenth plus a thirty-second. Next comes a run of voice4, bassDrum,
     * voice3, voice2, voice1_3 and voice4 again, ending on the base color and a half of waiting.
     */
    public MacroObject createFinalBuildUp() {
        // All seven draws are used, in order from voice1 first to voice1_3 seventh. So bassDrum is
        // the fourth position here, not the sixth as in the intro.
        mColors.reset();
        int voice1 = mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        int voice4 = mColors.nextColor();
        int bassDrum = mColors.nextColor();
        int voice3 = mColors.nextColor();
        int voice2 = mColors.nextColor();
        int voice1_3 = mColors.nextColor();
        int background = mColors.getBaseColor();
        MacroObject finalBuildUp = new MacroObject();
        finalBuildUp.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;
        finalBuildUp.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getEighth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getEighth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth() + mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice4), G(voice4), B(voice4), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(bassDrum), G(bassDrum), B(bassDrum), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getEighth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice3), G(voice3), B(voice3), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice2), G(voice2), B(voice2), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1_3), G(voice1_3), B(voice1_3), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice4), G(voice4), B(voice4), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        // The base color's thirty-second wait and the half wait after it are back to back, so the
        // base color shows for both.
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new Delay(mNotes.getHalf()));

        return finalBuildUp;
    }

    /**
     * Same lights and timing as createFinalBuildUp, with a rolling turn added from the last
     * voice1_8 hit. headingChange sets how far and which way the robot turns.
     */
    public MacroObject createFinalBuildUpWithCircle(int headingChange) {
        // Draws the same seven positions as createFinalBuildUp, so both measures show the same
        // colors.
        mColors.reset();
        int voice1 = mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        int voice4 = mColors.nextColor();
        int bassDrum = mColors.nextColor();
        int voice3 = mColors.nextColor();
        int voice2 = mColors.nextColor();
        int voice1_3 = mColors.nextColor();
        int background = mColors.getBaseColor();
        MacroObject finalBuildUp = new MacroObject();
        finalBuildUp.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;
        finalBuildUp.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getEighth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getEighth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), ledHold));
        // Both branches roll on heading 0, the same heading the stop near the end uses.
        if (mIsSphero2) {
            // Sphero 2 rolls at 0.35 instead of 0.5. The same pair of speeds is repeated in
            // createFinalBuildUpTransition, so keep the two in step when changing one.
            finalBuildUp.addCommand(new Roll(.35f, 0, 0));
        } else {
            finalBuildUp.addCommand(new Roll(.5f, 0, 0));
        }
        // The robot keeps rolling while its heading turns by headingChange over a half; the
        // Roll(0, 0, 0) near the end stops it.
        finalBuildUp.addCommand(new RotateOverTime(headingChange, mNotes.getHalf()));
        // The waits between this turn and the stop add up to three sixteenths, an eighth and six
        // thirty-seconds. That equals the time from the last voice1_8 to the end of the lights in
        // createFinalBuildUp.
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1), G(voice1), B(voice1), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth() + mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice4), G(voice4), B(voice4), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getSixteenth()));
        finalBuildUp.addCommand(new RGBDebug(R(bassDrum), G(bassDrum), B(bassDrum), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getEighth()));
        finalBuildUp.addCommand(new RGBDebug(R(voice3), G(voice3), B(voice3), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice2), G(voice2), B(voice2), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice1_3), G(voice1_3), B(voice1_3), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(voice4), G(voice4), B(voice4), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        finalBuildUp.addCommand(new RGBDebug(R(background), G(background), B(background), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getThirtySecond()));
        // Stops the roll after the last base color. createFinalBuildUp has no Roll, so of the two
        // build-up kinds only this one moves.
        finalBuildUp.addCommand(new Roll(0, 0, 0));
        finalBuildUp.addCommand(new Delay(mNotes.getHalf()));

        return finalBuildUp;
    }

    /**
     * Builds the transition before the third chorus. It starts on black, rolls while turning a
     * full +360 and fading to voice1_8 over a whole minus an eighth, then stops and holds black
     * for a half.
     */
    public MacroObject createFinalBuildUpTransition() {
        mColors.reset();
        mColors.nextColor();
        // voice1_8 is the second palette position, the same color createFinalBuildUp gives its
        // voice1_8, so the fade lands on that build-up color.
        int voice1_8 = mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.nextColor();
        mColors.getBaseColor();
        MacroObject finalBuildUp = new MacroObject();
        finalBuildUp.setMode(MacroObject.MacroObjectMode.Normal);
        int ledHold = 0;
        // Black first; it is the color the fade below starts from.
        finalBuildUp.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), ledHold));
        if (mIsSphero2) {
            finalBuildUp.addCommand(new Roll(.35f, 0, 0));
        } else {
            finalBuildUp.addCommand(new Roll(.5f, 0, 0));
        }
        // The turn and the fade share one span, a whole minus an eighth.
        finalBuildUp.addCommand(new RotateOverTime(360, mNotes.getWhole() - mNotes.getEighth()));
        finalBuildUp.addCommand(new Fade(R(voice1_8), G(voice1_8), B(voice1_8), mNotes.getWhole() - mNotes.getEighth()));
        // Worked timing: this wait is a whole minus two eighths. The stop comes next, and the
        // eighth Delay after it brings the total to a whole minus an eighth, the span given to the
        // turn and fade above.
        finalBuildUp.addCommand(new Delay(mNotes.getWhole() - mNotes.getEighth() * 2));
        finalBuildUp.addCommand(new Roll(0, 0, 0));
        finalBuildUp.addCommand(new Delay(mNotes.getEighth()));
        // Back to black, held for a half, before the first third-chorus measure.
        finalBuildUp.addCommand(new RGBDebug(R(ColorPalette.BLACK), G(ColorPalette.BLACK), B(ColorPalette.BLACK), ledHold));
        finalBuildUp.addCommand(new Delay(mNotes.getHalf()));

        return finalBuildUp;
    }

    /**
     * Builds a third-chorus measure that drives along heading and rocks like the other choruses.
     * It shows a new color on nearly every sixteenth, stepping through the seven palette positions
     * in draw order.
     */
    public MacroObject createThirdChorusMeasure(int heading) {
        // All seven draws are used. The colors shown run through positions 1 to 7, then 1 to 7
        // again, then 1 to 4.
        mColors.reset();
        int voice1_4 = mColors.nextColor();
        int voice1_5 = mColors.nextColor();
        int voice1_6 = mColors.nextColor();
        int voice1_2 = mColors.nextColor();
        int voice5_4 = mColors.nextColor();
        int voice1_7 = mColors.nextColor();
        int voice1_8 = mColors.nextColor();
        MacroObject thirdChorusMeasure = new MacroObject();
        thirdChorusMeasure.setMode(MacroObject.MacroObjectMode.Normal);
        //0 - 16
        thirdChorusMeasure.addCommand(new Roll(1, heading, 0));
        // Rolls at speed 1 through two sixteenth waits, with one color for each, before the
        // Roll(0, heading, 0) below stops it.
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_4), G(voice1_4), B(voice1_4), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //4 -16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_5), G(voice1_5), B(voice1_5), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //8 - 16
        thirdChorusMeasure.addCommand(new Roll(0, heading, 0));
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_6), G(voice1_6), B(voice1_6), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //12 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_2), G(voice1_2), B(voice1_2), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //16 -16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice5_4), G(voice5_4), B(voice5_4), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //20 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_7), G(voice1_7), B(voice1_7), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //24 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //28 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_4), G(voice1_4), B(voice1_4), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //32 - 16
        thirdChorusMeasure.addCommand(new BackLED(255, 0));
        // Back LED on, then three +90, -60 pairs for a net +90, as in the other choruses.
        thirdChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_5), G(voice1_5), B(voice1_5), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //4 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_6), G(voice1_6), B(voice1_6), 0));
        thirdChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //8 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_2), G(voice1_2), B(voice1_2), 0));
        thirdChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        //12 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice5_4), G(voice5_4), B(voice5_4), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //16 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_7), G(voice1_7), B(voice1_7), 0));
        thirdChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //20 - 16
        thirdChorusMeasure.addCommand(new RotateOverTime(90, mNotes.getSixteenth()));
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_8), G(voice1_8), B(voice1_8), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //24 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_4), G(voice1_4), B(voice1_4), 0));
        thirdChorusMeasure.addCommand(new RotateOverTime(-60, mNotes.getSixteenth()));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //32 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_5), G(voice1_5), B(voice1_5), 0));
        thirdChorusMeasure.addCommand(new BackLED(0, 0));
        //36 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_6), G(voice1_6), B(voice1_6), 0));
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //40 - 16
        thirdChorusMeasure.addCommand(new RGBDebug(R(voice1_2), G(voice1_2), B(voice1_2), 0));
        // After this last color change, two quarter waits hold voice1_2 until the measure ends.
        thirdChorusMeasure.addCommand(new Delay(mNotes.getSixteenth()));
        //44 - 16
        thirdChorusMeasure.addCommand(new Delay(mNotes.getQuarter()));
        //48 - 16
        thirdChorusMeasure.addCommand(new Delay(mNotes.getQuarter()));

        return thirdChorusMeasure;
    }

}
