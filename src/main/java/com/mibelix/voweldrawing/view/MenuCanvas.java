/*
 * Draws the main menu, with a gradient background that shifts over time, clouds and stars, a logo,
 * a shop button and a play area that opens into a three-option play menu. The play menu is driven
 * by three flags and playProgress. onTouchEvent and onBackPressed only set these flags. Each
 * update call eases playProgress toward 100 or 0 and moves the flags between phases. onDraw paints
 * whatever the current state is. Choosing an option sets static ArcadeCanvas settings where needed
 * and then starts the matching activity.
 */
package com.mibelix.voweldrawing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mibelix.voweldrawing.ArcadeActivity;
import com.mibelix.voweldrawing.DrawingActivity;
import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.GameConstants;
import com.mibelix.voweldrawing.ShopActivity;
import com.mibelix.voweldrawing.element.Cloud;
import com.mibelix.voweldrawing.element.Dialog;
import com.mibelix.voweldrawing.element.GameElement;
import com.mibelix.voweldrawing.element.Star;
import com.mibelix.voweldrawing.utils.BitmapUtils;
import com.mibelix.voweldrawing.utils.Easing;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * View containing main menu
 */
public class MenuCanvas extends CustomBaseView {

    /**
     * Sizes are in game units and go through toGameSize before every hit test and draw. Each Y
     * constant is the top edge of one play-option button, and each button is PLAY_SIZE tall, so
     * the finger button spans 250 to 600 game units.
     */
    public static final int BUTTON_SIZE = 150;
    public static final int BUTTON_MARGIN = 10;
    public static final int PLAY_SIZE = 350;
    public static final int FINGER_ARCADE_Y = 250;
    public static final int VOICE_ARCADE_Y = 850;
    public static final int VOICE_PAINT_Y = 1250;
    //Set once the view is drawn for the first time
    private boolean initialized = false;
    /**
     * Kept sorted by ascending layer, so drawing in list order paints lower layers first.
     */
    private ArrayList<GameElement> elements = new ArrayList<>();
    private RectF tempRectF = new RectF();
    private Rect tempRect = new Rect();
    /**
     * Column index into the GRADIENT bitmap. It advances once every 20 updates, and timer counts
     * the updates in between.
     */
    private int position = 0;
    private int timer = 0;
    /**
     * Stays null until the twentieth update, so the earliest frames fill with plain white.
     */
    private LinearGradient background;
    private Paint paint;
    private ArrayList<Dialog> dialogs = new ArrayList<>();
    /**
     * isPlayInProgress means the circle is growing, isInPlayMenu means the options are showing (it
     * is set halfway through growth), and isReturnInProgress means the circle is shrinking. While
     * any of them is set, the main-menu buttons ignore taps.
     */
    private boolean isInPlayMenu = false;
    private boolean isPlayInProgress = false;
    private boolean isReturnInProgress = false;
    //Stores value for play option menu animation, when its 100, its full screen
    private float playProgress = 0;

    public MenuCanvas(Context context) {
        super(context);
    }

    public MenuCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds element to view, sorting them by order they should be drawn
     *
     * @param element element to add
     */
    private void addElement(GameElement element) {
        // The element is inserted before the first element whose layer is greater than or equal to
        // its own. For layers [1,3,3], adding a layer-3 element puts it at index 1, ahead of the
        // equal layers.
        for (int c = 0; c < elements.size(); c++) {
            if (elements.get(c).getLayer() >= element.getLayer()) {
                elements.add(c, element);
                return;
            }
        }
        elements.add(element);
    }

    /**
     * Adds dialog to view, sorting them by order they should be drawn
     *
     * @param dialog dialog to add
     */
    private void addDialog(Dialog dialog) {
        // Uses the same ordering rule as addElement, applied to dialogs.
        for (int c = 0; c < dialogs.size(); c++) {
            if (dialogs.get(c).getLayer() >= dialog.getLayer()) {
                dialogs.add(c, dialog);
                return;
            }
        }
        dialogs.add(dialog);
    }

    @Override
    protected void init() {
        //we generate clouds
        for (int c = 0; c < GameConstants.CLOUD_COUNT; c++) {
            // Places one pair of clouds per horizontal band of the view, each pushed down by a
            // random offset of up to 50 game units.
            addElement(new Cloud(this, (int) ((getHeight() / GameConstants.CLOUD_COUNT * c) + Math.random() * toGameSize(50)), true));
            addElement(new Cloud(this, (int) ((getHeight() / GameConstants.CLOUD_COUNT * c) + Math.random() * toGameSize(50)), false));
        }
        //and stars
        for (int c = 0; c < GameConstants.STAR_COUNT + Math.random() * 3; c++) {
            addElement(new Star(this));
        }
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //we send the touchevent each dialog using it
        for (GameElement element : dialogs) {
            if (element.isTouchy()) {
                element.touchy(event.getX(), event.getY(), event.getAction());
            }
        }
        // During either animation, taps do nothing. Only a finished play menu reacts to a release.
        if (isPlayInProgress || isInPlayMenu || isReturnInProgress) {
            if (isInPlayMenu) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Hit test for the centred column of option buttons. If toGameSize(PLAY_SIZE)
                    // were 350 on a 1080-wide view, x must lie strictly between 365 and 715.
                    if (event.getX() > (getWidth() / 2f) - (toGameSize(PLAY_SIZE) / 2f) && event.getX() < (getWidth() / 2f) + (toGameSize(PLAY_SIZE) / 2f)) {
                        if (event.getY() >= toGameSize(FINGER_ARCADE_Y) && event.getY() <= toGameSize(FINGER_ARCADE_Y + PLAY_SIZE)) {
                            isInPlayMenu = false;
                            isPlayInProgress = false;
                            playProgress = 0;
                            // The static arcade settings are written before the activity starts:
                            // finger mode uses 5 lanes and voice mode uses 3.
                            ArcadeCanvas.VOICE_CONTROL = false;
                            ArcadeCanvas.LANE_COUNT = 5;
                            goToArcade();
                        } else if (event.getY() >= toGameSize(VOICE_ARCADE_Y) && event.getY() <= toGameSize(VOICE_ARCADE_Y + PLAY_SIZE)) {
                            isInPlayMenu = false;
                            isPlayInProgress = false;
                            playProgress = 0;
                            ArcadeCanvas.VOICE_CONTROL = true;
                            ArcadeCanvas.LANE_COUNT = 3;
                            goToArcade();
                        } else if (event.getY() >= toGameSize(VOICE_PAINT_Y) && event.getY() <= toGameSize(VOICE_PAINT_Y + PLAY_SIZE)) {
                            isInPlayMenu = false;
                            isPlayInProgress = false;
                            playProgress = 0;
                            goToPaint();
                        } else {
                            isReturnInProgress = true;
                            isPlayInProgress = false;
                            isInPlayMenu = false;
                        }
                    } else {
                        isReturnInProgress = true;
                        isPlayInProgress = false;
                        isInPlayMenu = false;
                    }
                }
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The play hit box is a centred rectangle half the width and a third of the
                // height. On a 1080x1920 view it spans x 270 to 810 and y 640 to 1280.
                float pw = getWidth() / 2;
                float ph = getHeight() / 3;
                float px = (getWidth() / 2f) - pw / 2;
                float py = (getHeight() / 2f) - ph / 2;
                //if user clicked on play button, start animation, when it passes halfway, we end up in play menu
                if (event.getX() > px && event.getX() < px + pw && event.getY() > py && event.getY() < py + ph) {
                    isPlayInProgress = true;
                }
                // The shop box sits BUTTON_MARGIN in from the top and right edges and matches
                // where drawMenu centres the shop icon.
                float cx = getWidth() - (toGameSize(BUTTON_MARGIN)) - toGameSize(BUTTON_SIZE);
                float cy = toGameSize(BUTTON_MARGIN);
                float cw = toGameSize(BUTTON_SIZE);
                float ch = toGameSize(BUTTON_SIZE);
                if (event.getX() > cx && event.getX() < cx + cw && event.getY() > cy && event.getY() < cy + ch) {
                    goToShop();
                }
            }
        }
        return true;
    }

    private void goToPaint() {
        Intent draw = new Intent(getContext(), DrawingActivity.class);
        getContext().startActivity(draw);
    }

    private void goToShop() {
        Intent shop = new Intent(getContext(), ShopActivity.class);
        getContext().startActivity(shop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (!initialized) {
            // initialized is set before update runs, so update does its full work instead of only
            // scheduling a redraw.
            initialized = true;
            update();
        }
        // The white colour supplies full alpha while the gradient shader colours the fill. With no
        // shader yet, the fill is white.
        paint.setColor(Color.WHITE);
        paint.setShader(background);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        paint.setShader(null);
        for (GameElement element : elements) {
            element.draw(canvas);
        }
        // Draw order is background, elements, logo and shop button, play overlay, then dialogs on
        // top.
        drawMenu(canvas);
        drawPlayMenu(canvas);
        for (Dialog dialog : dialogs) {
            dialog.draw(canvas);
        }
    }

    /**
     * Draws main menu
     *
     * @param canvas view canvas
     */
    private void drawMenu(Canvas canvas) {
        // Scales the logo to the full view width, keeping its aspect ratio, and anchors it to the
        // bottom edge. A 500x200 logo on a 1000-wide view becomes 400 tall.
        float h = ((float) getWidth() / GameAssets.LOGO.getWidth()) * GameAssets.LOGO.getHeight();
        tempRect.top = 0;
        tempRect.left = 0;
        tempRect.right = GameAssets.LOGO.getWidth();
        tempRect.bottom = GameAssets.LOGO.getHeight();
        tempRectF.top = getHeight() - h;
        tempRectF.left = 0;
        tempRectF.right = getWidth();
        tempRectF.bottom = tempRectF.top + h;
        canvas.drawBitmap(GameAssets.LOGO, tempRect, tempRectF, null);
        // The icon centre is half a button in from the margin, 85 game units from the top and
        // right edges, which lines up with the shop hit box.
        BitmapUtils.drawBitmap(canvas, GameAssets.SHOP_BUTTON, getWidth() - toGameSize(BUTTON_MARGIN + BUTTON_SIZE / 2), toGameSize(BUTTON_MARGIN + BUTTON_SIZE / 2), toGameSize(BUTTON_SIZE));
    }

    /**
     * This method draws play option menu base on current state
     *
     * @param canvas view canvas
     */
    private void drawPlayMenu(Canvas canvas) {
        if (isPlayInProgress || isInPlayMenu || isReturnInProgress) {
            paint.setColor(0xff2d2d2d);
            // The radius grows with playProgress, and at 100 it equals the view height.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() * (playProgress / 100f), paint);
            // The options appear only once growth passes 50, and they vanish as soon as a return
            // starts while the circle is still shrinking.
            if (isInPlayMenu) {
                paint.setColor(0xff3f3f3f);
                // Draws the header band from 50 to 200. Ascent is negative, so subtracting half of
                // it pushes the baseline down and centres the text on 125.
                canvas.drawRect(0, toGameSize(50), getWidth(), toGameSize(200), paint);
                paint.setColor(0xffc6c6c6);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(toGameSize(100));
                canvas.drawText("FINGER", getWidth() / 2, toGameSize(125) - paint.getFontMetrics().ascent / 2, paint);
                tempRect.top = 0;
                tempRect.left = 0;
                tempRect.right = GameAssets.ARCADE_BUTTON.getWidth();
                tempRect.bottom = GameAssets.ARCADE_BUTTON.getHeight();
                tempRectF.top = toGameSize(FINGER_ARCADE_Y);
                tempRectF.left = getWidth() / 2f - toGameSize(PLAY_SIZE) / 2f;
                tempRectF.right = tempRectF.left + toGameSize(PLAY_SIZE);
                tempRectF.bottom = tempRectF.top + toGameSize(PLAY_SIZE);
                canvas.drawBitmap(GameAssets.ARCADE_BUTTON, tempRect, tempRectF, null);
                paint.setColor(0xff3f3f3f);
                // Draws the second header band from 650 to 800, with its text centred on 725.
                canvas.drawRect(0, toGameSize(650), getWidth(), toGameSize(800), paint);
                paint.setColor(0xffc6c6c6);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(toGameSize(100));
                canvas.drawText("VOICE", getWidth() / 2, toGameSize(725) - paint.getFontMetrics().ascent / 2, paint);
                tempRect.top = 0;
                tempRect.left = 0;
                tempRect.right = GameAssets.PAINT_BUTTON.getWidth();
                tempRect.bottom = GameAssets.PAINT_BUTTON.getHeight();
                tempRectF.top = toGameSize(VOICE_ARCADE_Y);
                tempRectF.left = getWidth() / 2f - toGameSize(PLAY_SIZE) / 2f;
                tempRectF.right = tempRectF.left + toGameSize(PLAY_SIZE);
                tempRectF.bottom = tempRectF.top + toGameSize(PLAY_SIZE);
                canvas.drawBitmap(GameAssets.ARCADE_BUTTON, tempRect, tempRectF, null);
                tempRect.top = 0;
                tempRect.left = 0;
                tempRect.right = GameAssets.PAINT_BUTTON.getWidth();
                tempRect.bottom = GameAssets.PAINT_BUTTON.getHeight();
                tempRectF.top = toGameSize(VOICE_PAINT_Y);
                tempRectF.left = getWidth() / 2f - toGameSize(PLAY_SIZE) / 2f;
                tempRectF.right = tempRectF.left + toGameSize(PLAY_SIZE);
                tempRectF.bottom = tempRectF.top + toGameSize(PLAY_SIZE);
                canvas.drawBitmap(GameAssets.PAINT_BUTTON, tempRect, tempRectF, null);
            }
        }

    }

    private void goToArcade() {
        Intent arcade = new Intent(getContext(), ArcadeActivity.class);
        getContext().startActivity(arcade);
    }

    /**
     * Updates view state
     */
    @Override
    protected void update() {
        // Before the first draw, this only schedules a redraw, which runs the real first update.
        if (!initialized) {
            invalidate();
            return;
        }
        for (Dialog dialog : dialogs) {
            dialog.doUpdate();
        }
        // Dead dialogs are removed through the iterator so the list is not changed during a
        // for-each loop.
        for (Iterator<Dialog> i = dialogs.iterator(); i.hasNext(); ) {
            Dialog dialog = i.next();
            if (dialog.isDead()) {
                i.remove();
            }
        }
        timer++;
        // Every 20 updates the gradient moves one column. It reads row 3 at position and
        // position+5, wrapping around the bitmap width: with width 100 and position 98, it reads
        // columns 98 and 3.
        if (timer % 20 == 0) {
            timer = 0;
            position++;
            int c1 = GameAssets.GRADIENT.getPixel(position % GameAssets.GRADIENT.getWidth(), 3);
            int c2 = GameAssets.GRADIENT.getPixel((position + 5) % GameAssets.GRADIENT.getWidth(), 3);
            background = new LinearGradient(0, 0, 0, getHeight(), c1, c2, Shader.TileMode.CLAMP);
        }

        for (GameElement element : elements) {
            element.doUpdate();
        }
        //update play option menu base on current state
        if (isPlayInProgress) {
            // Opening eases toward 100 with factor 0.15. Past 50 the options show, and within 1 of
            // 100 the value snaps to 100 and the opening ends.
            playProgress = Easing.ease(playProgress, 100, 0.15f);
            if (!isInPlayMenu && playProgress > 50) {
                isInPlayMenu = true;
            }
            if (Easing.isAlmostEqual(playProgress, 100, 1)) {
                isPlayInProgress = false;
                playProgress = 100;
            }
        }
        if (isReturnInProgress) {
            // Closing eases toward 0 with the larger factor 0.3 and snaps to 0 once within 1.
            playProgress = Easing.ease(playProgress, 0, 0.3f);
            if (Easing.isAlmostEqual(playProgress, 0, 1)) {
                isReturnInProgress = false;
                playProgress = 0;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back during the opening or in the open menu starts the close and consumes the event.
        // Back during the close is also consumed, and only an idle menu defers to the base class.
        if (isInPlayMenu || isPlayInProgress) {
            isReturnInProgress = true;
            isPlayInProgress = false;
            isInPlayMenu = false;
            return true;
        }
        return isReturnInProgress || super.onBackPressed();
    }
}
