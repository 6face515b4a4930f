/*
 * Picks and starts light moves on a Sphero in response to frequency band, intensity and beat
 * readings. initialize builds the moves, and each move gets a completion listener. reload then
 * attaches a Doable to every move, and the Doable decides from band and intensity whether that
 * move qualifies. doNextMove runs once per reading: on a beat it starts one randomly chosen
 * qualifying color move and one qualifying back LED move, each only if the previous move of that
 * kind has reported completion; on a non-beat it stops any running moves.
 */
package com.blogspot.lanlaro.spherodance.utils;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.dance.library.moves.BackLed.BackLedFadeMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.BackLed.BackLedMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Doable;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Doable.Frequency;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;
import com.blogspot.lanlaro.spherodance.dance.library.moves.color.BurstColorMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.color.FadeColorMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.color.FlashColorMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.color.HoldColorMove;
import com.blogspot.lanlaro.spherodance.model.SettingsPreset;

import java.util.ArrayList;
import java.util.List;

import orbotix.sphero.Sphero;

public class MoveManager {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String LOGGING_TAG = "MoveManager";

	/**
	 * Intensity must be strictly greater than this for either Doable below to accept a reading; a
	 * reading of exactly 1.5 is rejected.
	 */
	public static final float BEAT_THRESHOLD = 1.5f;

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean mCanDoNextColorMove = true;
	/**
	 * Color moves in the order flash, hold, fade, burst; reload addresses them by these positions
	 * 0 to 3, so setupColorMoves and reload must keep the same order.
	 */
	private List<Move> mAllColorMoves = new ArrayList<Move>();
	/**
	 * Cleared when a back LED move starts and set again by its completion listener, so at most one
	 * back LED move is started between completions; the color flag works the same way.
	 */
	private boolean mCanDoNextBackLedMove = true;
	/**
	 * Back LED moves: position 0 is the flash move and position 1 the fade move, matching reload.
	 */
	private List<Move> mAllBackLedMoves = new ArrayList<Move>();
	/**
	 * Moves built by initialize receive the handler and parameters these fields hold at that
	 * moment; replacing them later through the setters does not change what was already passed.
	 */
	private MoveParameters mMoveParameters;
	private Handler mMoveHandler;

	// ===========================================================
	// 1. Lifecycle Methods
	// ===========================================================

	public MoveManager() {}

	/**
	 * Runs initialize at once, so both arguments should be non-null; the no-argument constructor
	 * instead leaves setup to the setters and an explicit initialize call.
	 */
	public MoveManager(Handler moveHandler, MoveParameters moveParams) {
		mMoveHandler = moveHandler;
		mMoveParameters = moveParams;
		initialize();
	}

	// ===========================================================
	// 2. Getters/Setters
	// ===========================================================

	public void setMoveHandler(Handler moveHandler) {
		mMoveHandler = moveHandler;
	}

	public MoveParameters getMoveParameters() {
		return mMoveParameters;
	}

	public void setMoveParameters(MoveParameters params) {
		mMoveParameters = params;
	}

	// ===========================================================
	// 3. Public Api
	// ===========================================================

	public void initialize() {
		// With either value missing, nothing is built and only an error is logged, so the move
		// lists stay empty. Each successful call appends a new set of moves to the lists.
		if (mMoveParameters == null || mMoveHandler == null) {
			AppLog.e(LOGGING_TAG, "Must set move params and move handler first");
		} else {
			setupColorMoves();
			setupBackLedMoves();
		}
	}

	private void setupColorMoves() {
		Move flashColorMove = new FlashColorMove(mMoveHandler, mMoveParameters);
		// The listener fields are declared further down, but field initializers run before any
		// constructor body, so they are already non-null when initialize runs from the
		// constructor.
		flashColorMove.setOnCompletedListener(mColorMoveCompletedListener);

		Move holdColorMove = new HoldColorMove(mMoveHandler, mMoveParameters);
		holdColorMove.setOnCompletedListener(mColorMoveCompletedListener);

		Move fadeColorMove = new FadeColorMove(mMoveHandler, mMoveParameters);
		fadeColorMove.setOnCompletedListener(mColorMoveCompletedListener);

		Move burstColorMove = new BurstColorMove(mMoveHandler, mMoveParameters);
		burstColorMove.setOnCompletedListener(mColorMoveCompletedListener);

		mAllColorMoves.add(flashColorMove);
		mAllColorMoves.add(holdColorMove);
		mAllColorMoves.add(fadeColorMove);
		mAllColorMoves.add(burstColorMove);
	}

	private void setupBackLedMoves() {
		Move backLedFlashMove = new BackLedMove(mMoveHandler, mMoveParameters);
		backLedFlashMove.setOnCompletedListener(mBackLedMoveCompletedListener);

		Move backLedFadeMove = new BackLedFadeMove(mMoveHandler, mMoveParameters);
		backLedFadeMove.setOnCompletedListener(mBackLedMoveCompletedListener);

		mAllBackLedMoves.add(backLedFlashMove);
		mAllBackLedMoves.add(backLedFadeMove);
	}

	/**
	 * Calls forceStop on every color and back LED move, running or not, with the given Sphero;
	 * neither completion flag is touched here.
	 */
	public void forceStopAllMoves(Sphero sphero) {
		if (mAllColorMoves != null) {
			for (Move m : mAllColorMoves) {
				m.forceStop(sphero);
			}
		}
		if (mAllBackLedMoves != null) {
			for (Move m : mAllBackLedMoves) {
				m.forceStop(sphero);
			}
		}
	}

	/**
	 * Needs initialize to have filled both lists, because moves are addressed by position and get
	 * throws IndexOutOfBoundsException on an empty list. All enabled color moves share one Doable
	 * instance, enabled back LED moves share another, and all disabled moves share neverDo.
	 */
	public void reload(SettingsPreset preset) {
		AppLog.d(LOGGING_TAG, "Reloading Settings Preset");

		// Setup a few reusable Doable objects
		List<Frequency> frequenciesColor = new ArrayList<Doable.Frequency>();
		if (preset.isColorLow()) frequenciesColor.add(Frequency.LOW);
		if (preset.isColorMid()) frequenciesColor.add(Frequency.MID);
		if (preset.isColorHigh()) frequenciesColor.add(Frequency.HIGH);
		// Example: a preset with low and high checked gives the list [LOW, HIGH], so a MID reading
		// never triggers these moves, while a HIGH reading with intensity 2.0 does.
		Doable acceptsColorFreqs = new MultipleFrequencyDoable(frequenciesColor);
		// The empty frequency list makes shouldDo always return false, so disabled moves stay in
		// the lists but never qualify.
		Doable neverDo = new MultipleFrequencyDoable(new ArrayList<Doable.Frequency>());

		if (preset.isColorFlash()) {
			mAllColorMoves.get(0).setDoable(acceptsColorFreqs);
		} else {
			mAllColorMoves.get(0).setDoable(neverDo);
		}

		if (preset.isColorHold()) {
			mAllColorMoves.get(1).setDoable(acceptsColorFreqs);
		} else {
			mAllColorMoves.get(1).setDoable(neverDo);
		}

		if (preset.isColorFade()) {
			mAllColorMoves.get(2).setDoable(acceptsColorFreqs);
		} else {
			mAllColorMoves.get(2).setDoable(neverDo);
		}

		if (preset.isColorBurst()) {
			mAllColorMoves.get(3).setDoable(acceptsColorFreqs);
		} else {
			mAllColorMoves.get(3).setDoable(neverDo);
		}

		List<Frequency> frequenciesBackLed = new ArrayList<Doable.Frequency>();
		if (preset.isBackLedLow()) frequenciesBackLed.add(Frequency.LOW);
		if (preset.isBackLedMid()) frequenciesBackLed.add(Frequency.MID);
		if (preset.isBackLedHigh()) frequenciesBackLed.add(Frequency.HIGH);
		Doable acceptsBackLedFreq = new MultipleFrequencyDoable(frequenciesBackLed);

		if (preset.isBackLedFlash()) {
			mAllBackLedMoves.get(0).setDoable(acceptsBackLedFreq);
		} else {
			mAllBackLedMoves.get(0).setDoable(neverDo);
		}

		if (preset.isBackLedFade()) {
			mAllBackLedMoves.get(1).setDoable(acceptsBackLedFreq);
		} else {
			mAllBackLedMoves.get(1).setDoable(neverDo);
		}
	}

	/**
	 * Collects the qualifying moves of each kind first, so the random choice is made only among
	 * moves whose Doable accepts this reading.
	 */
	public void doNextMove(Sphero sphero, Frequency freq, float intensity, boolean isBeat) {
		List<Move> allValidColorMoves = new ArrayList<Move>();
		List<Move> allValidBackLedMoves = new ArrayList<Move>();

		for (Move m : mAllColorMoves) {
			if (m.getDoable().shouldDo(freq, intensity, isBeat)) {
				allValidColorMoves.add(m);
			}
		}

		for (Move m : mAllBackLedMoves) {
			if (m.getDoable().shouldDo(freq, intensity, isBeat)) {
				allValidBackLedMoves.add(m);
			}
		}

		// Starts at most one color move per call and clears the flag; no further color move starts
		// until the started move's completion listener sets the flag back.
		if (allValidColorMoves.size() > 0 && mCanDoNextColorMove && isBeat) {
			Move m = allValidColorMoves.get(randomIndex(allValidColorMoves.size()));
			m.start(sphero);
			mCanDoNextColorMove = false;
		}

		if (allValidBackLedMoves.size() > 0 && mCanDoNextBackLedMove && isBeat) {
			Move m = allValidBackLedMoves.get(randomIndex(allValidBackLedMoves.size()));
			m.start(sphero);
			mCanDoNextBackLedMove = false;
		}

		// Not a beat; stop any moves that are still running
		if (!isBeat) {
			for (Move m : mAllColorMoves) {
				if (m.isRunning()) {
					// The flags are not reset in this method; they return to true only through the
					// completion listeners.
					m.stop(sphero);
				}
			}

			for (Move m : mAllBackLedMoves) {
				if (m.isRunning()) {
					m.stop(sphero);
				}
			}
		}
	}

	// ===========================================================
	// 4. Private Methods
	// ===========================================================

	@SuppressWarnings("unused")
	private int convertToIndex(Frequency freq) {
		// Maps LOW to 0, MID to 1, and any other value, HIGH included, to 2.
		if (freq == Frequency.LOW) {
			return 0;
		} else if (freq == Frequency.MID) {
			return 1;
		} else {
			return 2;
		}
	}

	private int randomIndex(int size) {
		// Math.random returns a value in [0, 1), so the truncated product lies in 0 to size-1; for
		// size 4 and 0.9 it gives 3.6, which is cast to 3.
		return (int) (size * Math.random());
	}

	// ===========================================================
	// 5. Anonymous Classes
	// ===========================================================

	private Move.OnCompletedListener mColorMoveCompletedListener = new Move.OnCompletedListener() {
		@Override
		public void onComplete() {
			// Reopens the color gate in doNextMove once any color move finishes.
			mCanDoNextColorMove = true;
		}
	};

	private Move.OnCompletedListener mBackLedMoveCompletedListener = new Move.OnCompletedListener() {
		@Override
		public void onComplete() {
			mCanDoNextBackLedMove = true;
		}
	};

	// ===========================================================
	// 7. Classes
	// ===========================================================

	private class MultipleFrequencyDoable implements Doable {

		/**
		 * Kept by reference as passed in.
		 */
		private List<Frequency> mFrequencies;

		private MultipleFrequencyDoable(List<Frequency> frequencies) {
			mFrequencies = frequencies;
		}

		@Override
		public boolean shouldDo(Frequency freq, float intensity, boolean isBeat) {
			// True if any listed frequency equals freq while intensity exceeds the threshold. An
			// empty list gives false. isBeat is not consulted; beat gating happens in doNextMove.
			boolean shouldDo = false;
			for (Frequency frequency : mFrequencies) {
				shouldDo |= frequency == freq && intensity > MoveManager.BEAT_THRESHOLD;
			}
			return shouldDo;
		}
	}

	/**
	 * Accepts a single band: a MID instance passes a MID reading with intensity 2.0 but not one
	 * with intensity 1.5, because the comparison is strict.
	 */
	private class FrequencyDoable implements Doable {

		private Frequency mFrequency;

		private FrequencyDoable(Frequency frequency) {
			mFrequency = frequency;
		}

		@Override
		public boolean shouldDo(Frequency freq, float intensity, boolean isBeat) {
			return freq == mFrequency && intensity > MoveManager.BEAT_THRESHOLD;
		}
	}
}
