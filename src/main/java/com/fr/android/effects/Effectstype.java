/*
 * Lists view animations. Each constant builds property animators for a view and a duration, and
 * getAnimator wraps them in a new BaseEffects that plays them together when started. A fresh
 * BaseEffects per call keeps each caller's duration and listeners apart.
 */
package com.fr.android.effects;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 各种视图动画, getAnimator 每次给出一个新的动画
 */
public enum Effectstype {

    /**
     * 淡入
     */
    Fadein {
        @Override
        Animator[] animators(View view, long duration) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration)};
        }
    },
    /**
     * 淡出, 结束时视图透明
     */
    Fadeout {
        @Override
        Animator[] animators(View view, long duration) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(duration)};
        }
    },
    /**
     * 从上方滑入
     */
    Slidetop {
        @Override
        Animator[] animators(View view, long duration) {
            // The fade runs for two thirds of the duration, so the view is fully visible before
            // the slide ends; 700 ms gives a 466 ms fade.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "translationY", -SLIDE_DISTANCE, 0).setDuration(duration),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration * 2 / 3)};
        }
    },
    /**
     * 从下方滑入
     */
    SlideBottom {
        @Override
        Animator[] animators(View view, long duration) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "translationY", SLIDE_DISTANCE, 0).setDuration(duration),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration * 2 / 3)};
        }
    },
    /**
     * 向右移出
     */
    OutRight {
        @Override
        Animator[] animators(View view, long duration) {
            // A view with no width yet moves by the fixed distance instead of by its own width.
            float width = view.getWidth() > 0 ? view.getWidth() : SLIDE_DISTANCE;
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "translationX", 0, width).setDuration(duration),
                    ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(duration)};
        }
    },
    /**
     * 水平翻转进入
     */
    Fliph {
        @Override
        Animator[] animators(View view, long duration) {
            // The alpha starts at 0.25 and runs one and a half times as long as the turn; 700 ms
            // gives 1050 ms.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "rotationY", -90, 0).setDuration(duration),
                    ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1).setDuration(duration * 3 / 2)};
        }
    },
    /**
     * 从左侧旋转进入
     */
    RotateLeft {
        @Override
        Animator[] animators(View view, long duration) {
            // Turn and slide end together, while the fade keeps running half as long again after
            // them.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "rotation", -90, 0).setDuration(duration),
                    ObjectAnimator.ofFloat(view, "translationX", -SLIDE_DISTANCE, 0).setDuration(duration),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration * 3 / 2)};
        }
    },
    /**
     * 左右抖动
     */
    Shake {
        @Override
        Animator[] animators(View view, long duration) {
            // Swings of 25 shrink to 15 and 6 and end at 0, so the view comes back to where it
            // started.
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationX",
                    0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(duration)};
        }
    },
    /**
     * 放大弹出后回到原大小
     */
    Pop2top {
        @Override
        Animator[] animators(View view, long duration) {
            // Both axes grow to 1.1 and return to 1, ending at the original size.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1).setDuration(duration),
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1).setDuration(duration)};
        }
    };

    /**
     * In pixels, as view translation properties are.
     */
    private static final float SLIDE_DISTANCE = 300;

    /**
     * 本动画的各个属性动画, 一同播放
     */
    abstract Animator[] animators(View view, long duration);

    public BaseEffects getAnimator() {
        return new BaseEffects() {
            @Override
            protected void setupAnimation(View view) {
                // Runs at start, so the animators use the duration set on this BaseEffects at that
                // time, not one fixed when getAnimator was called.
                getAnimatorSet().playTogether(animators(view, mDuration));
            }
        };
    }
}
