/*
 * A Dance that adds no macros and sets no song, so nextDanceMacro returns null at once and
 * getSongResId returns 0.
 */
package com.blogspot.lanlaro.spherodance.dance.library.macros.dance;

import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.dance.library.macros.Notes;

public class JazzDance extends Dance {


    public JazzDance(Notes notes, ColorPalette palette, int startOffset, boolean isSphero2) {
        super(notes, palette, startOffset, isSphero2);
    }

}
