/*
 * Home screen that wires four buttons to MainActivity's transition methods and sets the activity
 * title each time its view is created.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blogspot.lanlaro.spherodance.MainActivity;
import com.blogspot.lanlaro.spherodance.R;

/**
 * Shown once connected. Each button opens its screen, which back leaves for this one again.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        // The cast requires this fragment to be hosted by MainActivity; under any other activity
        // it throws ClassCastException here.
        final MainActivity activity = (MainActivity) getActivity();

        rootView.findViewById(R.id.button_visualizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is left entirely to MainActivity; this fragment does not touch
                // fragment transactions or the back stack.
                activity.transitionToAutoDanceFragment();
            }
        });
        rootView.findViewById(R.id.button_dances).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionToPreMadeDanceFragment();
            }
        });
        rootView.findViewById(R.id.button_tap_tempo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionToTapDanceFragment();
            }
        });
        rootView.findViewById(R.id.button_move_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionToMoveTestFragment();
            }
        });

        // Set Title ("Home")
        activity.setTitle(getString(R.string.home));

        return rootView;
    }
}
