package com.mibelix.voweldrawing.utils;

import java.util.Random;

/**
 * 2D simplex noise: smooth, the same value for the same point, within [-1, 1].
 */
public class SimplexNoise {

    private static final double F2 = 0.5 * (Math.sqrt(3) - 1);
    private static final double G2 = (3 - Math.sqrt(3)) / 6;
    private static final int[][] GRADIENTS = {
            {1, 1}, {-1, 1}, {1, -1}, {-1, -1},
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}
    };
    private static final int[] PERM = new int[512];

    static {
        //a fixed shuffle of 0..255, repeated once, so every run gets the same noise
        Random random = new Random(0);
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) {
            p[i] = i;
        }
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = p[i];
            p[i] = p[j];
            p[j] = swap;
        }
        for (int i = 0; i < 512; i++) {
            PERM[i] = p[i & 255];
        }
    }

    public static double noise(double x, double y) {
        //skew the input space to find the simplex cell, then unskew its origin
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        //the middle corner of the triangle the point is in
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = 1 - i1;
        int ii = i & 255;
        int jj = j & 255;
        double n = corner(PERM[ii + PERM[jj]], x0, y0)
                + corner(PERM[ii + i1 + PERM[jj + j1]], x0 - i1 + G2, y0 - j1 + G2)
                + corner(PERM[ii + 1 + PERM[jj + 1]], x0 - 1 + 2 * G2, y0 - 1 + 2 * G2);
        //scale the sum of the three corners to [-1, 1]
        return 70 * n;
    }

    private static double corner(int hash, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) {
            return 0;
        }
        int[] gradient = GRADIENTS[hash & 7];
        t *= t;
        return t * t * (gradient[0] * x + gradient[1] * y);
    }
}
