/*
 * Paints each stroke step as one filled four-corner path built from dstPoints after the parent's
 * draw has run. It offers a plain white bitmap, sized to the brush, as its icon, held until
 * recycle frees it.
 */
package com.mibelix.voweldrawing.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

/**
 * Plain brush, fills the quad between the last and the current position with the brush color.
 */
public class SimpleBrush extends Brush {

    private final Bitmap icon;
    private final Path path = new Path();

    public SimpleBrush() {
        super("simple");
        icon = Bitmap.createBitmap(getSize(), HALF_HEIGHT * 2, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.WHITE);
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public void recycle() {
        icon.recycle();
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int angle) {
        super.draw(canvas, x, y, angle);
        // The one path object is reused across calls, so reset drops the previous call's quad
        // before the new corners go in.
        path.reset();
        path.moveTo(dstPoints[0], dstPoints[1]);
        path.lineTo(dstPoints[2], dstPoints[3]);
        path.lineTo(dstPoints[4], dstPoints[5]);
        path.lineTo(dstPoints[6], dstPoints[7]);
        path.close();
        canvas.drawPath(path, getPaint());
    }
}
