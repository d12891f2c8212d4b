package com.fr.android.effects;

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
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
                }
            };
        }
    },
    /**
     * 淡出, 结束时视图透明
     */
    Fadeout {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration));
                }
            };
        }
    },
    /**
     * 从上方滑入
     */
    Slidetop {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", -SLIDE_DISTANCE, 0).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 2 / 3));
                }
            };
        }
    },
    /**
     * 从下方滑入
     */
    SlideBottom {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", SLIDE_DISTANCE, 0).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 2 / 3));
                }
            };
        }
    },
    /**
     * 向右移出
     */
    OutRight {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    float width = view.getWidth() > 0 ? view.getWidth() : SLIDE_DISTANCE;
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "translationX", 0, width).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration));
                }
            };
        }
    },
    /**
     * 水平翻转进入
     */
    Fliph {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "rotationY", -90, 0).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1).setDuration(mDuration * 3 / 2));
                }
            };
        }
    },
    /**
     * 从左侧旋转进入
     */
    RotateLeft {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "rotation", -90, 0).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "translationX", -SLIDE_DISTANCE, 0).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2));
                }
            };
        }
    },
    /**
     * 左右抖动
     */
    Shake {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationX",
                            0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(mDuration));
                }
            };
        }
    },
    /**
     * 放大弹出后回到原大小
     */
    Pop2top {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1).setDuration(mDuration));
                }
            };
        }
    };

    private static final float SLIDE_DISTANCE = 300;

    public abstract BaseEffects getAnimator();
}
