/*
 * A painting screen where a ball travels constantly along its angle while the current brush paints
 * its path into an off-screen bitmap. Voice callbacks record the last vowel and whether the user
 * is speaking, and each update turns the ball 1 degree counter-clockwise for "I" or clockwise for
 * "O" while speaking. The view has a 200-pixel opacity slider strip on the left and a 200-pixel
 * strip on the right that lists either colours or brushes in 120-pixel rows, with the drawing
 * between them. init builds the brush and voice listener. The first onDraw then places the ball,
 * starts listening, runs update to allocate the bitmap and starts the brush stroke, in that order.
 */
package com.mibelix.voweldrawing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.VoiceListener;
import com.mibelix.voweldrawing.VowelCallback;
import com.mibelix.voweldrawing.brush.Brush;
import com.mibelix.voweldrawing.brush.BrushStore;

import java.io.IOException;
import java.io.InputStream;

public class VowelCanvas extends CustomBaseView {

    /**
     * Degrees. At 0 the ball moves up, and increasing values turn it clockwise, matching
     * canvas.rotate.
     */
    private int angle = 0;
    private String direction = "";
    private float x, y;
    private boolean initialized = false;
    private boolean speaking = false;
    private boolean running = true;
    /**
     * tapped is the time of the last press, or -1 once a drag cancels the tap. lastClick is the
     * time of the last centre tap, used for double-tap detection.
     */
    private long tapped = 0;
    private long lastClick = 0;
    private Bitmap ball;
    private Paint paint;
    private float lastY;
    /**
     * Ranges from 0 to 1 and is set by dragging the left strip.
     */
    private float opacity = 1;
    private float moveSum;
    private Shader opacityGradient;
    //brush colors, without alpha
    public static final int[] COLORS = new int[]{
            0x00000000, 0x00ffffff,
            0x00b70601, 0x005923bb,
            0x0001aedd, 0x000028d3,
            0x00006737, 0x00e2dc01,
            0x00f7931e, 0x005f3813
    };
    public static final int BACKGROUND_COLOR = 0xff3d3d3d;
    /**
     * Index into COLORS. getARGB combines it with opacity.
     */
    private int color = 0;
    private boolean showBrushes = false;
    /**
     * Pixel offset of the right panel, kept between 0 and the list's overflow.
     */
    private float scroll = 0;
    private Bitmap brushIcon;
    private Bitmap highlight;
    private Brush brush;
    /**
     * Sized getWidth()-400, so brush calls subtract 200 to turn view x into bitmap x.
     */
    private Bitmap drawing;
    private Canvas drawingCanvas;
    private VoiceListener voiceListener;

    public VowelCanvas(Context context) {
        super(context);
    }

    public VowelCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VowelCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VowelCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        voiceListener.stop();
    }

    @Override
    protected void init() {
        // The icon stream is closed automatically. The ball bitmap is loaded in the same block.
        try (InputStream icon = getContext().getAssets().open("ic_brush.png")) {
            brushIcon = BitmapFactory.decodeStream(icon);
            ball = GameAssets.getBall(getContext(), GameAssets.BallType.BLUE)[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The glow is 200x120, exactly one panel row, and is drawn behind the selected row.
        highlight = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(highlight);
        Paint highlightPaint = new Paint();
        highlightPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        highlightPaint.setColor(0xffffffff);
        c.drawCircle(100, 60, 50, highlightPaint);
        brush = BrushStore.getInstance().getBrush("simple");
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(100);
        voiceListener = new VoiceListener(getContext(), new VowelCallback() {

            @Override
            public void vowel(String vowel) {
                // A vowel that matches the current one, ignoring case, leaves direction unchanged.
                if (vowel.equalsIgnoreCase(direction)) {
                    return;
                }
                direction = vowel;
            }

            @Override
            public void start() {
                speaking = true;
            }

            @Override
            public void end() {
                speaking = false;
            }

        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (!initialized) {
            // The slider gradient fades from white at the top to the panel colour at height-100.
            opacityGradient = new LinearGradient(0, 0, 0, getHeight() - 100, 0xffffffff, BACKGROUND_COLOR, Shader.TileMode.CLAMP);
            x = getWidth() / 2;
            y = getHeight() / 2;
            initialized = true;
            voiceListener.start();
            // update must run after initialized is set so that it allocates drawingCanvas before
            // brush.start draws into it.
            update();
            brush.start(drawingCanvas, (int) (x - 200), (int) y, angle);
        }
        paint.setColor(0xffffffff);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRect(0, 0, 200, getHeight(), paint);
        canvas.drawRect(getWidth() - 200, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setShader(opacityGradient);
        // The slider fill's top edge drops as opacity falls. With height 1000 and opacity 0.5, it
        // spans 500 to 950.
        canvas.drawRect(50, 50 + ((getHeight() - 100) * (1 - opacity)), 150, getHeight() - 50, paint);
        paint.setShader(null);

        // Row counter that starts at 1 because row 0 holds the brush toggle icon.
        int c = 1;

        if (showBrushes) {
            // Highlights the toggle row while the brush list is shown.
            canvas.drawBitmap(highlight, getWidth() - 200, 0 - scroll, null);
        }
        canvas.drawBitmap(brushIcon, getWidth() - 150, 10 - scroll, null);
        if (showBrushes) {
            for (Brush brush : BrushStore.getInstance().getBrushes()) {
                if (brush == this.brush) {
                    canvas.drawBitmap(highlight, getWidth() - 200, 120 * c - scroll, null);
                }
                canvas.drawBitmap(brush.getIcon(), getWidth() - 150, 120 * c + 10 - scroll, null);
                c++;
            }
        } else {
            for (int col : COLORS) {
                if (COLORS[color] == col) {
                    canvas.drawBitmap(highlight, getWidth() - 200, 120 * c - scroll, null);
                }
                // Swatches are drawn fully opaque whatever the brush opacity is.
                paint.setColor(0xff000000 + col);
                // Row c spans 120c to 120c+120, so the swatch centre sits 60 pixels below its top.
                canvas.drawCircle(getWidth() - 100, (120 * c) + 60 - scroll, 50, paint);
                c++;
            }
        }
        // The bitmap is composited before this frame's brush stroke, so each new segment appears
        // on the next frame.
        canvas.drawBitmap(drawing, 200, 0, null);
        if (running) {
            brush.draw(drawingCanvas, (int) (x - 200), (int) y, angle);
        }
        paint.setStrokeWidth(10);
        paint.setColor(0xffff0000);
        canvas.save();
        // Rotates the ball image around its own centre to show its heading.
        canvas.rotate(angle, x, y);
        canvas.drawBitmap(ball, x - (ball.getWidth() / 2f), y - (ball.getHeight() / 2f), null);
        canvas.restore();

    }

    private boolean onClick(float x, float y) {
        // Taps on the left strip are ignored, because the slider only responds to drags.
        if (x < 200) {
            return false;
        } else if (x > getWidth() - 200) {
            //row in the side panel, -1 is the brush toggle
            int c = (int) ((y + scroll) / 120) - 1;
            if (c == -1) {
                showBrushes = !showBrushes;
            } else {
                if (showBrushes) {
                    // Rows past the end of the list are ignored.
                    if (BrushStore.getInstance().getBrushes().size() > c) {
                        brush = BrushStore.getInstance().getBrushes().get(c);
                        // The newly chosen brush picks up the current colour and opacity.
                        brush.setColor(getARGB());
                    }
                } else {
                    if (COLORS.length > c) {
                        color = c;
                        brush.setColor(getARGB());
                    }
                }
            }
            // Panel taps return false, so they never arm a double tap.
            return false;
        } else {
            // A centre tap pauses or resumes the ball and returns true, so its time is recorded
            // for double-tap detection.
            running = !running;
            return true;
        }
    }

    private void onDoubleClick(float x, float y) {
        // Ends the stroke at the old position, moves the ball to the tap point and starts a new
        // stroke there.
        brush.end(drawingCanvas, (int) (this.x - 200), (int) this.y, angle);
        this.x = (int) x;
        this.y = (int) y;
        brush.start(drawingCanvas, (int) (this.x - 200), (int) this.y, angle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapped = System.currentTimeMillis();
            lastY = event.getY();
            moveSum = 0;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap is a release within 500 ms of the press. It counts as a double tap if it comes
            // within 1000 ms of the last centre tap, and lastClick is then cleared so a third tap
            // starts over.
            boolean clicked = System.currentTimeMillis() - tapped < 500;
            if (clicked && System.currentTimeMillis() - lastClick < 1000) {
                onDoubleClick(event.getX(), event.getY());
                lastClick = 0;
            } else if (clicked) {
                if (onClick(event.getX(), event.getY())) {
                    lastClick = System.currentTimeMillis();
                }
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float y = event.getY() - lastY;
            lastY = event.getY();
            moveSum += Math.abs(y);
            // More than 100 pixels of vertical movement sets tapped to -1, which makes the elapsed
            // time far too large to count as a tap.
            if (moveSum > 100) {
                tapped = -1;
            }
            if (event.getX() < 200) {
                // Dragging the full view height sweeps the whole range. Dragging up 250 pixels on
                // a 1000-tall view adds 0.25 to opacity.
                opacity -= y / getHeight();
                if (opacity > 1) {
                    opacity = 1;
                }
                if (opacity < 0) {
                    opacity = 0;
                }
                brush.setColor(getARGB());
            } else if (!showBrushes && event.getX() > getWidth() - 200) {
                scroll -= y;
                // Maximum scroll is 11 rows of 120 pixels minus the view height. If the view is
                // taller than 1320 pixels, the lower clamp sets scroll to 0.
                if (scroll > ((COLORS.length + 1) * 120) - getHeight()) {
                    scroll = ((COLORS.length + 1) * 120) - getHeight();
                }
                if (scroll < 0) {
                    scroll = 0;
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void update() {
        if (!initialized) {
            invalidate();
            return;
        }
        if (drawing == null) {
            // Created lazily here because the view size is known only after layout.
            drawing = Bitmap.createBitmap(getWidth() - 400, getHeight(), Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(drawing);
            paint.setColor(Color.WHITE);
            drawingCanvas.drawRect(0, 0, drawingCanvas.getWidth(), drawingCanvas.getHeight(), paint);
        }
        if (speaking) {
            if (direction.equals("I")) {
                angle -= 1;
            }
            if (direction.equals("O")) {
                angle += 1;
            }
        }
        if (running) {
            // Moves 3 pixels per update along the heading. At 90 degrees, x gains 3 and y barely
            // changes.
            x += Math.sin(Math.toRadians(angle)) * 3;
            y += -Math.cos(Math.toRadians(angle)) * 3;
            // Keeps the ball inside the drawing area, from 200 to width-201 across and from 0 to
            // height-1 down.
            if (x < 200) {
                x = 200;
            }
            if (x >= getWidth() - 200) {
                x = getWidth() - 201;
            }
            if (y < 0) {
                y = 0;
            }
            if (y >= getHeight()) {
                y = getHeight() - 1;
            }
        }
    }

    private int getARGB() {
        // Alpha is 0xfe scaled by opacity, so 1 gives 254 and 0.5 gives 127. COLORS entries have
        // zero alpha, so the addition only fills the top byte.
        return (((int) (0xfe * opacity)) << 24) + COLORS[color];
    }
}
