/*
 * Runs a lane-based endless runner (LANE_COUNT lanes, 3 by default) on a custom view. The base
 * class calls update() and redraws on a 15 ms delay. Each tick, update raises speed, shifts the
 * background colour, updates and prunes elements, and spawns coins, boosts or obstacles into the
 * lanes. Lane changes come from horizontal swipes or, when VOICE_CONTROL is set, from a
 * VoiceListener whose vowel callback moves left on "I" and right on "O"; both paths clamp lane and
 * pass it to Player.changeLane. init() builds the paint, lane width and decoration on a size
 * change, initGame() creates the player and Aunt on the first onDraw, and stopGame saves the score
 * through DataSave and finishes the hosting Activity.
 */
package com.mibelix.voweldrawing.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import com.mibelix.voweldrawing.DataSave;
import com.mibelix.voweldrawing.GameAssets;
import com.mibelix.voweldrawing.GameConstants;
import com.mibelix.voweldrawing.R;
import com.mibelix.voweldrawing.VoiceListener;
import com.mibelix.voweldrawing.VowelCallback;
import com.mibelix.voweldrawing.element.Aunt;
import com.mibelix.voweldrawing.element.Boost;
import com.mibelix.voweldrawing.element.Cloud;
import com.mibelix.voweldrawing.element.Coin;
import com.mibelix.voweldrawing.element.Dialog;
import com.mibelix.voweldrawing.element.GameElement;
import com.mibelix.voweldrawing.element.GameOverDialog;
import com.mibelix.voweldrawing.element.LaserStone;
import com.mibelix.voweldrawing.element.Player;
import com.mibelix.voweldrawing.element.Star;
import com.mibelix.voweldrawing.element.Stone;
import com.mibelix.voweldrawing.element.Wall;
import com.mibelix.voweldrawing.utils.Easing;
import com.mibelix.voweldrawing.utils.SimplexNoise;

import java.util.ArrayList;
import java.util.Iterator;

public class ArcadeCanvas extends CustomBaseView {

    /**
     * Key in DataSave customProperties whose presence marks the first tutorial as seen; init shows
     * the tutorial while it is absent.
     */
    public static final String KEY_TUTORIAL_1 = "tutorial_1";

    /**
     * When true, lanes change only from voice vowels, swipes are ignored, and addPoint counts
     * double.
     */
    public static boolean VOICE_CONTROL = false;
    public static final String LEFT_VOWEL = "I";
    public static final String RIGHT_VOWEL = "O";
    /**
     * Number of lanes in the game.
     */
    public static int LANE_COUNT = 3;
    /**
     * Number of update ticks one boost pickup adds to boostTime; pickups stack, so two before
     * expiry give 480.
     */
    public int BOOST_DURATION = 240;
    private LinearGradient background;
    private int laneWidth;
    private boolean initialized = false;
    private Player player;
    private Paint paint;
    /**
     * Background decoration (clouds and stars) kept sorted by layer; it is updated and drawn
     * before gameElements.
     */
    private ArrayList<GameElement> elements = new ArrayList<>();
    /**
     * Player, Aunt, obstacles and pickups, sorted by layer; drawn above elements and pruned of
     * dead entries except the Player.
     */
    private ArrayList<GameElement> gameElements = new ArrayList<>();
    private RectF tempRectF = new RectF();
    private Rect tempRect = new Rect();
    /**
     * Current player lane position.
     */
    private int lane = (LANE_COUNT - 1) / 2;
    /**
     * Step counter advanced every 20 ticks; it indexes the gradient bitmap for the background and
     * feeds the noise that picks spawn lanes.
     */
    private int position = 0;
    /**
     * Tick counter that runs from 1 to 20 and wraps to 0; speed-up and spawning happen only on
     * particular values of it.
     */
    private int timer = 0;
    /**
     * Base scroll speed, raised by 0.02 every 20 ticks; getSpeed combines it with slowdown and
     * boost.
     */
    private float speed = 1;
    private boolean pause = false;
    /**
     * True between the voice listener's start and end callbacks; vowels heard outside that window
     * are ignored.
     */
    private boolean speaking = false;
    private VoiceListener voiceListener;
    private Runnable onGameOver;
    /**
     * Touch position where the current swipe started, moved forward after each lane change so one
     * drag can cross several lanes.
     */
    private float startX = -1;
    private float startY = -1;
    /**
     * Set once a gesture has changed lane or passed the vertical threshold, so the same gesture
     * cannot then toggle pause.
     */
    private boolean moved = false;
    private int points = 0;
    /**
     * Amount getSpeed subtracts from speed; while it is above 0 it blocks spawning and eases back
     * to 0.
     */
    private float slowdown = 0;
    /**
     * Lane of the previous spawn, compared with the next one to build incomingDoomCounter.
     */
    private int lastLane = lane;
    /**
     * Number of spawns that repeated the previous lane since the last obstacle; it is reset only
     * when an obstacle is placed.
     */
    private int incomingDoomCounter = 0;
    /**
     * Extra speed added by getSpeed; set to 10 by a boost, then eased to 0 once boostTime runs
     * out.
     */
    private float boost = 0;
    private int boostTime = 0;
    private long lastMeasure = -1;
    private int frames = 0;
    private int fps = 0;
    private ArrayList<Dialog> dialogs = new ArrayList<>();
    private boolean isInTutorial = false;
    private Bitmap tutorial;

    public ArcadeCanvas(Context context) {
        super(context);
    }

    public ArcadeCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcadeCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds an element to the list of rendered elements. Elements will be rendered in order of layers.
     *
     * @param g Element to render
     */
    private void addElement(GameElement g) {
        // Inserts before the first element whose layer is equal or higher, keeping ascending layer
        // order. For layers [0,1,2], a new layer-1 element goes to index 1, ahead of the existing
        // one. With no equal or higher layer it is appended.
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getLayer() >= g.getLayer()) {
                elements.add(i, g);
                return;
            }
        }
        elements.add(g);
    }

    /**
     * Adds a dialog to the list of rendered dialogs. Dialogs are drawn on top of the game.
     *
     * @param d Dialog to render
     */
    private void addDialog(Dialog d) {
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i).getLayer() >= d.getLayer()) {
                dialogs.add(i, d);
            }
        }
        dialogs.add(d);
    }

    /**
     * Adds an element to the list of rendered elements. Elements will be rendered in order of layers.
     *
     * @param g Element to render
     */
    private void addGameElement(GameElement g) {
        // Same ordered insertion as addElement, applied to the gameElements list.
        for (int i = 0; i < gameElements.size(); i++) {
            if (gameElements.get(i).getLayer() >= g.getLayer()) {
                gameElements.add(i, g);
                return;
            }
        }
        gameElements.add(g);
    }

    /**
     * Stops the game and kills the Activity.
     */
    public void stopGame() {
        // Adds this run's points to the saved total and records a new best score, then persists
        // both with DataSave.save().
        DataSave.getData().points += points;
        if (DataSave.getData().bestScore < points) {
            DataSave.getData().bestScore = points;
            Toast.makeText(getContext(), "Best score!", Toast.LENGTH_SHORT).show();
        }
        DataSave.save();
        // Resets run state to its starting values; player becomes null, which makes update()
        // return early from then on.
        gameElements.clear();
        speed = 1;
        slowdown = 0;
        boost = 0;
        points = 0;
        boostTime = 0;
        lane = (LANE_COUNT - 1) / 2;
        incomingDoomCounter = 0;
        lastLane = lane;
        player = null;
        if (VOICE_CONTROL) {
            if (voiceListener != null) {
                voiceListener.stop();
            }
        }
        ((Activity) getContext()).finish();
    }

    /**
     * Called from onDraw() on the first frame. Used to initialize player, listener and aunt.
     */
    private void initGame() {
        player = new Player(this);
        Aunt aunt = new Aunt(this);
        addGameElement(aunt);
        addGameElement(player);
        // Any previous listener is stopped first, so two listeners do not run at once.
        if (VOICE_CONTROL) {
            if (voiceListener != null) {
                voiceListener.stop();
            }
            voiceListener = new VoiceListener(getContext(), new VowelCallback() {
                @Override
                public void vowel(String s) {
                    // Vowels change lane only while speaking, when the player is not already
                    // changing lane and the game is not paused; each accepted vowel moves one
                    // lane.
                    if (!speaking) return;
                    if (player.isChanging()) return;
                    if (isPaused()) return;
                    if (s.equals(LEFT_VOWEL)) {
                        lane--;
                    } else if (s.equals(RIGHT_VOWEL)) {
                        lane++;
                    }
                    // Clamp to lanes 0..LANE_COUNT-1; with 3 lanes, hearing "O" in lane 2 leaves
                    // lane at 2.
                    if (lane > LANE_COUNT - 1) {
                        lane = LANE_COUNT - 1;
                    }
                    if (lane < 0) {
                        lane = 0;
                    }
                    player.changeLane(lane);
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
            voiceListener.start();
        }
    }

    @Override
    protected void init() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        // Lanes share the width left after a 100-unit margin; a 1080-pixel view gives (1080 - 100)
        // / 3 = 326 pixels per lane.
        laneWidth = (int) ((getWidth() - toGameSize(100)) / LANE_COUNT);

        // Each slot spawns a pair of clouds, one with each boolean flag, spread down the view
        // height with up to 50 game units of random offset.
        for (int i = 0; i < GameConstants.CLOUD_COUNT; i++) {
            addElement(new Cloud(this, (int) (getHeight() / GameConstants.CLOUD_COUNT * i + Math.random() * toGameSize(50)), true));
            addElement(new Cloud(this, (int) (getHeight() / GameConstants.CLOUD_COUNT * i + Math.random() * toGameSize(50)), false));
        }
        // Math.random() is drawn again on every loop check, so the star count varies per run: at
        // least STAR_COUNT and fewer than STAR_COUNT + 3.
        for (int i = 0; i < GameConstants.STAR_COUNT + Math.random() * 3; i++) {
            addElement(new Star(this));
        }
        // On a first run without the tutorial flag, the game starts paused with the tutorial
        // image, which onTouchEvent dismisses.
        if (DataSave.getData().customProperties.get(KEY_TUTORIAL_1) == null) {
            isInTutorial = true;
            pause = true;
            tutorial = BitmapFactory.decodeResource(getResources(), R.drawable.tutorial);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops listening once the view leaves the window, so voice input does not continue after
        // the view is gone.
        if (VOICE_CONTROL && voiceListener != null) {
            voiceListener.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the tutorial shows, every touch is consumed. Lifting the finger dismisses it,
        // frees the bitmap and stores the flag so it is not shown again.
        if (isInTutorial) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isInTutorial = false;
                pause = false;
                tutorial.recycle();
                DataSave.getData().customProperties.put(KEY_TUTORIAL_1, DataSave.BooleanWrapper.valueOf(true));
                DataSave.save();
            }
            return true;
        }
        // Dialogs that accept touch get every event before game input is handled.
        for (GameElement gameElement : dialogs) {
            if (gameElement.isTouchy()) gameElement.touchy(event.getX(), event.getY(), event.getAction());
        }
        // In voice mode, touches reach only the dialogs; lane changes come from the vowel
        // callback.
        if (VOICE_CONTROL) return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            moved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float relativeX = event.getX() - startX;
            float relativeY = event.getY() - startY;
            // A horizontal drag over 180 game units (120 px on a 720-px-wide view) moves one lane
            // in its direction; it is ignored while paused.
            if (Math.abs(relativeX) > toGameSize(180) && !isPaused()) {
                if (relativeX > 0) {
                    lane++;
                } else {
                    lane--;
                }

                if (lane > LANE_COUNT - 1) {
                    lane = LANE_COUNT - 1;
                }
                if (lane < 0) {
                    lane = 0;
                }
                player.changeLane(lane);
                moved = true;
                // Restart the measurement from here, so a continued drag needs another 180 units
                // for the next lane.
                startX = event.getX();
                startY = event.getY();
            }
            // Only a gesture that has not changed lane can toggle pause. A downward drag over 100
            // units flips it; an upward one just uses up the gesture.
            if (Math.abs(relativeY) > toGameSize(100) && !moved) {
                if (relativeY > 0) {
                    setPause(!isPaused());
                }
                moved = true;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        // Game objects are created on the first draw, when the view has a size, and update() then
        // runs once straight away.
        if (!initialized) {
            initialized = true;
            initGame();
            update();
        }
        paint.setColor(Color.WHITE);
        // background stays null until the first 20-tick step in update(), so the first frames are
        // filled plain white.
        paint.setShader(background);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        paint.setShader(null);
        // Draw order: decoration, game elements, GUI with the pause overlay, then dialogs on top.
        for (GameElement g : elements) {
            g.draw(canvas);
        }
        for (GameElement g : gameElements) {
            g.draw(canvas);
        }
        drawGui(canvas);
        for (Dialog dialog : dialogs) {
            dialog.draw(canvas);
        }
    }

    private void drawPause(Canvas canvas) {
        // Semi-transparent black veil over the whole view, then either the tutorial image, scaled
        // from game units at the top-left, or the pause text.
        paint.setColor(0x77000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (isInTutorial) {
            tempRect.top = 0;
            tempRect.left = 0;
            tempRect.right = tutorial.getWidth();
            tempRect.bottom = tutorial.getHeight();
            tempRectF.top = 0;
            tempRectF.left = 0;
            tempRectF.right = toGameSize(tutorial.getWidth());
            tempRectF.bottom = toGameSize(tutorial.getHeight());
            canvas.drawBitmap(tutorial, tempRect, tempRectF, null);
        } else {
            paint.setColor(Color.WHITE);
            paint.setTextSize(toGameSize(100));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("PAUSE", getWidth() / 2, getHeight() / 2, paint);
            paint.setTextSize(toGameSize(70));
            canvas.drawText("SWIPE DOWN TO UNPAUSE", getWidth() / 2, getHeight() / 2 + toGameSize(100), paint);
        }
    }

    /**
     * Draw GUI (points and pause text) to canvas
     *
     * @param canvas canvas to draw on
     */
    private void drawGui(Canvas canvas) {
        tempRect.top = 0;
        tempRect.left = 0;
        tempRect.right = GameAssets.COUNTER.getWidth();
        tempRect.bottom = GameAssets.COUNTER.getHeight();
        // Counter bitmap is scaled by toGameSize, right-aligned, and placed 100 game units from
        // the top.
        tempRectF.top = toGameSize(100);
        tempRectF.left = getWidth() - toGameSize(tempRect.right);
        tempRectF.right = tempRectF.left + toGameSize(tempRect.right);
        tempRectF.bottom = tempRectF.top + toGameSize(tempRect.bottom);
        canvas.drawBitmap(GameAssets.COUNTER, tempRect, tempRectF, null);
        paint.setColor(Color.WHITE);
        paint.setTextSize(toGameSize(70));
        paint.setTextAlign(Paint.Align.CENTER);
        // Score is left-padded with zeros to four digits, so 42 becomes "0042"; longer scores are
        // drawn in full.
        StringBuilder pointsText = new StringBuilder(points + "");
        while (pointsText.length() < 4) {
            pointsText.insert(0, "0");
        }
        canvas.drawText(pointsText.toString(), tempRectF.left + toGameSize(175), toGameSize(225), paint);
        if (isPaused()) {
            drawPause(canvas);
        }
    }

    @Override
    protected void update() {
        // Until onDraw has initialised the game, ticks only request a redraw.
        if (!initialized) {
            invalidate();
            return;
        }
        // player is null after stopGame, so ticks do nothing from then on.
        if (player == null) {
            return;
        }
        // The game-over dialog is added once the player dies, and onGameOver runs with it; while
        // the dialog is in the list, the check does not fire again.
        if (player.isDead() && dialogs.isEmpty()) {
            addDialog(new GameOverDialog(this));
            if (onGameOver != null) onGameOver.run();
        }

        for (Dialog dialog : dialogs) {
            dialog.doUpdate();
        }
        for (Iterator<Dialog> iterator = dialogs.iterator(); iterator.hasNext(); ) {
            Dialog d = iterator.next();
            if (d.isDead()) {
                iterator.remove();
            }
        }

        // Re-checked in case player was cleared by stopGame during the dialog updates above.
        if (player == null) {
            return;
        }
        // While paused or dead, the timer keeps running only until it wraps to 0, finishing the
        // current 20-tick step. During the tutorial it keeps running, so the background keeps
        // shifting.
        if ((!player.isDead() && !isPaused()) || isInTutorial || this.timer != 0) {
            timer++;
            // Every 20 ticks: raise speed by 0.02, reset the timer and shift the gradient one
            // pixel. The gradient pairs columns position and position + 5 of row 3, both wrapped
            // by the bitmap width.
            if (timer % 20 == 0) {
                speed += 0.02;
                timer = 0;
                position++;
                int col0 = GameAssets.GRADIENT.getPixel(position % GameAssets.GRADIENT.getWidth(), 3);
                int col1 = GameAssets.GRADIENT.getPixel((position + 5) % GameAssets.GRADIENT.getWidth(), 3);
                background = new LinearGradient(0, 0, 0, getHeight(), col0, col1, Shader.TileMode.CLAMP);
            }

            // Elements move only while the player is alive and the game is not paused.
            if (!player.isDead() && !isPaused()) {
                for (GameElement g : elements) {
                    g.doUpdate();
                }
                if (player == null) {
                    return;
                }
                for (GameElement g : gameElements) {
                    g.doUpdate();
                }
                for (Iterator<GameElement> iterator = elements.iterator(); iterator.hasNext(); ) {
                    GameElement g = iterator.next();
                    if (g.isDead()) {
                        iterator.remove();
                    }
                }
                // The Player stays in the list when dead, so it is still drawn.
                for (Iterator<GameElement> iterator = gameElements.iterator(); iterator.hasNext(); ) {
                    GameElement g = iterator.next();
                    if (g.isDead() && !(g instanceof Player)) {
                        iterator.remove();
                    }
                }
                // Because timer is reset at 20, timer % 20 == 0 only right after the reset, giving
                // one spawn chance per 20 ticks. While boosted, timer % 8 also hits at 8 and 16,
                // giving three chances. Each chance spawns with 80% probability, and never while
                // slowdown is active.
                if (timer % (isBoosted() ? 8 : 20) == 0 && Math.random() < 0.8 && slowdown == 0) {
                    // Noise in -1..1 is scaled to 0..LANE_COUNT and truncated; with 3 lanes, a
                    // noise of 0.4 gives 0.6 + 1.5 = 2.1, so lane 2. position / 3 is integer
                    // division, so the noise input changes only every third step.
                    int nextLane = (int) ((SimplexNoise.noise(position / 3, 0) * (LANE_COUNT / 2.0) + (LANE_COUNT / 2.0)));
                    if (nextLane == lastLane) {
                        incomingDoomCounter++;
                    }
                    lastLane = nextLane;
                    double nextRandom = Math.random();
                    // The more spawns in a row land in the same lane, the likelier an obstacle becomes
                    if (incomingDoomCounter > 6 || (incomingDoomCounter == 5 && nextRandom < 0.8) || (incomingDoomCounter == 4 && nextRandom < 0.3)) {
                        incomingDoomCounter = 0;
                        // Obstacle mix: 10% LaserStone, otherwise an even split between Wall and
                        // Stone, so 45% each.
                        if (Math.random() < 0.1) {
                            addGameElement(new LaserStone(this, nextLane));
                        } else {
                            if (Math.random() < 0.5) {
                                addGameElement(new Wall(this, nextLane));
                            } else {
                                addGameElement(new Stone(this, nextLane));
                            }
                        }
                    } else {
                        // Otherwise a pickup: a Boost with about 1% chance, a Coin the rest of the
                        // time.
                        if (Math.random() <= 0.01) {
                            addGameElement(new Boost(this, nextLane));
                        } else {
                            addGameElement(new Coin(this, nextLane));
                        }
                    }
                }
                // slowdown eases toward 0 and is set to exactly 0 once close, which re-enables
                // spawning above.
                if (slowdown > 0) {
                    slowdown = Easing.ease(slowdown, 0, 0.01f);
                    if (Easing.isAlmostEqual(slowdown, 0, 0.2f)) {
                        slowdown = 0;
                    }
                }
                // A boost holds full strength while boostTime counts down one per tick, then boost
                // eases to 0; setting it to 0 ends isBoosted().
                if (isBoosted()) {
                    if (boostTime > 0) {
                        boostTime--;
                    } else {
                        boost = Easing.ease(boost, 0, 0.05f);
                        if (Easing.isAlmostEqual(boost, 0, 0.5f)) {
                            boost = 0;
                        }
                    }
                }
            }
        }
    }

    public void addPoint() {
        // Each call scores one point, or two in voice-control mode.
        points++;
        if (VOICE_CONTROL) points++;
    }

    public int getLaneWidth() {
        return laneWidth;
    }

    public Player getPlayer() {
        return player;
    }

    public int getLane() {
        return lane;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Effective speed: speed 1.4 with slowdown 0.3 and no boost gives 1.1, while a fresh boost
     * gives 11.4.
     */
    public float getSpeed() {
        return speed - slowdown + boost;
    }

    /**
     * Ignored while boosted; otherwise scaled by the current base speed, so a slowdown of 0.2 at
     * speed 1.5 adds 0.3.
     */
    public void addSlowdown(float slowdown) {
        if (isBoosted()) return;
        this.slowdown += speed * slowdown;
    }

    /**
     * Sets boost to full and extends the remaining boost time by BOOST_DURATION ticks.
     */
    public void boost() {
        boost = 10;
        boostTime += BOOST_DURATION;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPaused() {
        return pause;
    }

    public boolean isBoosted() {
        return boost > 0;
    }

    public float getSlowdown() {
        return slowdown;
    }

    public float getBoost() {
        return boost;
    }

    public void setOnGameOver(Runnable onGameOver) {
        this.onGameOver = onGameOver;
    }

    @Override
    public boolean onBackPressed() {
        // The first press pauses and consumes the event. A press while paused records the points
        // and best score in DataSave and returns false, leaving the back action to the caller.
        if (isPaused()) {
            DataSave.getData().points += points;
            if (DataSave.getData().bestScore < points) {
                DataSave.getData().bestScore = points;
                Toast.makeText(getContext(), "Best score!", Toast.LENGTH_SHORT).show();
            }
        } else {
            setPause(true);
            return true;
        }
        return false;
    }
}
