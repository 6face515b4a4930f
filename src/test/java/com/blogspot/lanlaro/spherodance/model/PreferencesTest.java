/*
 * Checks SettingsPreset's effect and frequency flags and the stored AppPreferences behind the
 * custom preset, run under Robolectric so preferences can be written without a device. Every test
 * first wipes the shared AppPreferences instance. That way each test reads the defaults of a fresh
 * install, and no value leaks between tests.
 */
package com.blogspot.lanlaro.spherodance.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blogspot.lanlaro.spherodance.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private AppPreferences mPreferences;

    @Before
    public void freshInstall() {
        mPreferences = AppPreferences.getInstance();
        mPreferences.clearAllData();
    }

    @Test
    public void presetIndexesReachTheirFlagsAndUnknownOnesReadFalse() {
        SettingsPreset preset = new SettingsPreset();
        preset.setColorEffect(SettingsPreset.BURST_INDEX, true);
        preset.setColorFreq(SettingsPreset.MID_INDEX, true);
        preset.setBackLedEffect(SettingsPreset.BACK_LED_FADE_INDEX, true);
        preset.setBackLedFreq(SettingsPreset.HIGH_INDEX, true);
        // Index 7 lies past the five color effects. The array check below expects it to change
        // nothing and not to throw. That check also shows BURST_INDEX is 3.
        preset.setColorEffect(7, true);
        preset.setBackLedEffect(SettingsPreset.BURST_INDEX, true);
        assertArrayEquals(new boolean[] {false, false, false, true, false}, colorEffects(preset));
        assertTrue(preset.isColorBurst() && preset.isColorMid() && preset.isBackLedFade() && preset.isBackLedHigh());
        // Out-of-range indexes, such as 3 for a frequency or -1, must read false rather than
        // throw.
        assertFalse(preset.getColorFreq(3) || preset.getBackLedFreq(-1) || preset.getBackLedEffect(2));
        assertFalse(preset.isColorLow() || preset.isBackLedFlash() || preset.isBackLedMid());
    }

    private boolean[] colorEffects(SettingsPreset preset) {
        boolean[] effects = new boolean[5];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = preset.getColorEffect(i);
        }
        return effects;
    }

    @Test
    public void customPresetIsBuiltFromStoredPreferencesWithItsDefaults() {
        // With cleared storage, every flag comes from its default: color flash on mid and high,
        // and back LED flash on low.
        SettingsPreset custom = SettingsPreset.getCustom();
        assertTrue(custom.isCustomizable());
        assertTrue(custom.isColorFlash() && custom.isColorMid() && custom.isColorHigh());
        assertTrue(custom.isBackLedFlash() && custom.isBackLedLow());
        assertFalse(custom.isColorHold() || custom.isColorFade() || custom.isColorBurst() || custom.isColorLow());
        assertFalse(custom.isBackLedFade() || custom.isBackLedMid() || custom.isBackLedHigh());

        mPreferences.setBoolean("color_fade", true);
        mPreferences.setBoolean("back_led_low", false);
        // getCustom is called again so that the preset is rebuilt from the values just written.
        // Keys are color_ or back_led_ followed by the effect or band name.
        custom = SettingsPreset.getCustom();
        assertTrue(custom.isColorFade());
        assertFalse(custom.isBackLedLow());
        assertFalse(SettingsPreset.ROCK.isCustomizable());
    }

    @Test
    public void storedBooleansAreReadBackUntilCleared() {
        mPreferences.setBoolean("first_launch_dance_v1", false);
        assertFalse(mPreferences.getBoolean("first_launch_dance_v1", true));
        // After the wipe the key is absent again, so the caller's default of true comes back.
        mPreferences.clearAllData();
        assertTrue(mPreferences.getBoolean("first_launch_dance_v1", true));
    }
}
