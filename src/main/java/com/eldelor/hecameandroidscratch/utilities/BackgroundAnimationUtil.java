/*
 * Pans an ImageView's image sideways by rebuilding the caller's matrix on every frame of a
 * ValueAnimator, one 10-second leg at a time. animate reads where the scaled image sits now, picks
 * the leg's end from mDirection, and starts the leg. When a leg ends, its listener flips
 * mDirection and calls animate again, so the legs chain back and forth until cancel detaches that
 * listener.
 */
package com.eldelor.hecameandroidscratch.utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Pans the image horizontally with its matrix, one leg every DURATION ms, reversing direction at
 * the end of each leg, until cancel is called.
 */
public class BackgroundAnimationUtil {

   
    /**
     * Holds RightToLeft or LeftToRight; it is flipped only in the end listener, so it names the
     * leg that runs next.
     */
    private int mDirection = 1;
    private final static int RightToLeft = 1;
    private final static int LeftToRight = 2;
    private final static int DURATION = 10000;
    
    private ImageView mImageView;
    private float mScaleFactor;
    private Matrix mMatrix;
    private RectF mDisplayRect = new RectF();
    private ValueAnimator mCurrentAnimator;
    
    public BackgroundAnimationUtil(ImageView imageView, Matrix matrix, float scaleFactor) {
        mImageView = imageView;
        mMatrix = matrix;
        mScaleFactor = scaleFactor;        
    }

    
    
    public void animate() {
        
        updateDisplayRect();
        // Right-to-left ends where the image's right edge meets the view's right edge, e.g. left
        // 0, right 1500, view width 1000 gives endX -500; left-to-right ends at offset 0.
        if (mDirection == RightToLeft) {
            // slide -right value
            float endX = mDisplayRect.left - (mDisplayRect.right - mImageView.getWidth());
            animate(mDisplayRect.left, endX);
        } else {
            // slide +right value
            float endX = 0;
            animate(mDisplayRect.left, endX);
        }
        
    }
    
    /**
     * Stops the current leg without starting the next one.
     */
    public void cancel() {
        // Listeners are removed first because cancel fires onAnimationEnd, which would otherwise
        // flip the direction and start a new leg; animate must have run once so mCurrentAnimator
        // is set.
        mCurrentAnimator.removeAllListeners();
        mCurrentAnimator.cancel();
    }

    private void animate(float startX, float endX) {
        mCurrentAnimator = ValueAnimator.ofFloat(startX, endX);
        mCurrentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                float animatedValue = (float) updatedAnimation.getAnimatedValue();
                // Scale is applied before translate, so the animated value is an x offset in view
                // pixels rather than in image pixels.
                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postTranslate(animatedValue, 0);
                mImageView.setImageMatrix(mMatrix);
            }
        });
        
        mCurrentAnimator.setDuration(DURATION);

        mCurrentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (mDirection == RightToLeft) {
                    mDirection = LeftToRight;
                } else {
                    mDirection = RightToLeft;
                }
                // Each leg starts from the image's current left edge, so the next leg picks up
                // where this one stopped.
                animate();
            }
        });

        mCurrentAnimator.start();
    }
    
    private void updateDisplayRect() {
        // Maps the drawable's intrinsic bounds through the current matrix, giving the on-screen
        // rectangle whose left edge is the current offset.
        mDisplayRect.set(0, 0, mImageView.getDrawable().getIntrinsicWidth(),
                mImageView.getDrawable().getIntrinsicHeight());

        mMatrix.mapRect(mDisplayRect);
    }
}
