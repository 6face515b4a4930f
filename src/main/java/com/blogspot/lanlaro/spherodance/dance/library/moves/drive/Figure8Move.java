/*
 * Traces figure eights by reusing one CircleMove for single circles that don't stop the ball,
 * alternating right and left through its completion listener. Each right-then-left pair counts
 * once, so the default of 4 gives eight circles before the ball stops and the completion callback
 * fires.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.drive;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.sphero.Sphero;

public class Figure8Move extends Move {

    protected int mRotations = 4;
    protected int mRotationCounter;

    private CircleMove mCircleMove;

    public Figure8Move(Handler handler, MoveParameters moveParameters) {
        super(handler, moveParameters);

        mCircleMove = new CircleMove (handler, moveParameters);
    }

    public void setRotations(int rotations) {
        mRotations = rotations;
    }

    @Override
    public void start(final Sphero sphero) {
        mRotationCounter = 0;

        mCircleMove.setRotations(1);
        mCircleMove.setShouldStop(false);

        doCircle(sphero, true);
    }

    private void doCircle(final Sphero sphero, final boolean toTheRight) {
        mCircleMove.setToTheRight(toTheRight);
        mCircleMove.start(sphero);
        // Registering after start still catches completion, because start drives its first step at
        // a heading near 0 and only a later handler step can finish the circle; each call replaces
        // the previous listener.
        mCircleMove.setOnCompletedListener(new OnCompletedListener() {
            @Override
            public void onComplete() {
                if (!toTheRight) {
                    mRotationCounter++;

                    if (mRotationCounter >= mRotations) {
                        sphero.stop();
                        fireCompletedCallback();
                        return;
                    }
                }

                doCircle(sphero, !toTheRight);
            }
        });
    }
}
