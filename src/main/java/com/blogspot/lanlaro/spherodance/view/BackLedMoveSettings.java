/*
 * Builds the back LED settings panel and binds its controls to a SettingsPreset. Two effect
 * checkboxes and three frequency checkboxes show the preset's values. Each user toggle writes the
 * new value into both the preset and shared preferences and marks the panel as changed. Controls
 * are enabled, and their labels drawn in the enabled color, only when the preset is customizable.
 * Two test buttons play preview macros on debug views, which stop halts.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.AppPreferences;
import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.model.SettingsPreset;
import com.blogspot.lanlaro.spherodance.utils.MacroFactory;

import java.util.ArrayList;
import java.util.List;

import orbotix.macro.MacroObject;

public class BackLedMoveSettings {

	// ===========================================================
	// Fields
	// ===========================================================

	private View mRootView;
	/**
	 * The label colors are resolved once in the constructor before the first reset, since the
	 * setup methods read them.
	 */
	private int mTextColorEnabled;
	private int mTextColorDisabled;
	private SettingsPreset mPreset;
	/**
	 * False after each reset and set to true by any user toggle, so hasChanged reports edits made
	 * since the current preset was loaded.
	 */
	private boolean mChanged = false;
	/**
	 * Rebuilt on every reset; holds the two debug views that stop will halt.
	 */
	List<NoSpheroDebugView> mNoSpheroDebugViews;

	// ===========================================================
	// 1. Lifecycle Methods
	// ===========================================================

	public BackLedMoveSettings(Context context, LayoutInflater layoutInflater,
			ViewGroup container, SettingsPreset preset) {
		// Inflated with attachToRoot false, so the caller must add getView() to a parent itself.
		mRootView = layoutInflater.inflate(R.layout.layout_back_led_move_settings, container, false);
		mTextColorEnabled = context.getResources().getColor(R.color.theme_checkbox);
		mTextColorDisabled = context.getResources().getColor(R.color.theme_checkbox_disabled);
		// Must come after the colors above are set, because the checkbox setup reads them.
		resetViewToNewPresets(preset);
	}

	// ===========================================================
	// 2. Getters/Setters
	// ===========================================================

	public View getView() {
		return mRootView;
	}

	public boolean hasChanged() {
		return mChanged;
	}

	// ===========================================================
	// 3. Public Api
	// ===========================================================

	public void resetViewToNewPresets(SettingsPreset preset) {
		// Can be called again with another preset; it rebinds the same views and replaces each
		// checkbox listener and each test button click listener.
		mChanged = false;
		mPreset = preset;

		mNoSpheroDebugViews = new ArrayList<NoSpheroDebugView>();

		// Setup checkboxes for back led effects
		setupBackLedEffectCheckBox(R.id.checkbox_back_led_flash,
				R.id.checkbox_back_led_flash_text, SettingsPreset.BACK_LED_FLASH_INDEX,
				AppPreferences.SHARED_PREF_KEY_BACK_LED_FLASH);
		setupBackLedEffectCheckBox(R.id.checkbox_back_led_fade,
				R.id.checkbox_back_led_fade_text, SettingsPreset.BACK_LED_FADE_INDEX,
				AppPreferences.SHARED_PREF_KEY_BACK_LED_FADE);

		// Setup checkboxes for frequency triggers
		setupFrequencyTriggerCheckBox(R.id.checkbox_low_trigger,
				R.id.checkbox_low_trigger_text, SettingsPreset.LOW_INDEX,
				AppPreferences.SHARED_PREF_KEY_BACK_LED_LOW);
		setupFrequencyTriggerCheckBox(R.id.checkbox_mid_trigger,
				R.id.checkbox_mid_trigger_text, SettingsPreset.MID_INDEX,
				AppPreferences.SHARED_PREF_KEY_BACK_LED_MID);
		setupFrequencyTriggerCheckBox(R.id.checkbox_high_trigger,
				R.id.checkbox_high_trigger_text, SettingsPreset.HIGH_INDEX,
				AppPreferences.SHARED_PREF_KEY_BACK_LED_HIGH);

		// Setup test buttons
		NoSpheroDebugView noSpheroFlashDebugView = (NoSpheroDebugView) mRootView.findViewById(R.id.flash_back_led_debug_view);
		mNoSpheroDebugViews.add(noSpheroFlashDebugView);
		// The macro is created once per reset and reused on every click of that button.
		setupTestButton(R.id.back_led_flash_test, MacroFactory.createFlashTestMacro(), noSpheroFlashDebugView);
		NoSpheroDebugView noSpheroFadeDebugView = (NoSpheroDebugView) mRootView.findViewById(R.id.fade_back_led_debug_view);
		mNoSpheroDebugViews.add(noSpheroFadeDebugView);
		setupTestButton(R.id.back_led_fade_test, MacroFactory.createFadeTestMacro(), noSpheroFadeDebugView);
	}

	public void stop() {
		for (NoSpheroDebugView noSpheroDebugView : mNoSpheroDebugViews) {
			noSpheroDebugView.forceStop();
		}
	}

	// ===========================================================
	// 4. Private Methods
	// ===========================================================

	private void setupBackLedEffectCheckBox(int viewId, int itemId, final int effectIndex, final String preferenceKey) {
		TextView item = (TextView) mRootView.findViewById(itemId);
		item.setTextColor(mPreset.isCustomizable() ? mTextColorEnabled : mTextColorDisabled);
		CheckBox checkBox = (CheckBox) mRootView.findViewById(viewId);
		// The old listener is removed before setChecked, so loading the preset value does not
		// count as a user edit, which would set mChanged and write the preference.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(mPreset.getBackLedEffect(effectIndex));
		checkBox.setEnabled(mPreset.isCustomizable());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChanged = true;
				// Reads mPreset when the box is toggled, so after a reset it writes into the newly
				// loaded preset.
				mPreset.setBackLedEffect(effectIndex, isChecked);
				// The preset and the stored preference are updated together on every toggle.
				AppPreferences.getInstance().setBoolean(preferenceKey, isChecked);
			}
		});
	}
	
	private void setupFrequencyTriggerCheckBox(int viewId, int itemId, final int frequencyIndex, final String preferenceKey) {
		TextView item = (TextView) mRootView.findViewById(itemId);
		item.setTextColor(mPreset.isCustomizable() ? mTextColorEnabled : mTextColorDisabled);
		CheckBox checkBox = (CheckBox) mRootView.findViewById(viewId);
		checkBox.setOnCheckedChangeListener(null);
		// Reads the back LED frequency entry at the given index, one of the low, mid or high index
		// constants.
		checkBox.setChecked(mPreset.getBackLedFreq(frequencyIndex));
		checkBox.setEnabled(mPreset.isCustomizable());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChanged = true;
				mPreset.setBackLedFreq(frequencyIndex, isChecked);
				AppPreferences.getInstance().setBoolean(preferenceKey, isChecked);
			}
		});
	}

	private void setupTestButton(int resId, final MacroObject macro, final NoSpheroDebugView testView) {
		mRootView.findViewById(resId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click hands the same macro object to the debug view.
				testView.doMacro(macro);
			}
		});
	}

}
