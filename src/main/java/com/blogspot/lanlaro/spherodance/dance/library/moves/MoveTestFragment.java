/*
 * Test screen for two drive moves. onCreateView creates one MoveParameters object and sets its
 * starting speed, area and robot type. That same object is handed to every move the buttons start,
 * so a move started after a seek bar change is built with the new value. The robot comes only
 * through the second constructor.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.CircleMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.Figure8Move;

import orbotix.sphero.Sphero;

/**
 * A simple fragment used for testing moves and having visual timing for testing the app.
 */
public class MoveTestFragment extends Fragment
{
    private final static String LOGGING_TAG = "MoveTestFragment";
    private final static String FRAGMENT_TAG = "MoveTestFragment";

    /**
     * Null when the no-argument constructor is used; the robot-type check below then gives false.
     */
    private Sphero mSphero;
    private MoveParameters mMoveParameters;

    public MoveTestFragment()
    {
    }

    public MoveTestFragment(Sphero sphero)
    {
        this.mSphero = sphero;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(com.blogspot.lanlaro.spherodance.R.layout.fragment_movetest, null);
        // Created anew each time the view is made, so settings from an earlier view are not kept.
        mMoveParameters = new MoveParameters();
        // Both start at zero until a seek bar moves. The tempo bar's floor of 0.30 applies only
        // after its first change.
        mMoveParameters.setSpeed(0);
        mMoveParameters.setArea(0f);
        // A main application version starting with "1." is treated as not a Sphero 2, and so is no
        // robot, as after the framework recreates this fragment. Every other version counts as a
        // Sphero 2.
        mMoveParameters.setSphero2(mSphero == null || mSphero.getVersion().getMainApplicationVersion().startsWith("1.") ? false : true);

        Button move1 = (Button) root.findViewById(com.blogspot.lanlaro.spherodance.R.id.testmove_1);
        move1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tap builds a new move with its own Handler. Every move shares the one
                // mMoveParameters object that the seek bars write to.
                CircleMove move = new CircleMove(new Handler(), mMoveParameters);
                // Nothing here stops an earlier move first; every tap starts a new one.
                move.start(mSphero);
            }
        });

        Button move2 = (Button) root.findViewById(com.blogspot.lanlaro.spherodance.R.id.testmove_2);
        move2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Follows the same pattern as the circle move and shares the same parameters
                // object.
                Figure8Move move = new Figure8Move(new Handler(), mMoveParameters);
                move.start(mSphero);
            }
        });

        SeekBar seekBar = (SeekBar) root.findViewById(com.blogspot.lanlaro.spherodance.R.id.seekbar_roomsize);
        // Progress 0..100 maps straight to an area fraction, so progress 45 gives 0.45.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // fromUser is not checked, so any progress change, including one made in code, is
                // logged and applied.
                float percent = progress / 100.0f;
                AppLog.d(LOGGING_TAG, "New Area " + percent);
                mMoveParameters.setArea(percent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        SeekBar seekBarSpeed = (SeekBar) root.findViewById(com.blogspot.lanlaro.spherodance.R.id.seekbar_tempo);
        // Max 70 plus the offset of 30 keeps speed in 0.30..1.00. Progress 0 gives 0.30 and
        // progress 70 gives 1.00.
        seekBarSpeed.setMax(70);
        seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                //we have a range from .30-1
                float percent = (progress + 30) / 100.0f;
                AppLog.d(LOGGING_TAG, "New Tempo " + percent);
                // As with the area bar, fromUser is ignored, so every progress change updates the
                // speed.
                mMoveParameters.setSpeed(percent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        return root;
    }
}
