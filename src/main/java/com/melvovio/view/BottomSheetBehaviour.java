/*
 * Extends the Material bottom sheet behaviour with public flags that gate touch handling and
 * nested scrolling, plus a list of tagged state callbacks. Both constructors register a
 * SheetStateCallback built with this behaviour as a bottom sheet callback. While touchEnabled is
 * false, the intercept, touch and nested pre-fling overrides return false before the base class
 * sees the event. A nested scroll starts only when nestedScrollAllowed is true and the sheet is
 * not settling.
 */
package com.melvovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.logging.AppLogger;
import app.shared.view.SheetStateCallback;

import java.util.ArrayList;

public class BottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {


    public boolean touchEnabled = true;
    public boolean dismissible = false;
    //whether a nested scroll may be started
    public boolean nestedScrollAllowed = false;
    public int initialState = STATE_HIDDEN;

    /**
     * addCallback swaps in a new list instead of mutating this one, so code iterating an earlier
     * reference keeps a stable snapshot.
     */
    public ArrayList<StateCallback> callbacks = new ArrayList<>();


    public BottomSheetBehaviour() {
        super();
        SheetStateCallback stateCallback = new SheetStateCallback(this);
        addBottomSheetCallback(stateCallback);
    }

    public BottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
        SheetStateCallback stateCallback = new SheetStateCallback(this);
        addBottomSheetCallback(stateCallback);
    }

    /**
     * The tag of the first registered callback labels the nested-scroll debug log.
     */
    public abstract static class StateCallback extends BottomSheetCallback {
        public String tag;

        public StateCallback(String tag) {
            super();
            this.tag = tag;
        }

        public abstract void notifyCallback();
    }

    /**
     * ignore touch events while touch is disabled
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        // Returning false leaves the gesture with the child, so the sheet cannot be dragged.
        if (!touchEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        // With touch disabled, the fling is declined here and never moves the sheet.
        if (!touchEnabled) {
            return false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {

        // Logs with no tag prefix when no callback is registered.
        AppLogger.debug("BottomSheetBehaviour", (callbacks.isEmpty() ? "" : callbacks.get(0).tag) + " onStartNestedScroll allowed[" + nestedScrollAllowed + "]");

        //If the view is settling, don't interpret the touch events as a scroll
        if (nestedScrollAllowed && getState() != STATE_SETTLING) {
            //reset the nested scroll tracking of the base behaviour
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
        }

        // Reached when nested scrolling is disallowed or the sheet is settling; only the settling
        // case is logged, and both decline the scroll.
        if (getState() == STATE_SETTLING) {
            AppLogger.debug("BottomSheetBehaviour", "view is settling, so ignore the onStartNestedScroll request");
        }
        return false;
    }

    /**
     * ignore touch events while touch is disabled
     */
    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }

    /**
     * Duplicates are not checked, so adding the same callback twice lists it twice.
     */
    public void addCallback(StateCallback callback) {

        //copy the list instead of modifying it in place
        ArrayList<StateCallback> newList = new ArrayList<StateCallback>(this.callbacks);
        newList.add(callback);
        this.callbacks = newList;
    }

}
