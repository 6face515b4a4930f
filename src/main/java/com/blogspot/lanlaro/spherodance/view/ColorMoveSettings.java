/*
 * Builds the color-and-movement settings panel from a layout and binds its checkboxes to a
 * SettingsPreset. Seven checkboxes are set up: four for color effects and three for frequency
 * triggers. Each user toggle updates the preset, writes the same boolean to AppPreferences under
 * its own key and marks the panel as changed. Four test buttons each play a prebuilt macro on
 * their own NoSpheroDebugView, and stop halts all of them. resetViewToNewPresets can be called
 * again on the same inflated view to rebind everything to another preset and clear the changed
 * flag.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.AppPreferences;
import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.model.SettingsPreset;
import com.blogspot.lanlaro.spherodance.utils.MacroFactory;

import java.util.ArrayList;
import java.util.List;

import orbotix.macro.MacroObject;

public class ColorMoveSettings {
    private static final String LOGGING_TAG = "ColorMoveSettings";
    /**
     * Set by any checkbox listener and cleared at the end of every rebind, so it tells whether the
     * user toggled something since the last preset was loaded.
     */
    private boolean mChanged = false;
    private SettingsPreset mPreset;
    private View mRootView;
    /**
     * Preview views of the four test buttons, rebuilt on each rebind; stop walks this list.
     */
    List<NoSpheroDebugView> mNoSpheroDebugViews;
    private int mTextColorDisabled;
    private int mTextColorEnabled;

    public View getView() {
        return mRootView;
    }

    public ColorMoveSettings(Context context, LayoutInflater inflater, ViewGroup container,
            SettingsPreset preset) {
        // Inflated without attaching to the container; the caller places the view returned by
        // getView.
        this.mRootView = inflater.inflate(R.layout.layout_color_move_settings, container, false);
        this.mTextColorEnabled = context.getResources().getColor(R.color.theme_checkbox);
        this.mTextColorDisabled = context.getResources().getColor(R.color.theme_checkbox_disabled);
        resetViewToNewPresets(preset);
    }

    public boolean hasChanged() {
        return this.mChanged;
    }

    /**
     * Swaps in the preset and reapplies checked states, enabled states, label colors, listeners
     * and test macros to the existing views, so nothing is inflated again.
     */
    public void resetViewToNewPresets(SettingsPreset preset) {
        this.mPreset = preset;
        this.mNoSpheroDebugViews = new ArrayList();
        setupColorEffectCheckBox(R.id.checkbox_colors_flash, R.id.checkbox_colors_flash_text,
                SettingsPreset.FLASH_INDEX, AppPreferences.SHARED_PREF_KEY_COLOR_FLASH);
        setupColorEffectCheckBox(R.id.checkbox_colors_hold, R.id.checkbox_colors_hold_text,
                SettingsPreset.HOLD_INDEX, AppPreferences.SHARED_PREF_KEY_COLOR_HOLD);
        setupColorEffectCheckBox(R.id.checkbox_colors_fade, R.id.checkbox_colors_fade_text,
                SettingsPreset.FADE_INDEX, AppPreferences.SHARED_PREF_KEY_COLOR_FADE);
        setupColorEffectCheckBox(R.id.checkbox_colors_burst, R.id.checkbox_colors_burst_text,
                SettingsPreset.BURST_INDEX, AppPreferences.SHARED_PREF_KEY_COLOR_BURST);
        setupFrequencyTriggerCheckBox(R.id.checkbox_low_trigger, R.id.checkbox_low_trigger_text,
                SettingsPreset.LOW_INDEX, AppPreferences.SHARED_PREF_KEY_COLOR_LOW);
        setupFrequencyTriggerCheckBox(R.id.checkbox_mid_trigger, R.id.checkbox_mid_trigger_text,
                SettingsPreset.MID_INDEX, AppPreferences.SHARED_PREF_KEY_COLOR_MID);
        setupFrequencyTriggerCheckBox(R.id.checkbox_high_trigger, R.id.checkbox_high_trigger_text,
                SettingsPreset.HIGH_INDEX, AppPreferences.SHARED_PREF_KEY_COLOR_HIGH);
        NoSpheroDebugView debugView = (NoSpheroDebugView) this.mRootView.findViewById(R.id.flash_colors_debug_view);
        this.mNoSpheroDebugViews.add(debugView);
        setupTestButton(R.id.colors_flash_test, MacroFactory.createFlashTestMacro(), debugView);
        debugView = (NoSpheroDebugView) this.mRootView.findViewById(R.id.hold_colors_debug_view);
        this.mNoSpheroDebugViews.add(debugView);
        setupTestButton(R.id.colors_hold_test, MacroFactory.createHoldTestMacro(), debugView);
        debugView = (NoSpheroDebugView) this.mRootView.findViewById(R.id.fade_colors_debug_view);
        this.mNoSpheroDebugViews.add(debugView);
        setupTestButton(R.id.colors_fade_test, MacroFactory.createFadeTestMacro(), debugView);
        debugView = (NoSpheroDebugView) this.mRootView.findViewById(R.id.burst_colors_debug_view);
        this.mNoSpheroDebugViews.add(debugView);
        setupTestButton(R.id.colors_burst_test, MacroFactory.createBurstTestMacro(), debugView);
        // Cleared last so that the checkbox setup above does not count as a user change; its
        // listeners are detached while states are set.
        this.mChanged = false;
    }

    /**
     * Stops each preview registered by the latest rebind, removing its pending color steps.
     */
    public void stop() {
        for (NoSpheroDebugView view : this.mNoSpheroDebugViews) {
            view.forceStop();
        }
    }

    private void setupColorEffectCheckBox(int checkboxId, int textId,  final int index,
            final String keyName) {
        TextView text = (TextView) this.mRootView.findViewById(textId);
        // Labels get the disabled color when the preset cannot be customized, matching the
        // disabled checkbox below.
        text.setTextColor(this.mPreset.isCustomizable() ? this.mTextColorEnabled : this.mTextColorDisabled);
        CheckBox checkBox = (CheckBox) this.mRootView.findViewById(checkboxId);
        // Detaching the previous listener first keeps setChecked from firing it, which would flag
        // a change and write the loaded value back to preferences and to the preset that listener
        // was bound to.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(this.mPreset.getColorEffect(index));
        checkBox.setEnabled(this.mPreset.isCustomizable());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLog.d(ColorMoveSettings.LOGGING_TAG, "Color Effect Changed");
                mChanged = true;
                // The preset and the stored preference are written together so both hold the same
                // value for this index.
                mPreset.setColorEffect(index, isChecked);
                AppPreferences.getInstance().setBoolean(keyName, isChecked);
            }
        });
    }

    /**
     * Same binding as the color-effect checkboxes, but reads and writes the preset's
     * frequency-trigger flags instead of its color effects.
     */
    private void setupFrequencyTriggerCheckBox(int checkboxId, int textId, final int index,
            final String keyName) {
        TextView text = (TextView) this.mRootView.findViewById(textId);
        text.setTextColor(this.mPreset.isCustomizable() ? this.mTextColorEnabled : this.mTextColorDisabled);
        CheckBox checkBox = (CheckBox) this.mRootView.findViewById(checkboxId);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(this.mPreset.getColorFreq(index));
        checkBox.setEnabled(this.mPreset.isCustomizable());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLog.d(ColorMoveSettings.LOGGING_TAG, "Color Freq Changed");
                mChanged = true;
                mPreset.setColorFreq(index, isChecked);
                AppPreferences.getInstance().setBoolean(keyName, isChecked);
            }
        });
    }

    /**
     * The macro is built once per rebind and replayed on each click; because doMacro stops any
     * running playback first, a second click restarts the preview from the first command.
     */
    private void setupTestButton(int resId, final MacroObject macro, final NoSpheroDebugView testView) {
        this.mRootView.findViewById(resId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testView.doMacro(macro);
            }
        });
    }
}
