/*
 * Drives a connected Sphero from live microphone beat detection and shows the level of each of
 * three frequency bands. onCreateView builds the main layout, the MoveManager, the palette and
 * preset spinners and the two settings screens. onResume starts the AudioAnalyser and takes a
 * partial wake lock. Beat callbacks are ignored until checkForBeats' delayed runnable sets
 * mDoneInitializing; after that each band's callback passes the beat to MoveManager and tints that
 * band's view. The settings screens replace the root view's child, and backPressed returns to the
 * visualizer. onPause stops the settings screens, and only while the screen is on does it stop
 * detection and release the lock.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.blogspot.lanlaro.microphonefft.android.io.AudioAnalyser;
import com.blogspot.lanlaro.microphonefft.android.io.AudioAnalyser.OnFreqBeatDetectedListener;
import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.AppPreferences;
import com.blogspot.lanlaro.spherodance.MainActivity;
import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Doable;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;
import com.blogspot.lanlaro.spherodance.model.SettingsPreset;
import com.blogspot.lanlaro.spherodance.utils.MoveManager;
import com.blogspot.lanlaro.spherodance.view.BackLedMoveSettings;
import com.blogspot.lanlaro.spherodance.view.ColorMoveSettings;
import com.blogspot.lanlaro.spherodance.view.ColorPaletteSpinnerAdapter;
import com.blogspot.lanlaro.spherodance.view.SettingsPresetsSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import orbotix.sphero.Sphero;

public class AutoDanceFragment extends Fragment {
    private static final String FRAGMENT_TAG = "AutoDanceFragment";
    private static final String LOGGING_TAG = "AutoDanceFragment";
    private static final String WAKE_LOCK_TAG = "Sphero_Music_Wake_Lock";

    // View
    private ViewGroup mRootView;
    private View mLayoutMain;
    private Spinner mPresetsSpinner;
    private BackLedMoveSettings mBackLedMoveSettings;
    private ColorMoveSettings mColorMoveSettings;
    private View mLowView;
    private View mMidView;
    private View mHighView;
    /**
     * Tracks which layout is the root view's current child; loadFragmentState keeps this and the
     * shown view in step, and backPressed reads it.
     */
    private enum FragmentState {
        VISUALIZER,
        COLOR_SETTINGS,
        BACK_LED_SETTINGS,
    };
    /**
     * Starts as VISUALIZER because onCreateView attaches mLayoutMain first.
     */
    private FragmentState mFragmentState = FragmentState.VISUALIZER;
    /**
     * Created lazily in setupScreenSleeper and reused on every resume.
     */
    private WakeLock mWakeLock;

    // Other
    private Handler mHandler;
    private MoveManager mMoveManager;
    private AudioAnalyser mMicrophoneBeatDetector;
    /**
     * Gates all three beat callbacks; it stays false until the runnable posted by checkForBeats
     * runs.
     */
    private boolean mDoneInitializing;
    private Runnable mNotInitializedCheckRunnable;
    private SettingsPreset mSettingsPreset;

    /**
     * Left null by the no-argument constructor; the methods here test it for null before calling
     * it directly.
     */
    public Sphero mSphero = null;

    public AutoDanceFragment() {super();}
    public AutoDanceFragment(Sphero sphero) {
        super();
        this.mSphero = sphero;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Used by checkForBeats to post the delayed end of initialization.
        mHandler = new Handler();
        ((MainActivity)getActivity()).setTitle(getString(R.string.visualizer));
        // The root is inflated with no parent. The main layout is inflated against the container
        // only for layout params and is not attached, so loadFragmentState can detach and re-add
        // it.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_autodance, null);
        mLayoutMain = inflater.inflate(R.layout.layout_autodance_main, container, false);
        mRootView.addView(mLayoutMain);

        // Order matters: the MoveManager must exist before reloadSettingsPreset uses it, and
        // setupPresets sets mSettingsPreset, which reloadSettingsPreset and setupSettingsViews
        // read.
        setupMoveManager();
        setupLowMidHighViews();
        setupColorPalette();
        setupPresets();
        reloadSettingsPreset();
        setupSettingsViews(inflater, container);

        // On first launch checkForBeats runs only when the dialog is answered, so until then
        // mDoneInitializing stays false and beats are ignored.
        if (isFirstLaunch()) {
            showFirstLaunchAlertDialog();
        } else {
            checkForBeats();
        }

        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        mColorMoveSettings.stop();
        mBackLedMoveSettings.stop();
        ((MainActivity)getActivity()).dismissLoadingFragment();
        // A pause while the screen is off leaves detection and the wake lock running.
        shutdownScreenSleeperIfScreenOn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stabilization is turned off while dancing; shutdownScreenSleeperIfScreenOn turns it back
        // on.
        if (mSphero != null) {
            mSphero.enableStabilization(false);
        }

        // Setup beat detection
        startBeatDetector();

        // Setup screen sleeper
        setupScreenSleeper();
    }

    private void setupScreenSleeper() {
        // The screen is allowed to turn off; the partial wake lock keeps the CPU running so
        // detection and moves go on.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // One lock serves every resume, so a lock kept while the screen was off is not replaced.
        if (mWakeLock == null)
            mWakeLock = ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        // Wake locks count references by default, so a second acquire would need two releases,
        // while the shutdown path releases only once.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void shutdownScreenSleeperIfScreenOn() {
        // Only a pause with the screen on ends the session: stabilization back on, back LED off,
        // detector stopped, keep-screen-on restored and the lock released.
        if (((MainActivity)getActivity()).isScreenOn()) {
            if (mSphero != null && mSphero.isConnected()) {
                mSphero.enableStabilization(true);
                mSphero.setBackLEDBrightness(0);
            }
            stopBeatDetector();

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    private void startBeatDetector() {
        // A new analyser is made when none exists or it has stopped; stopBeatDetector nulls the
        // field, so every resume after a full stop builds a fresh one.
        if (mMicrophoneBeatDetector == null || !mMicrophoneBeatDetector.isRunning()) {
            // 16000 Hz is preferred; when the device rejects it, the lowest accepted rate from the
            // list is used instead.
            int sampleRate = 16000;
            if (!is16000ValidSampleRate()) {
                sampleRate = getLowestValidSampleRate();
            }
            mMicrophoneBeatDetector = new AudioAnalyser(sampleRate);
            mMicrophoneBeatDetector.setOnBeatDetectedListener(mFreqBeatDetectedListener);
            mMicrophoneBeatDetector.measureStart();
            ((MainActivity)getActivity()).trackEvent("app", "tech", "sample_rate", new Long(sampleRate));
        }
    }

    /**
     * AudioRecord.getMinBufferSize returns a positive size for a supported mono 16-bit setup and a
     * negative error code otherwise. The rates are tried in ascending order and the first with a
     * positive size wins; for example, if 8000 fails and 11025 succeeds, 11025 is returned.
     */
    public int getLowestValidSampleRate() {
        int[] validSampleRatesLowestToHighest = {
                8000,
                11025,
                16000,
                22050,
                44100,
        };
        for (int sampleRate : validSampleRatesLowestToHighest) {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                return sampleRate;
            }
        }
        // When none of the five rates reports a positive size, the lowest rate is returned.
        return 8000;
    }

    public boolean is16000ValidSampleRate() {
        int sampleRate = 16000;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                 AudioFormat.ENCODING_PCM_16BIT);
        return bufferSize > 0;
    }

    private void stopBeatDetector() {
        if (mMicrophoneBeatDetector != null) {
            mMicrophoneBeatDetector.measureStop();
            // Cleared so startBeatDetector creates a new analyser rather than reusing a stopped
            // one.
            mMicrophoneBeatDetector = null;
        }
    }

    private void checkForBeats() {
        ((MainActivity) getActivity()).showLoadingFragment(getString(R.string.initializing), true);
        // Reset on each call, so beats are ignored again until the new runnable fires.
        mDoneInitializing = false;
        mNotInitializedCheckRunnable = new Runnable() {
            public void run() {
                // The fragment may be detached when the delay ends; then nothing is dismissed and
                // beat handling stays off.
                if (getActivity() != null) {
                    mDoneInitializing = true;
                    ((MainActivity) getActivity()).dismissLoadingFragment();
                }
            }
        };
        // Beat handling starts 4000 ms after the loading dialog appears.
        mHandler.postDelayed(mNotInitializedCheckRunnable, 4000);
    }

    private boolean isFirstLaunch() {
        AppPreferences prefs = AppPreferences.getInstance();
        // A missing key counts as a first launch.
        return prefs.getBoolean(AppPreferences.SHARED_PREF_KEY_FIRST_LAUNCH_VISUALIZER, true);
    }

    /**
     * Both buttons only dismiss the dialog. When firstLaunchDialog is true, either button also
     * starts checkForBeats, so beat handling cannot begin before the dialog is answered.
     * dismissAllowingStateLoss avoids an exception if the activity has already saved its state.
     */
    private void showAlertDialog(final String title, final String msg, final boolean firstLaunchDialog) {
        final AppAlertDialog dialog = new AppAlertDialogSmallText(true, title, msg);
        AppAlertDialog.AppAlertDialogOKListener listener = new AppAlertDialog.AppAlertDialogOKListener() {
            @Override
            public void onSubmitButtonClicked() {
                dialog.dismissAllowingStateLoss();
                if (firstLaunchDialog) {
                    checkForBeats();
                }
            }
            @Override
            public void onCancelButtonClicked() {
                dialog.dismissAllowingStateLoss();
                if (firstLaunchDialog) {
                    checkForBeats();
                }
            }
        };
        dialog.setOnClickListener(listener);
        ((MainActivity) getActivity()).showDialogFragment(dialog, AppAlertDialog.FRAGMENT_TAG);
    }

    private void showFirstLaunchAlertDialog() {
        showAlertDialog(getString(R.string.first_launch_visualizer), getString(R.string.first_launch_visualizer_msg), true);

        AppPreferences prefs = AppPreferences.getInstance();
        // The flag is cleared as soon as the dialog is shown, so the dialog appears only once even
        // if it is never answered.
        prefs.setBoolean(AppPreferences.SHARED_PREF_KEY_FIRST_LAUNCH_VISUALIZER, false); // save state that this is no longer first launch
    }

    /**
     * Returns true when a settings screen was closed, meaning the back press was handled here, and
     * false on the visualizer so the caller handles it. Edits are applied to the MoveManager
     * through reloadSettingsPreset only for customizable presets, and that call also stops all
     * running moves.
     */
    public boolean backPressed() {
        boolean returnValue = false;

        if (mFragmentState == FragmentState.COLOR_SETTINGS ||
                mFragmentState == FragmentState.BACK_LED_SETTINGS) {
            if (mSettingsPreset.isCustomizable()) {
                reloadSettingsPreset();
                if (mColorMoveSettings.hasChanged() || mBackLedMoveSettings.hasChanged()) {
                    ((MainActivity)getActivity()).trackEvent("app", "ui_action", "settings_changed", null);
                }
            }
            loadFragmentState(FragmentState.VISUALIZER);
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * One callback per band; each does nothing until initialization has finished.
     */
    private OnFreqBeatDetectedListener mFreqBeatDetectedListener = new OnFreqBeatDetectedListener() {
        public void onBeatDetectedLow(boolean isBeat, float magnitude) {
            if (mDoneInitializing) {
                doNextMoves(isBeat, magnitude, Doable.Frequency.LOW);
                updateView(mLowView, Color.GREEN, isBeat, magnitude);
            }
        }

        public void onBeatDetectedMid(boolean isBeat, float magnitude) {
            if (mDoneInitializing) {
                doNextMoves(isBeat, magnitude, Doable.Frequency.MID);
                updateView(mMidView, Color.BLUE, isBeat, magnitude);
            }
        }

        public void onBeatDetectedHigh(boolean isBeat, float magnitude) {
            if (mDoneInitializing) {
                doNextMoves(isBeat, magnitude, Doable.Frequency.HIGH);
                updateView(mHighView, Color.RED, isBeat, magnitude);
            }
        }

        private void doNextMoves(boolean isBeat, float magnitude, Doable.Frequency freq) {
            AppLog.d(LOGGING_TAG, "beat" + magnitude);

            // Moves are sent only to a connected Sphero, while updateView runs regardless.
            if (mSphero != null && mSphero.isConnected()) {
                mMoveManager.doNextMove(mSphero, freq, magnitude, isBeat);
            }
        }

        private void updateView(View view, int onColor, boolean isBeat, float magnitude) {
            // A non-beat always turns the view white. A beat sets onColor only when magnitude is
            // at least 1.5; weaker beats leave the view as it was. For example, on the low band a
            // beat of 1.2 changes nothing and a beat of 2.0 turns it green.
            if (!(magnitude < 1.5f & isBeat)) {
                view.setBackgroundColor(isBeat ? onColor : Color.WHITE);
            }
        }
    };

    /**
     * Sets the state, swaps the root's only child and updates the title. Each settings screen is
     * refreshed from the current mSettingsPreset before it is shown, so it reflects a preset
     * chosen since the last visit.
     */
    private void loadFragmentState(FragmentState state) {
        switch (state) {
            case VISUALIZER:
                mFragmentState = FragmentState.VISUALIZER;
                mRootView.removeAllViews();
                mRootView.addView(mLayoutMain);
                ((MainActivity)getActivity()).setTitle(getString(R.string.visualizer));
                break;
            case COLOR_SETTINGS:
                mFragmentState = FragmentState.COLOR_SETTINGS;
                mColorMoveSettings.resetViewToNewPresets(mSettingsPreset);
                mRootView.removeAllViews();
                mRootView.addView(mColorMoveSettings.getView());
                ((MainActivity)getActivity()).setTitle(getString(R.string.color_settings_title));
                break;
            case BACK_LED_SETTINGS:
                mFragmentState = FragmentState.BACK_LED_SETTINGS;
                mBackLedMoveSettings.resetViewToNewPresets(mSettingsPreset);
                mRootView.removeAllViews();
                mRootView.addView(mBackLedMoveSettings.getView());
                ((MainActivity)getActivity()).setTitle(getString(R.string.back_led_settings_title));
                break;
        }
    }

    private void setupSettingsViews(LayoutInflater inflater, ViewGroup container) {
        // Both settings screens are built from mSettingsPreset, so setupPresets must already have
        // set it.
        mColorMoveSettings = new ColorMoveSettings(getActivity(), inflater, container, mSettingsPreset);
        mLayoutMain.findViewById(R.id.button_color_settings).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadFragmentState(FragmentState.COLOR_SETTINGS);
                ((MainActivity)getActivity()).trackEvent("app", "ui_action", "color_settings", null);
            }
        });
        mBackLedMoveSettings = new BackLedMoveSettings(getActivity(), inflater, container, mSettingsPreset);
        mLayoutMain.findViewById(R.id.button_back_led_settings).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadFragmentState(FragmentState.BACK_LED_SETTINGS);
                ((MainActivity)getActivity()).trackEvent("app", "ui_action", "back_led_settings",
                        null);
            }
        });
    }

    private void setupLowMidHighViews() {
        mLowView = mLayoutMain.findViewById(R.id.low_view);
        mMidView = mLayoutMain.findViewById(R.id.mid_view);
        mHighView = mLayoutMain.findViewById(R.id.high_view);
    }

    private void setupMoveManager() {
        // MoveManager gets its own Handler on the calling thread.
        Handler handler = new Handler();
        MoveParameters moveParameters = new MoveParameters();
        moveParameters.setColorPalette(ColorPalette.createRainbowColorPalette());
        moveParameters.setSpeed(0.3f);
        moveParameters.setArea(0.0f);
        // Firmware whose main application version starts with "1." is treated as the older model.
        // With no Sphero the parameter keeps its default.
        if (mSphero != null) {
            moveParameters.setSphero2(
                    !mSphero.getVersion().getMainApplicationVersion().startsWith("1."));
        }
        // Palette, speed and area set here are defaults; the palette spinner later replaces the
        // palette on the live parameters.
        mMoveManager = new MoveManager(handler, moveParameters);
    }

    private void reloadSettingsPreset() {
        // Running moves are stopped before the new preset is loaded; mSphero is passed even when
        // null.
        mMoveManager.forceStopAllMoves(mSphero);
        mMoveManager.reload(mSettingsPreset);
    }

    private void setupColorPalette() {
        final Spinner paletteSpinner = (Spinner) mLayoutMain.findViewById(R.id.spinner_color_palette);
        // The order of additions fixes each palette's spinner position, and that position is what
        // gets tracked. The rainbow palette at index 0 matches the default set in
        // setupMoveManager.
        List<ColorPalette> palettes = new ArrayList<ColorPalette>();
        palettes.add(ColorPalette.createRainbowColorPalette());
        palettes.add(ColorPalette.createCoolWinterTones());
        palettes.add(ColorPalette.createPinkTones());
        palettes.add(ColorPalette.createIndiansPalette());
        palettes.addAll(ColorPalette.createComplimentaryColorsCombos());
        palettes.add(ColorPalette.createRgbColorPalette());
        palettes.add(ColorPalette.createOgyColorPalette());
        palettes.addAll(ColorPalette.createComplimentaryColorsWithWhite());
        palettes.addAll(ColorPalette.createComplimentaryColors());
        palettes.add(ColorPalette.createArmyTonesPalette());
        palettes.addAll(ColorPalette.createOnlinePalettes());
        paletteSpinner.setAdapter(new ColorPaletteSpinnerAdapter(getActivity(),
                R.layout.spinner_color_palette_row, palettes));
        paletteSpinner.setSelection(0);
        paletteSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes into the MoveManager's live parameters, so the next moves use the new
                // palette without a reload.
                mMoveManager.getMoveParameters().setColorPalette(
                        (ColorPalette)paletteSpinner.getAdapter().getItem(position));
                ((MainActivity)getActivity()).trackEvent("app", "ui_action", "color_palette", new Long(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setupPresets() {
        mPresetsSpinner = (Spinner) mLayoutMain.findViewById(R.id.spinner_settings_presets);
        mPresetsSpinner.setAdapter(new SettingsPresetsSpinnerAdapter(getActivity(),
                SettingsPresetsSpinnerAdapter.createSettingsPresetList()));
        // The electronic preset, index 1, is the default, so the preset list must have at least two
        // entries. The field is assigned here directly because reloadSettingsPreset and
        // setupSettingsViews read it right after this returns.
        mPresetsSpinner.setSelection(SettingsPresetsSpinnerAdapter.ELECTRONIC_INDEX);
        mSettingsPreset = (SettingsPreset)mPresetsSpinner.getAdapter().getItem(
                SettingsPresetsSpinnerAdapter.ELECTRONIC_INDEX);
        mPresetsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity)getActivity()).trackEvent("app", "ui_action",
                        "settings_presets", new Long(position));
                // A preset change stops current moves and reloads the MoveManager at once.
                mSettingsPreset = (SettingsPreset)mPresetsSpinner.getAdapter().getItem(position);
                reloadSettingsPreset();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
}
