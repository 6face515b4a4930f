/*
 * Draws a ring between two touching fingers while it turns the robot. Touch events must be fed to
 * interpretMotionEvent in window coordinates, and setRobot must be called first, because every
 * gesture calls the robot. mCalibrating links the steps: pointer-down sets it along with the
 * starting finger angle, moves rotate relative to that angle, any lift or cancel clears it, and
 * onDraw shows the ring only while it is set.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import orbotix.sphero.Sphero;

/**
 * Lets the user aim the robot's heading with a two-finger twist. The second finger down starts
 * calibration, the twist turns the robot by the change in the angle between the fingers, and a
 * finger lifting ends it. A single finger does nothing.
 */
public class CalibrationView extends View {
    private Sphero mSphero;
    private Paint mRingPaint;
    private Paint mFillPaint;
    private boolean mCalibrating;
    /**
     * Angle in degrees from atan2, in -180..180, taken when the second finger went down.
     */
    private double mStartAngle;
    /**
     * Ring centre and radius in this view's coordinates, set by updateRing.
     */
    private float mCenterX, mCenterY, mRadius;

    public CalibrationView(Context context) {
        super(context);
        initView();
    }

    public CalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(8);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setRobot(Sphero sphero) {
        mSphero = sphero;
    }

    /**
     * The ring is drawn in ringColor and filled with fillColor; 0 leaves it unfilled.
     */
    public void setColor(int ringColor, int fillColor) {
        mRingPaint.setColor(ringColor);
        mFillPaint.setColor(fillColor);
    }

    public void interpretMotionEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger while calibrating does not restart calibration, so the starting
                // angle is kept.
                if (event.getPointerCount() == 2 && !mCalibrating) {
                    mCalibrating = true;
                    mStartAngle = fingerAngle(event);
                    // startCalibration always comes before any rotate, because only ACTION_MOVE
                    // sends rotate and only while mCalibrating is set.
                    mSphero.startCalibration();
                    updateRing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCalibrating && event.getPointerCount() >= 2) {
                    // For example, a twist from 10 to 100 degrees turns the robot to 90, and one
                    // from 100 to 10 turns it to 270.
                    int heading = (int) Math.round(fingerAngle(event) - mStartAngle);
                    // The double remainder maps -360..360 into 0..359. For example, -90 gives (-90
                    // % 360 + 360) % 360 = 270, and 360 gives 0.
                    mSphero.rotate(((heading % 360) + 360) % 360);
                    updateRing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger, even a third one, ends calibration.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCalibrating) {
                    mCalibrating = false;
                    // true is passed at every end of calibration; this view never passes false.
                    mSphero.stopCalibration(true);
                    invalidate();
                }
                break;
        }
    }

    private double fingerAngle(MotionEvent event) {
        // Angle of the line from finger 0 to finger 1. Only the first two pointers count, however
        // many fingers are down.
        return Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private void updateRing(MotionEvent event) {
        // Touches come in window coordinates, from the activity.
        int[] location = new int[2];
        getLocationInWindow(location);
        mCenterX = (event.getX(0) + event.getX(1)) / 2 - location[0];
        mCenterY = (event.getY(0) + event.getY(1)) / 2 - location[1];
        // The centre is the midpoint and the radius is half the distance between the fingers, so
        // the ring passes through both touch points.
        mRadius = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCalibrating) {
            // The fill is drawn first and the ring stroke on top of it.
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mFillPaint);
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mRingPaint);
        }
    }
}
