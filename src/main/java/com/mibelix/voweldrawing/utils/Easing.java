/*
 * Small interpolation helpers used for frame-by-frame motion.
 */
package com.mibelix.voweldrawing.utils;

public class Easing {

    public static float ease(float value, float target) {
        return ease(value, target, 0.25f);
    }

    public static float easeExpoIn(float t, float b, float c, float d) {
        return (float) (c * Math.pow(2, 10 * (t / d - 1)) + b);
    }

    public static boolean isAlmostEqual(float a, float b) {
        return isAlmostEqual(a, b, 0.5f);
    }

    public static boolean isAlmostEqual(float a, float b, float error) {
        return Math.abs(a - b) < error;
    }

    public static float ease(float value, float target, float easing) {
        // Each call closes a fixed share of the gap, so going from 0 toward 100 gives 25, then
        // 43.75, and never exactly reaches the target.
        return value + (target - value) * easing;
    }
}
