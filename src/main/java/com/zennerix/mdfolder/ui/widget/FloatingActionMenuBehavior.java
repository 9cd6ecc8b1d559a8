/*
 * Moves a FloatingActionMenu clear of Snackbars and hides or shows its menu button as nested
 * content scrolls. The untyped callbacks cast the child and pass it to typed methods. Snackbar
 * moves go through updateTranslation, which gets the target offset from computeSnackbarOffset and
 * stores it in lastTranslationY, and Snackbar removal goes through resetTranslation.
 */
package com.zennerix.mdfolder.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import java.util.List;

public class FloatingActionMenuBehavior extends CoordinatorLayout.Behavior {
    /**
     * Offset last applied to the menu, always zero or negative; updateTranslation uses it to skip
     * unchanged offsets.
     */
    private float lastTranslationY;

    // The callbacks below forward the untyped calls to the typed handlers further down.
    @Override
    public void onNestedScroll(CoordinatorLayout parent, View child, View target, int dxConsumed, int dyConsumed,
                  int dxUnconsumed, int dyUnconsumed) {
        toggleMenuOnScroll(parent, (FloatingActionMenu) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View nestedScrollingChild, int flags) {
        return allowsNestedScroll(parent, (FloatingActionMenu) child, directTargetChild, nestedScrollingChild, flags);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return layoutDependsOn(parent, (FloatingActionMenu) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return onDependentViewChanged(parent, (FloatingActionMenu) child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        resetTranslation(parent, (FloatingActionMenu) child, dependency);
    }

    /**
     * CoordinatorLayout uses this two-argument constructor to build the behavior from a layout
     * attribute; the attributes are not read.
     */
    public FloatingActionMenuBehavior(Context context, AttributeSet attrs) {
        super();
    }

    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        updateTranslation(parent, child, dependency);
        // False tells CoordinatorLayout that this call did not change the child's size or
        // position; only its translation was set.
        return false;
    }

    public void resetTranslation(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        // Cancelling first stops a running slide from moving the menu after it returns to zero;
        // clearing lastTranslationY makes the next Snackbar count from rest.
        ViewCompat.animate(child).cancel();
        ViewCompat.animate(child).translationY(0);
        ViewCompat.setTranslationY(child, 0);
        this.lastTranslationY = 0;
    }

    private void updateTranslation(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        final float newTranslationY = computeSnackbarOffset(parent, child);
        if (newTranslationY != lastTranslationY) {
            ViewCompat.animate(child).cancel();

            // A jump of exactly the Snackbar height means it appeared or vanished at once, so the
            // menu slides; smaller steps follow the Snackbar's own animation and are set directly.
            // Example: 0 to -48 with a 48-pixel Snackbar slides, while -20 to -28 is set at once.
            if (Math.abs(newTranslationY - lastTranslationY) == dependency.getHeight())
                ViewCompat.animate(child).translationY(newTranslationY);
            else
                ViewCompat.setTranslationY(child, newTranslationY);

            lastTranslationY = newTranslationY;
        }
    }

    // Offset needed to keep the menu above any overlapping Snackbar.
    private float computeSnackbarOffset(CoordinatorLayout parent, FloatingActionMenu child) {
        float snackbarOffset = 0.f;

        final List<View> dependencies = parent.getDependencies(child);
        for (int i = 0, size = dependencies.size(); i < size; i++) {
            final View view = dependencies.get(i);
            if (view instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(child, view)) {
                // The most negative value wins, so the menu clears the highest overlapping
                // Snackbar: 48 pixels high at translation 0 gives -48, and at translation 24 gives
                // -24. Without an overlap the result stays 0.
                float translationY = ViewCompat.getTranslationY(view) - view.getHeight();
                snackbarOffset = Math.min(snackbarOffset, translationY);
            }
        }

        return snackbarOffset;
    }

    public boolean allowsNestedScroll(CoordinatorLayout c, FloatingActionMenu child, View directTargetChild, View nestedScrollingChild, int flags) {
        // Only exactly the vertical axis is accepted here, so a mask with both axes set goes to the
        // super call.
        return flags == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(c, child, directTargetChild, nestedScrollingChild, flags);
    }

    public void toggleMenuOnScroll(CoordinatorLayout coordinatorLayout, final FloatingActionMenu child,
                                   final View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                                   int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Positive dyConsumed hides the button and negative shows it again. The hidden checks keep
        // each animation from restarting on every scroll step, and zero changes nothing.
        if (dyConsumed > 0 && !child.isMenuButtonHidden())
            child.hideMenuButton(true);
        else if (dyConsumed < 0 && child.isMenuButtonHidden())
            child.showMenuButton(true);
    }

}
