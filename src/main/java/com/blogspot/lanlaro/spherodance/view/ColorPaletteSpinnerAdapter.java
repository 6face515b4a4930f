/*
 * Renders palettes for a spinner. getView rebuilds a row of equal-width color swatches, and the
 * drop-down reuses getView, so the closed spinner and the open list look the same.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;

import java.util.List;

/**
 * Shows each palette as a row of its colors, in the closed spinner and in the drop-down.
 */
public class ColorPaletteSpinnerAdapter extends ArrayAdapter<ColorPalette> {
    private LayoutInflater mInflater;
    private int mLayoutResId;

    public ColorPaletteSpinnerAdapter(Context context, int layoutResId, List<ColorPalette> list) {
        super(context, layoutResId, list);
        mInflater = LayoutInflater.from(context);
        mLayoutResId = layoutResId;
    }

    /**
     * The closed spinner and the open list share one row layout and one binding.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout resource must have a LinearLayout root, because the view is cast to one
        // below.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutResId, parent, false);
        }
        // A recycled row still holds the swatches of its previous palette.
        LinearLayout row = (LinearLayout) convertView;
        row.removeAllViews();
        // Each color gets zero width and weight 1, so a four-color palette fills the row with four
        // equal swatches.
        for (int color : getItem(position).getColors()) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            row.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        return convertView;
    }
}
