/*
 * Shows a two-column shelf of six drinks and opens BeerSlimeActivity with the chosen drink's type,
 * sometimes through a fullscreen ad first. onCreate decodes each bottle into drinkMap keyed by
 * title, while drinks holds the title/type pairs that ShelfAdapter renders; getView looks images
 * up by title, so the two collections must stay in step. A tap reads the type from the cell's
 * ShelfViewHolder and calls openDrinkPage. That method either shows a loaded interstitial, leaving
 * navigation to onAdDismissed through selectedType, or navigates at once. Remote config is set up
 * before the ad-frequency check reads it, and is fetched again on each onPostResume.
 */
package com.valrato.beer.cola;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valrato.beer.cola.drinks.BeerSlimeActivity;
import com.valrato.beer.cola.shelf.BubbleTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AdFailure;
import unnamed.AdHandle;
import unnamed.AttributionTracker;
import unnamed.BitmapFrameDrawable;
import unnamed.CrossfadeDrawable;
import unnamed.DrinkItem;
import unnamed.DrinkSelectAdListener;
import unnamed.DrinkSelectFailureListener;
import unnamed.DrinkSelectFetchListener;
import unnamed.FullscreenAd;
import unnamed.FullscreenAdListener;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigSettings;
import unnamed.ShelfViewHolder;

public class DrinkSelectActivity extends Activity implements FullscreenAdListener {

    /**
     * Ordered title/type pairs handed to ShelfAdapter; insertion order is shelf order, left to
     * right then down across the two columns.
     */
    private ArrayList<DrinkItem> drinks = new ArrayList();

    /**
     * Bottle image and shadow for each drink, keyed by the exact title string used in drinks; a
     * title missing here makes getView's lookup return null.
     */
    HashMap<String, DrinkEntry> drinkMap = new HashMap<String, DrinkEntry>();
    private AdView adView;

    /**
     * Created only when showInterstitial's frequency check passes, so it stays null on other
     * visits and every use checks for null.
     */
    private FullscreenAd interstitial;
    private RemoteConfig config;
    /**
     * Type of the last tapped drink, kept so that onAdDismissed opens the same drink the
     * interstitial interrupted.
     */
    private int selectedType = 0;

    /**
     * Static accessor for the private config field, for code that holds only an activity
     * reference.
     */
    public static RemoteConfig getConfig(DrinkSelectActivity activity) {
        return activity.config;
    }

    public static AdView getAdView(DrinkSelectActivity activity) {
        return activity.adView;
    }

    @Override
    public void onAdDisplayed(AdHandle ad) {

    }

    @Override
    public void onAdError(AdHandle ad, AdFailure error) {

    }

    @Override
    public void onAdDismissed(AdHandle ad) {
        // Navigation ends up here when openDrinkPage showed the ad; selectedType was set before
        // show(), so the chosen drink is kept, and finish() drops the shelf from the back stack as
        // the no-ad path does.
        startActivity(new Intent(DrinkSelectActivity.this, BeerSlimeActivity.class).putExtra("type", selectedType));
        finish();
    }

    @Override
    public void onAdLoaded(AdHandle ad) {

    }

    @Override
    public void onAdClicked(AdHandle ad) {

    }

    /**
     * Pairs a drink's bottle drawable, drawn on the title view, with its shadow drawable, drawn on
     * the shadow view.
     */
    public class DrinkEntry{
        public BitmapFrameDrawable image;
        public Drawable shadow;


        public DrinkEntry(BitmapFrameDrawable image, Drawable shadow){
            this.image = image;
            this.shadow = shadow;
        }

        public BitmapFrameDrawable getImage() {
            return image;
        }

        public Drawable getShadow() {
            return shadow;
        }
    }

    @Override
    protected void onDestroy() {

        // Both ads are released before super.onDestroy(); interstitial is null on visits where the
        // frequency check skipped it.
        if(interstitial != null){
            interstitial.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner activity is paused and resumed together with the activity lifecycle.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Below Jelly Bean the window flag hides the status bar; from Jelly Bean on, the system UI
        // visibility flag does it instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {

            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);

        // The banner is wired up before the shelf is built; loadAd stores it in adView, which
        // onPause, onResume and onDestroy use.
        loadAd((AdView) findViewById(R.id.adView));

        // Each drink follows the same steps: decode the bottle bitmap, wrap it in a
        // BitmapFrameDrawable, then add the title/type to drinks and the drawables to drinkMap
        // under the same title. Types run from 0 to 5 in insertion order and reach
        // BeerSlimeActivity as the "type" extra.
        Bitmap bottleImage1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.beer_1);
        BitmapFrameDrawable bottleDrawable1 = new BitmapFrameDrawable(
                bottleImage1);
        drinks.add(new DrinkItem("Lager Beer", 0));
        drinkMap.put("Lager Beer", new DrinkEntry(bottleDrawable1, getResources().getDrawable(
                R.drawable.beer_1_shadow)));

        Bitmap bottleImage2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.beer_2);
        BitmapFrameDrawable bottleDrawable2 = new BitmapFrameDrawable(
                bottleImage2);
        drinks.add(new DrinkItem("Wheat Beer", 1));
        drinkMap.put("Wheat Beer", new DrinkEntry(bottleDrawable2, getResources().getDrawable(
                R.drawable.beer_2_shadow)));

        Bitmap bottleImage3 = BitmapFactory.decodeResource(getResources(),
                R.drawable.beer_3);
        BitmapFrameDrawable bottleDrawable3 = new BitmapFrameDrawable(
                bottleImage3);
        drinks.add(new DrinkItem("Golden Ale", 2));
        drinkMap.put("Golden Ale", new DrinkEntry(bottleDrawable3, getResources().getDrawable(
                R.drawable.beer_3_shadow)));


        Bitmap bottleImage4 = BitmapFactory.decodeResource(getResources(),
                R.drawable.champagne);
        BitmapFrameDrawable bottleDrawable4 = new BitmapFrameDrawable(
                bottleImage4);
        drinks.add(new DrinkItem("Champagne", 3));
        drinkMap.put("Champagne", new DrinkEntry(bottleDrawable4, getResources().getDrawable(
                R.drawable.champagne_shadow)));

        Bitmap bottleImage5 = BitmapFactory.decodeResource(getResources(),
                R.drawable.cola);
        BitmapFrameDrawable bottleDrawable5 = new BitmapFrameDrawable(
                bottleImage5);
        drinks.add(new DrinkItem("Cola Drink", 4));
        drinkMap.put("Cola Drink", new DrinkEntry(bottleDrawable5, getResources().getDrawable(
                R.drawable.cola_shadow)));

        Bitmap bottleImage6 = BitmapFactory.decodeResource(getResources(),
                R.drawable.energy);
        BitmapFrameDrawable bottleDrawable6 = new BitmapFrameDrawable(
                bottleImage6);
        drinks.add(new DrinkItem("Energy Drink", 5));
        drinkMap.put("Energy Drink", new DrinkEntry(bottleDrawable6, getResources().getDrawable(
                R.drawable.energy_shadow)));



        // initRemoteConfig must run first, because showInterstitial reads fb_frequency from
        // config, and config is null until it is assigned.
        initRemoteConfig();
        showInterstitial();
        ShelfAdapter adapter = new ShelfAdapter(drinks);

        ShelvesView shelvesView = (ShelvesView) findViewById(R.id.grid_shelves);
        // Two columns, so the six drinks fill three rows.
        shelvesView.setNumColumns(2);

        shelvesView.setTextFilterEnabled(true);
        shelvesView.setAdapter(adapter);
        shelvesView.setOnItemClickListener(new ItemClickListener());

        AttributionTracker.getInstance().startTracking(getApplication(), "YOUR_TRACKER_DEV_KEY");

    }

    private void initRemoteConfig() {
        // Developer mode is switched off here, so onPostResume always takes the 43200 expiration
        // rather than 0.
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        config = RemoteConfig.getInstance();
        // Defaults from R.xml.map supply fb_frequency until a fetched value takes over.
        config.setDefaults(R.xml.map);
        RemoteConfig.getInstance().setConfigSettings(configSettings);
    }

    // Loads an interstitial on every "fb_frequency"-th visit.
    private void showInterstitial() {
        // The shared counter starts at 1 and is increased before the test. With fb_frequency 3 the
        // visits see 2, 3, 4, and so on, and the ad loads when the counter is 4, 7 or 10, that is,
        // on the 3rd, 6th and 9th visit. A frequency of 0 turns interstitials off and avoids a
        // modulo by zero.
        MyApp.adCounter++;
        long freq = config.getLong("fb_frequency");
        if(freq != 0 && MyApp.adCounter % freq == 1) {
            // Loaded now but shown only when a drink is tapped; this activity receives the ad
            // callbacks.
            interstitial = new FullscreenAd(this, getString(R.string.fb_interstital));
            interstitial.setAdListener(this);
            interstitial.loadAd();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // 43200 seconds is 12 hours; in developer mode it drops to 0, so the cache is bypassed on
        // each fetch.
        long cacheExpiration = 43200;
        if (config.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // Runs on every resume, and the expiration decides whether a cached result may be reused;
        // this activity is handed to the listeners for completion and failure.
        config.fetch(cacheExpiration)
                .addOnCompleteListener(new DrinkSelectFetchListener(this))
                .addOnFailureListener(new DrinkSelectFailureListener(this));
    }

    private void loadAd(AdView adView) {
        this.adView = adView;
        this.adView.setAdListener(new DrinkSelectAdListener(this));
        // The emulator and the listed device ids are registered as test devices in the ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("B1FB300CBAC6659D721026F0E1B534CF")
                .addTestDevice("3CBF7A095F09289C3DABDC1DB39DBFD7")
                .addTestDevice("CEA2C0832EC6523653BA114807783FF2")
                .addTestDevice("92ED188FF2034F2AAD5281A534FA8F76").build();
        this.adView.loadAd(adRequest);
    }

    private void chooseDrink(int type) {
        openDrinkPage(type);
    }

    private void openDrinkPage(int type) {
        selectedType = type;
        // The interstitial is shown only when it exists and has finished loading; otherwise
        // navigation happens at once, so an ad that is slow or failed does not hold up the choice.
        if(interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }else {
            startActivity(new Intent(DrinkSelectActivity.this, BeerSlimeActivity.class).putExtra("type", type));
            finish();
        }
    }

    /**
     * Adapter over its own copy of the drink list, recycling cells through a ShelfViewHolder
     * stored as the view tag.
     */
    public class ShelfAdapter extends BaseAdapter {

        ArrayList<DrinkItem> items = new ArrayList<DrinkItem>();
        private final LayoutInflater inflater;

        public ShelfAdapter(ArrayList<DrinkItem> entries) {
            items.addAll(entries);
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id; items is not changed after the constructor fills it.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ShelfViewHolder holder;
            CrossfadeDrawable crossfader;
            // New cell: inflate the layout, create a holder, and build a crossfader from the
            // bottle bitmap. The holder becomes the tag so that later recycling and the click
            // listener can find it.
            if (view == null) {
                view = inflater.inflate(R.layout.shelf_book, parent, false);

                holder = new ShelfViewHolder();
                holder.setTitleView((BubbleTextView) view.findViewById(R.id.title));
                holder.setShadowView((BubbleTextView) view.findViewById(R.id.shadow));
                // The type is stored on the holder because ItemClickListener reads it back from
                // the view tag.
                holder.setType(items.get(position).getType());
                holder.setTitle(items.get(position).getTitle());

                crossfader = new CrossfadeDrawable(drinkMap.get(holder.getTitle()).getImage().getBitmap(), null);
                view.setTag(holder);
            } else {
                // Recycled cell: its holder and crossfader are reused, and type and title are
                // rebound to the new position.
                holder = (ShelfViewHolder) view.getTag();
                holder.setTitleView(holder.getTitleView());
                holder.setShadowView(holder.getShadowView());
                holder.setType(items.get(position).getType());
                holder.setTitle(items.get(position).getTitle());
                crossfader = holder.getCrossfader();
            }

            // Invalidations from the crossfader go to the title view; the holder keeps the
            // crossfader for the next recycle.
            crossfader.setCallback(holder.getTitleView());
            crossfader.setCrossfading(true);
            holder.setCrossfader(crossfader);
            // The bottle is drawn below the title text and the shadow below the shadow view's
            // empty text, both looked up by the holder's current title.
            holder.getTitleView()
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                            drinkMap.get(holder.getTitle()).getImage());
            holder.getShadowView()
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                            drinkMap.get(holder.getTitle()).getShadow());
            holder.getTitleView().setText(holder.getTitle());
            holder.getShadowView().setText("");

            return view;
        }

    }

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        private ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The type comes from the holder that getView last bound to this view, so it matches
            // the tapped position.
            chooseDrink(((ShelfViewHolder) view.getTag()).getType());
        }
    }

}
