/*
 * Runs the shop screen where the player spends saved points on ball types, picks the current ball,
 * browses brushes, and buys an in-app item that removes ads. One grid switches between a ball
 * adapter and a brush adapter, and only taps on balls do anything. Purchases go through a Play
 * Billing client. The activity connects on creation and fetches the item's price for an extra grid
 * tile. A tap on that tile launches the purchase flow, and ownership is recorded when the billing
 * listener reports success or prior ownership. Points, owned balls, current ball and the no-ads
 * flag live in the shared DataSave data, which is saved after each change.
 */
package com.mibelix.voweldrawing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mibelix.voweldrawing.brush.Brush;
import com.mibelix.voweldrawing.brush.BrushStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * Product id for the ads-removal item, used to query its price and to launch and recognize its
     * purchase.
     */
    public static final String SKU_NOADS = "noads";
    private BallAdapter ballAdapter;
    private BrushAdapter brushAdapter;
    private TextView coins;
    /**
     * True while the grid shows balls; flipped by the brushes button.
     */
    private boolean ballsMode = true;
    /**
     * Shown on the no-ads tile until the billing query returns the store's own price string.
     */
    private String price = "1.99$";
    /**
     * Set only after a successful billing setup and cleared on disconnect; executeServiceRequest
     * checks it before using the client.
     */
    private boolean mIsServiceConnected;
    private BillingClient mBillingClient;

    /**
     * Runs the request at once when connected; otherwise the request waits for a new connection to
     * report OK and is dropped if setup fails.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * On a successful setup, marks the service connected, starts an asynchronous price query for
     * the no-ads item, and runs the given task at once without waiting for that query; a failed
     * setup code does nothing.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;

                    List<String> skuList = new ArrayList<>();
                    skuList.add(SKU_NOADS);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode,
                                                                 List<SkuDetails> skuDetailsList) {
                                    if (responseCode == BillingClient.BillingResponse.OK) {
                                        // Only one id is requested, so the loop leaves that item's
                                        // price; with several ids the last one would win.
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            price = skuDetails.getPrice();
                                        }
                                        // Redraws visible tiles so the no-ads tile picks up the
                                        // new price.
                                        GridView grid = ShopActivity.this.findViewById(R.id.grid);
                                        grid.invalidateViews();
                                    }
                                }
                            });
                    // Null when called from onCreate, where the connection only serves to fetch
                    // the price.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Registering the activity as listener routes purchase results to onPurchasesUpdated.
        mBillingClient =
                BillingClient.newBuilder(this).setListener(this).build();
        startServiceConnection(null);
        final GridView grid = findViewById(R.id.grid);
        ballAdapter = new BallAdapter(this);
        brushAdapter = new BrushAdapter(this);
        grid.setAdapter(ballAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                // Taps in brush mode fall through here and do nothing.
                if (adapterView.getAdapter() == ballAdapter) {
                    GameAssets.BallType type = (GameAssets.BallType) ballAdapter.getItem(i);
                    DataSave.GameData data = DataSave.getData();
                    // A null item is the extra no-ads tile after the last ball type.
                    if (type == null) {
                        executeServiceRequest(new Runnable() {
                            @Override
                            public void run() {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSku(SKU_NOADS)
                                        .setType(BillingClient.SkuType.INAPP)
                                        .build();
                                mBillingClient.launchBillingFlow(ShopActivity.this,
                                        flowParams);
                            }
                        });
                    }
                    else if (data.balls.contains(type)) {
                        // Tapping an owned ball only selects it; no points are spent.
                        data.currentBall = type;
                        DataSave.save();
                    } else {
                        // Buying needs points at least equal to the price, e.g. 300 points buy a
                        // 250 ball and leave 50, while 200 points only show the toast.
                        if (data.points >= type.getPrice()) {
                            data.points -= type.getPrice();
                            data.balls.add(type);
                            data.currentBall = type;
                            coins.setText(getCoinsText());
                            DataSave.save();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.not_enough_coins, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Redraws so both the tapped tile and the previously selected one show their
                    // new state.
                    grid.invalidateViews();
                }
            }
        });
        findViewById(R.id.brushes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button icon shows the mode that the next tap switches to.
                ballsMode = !ballsMode;
                if (!ballsMode) {
                    ((ImageView) view).setImageResource(R.drawable.ic_balls);
                    grid.setAdapter(brushAdapter);
                } else {
                    ((ImageView) view).setImageResource(R.drawable.ic_brush);
                    grid.setAdapter(ballAdapter);
                }
            }
        });
        coins = findViewById(R.id.coins);
        coins.setText(getCoinsText());
    }

    /**
     * Balances of 10000 or more are cut to whole thousands, rounding down: 12345 becomes "12k",
     * while 9999 stays "9999".
     */
    private String getCoinsText() {
        DataSave.GameData data = DataSave.getData();
        long coinsLong = data.points;
        String coins = String.valueOf(coinsLong);
        if (coinsLong >= 10000) {
            coins = String.valueOf((int) (coinsLong / 1000f)) + "k";
        }
        return coins;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GridView grid = findViewById(R.id.grid);
        // Detaching the adapter first keeps the grid from drawing preview bitmaps after they are
        // recycled.
        grid.setAdapter(null);
        grid.invalidateViews();
        for (Bitmap value : ballAdapter.ballPreviews.values()) {
            value.recycle();
        }
        // Releases the billing connection opened in onCreate.
        mBillingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Instead of reading the passed list, asks the client for its cached in-app purchases and
        // sets the no-ads flag if that item is among them.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            for (Purchase purchase : result.getPurchasesList()) {
                if (purchase.getSku().equals(SKU_NOADS)) {
                    DataSave.getData().hasNoAds = true;
                    DataSave.save();
                    Toast.makeText(this, R.string.no_ads_bought, Toast.LENGTH_SHORT).show();
                }
            }
            // With hasNoAds set, getCount no longer counts the no-ads tile, so this redraw removes
            // it.
            GridView grid = findViewById(R.id.grid);
            grid.invalidateViews();
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            // A report that the item is already owned is treated like a purchase, without querying
            // purchases.
            DataSave.getData().hasNoAds = true;
            DataSave.save();
            Toast.makeText(this, R.string.no_ads_owned, Toast.LENGTH_SHORT).show();
            GridView grid = findViewById(R.id.grid);
            grid.invalidateViews();
        }
    }

    /**
     * Lists every ball type in enum order, then one no-ads tile while ads are not removed; owned
     * balls use one tile layout, and unowned balls and the no-ads tile use another.
     */
    public class BallAdapter extends BaseAdapter {

        private Context context;
        /**
         * Preview bitmap for each ball type, loaded once here and recycled by the activity in
         * onDestroy.
         */
        private HashMap<GameAssets.BallType, Bitmap> ballPreviews;

        BallAdapter(Context context) {
            this.context = context;
            try {
                // On failure the stack trace is printed and construction continues.
                ballPreviews = GameAssets.getBallPreviews(this.context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebinds every field of the tile on each call, because a recycled view may come from any
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            GameAssets.BallType ballType = (GameAssets.BallType) getItem(position);
            if (ballType == null) {
                // A recycled view is reused only if its root id does not mark it as an owned tile;
                // otherwise a fresh unowned tile is inflated.
                if (convertView == null || convertView.getId() == R.id.owned_ball_layout) {
                    convertView = layoutInflater.inflate(R.layout.item_ball, null);
                }
                ImageView imageView = convertView.findViewById(R.id.ball_img);
                TextView textView = convertView.findViewById(R.id.price);
                View view = convertView.findViewById(R.id.coin);
                // The coin icon is hidden because this tile shows a money price, not points.
                view.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ic_noads);
                textView.setText(price);
            }
            else if (DataSave.getData().balls.contains(ballType)) {
                if (convertView == null || convertView.getId() == R.id.ball_layout) {
                    convertView = layoutInflater.inflate(R.layout.item_owned, null);
                }
                ImageView imageView = convertView.findViewById(R.id.ball_img);
                TextView textView = convertView.findViewById(R.id.state);
                imageView.setImageBitmap(ballPreviews.get(ballType));
                // The selected ball's label gets its own color; other owned balls use white.
                if (DataSave.getData().currentBall == ballType) {
                    textView.setTextColor(0xFF5C962D);
                } else {
                    textView.setTextColor(0xFFFFFFFF);
                }
            } else {
                if (convertView == null || convertView.getId() == R.id.owned_ball_layout) {
                    convertView = layoutInflater.inflate(R.layout.item_ball, null);
                }
                ImageView imageView = convertView.findViewById(R.id.ball_img);
                TextView textView = convertView.findViewById(R.id.price);
                // Made visible again, since a recycled tile may be the no-ads tile where it was
                // hidden.
                convertView.findViewById(R.id.coin).setVisibility(View.VISIBLE);
                imageView.setImageBitmap(ballPreviews.get(ballType));
                textView.setText(String.valueOf(ballType.getPrice()));
                // A price above the balance is drawn in a different color from prices the player
                // can pay.
                if (DataSave.getData().points < ballType.getPrice()) {
                    textView.setTextColor(0xFF7C7C7C);
                } else {
                    textView.setTextColor(0xFFFFFFFF);
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // E.g. with 8 ball types and ads not removed, the grid has 9 tiles and the ninth maps
            // to null in getItem.
            return GameAssets.BallType.values().length + (DataSave.getData().hasNoAds ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            if (position >= GameAssets.BallType.values().length) {
                return null;
            }
            return GameAssets.BallType.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Shows each brush from the shared store as an icon on the owned-tile layout.
     */
    public class BrushAdapter extends BaseAdapter {

        private Context context;

        BrushAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Every tile uses the same layout, so any recycled view can be reused as it is.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_owned, null);
            }
            ImageView imageView = convertView.findViewById(R.id.ball_img);
            // Reads the store on every call, so getCount and getView depend on the list keeping
            // the same size.
            Brush brush = BrushStore.getInstance().getBrushes().get(position);
            imageView.setImageBitmap(brush.getIcon());
            return convertView;
        }

        @Override
        public int getCount() {
            return BrushStore.getInstance().getBrushes().size();
        }

        @Override
        public Object getItem(int position) {
            return BrushStore.getInstance().getBrushes().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
