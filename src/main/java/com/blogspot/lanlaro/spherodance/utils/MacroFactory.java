package com.blogspot.lanlaro.spherodance.utils;

import com.blogspot.lanlaro.spherodance.dance.library.macros.RGBDebug;

import orbotix.macro.Delay;
import orbotix.macro.Fade;
import orbotix.macro.MacroObject;

/**
 * Builds fixed demo macros, one per colour effect. Every macro ends on full white, so the LED is
 * left white after playback.
 */
public class MacroFactory {

	/**
	 * Creates a macro that will flash one color at a time 
	 * 
	 * @return {@link orbotix.macro.MacroObject}
	 */
	public static MacroObject createFlashTestMacro(){

		// Each call returns a new macro, so callers never share command lists.
		MacroObject macro = new MacroObject();

		macro.setMode(MacroObject.MacroObjectMode.Normal);

		// Each colour shows for 50 ms, then white holds 500 ms as the gap between flashes. With
		// six colours and no delay after the last white, the delays total 5 × 550 + 50 = 2800 ms.
		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(50));				// Hold for 50 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));	// Flash to reset
		macro.addCommand(new Delay(500));				// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(50));	// Hold for 50 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));	// Flash to reset
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(50));	// Hold for 50 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));	// Flash to reset
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(50));	// Hold for 50 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));	// Flash to reset
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(50));	// Hold for 50 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));	// Flash to reset
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(50));	// Hold for 50 milliseconds
		// The final white has no delay after it, so the macro ends as soon as white is set.
		macro.addCommand(new RGBDebug(255, 255, 255, 0));	// Flash to reset

		return macro;
	}

	/**
	 * Creates a macro that will hold one color at a time without flashing 
	 * 
	 * @return {@link orbotix.macro.MacroObject}
	 */
	public static MacroObject createHoldTestMacro(){

		MacroObject macro = new MacroObject();

		macro.setMode(MacroObject.MacroObjectMode.Normal);

		// Six colours at 500 ms each give 3000 ms of delays before the closing white.
		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(500));	// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(255, 255, 255, 0));	// Reset

		return macro;
	}

	/**
	 * Creates a macro that will fade between colors 
	 * 
	 * @return {@link orbotix.macro.MacroObject}
	 */
	public static MacroObject createFadeTestMacro(){

		MacroObject macro = new MacroObject();

		macro.setMode(MacroObject.MacroObjectMode.Normal);

		// The fade duration and the following delay are both 500 ms. These values are passed to
		// the library's Fade and Delay as written.
		macro.addCommand(new Fade(255, 0, 0, 500));		// Fade to Red over 500ms
		macro.addCommand(new Delay(500));				// Hold for 500 milliseconds

		macro.addCommand(new Fade(0, 255, 0, 500));		// Fade to Green over 500ms
		macro.addCommand(new Delay(500));				// Hold for 500 milliseconds

		macro.addCommand(new Fade(0, 0, 255, 500));		// Fade to Blue over 500ms
		macro.addCommand(new Delay(500));				// Hold for 500 milliseconds

		macro.addCommand(new Fade(255, 0, 0, 500));		// Fade to Red over 500ms
		macro.addCommand(new Delay(500));				// Hold for 500 milliseconds

		macro.addCommand(new Fade(0, 255, 0, 500));		// Fade to Green over 500ms
		macro.addCommand(new Delay(500));				// Hold for 500 milliseconds

		macro.addCommand(new Fade(0, 0, 255, 500));		// Fade to Blue over 500ms
		macro.addCommand(new Delay(500));				// Hold for 500 milliseconds

		// The closing fade back to white has no delay after it.
		macro.addCommand(new Fade(255, 255, 255, 500));

		return macro;
	}

	/**
	 * Creates a macro that will flash quickly between colors 
	 * 
	 * @return {@link orbotix.macro.MacroObject}
	 */
	public static MacroObject createBurstTestMacro(){

		MacroObject macro = new MacroObject();

		macro.setMode(MacroObject.MacroObjectMode.Normal);

		// There are three bursts of six colours at 10 ms each, which is 60 ms per burst. Each
		// burst is followed by white held for 500 ms, so the delays total 3 × (60 + 500) = 1680
		// ms.
		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds

		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));
		macro.addCommand(new Delay(500));					// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));
		macro.addCommand(new Delay(500));					// Hold for 500 milliseconds

		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(255, 0, 0, 0));	// Set LED to RED
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 255, 0, 0));	// Set LED to GREEN
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(0, 0, 255, 0));	// Set LED to BLUE
		macro.addCommand(new Delay(10));	// Hold for 10 milliseconds
		macro.addCommand(new RGBDebug(255, 255, 255, 0));
		macro.addCommand(new Delay(500));					// Hold for 500 milliseconds

		return macro;
	}

}
