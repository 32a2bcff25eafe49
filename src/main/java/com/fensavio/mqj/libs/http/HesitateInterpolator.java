/*
 * Easing curve that climbs steeply, slows around the midpoint, then climbs steeply again to one.
 */
package com.fensavio.mqj.libs.http;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {
    private static double POW = 0.5;

    @Override
    public float getInterpolation(float input) {
        // Each half is a scaled square root: input 0.125 gives 0.25, 0.5 gives 0.5, and 0.875
        // gives 0.75.
        return input < 0.5 ? (float) Math.pow(input * 2,POW) * 0.5f : (float) Math.pow((1 - input)*2,POW) * (-0.5f) + 1;
    }
}
