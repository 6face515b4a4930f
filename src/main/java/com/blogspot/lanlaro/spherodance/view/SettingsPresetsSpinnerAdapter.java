/*
 * Supplies the rows of a spinner that picks among five settings presets, showing each preset by a
 * localized title looked up by position rather than taken from the preset.
 * createSettingsPresetList builds the matching list, and the constructor loads titles, colors and
 * paddings. getView and getDropDownView both fill rows through getColorView. getView records the
 * spinner's selection so the drop-down can highlight that row.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.model.SettingsPreset;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresetsSpinnerAdapter extends ArrayAdapter<SettingsPreset> {
    /**
     * These indexes must match the order in createSettingsPresetList and in sTitles.
     */
    public static final int CUSTOM_INDEX = 0;
    public static final int ELECTRONIC_INDEX = 1;
    public static final int ROCK_INDEX = 2;
    public static final int HIPHOP_INDEX = 3;
    public static final int CLASSICAL_INDEX = 4;

    private LayoutInflater mInflater;
    /**
     * Static and rebuilt by every constructor, so the newest adapter's context supplies the titles
     * for all instances.
     */
    private static String[] sTitles;
    /**
     * Updated only in getView; it is 0 until the spinner first draws its closed view.
     */
    private int mSelectedPosition;
    private int mSelectedColor;
    private int mNotSelectedColor;
    private int mDropDownPadding;
    private int mMainViewPadding;

    public SettingsPresetsSpinnerAdapter(Context context, List<SettingsPreset> list) {
        super(context, R.layout.spinner_settings_preset_row, list);
        this.mInflater = LayoutInflater.from(context);
        // Five slots, one per index constant; a list with more entries would have positions with
        // no title.
        sTitles = new String[5];
        sTitles[CUSTOM_INDEX] = context.getString(R.string.custom_preset);
        sTitles[ELECTRONIC_INDEX] = context.getString(R.string.electronic_preset);
        sTitles[ROCK_INDEX] = context.getString(R.string.rock_preset);
        sTitles[HIPHOP_INDEX] = context.getString(R.string.hiphop_preset);
        sTitles[CLASSICAL_INDEX] = context.getString(R.string.classical_preset);
        mSelectedColor = context.getResources().getColor(R.color.theme_label);
        mNotSelectedColor = context.getResources().getColor(R.color.theme_button_normal);
        // Dimensions are truncated to whole pixels for setPadding.
        this.mDropDownPadding = (int)context.getResources().getDimension(R.dimen.spinner_dropdown_view_padding);
        this.mMainViewPadding = (int)context.getResources().getDimension(R.dimen.spinner_main_view_padding);
    }

    public static List<SettingsPreset> createSettingsPresetList() {
        List<SettingsPreset> list = new ArrayList();
        // The custom preset comes from a method call while the others are static fields; it must
        // stay first to match CUSTOM_INDEX.
        list.add(SettingsPreset.getCustom());
        list.add(SettingsPreset.ELECTRONIC);
        list.add(SettingsPreset.ROCK);
        list.add(SettingsPreset.HIP_HOP);
        list.add(SettingsPreset.CLASSICAL);
        return list;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getColorView(position, convertView, parent, true);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The spinner also calls getView for other rows when it measures them, so the position
        // recorded here for the drop-down's highlight is the spinner's own selection.
        this.mSelectedPosition = ((AdapterView<?>) parent).getSelectedItemPosition();
        return getColorView(position, convertView, parent, false);
    }

    public View getColorView(int position, View convertView, ViewGroup parent, boolean isDropDown) {
        // A recycled row is reused as is; its text, color and padding are all set below, so
        // nothing from its earlier position remains.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.spinner_settings_preset_row, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.settings_preset_title);
        tv.setText(sTitles[position]);
        // Only a drop-down row can be highlighted; the closed spinner always uses the normal
        // color.
        if (this.mSelectedPosition == position && isDropDown) {
            tv.setTextColor(mSelectedColor);
        } else {
            tv.setTextColor(mNotSelectedColor);
        }
        if (isDropDown) {
            tv.setPadding(this.mDropDownPadding, this.mDropDownPadding, this.mDropDownPadding, this.mDropDownPadding);
        } else {
            tv.setPadding(this.mMainViewPadding, this.mMainViewPadding, this.mMainViewPadding, this.mMainViewPadding);
        }
        return convertView;
    }
}
