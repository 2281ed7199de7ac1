/*
 * Brush that stamps a horizontal band cut from a bitmap, tinted with the paint colour. The base
 * draw computes the box, then this class rotates the canvas about the touch point and draws the
 * band into it.
 */
package com.mibelix.voweldrawing.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.IOException;

public class ImageBrush extends Brush {

    private final Bitmap bitmap;

    public ImageBrush(String id, Bitmap bitmap) {
        super(id);
        this.bitmap = bitmap;
        // The source is the full bitmap width and 2*HALF_HEIGHT rows around its middle; a
        // 64-pixel-tall bitmap gives rows 22 to 42.
        srcRect.left = 0;
        srcRect.top = bitmap.getHeight() / 2 - HALF_HEIGHT;
        srcRect.bottom = bitmap.getHeight() / 2 + HALF_HEIGHT;
        srcRect.right = bitmap.getWidth();
        getPaint().setColorFilter(new PorterDuffColorFilter(getPaint().getColor(), PorterDuff.Mode.SRC_ATOP));
    }

    public ImageBrush(Context context, String fileName) throws IOException {
        this(fileName, BitmapFactory.decodeStream(context.getAssets().open("brush/" + fileName)));
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // SRC_ATOP keeps the bitmap's alpha but replaces its colour, and the OR forces full
        // opacity, so 0x80FF0000 becomes 0xFFFF0000.
        getPaint().setColorFilter(new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public Bitmap getIcon() {
        return bitmap;
    }

    @Override
    public void recycle() {
        bitmap.recycle();
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int angle) {
        super.draw(canvas, x, y, angle);
        // save and restore keep the rotation from carrying over into later drawing on the canvas.
        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
        canvas.restore();
    }

    @Override
    public void start(Canvas canvas, int x, int y, int angle) {
        super.start(canvas, x, y, angle);
    }

    @Override
    public void end(Canvas canvas, int x, int y, int angle) {
        super.end(canvas, x, y, angle);
    }
}
