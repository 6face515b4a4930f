/*
 * Does nothing when started: it sends no command to the ball, and all other behaviour comes
 * unchanged from Move.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.drive;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.sphero.Sphero;

public class NothingMove extends Move {
    public NothingMove(Handler handler, MoveParameters moveParameters) {
        super(handler, moveParameters);
    }

    @Override
    public void start(Sphero sphero) {
        // Nothing
    }
}
