/*
 * Draws a touchable 3x3 grid and records the points a finger passes over, in order and without
 * repeats. Touch events fill connectionOrder, onDraw paints lines and circles from it, and
 * initConnectionOrder and clearConnectionOrder replace it from code while bracketing the change
 * with the listener's animate callbacks. Every change ends in invalidate so the view redraws.
 */
package com.ixdetix.view.custom.connectpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pad of points, numbered 0 to 8 row by row. The user connects points with one stroke; the
 * order stays shown until it is cleared, and a finished stroke is reported to the listener.
 */
public class ConnectPatternView extends View {

    /**
     * The animateIn and animateOut pairs fire synchronously around initConnectionOrder and
     * clearConnectionOrder, on the caller's thread.
     */
    public interface OnConnectPatternListener {
        void onPatternEntered(ArrayList<Integer> result);

        void onPatternAbandoned();

        void animateOutStart();

        void animateOutEnd();

        void animateInStart();

        void animateInEnd();
    }

    private static final int SIDE = 3;

    /**
     * Point indices 0 to 8 in touch order, each at most once by touch. getConnectionOrder hands
     * out this live list, not a copy.
     */
    private final ArrayList<Integer> connectionOrder = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnConnectPatternListener listener;

    public ConnectPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.rgb(0x19, 0x76, 0xD2));
        linePaint.setStrokeWidth(8f);
    }

    public void setOnConnectPatternListener(OnConnectPatternListener listener) {
        this.listener = listener;
    }

    public List<Integer> getConnectionOrder() {
        return connectionOrder;
    }

    /** Shows a stored pattern. */
    public void initConnectionOrder(ArrayList<Integer> order) {
        // Nothing animates here, so animateInEnd follows animateInStart as soon as the list is
        // replaced and a redraw is requested.
        if (listener != null) {
            listener.animateInStart();
        }
        connectionOrder.clear();
        connectionOrder.addAll(order);
        invalidate();
        if (listener != null) {
            listener.animateInEnd();
        }
    }

    public void clearConnectionOrder() {
        if (listener != null) {
            listener.animateOutStart();
        }
        connectionOrder.clear();
        invalidate();
        if (listener != null) {
            listener.animateOutEnd();
        }
    }

    private float cellWidth() {
        return getWidth() / (float) SIDE;
    }

    private float cellHeight() {
        return getHeight() / (float) SIDE;
    }

    /** The point under (x, y), within a third of a cell of its centre, or -1. */
    private int pointAt(float x, float y) {
        // Cells come from the view's current size. In a 300x300 view each cell is 100, so x=160 is
        // column 1. The cast truncates toward zero, so x=-10 also gives column 0, but the distance
        // test below rejects it.
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (column < 0 || column >= SIDE || row < 0 || row >= SIDE) {
            return -1;
        }
        float dx = x - (column + 0.5f) * cellWidth();
        float dy = y - (row + 0.5f) * cellHeight();
        // Continuing the example: the centre of column 1 is 150, so dx=10, well inside the reach
        // of 100/3, about 33.
        float reach = Math.min(cellWidth(), cellHeight()) / 3f;
        // The index runs row by row: row 1, column 2 gives 1*3+2 = 5.
        return dx * dx + dy * dy <= reach * reach ? row * SIDE + column : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts a new pattern, dropping whatever was shown.
                connectionOrder.clear();
                // fall through: the first point may be under the finger
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                // Only points the finger actually touches are added; a fast move from 0 to 2 skips
                // 1 unless it passes within reach of point 1.
                if (point >= 0 && !connectionOrder.contains(point)) {
                    connectionOrder.add(point);
                    invalidate();
                }
                // Returning true claims the gesture, so the later MOVE and UP events come to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (connectionOrder.isEmpty()) {
                        listener.onPatternAbandoned();
                    } else {
                        // The listener gets a copy, so the next stroke clearing connectionOrder
                        // doesn't change the list it kept.
                        listener.onPatternEntered(new ArrayList<>(connectionOrder));
                    }
                }
                // Reporting the gesture as a click lets click listeners and accessibility services
                // see it.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are an eighth of the smaller cell side: 12.5 pixels in a 300x300 view.
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        // Starting at 1 pairs each point with the one before it, so a single point draws no line.
        for (int i = 1; i < connectionOrder.size(); i++) {
            int a = connectionOrder.get(i - 1);
            int b = connectionOrder.get(i);
            // A point's centre is its column and row plus half a cell: point 5 in a 300x300 view
            // is at (250, 150).
            canvas.drawLine((a % SIDE + 0.5f) * cellWidth(), (a / SIDE + 0.5f) * cellHeight(),
                    (b % SIDE + 0.5f) * cellWidth(), (b / SIDE + 0.5f) * cellHeight(), linePaint);
        }
        // The circles are drawn after the lines so they cover the line ends; connected points take
        // the line's colour.
        for (int i = 0; i < SIDE * SIDE; i++) {
            canvas.drawCircle((i % SIDE + 0.5f) * cellWidth(), (i / SIDE + 0.5f) * cellHeight(), radius,
                    connectionOrder.contains(i) ? linePaint : pointPaint);
        }
    }
}
