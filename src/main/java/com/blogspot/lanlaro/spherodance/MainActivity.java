/*
 * Finds a Sphero robot through the Orbotix RobotProvider, connects to it, and swaps fragments in
 * the container view as the user moves between the connecting, home and dance screens. Connection
 * state is kept in two fields: the discovery listener puts a found robot into mSpheroConnecting,
 * and the connection listener moves it into mSphero and opens the home screen. A disconnect sends
 * the user back to the connecting screen. onPause tears the connection down unless auto dance is
 * showing with the screen off, and onResume restarts discovery whenever no connected robot
 * remains.
 */
package com.blogspot.lanlaro.spherodance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveTestFragment;
import com.blogspot.lanlaro.spherodance.fragments.AppAlertDialog;
import com.blogspot.lanlaro.spherodance.fragments.AppAlertDialogSmallText;
import com.blogspot.lanlaro.spherodance.fragments.AutoDanceFragment;
import com.blogspot.lanlaro.spherodance.fragments.HomeFragment;
import com.blogspot.lanlaro.spherodance.fragments.LoadingFragment;
import com.blogspot.lanlaro.spherodance.fragments.PreMadeDanceFragment;
import com.blogspot.lanlaro.spherodance.fragments.SpheroConnectingFragment;
import com.blogspot.lanlaro.spherodance.fragments.TapDanceFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

import orbotix.robot.base.Robot;
import orbotix.robot.base.RobotProvider;
import orbotix.sphero.ConnectionListener;
import orbotix.sphero.DiscoveryListener;
import orbotix.sphero.Sphero;

public class MainActivity extends FragmentActivity {

	private static final String LOGGING_TAG = "MainActivity";
	private static final String WAKE_LOCK_TAG = "Sphero_Music_Wake_Lock";
	/**
	 * Milliseconds (30 s) after discovery starts before the "no Spheros paired" alert is shown, if
	 * by then no robot is connecting or connected.
	 */
	private static final int NO_SPHEROS_PAIRED_DELAY = 30000;

	private Handler mHandler;
	/**
	 * Replaced by each startDiscovery call; onPause removes the pending instance from mHandler
	 * when it disconnects.
	 */
	private Runnable mNoSpherosPairedRunnable;
	/**
	 * Reposts itself every 500 ms while the loading title animates; stopTitleLoading removes it.
	 */
	private Runnable mTitleAnimationRunnable;

	/**
	 * Set by every transition method and read to route touches, back presses and the pause
	 * decision, so a new transition must assign it as well.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Counts connect attempts: raised on the first attempt and on each retry, reset on connect and
	 * on resume; it is only logged.
	 */
	private int mConnectingCount;
	/**
	 * Robot from discovery whose connect is still pending; while non-null, onFound starts no other
	 * connect and failed connects are retried on it.
	 */
	private Sphero mSpheroConnecting;
	/**
	 * Connected robot, passed to the dance fragments; null means there is no connection.
	 */
	private Sphero mSphero;

	private AppAlertDialog mAppAlertDialog;

	private TextView mTitle;
	private TextView mTitleLoading;

	/**
	 * True from onPause to onResume; while set, alerts and dialog fragments are dropped and a
	 * disconnect does not change fragments.
	 */
	private boolean mActivityPaused;

	public void setTitle(final String title) {
		mTitle.setText(title);
	}

	public void setTitleLoading(final String title) {
		mTitleLoading.setText(title);
	}

	public Sphero getSphero() {
		return mSphero;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_main);

		mTitle = (TextView) findViewById(R.id.title_text);
		mTitleLoading = (TextView) findViewById(R.id.title_text_loading);

		// Only on a fresh launch; after a recreate the fragment manager restores its fragments,
		// but mCurrentFragment stays null until the next transition.
		if (savedInstanceState == null) {
			SpheroConnectingFragment fragment = new SpheroConnectingFragment();
			mCurrentFragment = fragment;
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}

		// Created on the main thread, so runnables posted to it run on the UI thread.
		mHandler = new Handler();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Android calls this method out of the blue when it wants to for example
	 * rotate the screen
	 */
	@Override
	protected void onPause() {
		super.onPause();

		AppLog.d(LOGGING_TAG, "onPause()");

		mActivityPaused = true;
		AppLog.d(LOGGING_TAG, "Should leave Sphero connected " + shouldLeaveSpheroConnected());
		// The robot and both listeners are kept only when auto dance is current and the screen is
		// off. Otherwise discovery ends, no callbacks arrive while paused, any pending or live
		// connection is dropped and the no-Spheros timer is cancelled.
		if (!shouldLeaveSpheroConnected()) {
			RobotProvider.getDefaultProvider().endDiscovery();
			RobotProvider.getDefaultProvider().removeConnectionListener(mSpheroConnectionListener);
			RobotProvider.getDefaultProvider().removeDiscoveryListener(mSpheroDiscoveryListener);
			if (mSpheroConnecting != null) {
				mSpheroConnecting.disconnect();
				mSpheroConnecting = null;
			}
			if (mSphero != null) {
				mSphero.disconnect();
				mSphero = null;
			}
			mHandler.removeCallbacks(mNoSpherosPairedRunnable);
		}

		// Runs in both cases, so no alert outlives a pause.
		dismissAlertDialog();
	}

	/**
	 * Android goes through onCreate() -> onStart() -> onResume() when first
	 * launching <p> it goes through onPause() -> onResume() when coming back
	 * from sleep or home button
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.d(LOGGING_TAG, "onResume()");
		mActivityPaused = false;
		// Skipped when the robot stayed connected through the pause, so the auto dance screen is
		// kept.
		if (mSphero == null || !mSphero.isConnected()) {
			// Removing first means the add does not stack on a registration that onPause left in
			// place.
			RobotProvider.getDefaultProvider().removeConnectionListener(mSpheroConnectionListener);
			RobotProvider.getDefaultProvider().addConnectionListener(mSpheroConnectionListener);
			RobotProvider.getDefaultProvider().addDiscoveryListener(mSpheroDiscoveryListener);
			getSupportFragmentManager().popBackStack();
			transitionToSpheroConnectionFragment();
			// Clears any pending connect so the next onFound can start a fresh attempt.
			mSpheroConnecting = null;
			mConnectingCount = 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.menu_license) {
			// Passing true gives the alert a fixed text height so the long license text scrolls.
			showAlertDialog(getString(R.string.license_title), getString(R.string.license_msg), true);
		} else {
			// Returning false leaves other items to default handling.
			result = false;
		}
		return result;
	}

	public void transitionToAutoDanceFragment() {
		AutoDanceFragment fragment = new AutoDanceFragment(mSphero);
		mCurrentFragment = fragment;
		// Dance screens go on the back stack, so Back returns to the screen below, normally home.
		transactFragment(fragment, true);
	}

	public void transitionToPreMadeDanceFragment() {
		PreMadeDanceFragment fragment = new PreMadeDanceFragment(mSphero);
		mCurrentFragment = fragment;
		transactFragment(fragment, true);
	}

	public void transitionToTapDanceFragment() {
		TapDanceFragment fragment = new TapDanceFragment();
		mCurrentFragment = fragment;
		transactFragment(fragment, true);
	}

	public void transitionToMoveTestFragment() {
		MoveTestFragment fragment = new MoveTestFragment(mSphero);
		mCurrentFragment = fragment;
		transactFragment(fragment, true);
	}

	/**
	 * Pops the top back-stack entry, starts discovery and its 30 s timer, then replaces the
	 * content without a back-stack entry so Back cannot return to a dance screen.
	 */
	public void transitionToSpheroConnectionFragment() {
		getSupportFragmentManager().popBackStack();
		startDiscovery();
		SpheroConnectingFragment fragment = new SpheroConnectingFragment();
		mCurrentFragment = fragment;
		transactFragment(fragment, false);
	}

	private void transactFragment(Fragment fragment, boolean addToBackStack) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replace removes whatever the container held; commit only schedules the change on the
		// main thread.
		fragmentTransaction.replace(R.id.container, fragment);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}

	public void transitionToHomeFragment() {
		// Acts only once a robot is connected. It ends discovery because no further robot is
		// wanted, and it leaves home off the back stack so home becomes the base screen.
		if (mSphero != null && mSphero.isConnected()) {
			RobotProvider.getDefaultProvider().endDiscovery();
			HomeFragment fragment = new HomeFragment();
			mCurrentFragment = fragment;
			transactFragment(fragment, false);
		}
	}

	private void startDiscovery() {
		boolean success = RobotProvider.getDefaultProvider().startDiscovery(this);
		// The failure alert is shown only while the Bluetooth adapter is on; a failure with it off
		// raises no alert here.
		if (!success && RobotProvider.getDefaultProvider().isAdapterEnabled()) {
			showAlertDialog(getString(R.string.discovery_failed), getString(R.string.discovery_failed_msg), false);
		}

		mNoSpherosPairedRunnable = new Runnable() {

			@Override
			public void run() {
				if (mSphero == null && mSpheroConnecting == null) {
					showAlertDialog(getString(R.string.no_spheros_paired), getString(R.string.no_spheros_paired_msg),
							false);
					trackNoSpherosPairedEvent();
				}
			}
		};
		// Each call posts a new timer; the check inside the runnable is made when it fires, not
		// when it is posted.
		mHandler.postDelayed(mNoSpherosPairedRunnable, NO_SPHEROS_PAIRED_DELAY);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Check if we're on the pre made dance page
		if (mCurrentFragment instanceof PreMadeDanceFragment) {
			((PreMadeDanceFragment) mCurrentFragment).interpretMotionEvent(event);
		} // But don't do anything for the auto dance page
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(final int keycode, final KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			// If auto dance's backPressed returns true, the key is consumed. Otherwise the title
			// resets to "home" and default Back handling pops the back stack.
			if (isCurrentFragmentAutoDance() && ((AutoDanceFragment) mCurrentFragment).backPressed()) {
				return true;
			} else {
				mTitle.setText(getString(R.string.home));
			}
		}

		return super.onKeyDown(keycode, event);
	}

	public void startTitleLoading() {
		animateTitleLoading();
	}

	private boolean isCurrentFragmentAutoDance() {
		return mCurrentFragment instanceof AutoDanceFragment;
	}

	public boolean isScreenOn() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		return powerManager.isScreenOn();
	}

	/**
	 * Returns true if Sphero should be left connected, false if it should
	 * disconnect <p> Returns true if the auto dance page is showing and the
	 * screen is off
	 */
	private boolean shouldLeaveSpheroConnected() {
		boolean autoDance = isCurrentFragmentAutoDance();
		boolean screenOn = isScreenOn();
		AppLog.d(LOGGING_TAG, "Screen on " + screenOn + " current frag is auto " + autoDance);
		return autoDance && !screenOn;
	}

	/**
	 * Each run moves the text "" to "." to ".." to "..." and back to ".", with any other text
	 * jumping to ".", then posts a new runnable 500 ms later. The dots keep cycling until
	 * stopTitleLoading removes the pending one.
	 */
	private void animateTitleLoading() {
		mTitleAnimationRunnable = new Runnable() {

			@Override
			public void run() {
				if (mTitleLoading.getText().equals("")) {
					mTitleLoading.setText(".");
				} else if (mTitleLoading.getText().equals(".")) {
					mTitleLoading.setText("..");
				} else if (mTitleLoading.getText().equals("..")) {
					mTitleLoading.setText("...");
				} else {
					mTitleLoading.setText(".");
				}

				animateTitleLoading();
			}
		};
		mHandler.postDelayed(mTitleAnimationRunnable, 500);

	}

	public void stopTitleLoading() {
		mHandler.removeCallbacks(mTitleAnimationRunnable);
		mTitleLoading.setText("");
	}

	private ConnectionListener mSpheroConnectionListener = new ConnectionListener() {

		@Override
		public void onConnected(Robot robot) {
			// mSphero is assigned before transitionToHomeFragment because that method checks that
			// mSphero is connected. Dismissing first clears any discovery or no-Spheros alert.
			mConnectingCount = 0;
			mSpheroConnecting = null;
			AppLog.d(LOGGING_TAG, "Connected to Sphero " + robot.getName());
			trackConnectionSuccessfulEvent();
			mSphero = (Sphero) robot;
			dismissAlertDialog();
			transitionToHomeFragment();
		}

		@Override
		public void onConnectionFailed(Robot sphero) {
			AppLog.d(LOGGING_TAG, "Connection Failed: " + sphero + " trying again at count " + mConnectingCount
					+ " time");
			trackConnectionFailedEvent();
			// Retries the same pending robot at once. Nothing is retried when onPause or onResume
			// already cleared the pending connect.
			if (mSpheroConnecting != null) {
				mConnectingCount++;
				RobotProvider.getDefaultProvider().connect(mSpheroConnecting);
			}
		}

		@Override
		public void onDisconnected(Robot robot) {
			// Ignored when neither a robot nor a pending connect exists, as after onPause has
			// disconnected and cleared both.
			if (mSphero == null && mSpheroConnecting == null) {
				AppLog.d(LOGGING_TAG, "Disconnected but Sphero Connecting is not null, wait for something else to happen");
			} else {
				AppLog.d(LOGGING_TAG, "Disconnected: " + robot + " going to connection screen");
				// A lost connection clears the robot, restarts discovery on the connecting screen
				// and shows an alert. While the activity is paused the alert is dropped and
				// onResume, finding no robot, opens the connecting screen.
				mSphero = null;
				if (!mActivityPaused)
					transitionToSpheroConnectionFragment();
				showAlertDialog(getString(R.string.disconnected_sphero), getString(R.string.disconnected_sphero_msg),
						false);
			}
		}
	};

	private DiscoveryListener mSpheroDiscoveryListener = new DiscoveryListener() {

		@Override
		public void onBluetoothDisabled() {
			AppLog.d(LOGGING_TAG, "Bluetooth Disabled");
			RobotProvider.getDefaultProvider().endDiscovery();
			showAlertDialog(getString(R.string.bluetooth_disabled), getString(R.string.bluetooth_disabled_msg), false);
			trackBluetoothDisabledEvent();
		}

		@Override
		public void discoveryComplete(List<Sphero> spheros) {
			AppLog.d(LOGGING_TAG, "Discovery complete at " + spheros.size() + " robots");
		}

		@Override
		public void onFound(List<Sphero> sphero) {
			AppLog.d(LOGGING_TAG, "Found: " + sphero);
			// Only the first robot in the list is tried, and only when nothing is connecting or
			// connected; later finds are logged and ignored.
			if (mSpheroConnecting == null && mSphero == null) {
				AppLog.d(LOGGING_TAG, "Attempting to connect to: " + sphero);
				mConnectingCount++;
				mSpheroConnecting = sphero.get(0);
				RobotProvider.getDefaultProvider().connect(mSpheroConnecting);
			} else {
				AppLog.d(LOGGING_TAG, "Ignoring connection to " + sphero + " mSpherConnecting=" + mSpheroConnecting
						+ " mSphero=" + mSphero);
			}
		}
	};

	private void showAlertDialog(final String title, final String msg, final boolean setScrollHeight) {
		// At most one alert shows at a time: a new alert dismisses the previous one, and while
		// paused the request is dropped, not queued.
		if (mActivityPaused) {
			AppLog.d(LOGGING_TAG, "App paused, ignoring show alert dialog fragment");
		} else {
			dismissAlertDialog();
			AppAlertDialog dialog = new AppAlertDialogSmallText(true, title, msg);
			if (setScrollHeight) {
				dialog.setScrollHeight(MainActivity.this.getResources().getDimensionPixelOffset(
						R.dimen.alert_dialog_text_height));
			}
			mAppAlertDialog = dialog;
			// Both buttons only close the alert and clear mAppAlertDialog.
			AppAlertDialog.AppAlertDialogOKListener listener = new AppAlertDialog.AppAlertDialogOKListener() {

				@Override
				public void onSubmitButtonClicked() {
					dismissAlertDialog();
				}

				@Override
				public void onCancelButtonClicked() {
					dismissAlertDialog();
				}
			};
			dialog.setOnClickListener(listener);
			showDialogFragment(dialog, AppAlertDialog.FRAGMENT_TAG);
		}
	}

	private void dismissAlertDialog() {
		if (mAppAlertDialog != null) {
			// dismissAllowingStateLoss lets this run from onPause; nulling the field makes
			// repeated calls no-ops.
			mAppAlertDialog.dismissAllowingStateLoss();
			mAppAlertDialog = null;
		}
	}

	public void showLoadingFragment(String message, boolean cancelable) {
		FragmentManager fm = getSupportFragmentManager();
		LoadingFragment frag = new LoadingFragment();
		frag.setCancelable(cancelable);
		frag.setMessage(message);
		// Unlike showDialogFragment, this is not skipped while paused.
		frag.show(fm, LoadingFragment.LOADING_FRAGMENT_TAG);
	}

	public void dismissLoadingFragment() {
		FragmentManager manager = getSupportFragmentManager();
		// Found by the same tag that show used; does nothing when no loading dialog is present.
		DialogFragment frag = (DialogFragment) manager.findFragmentByTag(LoadingFragment.LOADING_FRAGMENT_TAG);
		if (frag != null) {
			frag.dismissAllowingStateLoss();
		}
	}

	public void showDialogFragment(final DialogFragment dialog, final String tag) {
		if (mActivityPaused) {
			AppLog.d(LOGGING_TAG, "App paused, ignoring show dialog fragment");
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(dialog, tag);
			// commitAllowingStateLoss avoids the exception plain commit throws after the activity
			// state is saved.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Builds a Google Analytics event and sends it through EasyTracker; value may be null, as each
	 * helper below passes.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent(category, action, label, value).build());
	}

	private void trackBluetoothDisabledEvent() {
		trackEvent("connection", "alert_dialog", "bluetooth_disabled", null);
	}

	private void trackNoSpherosPairedEvent() {
		trackEvent("connection", "alert_dialog", "none_paired", null);
	}

	private void trackConnectionFailedEvent() {
		trackEvent("connection", "alert_dialog", "failed", null);
	}

	private void trackConnectionSuccessfulEvent() {
		trackEvent("connection", "alert_dialog", "successful", null);
	}

}
