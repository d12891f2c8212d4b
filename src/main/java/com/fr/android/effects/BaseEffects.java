/*
 * Base of a view animation. start resets the view, swaps in a fresh animator set that keeps the
 * old set's listeners, lets the subclass fill it in setupAnimation and plays it. Subclasses read
 * mDuration there.
 */
package com.fr.android.effects;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 一种视图动画: 子类在 setupAnimation 中把属性动画加入动画集, start 时对视图播放
 */
public abstract class BaseEffects {

    private static final long DEFAULT_DURATION = 700;

    protected long mDuration = DEFAULT_DURATION;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        reset(view);
        // The old set is cancelled and replaced rather than reused, so animators added by an
        // earlier start are not played twice, and its listeners are carried over.
        AnimatorSet previous = mAnimatorSet;
        previous.cancel();
        mAnimatorSet = new AnimatorSet();
        if (previous.getListeners() != null) {
            for (Animator.AnimatorListener listener : previous.getListeners()) {
                mAnimatorSet.addListener(listener);
            }
        }
        setupAnimation(view);
        mAnimatorSet.start();
    }

    /**
     * 动画从视图的原位置, 原大小和不透明开始, 以视图中心为轴心
     */
    public void reset(View view) {
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public BaseEffects setDuration(long duration) {
        // A negative duration is taken as its size; -300 gives 300.
        this.mDuration = Math.abs(duration);
        return this;
    }

    public long getDuration() {
        return mDuration;
    }
}
