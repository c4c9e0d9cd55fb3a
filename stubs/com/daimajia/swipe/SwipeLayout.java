// Stand-in for the SwipeLayout library, which is not served here: a small working replacement with
// the members the app calls. The last child is the surface, the first the side under it; dragging
// the surface to the left shows the side.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the surface by setting its translation, so only a leftward drag is supported, and it jumps
 * between shut and open; the library's SwipeLayout animates these moves and lets the drag edge be
 * chosen.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    private float downX, downY, downOffset;
    private boolean dragging, open;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View side() {
        return getChildAt(0);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        side().setVisibility(INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
            downX = event.getX();
            downY = event.getY();
            downOffset = surface().getTranslationX();
            dragging = false;
        }
        velocityTracker.addMovement(event);
        return super.dispatchTouchEvent(event);
    }

    /** Takes the gesture from the surface's views once it is a horizontal drag. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfHorizontal(event);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(event);
                if (dragging) {
                    float offset = Math.max(-side().getWidth(), Math.min(0, downOffset + event.getX() - downX));
                    surface().setTranslationX(offset);
                    for (SwipeListener listener : listeners) listener.onUpdate(this, (int) offset, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    for (SwipeListener listener : listeners) {
                        listener.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    }
                    // Snaps open past half the side's width, otherwise shut; the velocity goes
                    // only to listeners.
                    if (-surface().getTranslationX() > side().getWidth() / 2f) open(); else close();
                    dragging = false;
                }
                break;
        }
        return true;
    }

    private void startDragIfHorizontal(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            side().setVisibility(VISIBLE);
            for (SwipeListener listener : listeners) {
                if (open) listener.onStartClose(this); else listener.onStartOpen(this);
            }
        }
    }

    private void open() {
        surface().setTranslationX(-side().getWidth());
        side().setVisibility(VISIBLE);
        if (!open) {
            open = true;
            for (SwipeListener listener : listeners) listener.onOpen(this);
        }
    }

    /**
     * Jumps shut and calls onClose at once, while the library's close() slides the surface back
     * first.
     */
    public void close() {
        surface().setTranslationX(0);
        side().setVisibility(INVISIBLE);
        if (open) {
            open = false;
            for (SwipeListener listener : listeners) listener.onClose(this);
        }
    }
}
