/*
 * Loads and holds the game's bitmaps. Fixed images are decoded once from drawable resources into
 * static fields, and animated ball skins are read from the assets folder. init fills the static
 * fields and must run before any of them is read. getBall decodes a skin's frames on first request
 * and caches them by ball type, while getBallPreviews decodes the first frame of every skin.
 * BallType lists the skins, each with a price and a lower-case name that forms its asset path.
 */
package com.mibelix.voweldrawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class GameAssets {
    public static Bitmap GRADIENT;
    public static Bitmap COIN;
    public static Bitmap STONE;
    public static Bitmap STAR;
    public static Bitmap COUNTER;
    public static Bitmap BOOST_INNER;
    public static Bitmap BOOST_OUTER;
    public static Bitmap LASER_STONE;
    public static Bitmap WALL;
    public static Bitmap LOGO;
    public static Bitmap DEAD_BALL;
    public static Bitmap ARCADE_BUTTON;
    public static Bitmap PAINT_BUTTON;
    public static Bitmap SETTINGS_BUTTON;
    public static Bitmap SHOP_BUTTON;
    private static boolean initialized = false;
    private static HashMap<BallType, Bitmap[]> balls = new HashMap<BallType, Bitmap[]>();

    public static void init(Context context) {
        // The flag makes repeat calls, such as from MenuActivity being created again, return
        // without decoding the images a second time.
        if (initialized) return;
        GRADIENT = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_gradient);
        COIN = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_coin);
        STONE = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stone);
        STAR = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_star);
        COUNTER = BitmapFactory.decodeResource(context.getResources(), R.drawable.counter);
        BOOST_INNER = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_boost_inner);
        BOOST_OUTER = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_boost_outer);
        LASER_STONE = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_laser);
        WALL = BitmapFactory.decodeResource(context.getResources(), R.drawable.wall);
        LOGO = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_logo);
        DEAD_BALL = BitmapFactory.decodeResource(context.getResources(), R.drawable.dead_ball);
        ARCADE_BUTTON = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_arcade);
        PAINT_BUTTON = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_paint);
        SETTINGS_BUTTON = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_settings);
        SHOP_BUTTON = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_shop);
        initialized = true;
    }

    public static Bitmap[] getBall(Context context, BallType type) throws IOException {
        if (balls.containsKey(type)) {
            return balls.get(type);
        }
        Bitmap[] bitmaps = new Bitmap[48];
        for (int i = 0; i < 48; i++) {
            // Indices under 10 get a leading zero: for CAT, frame 5 is balls/cat/cat05.png and
            // frame 47 is balls/cat/cat47.png. If any frame fails to open, the IOException leaves
            // nothing cached for that type.
            InputStream inputStream = context.getAssets().open("balls/" + type.getName() + "/" + type.getName() + (i < 10 ? "0" : "") + i + ".png");
            bitmaps[i] = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        // Later calls return this same array, so every caller shares one set of frames per type.
        balls.put(type, bitmaps);
        return bitmaps;
    }

    /**
     * Decodes frame 00 of each skin on every call, with no caching, giving a map with one entry
     * per BallType.
     */
    public static HashMap<BallType, Bitmap> getBallPreviews(Context context) throws IOException {
        HashMap<BallType, Bitmap> map = new HashMap<BallType, Bitmap>();
        for (BallType ballType : BallType.values()) {
            InputStream inputStream = context.getAssets().open("balls/" + ballType.getName() + "/" + ballType.getName() + "00.png");
            map.put(ballType, BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        }
        return map;
    }

    public enum BallType {
        /**
         * Constants without an argument cost 500 through the no-argument constructor; PIGGY,
         * JAPANESE and BOT cost 1500, and AUNT costs 5000.
         */
        BLUE, ARMY, CAT, CHIMNEY_SWEEPER, FISH, FRENCH, GEO1, GEO2, GREEN, JOKER, PIRATE, PUMPKIN, STORMTROOPER, VIKING, VIOLET, PIGGY(1500), JAPANESE(1500), BOT(1500), AUNT(5000);

        private final int price;

        BallType() {
            this(500);
        }

        BallType(int price) {
            this.price = price;
        }

        /**
         * The lower-cased constant name is used as the asset folder and file prefix, e.g.
         * CHIMNEY_SWEEPER becomes chimney_sweeper.
         */
        public String getName() {
            return name().toLowerCase();
        }

        public int getPrice() {
            return price;
        }

    }
}
