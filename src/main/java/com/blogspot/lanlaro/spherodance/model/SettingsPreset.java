/*
 * Holds one on/off choice for each lighting option: four colour effects, three frequency bands for
 * colour changes, two back LED effects and three back LED bands. Four shared presets are built
 * from fixed flags, and getCustom builds a fresh, customizable instance from stored preferences.
 * Each flag can be read or written through an index-based accessor that switches on the group's
 * index constants, or through its own named getter and setter. Both routes touch the same field.
 * The final flag is stored on its own and no method here reads it.
 */
package com.blogspot.lanlaro.spherodance.model;

import com.blogspot.lanlaro.spherodance.AppPreferences;

public class SettingsPreset {

    /**
     * Indexes for the colour effect group, used by setColorEffect and getColorEffect.
     */
    public static final int FLASH_INDEX = 0;
    public static final int HOLD_INDEX = 1;
    public static final int FADE_INDEX = 2;
    public static final int BURST_INDEX = 3;

    /**
     * Frequency band indexes, shared by the colour band and back LED band accessors. They overlap
     * numerically with the other groups, so passing a constant from the wrong group still hits a
     * field. For example, getColorEffect(HIGH_INDEX) is getColorEffect(2) and reads the fade flag.
     */
    public static final int LOW_INDEX = 0;
    public static final int MID_INDEX = 1;
    public static final int HIGH_INDEX = 2;

    /**
     * Indexes for the back LED effect group; only 0 and 1 are handled.
     */
    public static final int BACK_LED_FLASH_INDEX = 0;
    public static final int BACK_LED_FADE_INDEX = 1;

    /**
     * Arguments are positional: four colour effects, three colour bands, two back LED effects,
     * three back LED bands, then the customizable flag. Here that gives colour hold only, low
     * band, back LED flash, and back LED mid and high bands, with customizable false.
     */
    public static final SettingsPreset HIP_HOP = new SettingsPreset(
            false, true, false, false,
            true, false, false,
            true, false,
            false, true, true, false);

    /**
     * The setters change these shared instances in place, so an edit to a preset is seen by every
     * holder of the reference.
     */
    public static final SettingsPreset CLASSICAL = new SettingsPreset(
            false, false, true, false,
            true, true, true,
            false, true,
            false, false, true, false);

    public static final SettingsPreset ROCK = new SettingsPreset(
            false, true, false, false,
            false, true, true,
            true, false,
            true, false, false, false);

    public static final SettingsPreset ELECTRONIC = new SettingsPreset(
            true, true, false, true,
            true, false, false,
            true, false,
            false, true, true, false);

    /**
     * Starts true for every instance, including the presets; only setFinal changes it.
     */
    private boolean mIsFinal = true;

    private boolean mColorFlash;
    private boolean mColorHold;
    private boolean mColorFade;
    private boolean mColorBurst;

    private boolean mColorLow;
    private boolean mColorMid;
    private boolean mColorHigh;

    private boolean mBackLedFlash;
    private boolean mBackLedFade;

    private boolean mBackLedLow;
    private boolean mBackLedMid;
    private boolean mBackLedHigh;

    /**
     * False for the four presets and the no-argument constructor, and true only for instances made
     * by getCustom.
     */
    private boolean mIsCustomizable;

    private void setIsCustomizable(boolean isCustomizable) {
        mIsCustomizable = isCustomizable;
    }

    public boolean isCustomizable() {
        return mIsCustomizable;
    }

    /**
     * Leaves every effect and band flag false, customizable false and final true.
     */
    public SettingsPreset(){}

    public SettingsPreset(
            boolean colorFlash,
            boolean colorHold,
            boolean colorFade,
            boolean colorBurst,
            boolean colorLow,
            boolean colorMid,
            boolean colorHigh,
            boolean backLedFlash,
            boolean backLedFade,
            boolean backLedLow,
            boolean backLedMid,
            boolean backLedHigh,
            boolean isCustomizable){

        this.mColorFlash = colorFlash;
        this.mColorHold = colorHold;
        this.mColorFade = colorFade;
        this.mColorBurst = colorBurst;

        this.mColorLow = colorLow;
        this.mColorMid = colorMid;
        this.mColorHigh = colorHigh;

        this.mBackLedFlash = backLedFlash;
        this.mBackLedFade = backLedFade;

        this.mBackLedLow = backLedLow;
        this.mBackLedMid = backLedMid;
        this.mBackLedHigh = backLedHigh;

        this.mIsCustomizable = isCustomizable;
    }

    /**
     * Only stores the flag; no method in this class acts on it.
     */
    public void setFinal(boolean isFinal){
        mIsFinal = isFinal;
    }

    public boolean isFinal(){
        return mIsFinal;
    }


    /**
     * Writes the colour effect flag chosen by index. An index outside 0 to 3 matches no case and
     * is silently ignored.
     */
    public void setColorEffect(int index, boolean val){
        switch(index){
            case FLASH_INDEX:
                mColorFlash = val;
                break;
            case HOLD_INDEX:
                mColorHold = val;
                break;
            case FADE_INDEX:
                mColorFade = val;
                break;
            case BURST_INDEX:
                mColorBurst = val;
                break;
        }
    }

    /**
     * Starts from false so that an index outside 0 to 3 returns false rather than failing.
     */
    public boolean getColorEffect(int index){
        boolean val = false;
        switch(index){
            case FLASH_INDEX:
                val = mColorFlash;
                break;
            case HOLD_INDEX:
                val = mColorHold;
                break;
            case FADE_INDEX:
                val = mColorFade;
                break;
            case BURST_INDEX:
                val = mColorBurst;
                break;
        }
        return val;
    }

    /**
     * Writes one colour band flag. Indexes other than 0, 1 or 2 change nothing.
     */
    public void setColorFreq(int index, boolean val){
        switch(index){
            case LOW_INDEX:
                mColorLow = val;
                break;
            case MID_INDEX:
                mColorMid = val;
                break;
            case HIGH_INDEX:
                mColorHigh = val;
                break;
        }
    }

    public boolean getColorFreq(int index){
        boolean val = false;
        switch(index){
            case LOW_INDEX:
                val = mColorLow;
                break;
            case MID_INDEX:
                val = mColorMid;
                break;
            case HIGH_INDEX:
                val = mColorHigh;
                break;
        }
        return val;
    }

    /**
     * Only the flash and fade indexes are handled. Any other value, such as HIGH_INDEX, leaves
     * both flags untouched.
     */
    public void setBackLedEffect(int index, boolean val){
        switch(index){
            case BACK_LED_FLASH_INDEX:
                mBackLedFlash = val;
                break;
            case BACK_LED_FADE_INDEX:
                mBackLedFade = val;
                break;
        }
    }

    public boolean getBackLedEffect(int index){
        boolean val = false;
        switch(index){
            case BACK_LED_FLASH_INDEX:
                val = mBackLedFlash;
                break;
            case BACK_LED_FADE_INDEX:
                val = mBackLedFade;
                break;
        }
        return val;
    }

    /**
     * Writes the back LED band flag with the same band indexes the colour band methods use.
     */
    public void setBackLedFreq(int index, boolean val){
        switch(index){
            case LOW_INDEX:
                mBackLedLow = val;
                break;
            case MID_INDEX:
                mBackLedMid = val;
                break;
            case HIGH_INDEX:
                mBackLedHigh = val;
                break;
        }
    }

    /**
     * Returns false for any index outside 0 to 2, the same as a band that is switched off.
     */
    public boolean getBackLedFreq(int index){
        boolean val = false;
        switch(index){
            case LOW_INDEX:
                val = mBackLedLow;
                break;
            case MID_INDEX:
                val = mBackLedMid;
                break;
            case HIGH_INDEX:
                val = mBackLedHigh;
                break;
        }
        return val;
    }

    /**
     * Builds a new instance on each call from twelve stored booleans, passed in the constructor's
     * order, and marks it customizable. A missing key falls back to the defaults given in the
     * calls: colour flash, mid and high bands, and back LED flash with the low band. Changes made
     * to the returned object are not stored, because nothing in this class writes the preferences.
     */
    public static SettingsPreset getCustom(){

        return new SettingsPreset(
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_COLOR_FLASH, true),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_COLOR_HOLD, false),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_COLOR_FADE, false),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_COLOR_BURST, false),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_COLOR_LOW, false),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_COLOR_MID, true),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_COLOR_HIGH, true),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_BACK_LED_FLASH, true),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_BACK_LED_FADE, false),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_BACK_LED_LOW, true),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_BACK_LED_MID, false),
                AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_BACK_LED_HIGH, false), true);
    }

    /**
     * The named accessors below read and write the same fields as the index-based ones. For
     * example, setColorFlash(x) has the same effect as setColorEffect(FLASH_INDEX, x).
     */
    public boolean isColorFlash() {
        return mColorFlash;
    }

    public void setColorFlash(boolean colorFlash) {
        this.mColorFlash = colorFlash;
    }

    public boolean isColorHold() {
        return mColorHold;
    }

    public void setColorHold(boolean colorHold) {
        this.mColorHold = colorHold;
    }

    public boolean isColorFade() {
        return mColorFade;
    }

    public void setColorFade(boolean colorFade) {
        this.mColorFade = colorFade;
    }

    public boolean isColorBurst() {
        return mColorBurst;
    }

    public void setColorBurst(boolean colorBurst) {
        this.mColorBurst = colorBurst;
    }

    public boolean isColorLow() {
        return mColorLow;
    }

    public void setColorLow(boolean colorLow) {
        this.mColorLow = colorLow;
    }

    public boolean isColorMid() {
        return mColorMid;
    }

    public void setColorMid(boolean colorMid) {
        this.mColorMid = colorMid;
    }

    public boolean isColorHigh() {
        return mColorHigh;
    }

    public void setColorHigh(boolean colorHigh) {
        this.mColorHigh = colorHigh;
    }

    /**
     * Same field as getBackLedEffect(BACK_LED_FLASH_INDEX).
     */
    public boolean isBackLedFlash() {
        return mBackLedFlash;
    }

    public void setBackLedFlash(boolean backLedFlash) {
        this.mBackLedFlash = backLedFlash;
    }

    public boolean isBackLedFade() {
        return mBackLedFade;
    }

    public void setBackLedFade(boolean backLedFade) {
        this.mBackLedFade = backLedFade;
    }

    /**
     * Same field as getBackLedFreq(LOW_INDEX).
     */
    public boolean isBackLedLow() {
        return mBackLedLow;
    }

    public void setBackLedLow(boolean backLedLow) {
        this.mBackLedLow = backLedLow;
    }

    public boolean isBackLedMid() {
        return mBackLedMid;
    }

    public void setBackLedMid(boolean backLedMid) {
        this.mBackLedMid = backLedMid;
    }

    public boolean isBackLedHigh() {
        return mBackLedHigh;
    }

    /**
     * Has the same effect as setBackLedFreq(HIGH_INDEX, backLedHigh).
     */
    public void setBackLedHigh(boolean backLedHigh) {
        this.mBackLedHigh = backLedHigh;
    }
}
