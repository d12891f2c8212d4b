package com.fr.android.ifbase;

/**
 * Number constants of the calculations.
 */
public class IFOperationUtils {
    public static final Double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;

    public static final Double NEGATIVE_INFINITY = Double.NEGATIVE_INFINITY;
}
