package com.fr.android.chart;

/**
 * How a shape is drawn: normally, chosen (tapped), chosen in a stacked plot, appearing at a random
 * moment, or without animation.
 */
public enum IFAnimationType {
    NONE,
    DEFAULT,
    CHOSEN,
    CHOSEN_STACK,
    RANDOM
}
