/*
 * Wraps one caller-supplied FragmentTransaction to put secondFragment into a container. For
 * transition type 11 it adds a tilt-and-shrink animation of firstFragment's view. The caller calls
 * applyTransition, then performTransaction, and registers this object as a back-stack listener so
 * a later pop plays the reverse animation. returning and transitioning track whether
 * secondFragment has been put on top and whether a type-11 sequence is still in progress. context
 * must be an AppCompatActivity for the pop path.
 */
package com.mobile.cc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.cc.R;

@SuppressLint("NewApi")
public class FragmentTransactionExtended implements FragmentManager.OnBackStackChangedListener {

    public Fragment firstFragment;
    public Fragment secondFragment;

    public Context context;

    /**
     * Set when the type-11 path starts animating out; the first back-stack change after the commit
     * clears it again.
     */
    public boolean returning = false;
    /**
     * Blocks toggleTransition while set; only the end listener in playMovingIn clears it.
     */
    public boolean transitioning = false;

    public FragmentTransaction transaction;
    public int containerId;
    public int transitionType;

    public FragmentTransactionExtended(Context context, FragmentTransaction fragmentTransaction, Fragment firstFragment,
                                       Fragment secondFragment, int containerID) {
        this.transaction = fragmentTransaction;
        this.context = context;
        this.firstFragment = firstFragment;
        this.secondFragment = secondFragment;
        this.containerId = containerID;
    }

    /**
     * Type 7 calls onPrepareTransition, whose body is empty. Every type except 11 queues a replace
     * here; type 11 leaves the transaction empty until toggleTransition adds secondFragment.
     */
    public void applyTransition(int transition) {
        transitionType = transition;

        if (transition == 7) {
            onPrepareTransition();
        }

        if (transition != 11)
            transaction.replace(containerId, secondFragment);
    }

    public final void onPrepareTransition() {
    }

    /**
     * When returning is false it sets it, animates firstFragment's view out, and on animation end
     * adds secondFragment, pushes a back-stack entry and commits. When returning is true it clears
     * it and pops the back stack. Either way transitioning stays set, so repeat calls return at
     * once until playMovingIn finishes.
     */
    @SuppressLint("NewApi")
    public final void toggleTransition() {

        if (transitioning)
            return;

        transitioning = true;

        if (returning) {
            returning = false;
            // The cast requires context to be an AppCompatActivity.
            FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
            fragmentManager.popBackStack();
        } else {
            returning = true;
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs only once the out animation ends; add rather than replace keeps
                    // firstFragment in the container beneath.
                    transaction.add(containerId, secondFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            };
            playMovingOut(listener);

        }
    }

    /**
     * After slide_up_down_duration the view returns to full scale and alpha while rotationX moves
     * toward 40. The second animator starts half a duration later and takes rotationX back to 0.
     * When the set ends, both flags are cleared, re-enabling toggleTransition.
     */
    public void playMovingIn() {
        View movingView = firstFragment.getView();

        PropertyValuesHolder mvRotationX = PropertyValuesHolder.ofFloat("rotationX", 40f);
        PropertyValuesHolder mvScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder mvScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
        PropertyValuesHolder mvAlpha = PropertyValuesHolder.ofFloat("alpha", 1f);
        ObjectAnimator movingViewAnimator = ObjectAnimator.ofPropertyValuesHolder(movingView, mvRotationX, mvScaleX,
                mvScaleY, mvAlpha);

        ObjectAnimator movingViewRotationAnimator = ObjectAnimator.ofFloat(movingView, "rotationX", 0f);
        movingViewRotationAnimator.setStartDelay(context.getResources().getInteger(R.integer.half_slide_up_down_duration));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(movingViewAnimator, movingViewRotationAnimator);
        set.setStartDelay(context.getResources().getInteger(R.integer.slide_up_down_duration));
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                transitioning = false;
                returning = false;
            }

        });
        set.start();
    }

    /**
     * Shrinks firstFragment's view to 0.8 scale and half alpha around its centre while tilting it
     * toward 40 degrees about the x axis. A second animator starting half a duration later tilts
     * it back to 0. The caller's listener fires when the whole set has ended.
     */
    public void playMovingOut(Animator.AnimatorListener l) {
        View movingView = firstFragment.getView();

        // pivot at center
        movingView.setPivotY(movingView.getHeight() / 2);
        movingView.setPivotX(movingView.getWidth() / 2);

        PropertyValuesHolder mvRotationX = PropertyValuesHolder.ofFloat("rotationX", 40f);
        PropertyValuesHolder mvScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f);
        PropertyValuesHolder mvScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f);
        PropertyValuesHolder mvAlpha = PropertyValuesHolder.ofFloat("alpha", 0.5f);
        ObjectAnimator movingViewAnimator = ObjectAnimator.ofPropertyValuesHolder(movingView, mvRotationX, mvScaleX,
                mvScaleY, mvAlpha);

        ObjectAnimator movingViewRotationAnimator = ObjectAnimator.ofFloat(movingView, "rotationX", 0f);
        movingViewRotationAnimator
                .setStartDelay(context.getResources().getInteger(R.integer.half_slide_up_down_duration));

        AnimatorSet set = new AnimatorSet();

        set.playTogether(movingViewAnimator, movingViewRotationAnimator);
        set.addListener(l);
        set.start();
    }

    /**
     * Call after applyTransition, which sets transitionType. Type 11 defers everything to
     * toggleTransition, so the commit follows the out animation; other types commit the queued
     * replace with a back-stack entry at once.
     */
    @SuppressLint("NewApi")
    public void performTransaction() {
        if (transitionType == 11) {
            toggleTransition();
        } else {
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * For type 11, the first change after the add commit sees returning true and just clears it. A
     * later change, such as the pop that removes secondFragment, sees false and plays
     * firstFragment's view back in.
     */
    @Override
    public void onBackStackChanged() {
        if (transitionType == 11) {
            if (!returning) {
                playMovingIn();
            } else {
                returning = false;
            }
        }
    }
}
