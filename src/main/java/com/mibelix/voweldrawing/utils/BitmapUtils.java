/*
 * Draws bitmaps onto a canvas through one shared static matrix, which each call resets before
 * building its scale, rotation and translation.
 */
package com.mibelix.voweldrawing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class BitmapUtils {

    private static Matrix tempMatrix = new Matrix();

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float size, float rotation) {
        // The width is scaled to size, keeping the aspect ratio: a 200 px wide bitmap with size
        // 100 gets a scale of 0.5.
        float scale = size / bitmap.getWidth();
        tempMatrix.reset();
        tempMatrix.postScale(scale, scale);
        // Rotates in degrees about the scaled image centre, and the translate then puts that
        // centre at (x, y).
        tempMatrix.postRotate(rotation, size / 2f, (bitmap.getHeight() * scale) / 2);
        tempMatrix.postTranslate(x - (size / 2f), y - (scale * bitmap.getHeight()) / 2);
        canvas.drawBitmap(bitmap, tempMatrix, null);
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float size) {
        drawBitmap(canvas, bitmap, x, y, size, 0);
    }

    //Mirrors horizontally, so the bitmap extends to the left of x
    public static void drawBitmapByHeightToLeft(Canvas canvas, Bitmap bitmap, float x, float y, float height) {
        float scale = height / bitmap.getHeight();
        tempMatrix.reset();
        tempMatrix.postScale(-scale, scale);
        // The height is centred on y, and the mirrored image spans from x minus its scaled width
        // up to x.
        tempMatrix.postTranslate(x, y - (height / 2));
        canvas.drawBitmap(bitmap, tempMatrix, null);
    }

    //Bitmap extends to the right of x
    public static void drawBitmapByHeightToRight(Canvas canvas, Bitmap bitmap, float x, float y, float height) {
        float scale = height / bitmap.getHeight();
        tempMatrix.reset();
        tempMatrix.postScale(scale, scale);
        tempMatrix.postTranslate(x, y - (height / 2));
        canvas.drawBitmap(bitmap, tempMatrix, null);
    }
}
