/*
 * Runs a drink-glass animation with OpenGL ES 1.0 that is driven by tilting the device. It goes
 * through an incremental texture load, an automatic pour, drinking by tilting, and a closing burp
 * before the screen is left. onCreate reads SharedPreferences, builds one BeerGame, hooks it to a
 * GameRenderer and the GameGLSurfaceView, and loads the sounds and an interstitial ad. On the
 * render thread GameRenderer calls BeerGame.initTextures once, then pairs each drawFrame with one
 * advanceLoad step until loading finishes; that registers TiltSensorListener, which writes
 * filtered tilt values into the game fields that drawFrame reads. When the glass is done,
 * drawFrame posts a ProceedRunnable to the UI thread, and proceedToNext leads to showAdOrContinue;
 * onPause unloads the sounds and rewinds the load state so the frames after onResume load
 * everything again.
 */
package com.valrato.beer.cola.drinks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.valrato.beer.cola.DrinkSelectActivity;
import com.valrato.beer.cola.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.SoundPlayer;
import unnamed.InterstitialListener;
import unnamed.ProceedRunnable;

public class BeerSlimeActivity extends Activity {
   /**
    * Options-menu item ids; onOptionsItemSelected switches on them, so all twelve values must stay
    * distinct.
    */
   private static final int MENU_BUTTON = 10798;
   private static final int MENU_FILL = 10799;
   private static final int MENU_FIZZ = 10800;
   private static final int MENU_BURP = 10801;
   private static final int MENU_GAME = 10802;
   private static final int MENU_BEER = 10803;
   private static final int MENU_NO_ADS = 10804;
   private static final int MENU_01 = 12982;
   private static final int MENU_02 = 12983;
   private static final int MENU_03 = 12984;
   private static final int MENU_04 = 12985;
   private static final int MENU_05 = 12986;
   
   /** --- GL setup --- */
   public boolean glEnabled;
   /**
    * True while the Timer made by startSoundTimer is scheduled; onPause and SoundTimerTask clear
    * it, and each cancels the timer only when it is still set.
    */
   public boolean timerActive;
   /**
    * The one game state object, created in onCreate and shared by the renderer, the surface view
    * (through setGame) and the tilt listener.
    */
   BeerGame game;
   GameRenderer renderer;
   GameGLSurfaceView glView;
   
   /** --- preferences --- */
   SharedPreferences prefs;
   /**
    * Sound switches toggled from the menu and stored in prefs: buttonPref gates the menu tap
    * sound, fillPref the pour sound, fizzPref the fizz loop and the shake sounds, burpPref the
    * closing burp.
    */
   boolean buttonPref;
   boolean fillPref;
   boolean fizzPref;
   boolean burpPref;
   /**
    * Set in onCreate; together with pourDone it enables the drain and the egg overlay in
    * drawFrame.
    */
   public boolean ready;
   /**
    * Set by drawFrame once more than 45 jerks have been counted; cleared again when the fizz fade
    * drives fillLevel below zero.
    */
   public boolean pourDone;
   /**
    * Makes the first loading frame draw only, with no advanceLoad step; onDrawFrame clears it.
    */
   public boolean skipFrame;
   /**
    * When true, onDrawFrame returns without drawing or loading anything.
    */
   public boolean renderPaused;
   /**
    * Set by drawFrame when the fill drops below 140; SoundTimerTask then plays the faded fizz once
    * and stops the loop, and startSoundTimer clears it for a new loop.
    */
   public boolean fadeOut;
   /**
    * Gate for TiltSensorListener: tilt values reach the game only while this is true, and
    * drawFrame sets it on every frame of its started block.
    */
   boolean restartRequested;
	//ad interstitial
	private InterstitialAd interstitialAd;
	
	/**
	 * Replaced by each startSoundTimer call, so only the newest Timer can be cancelled by onPause
	 * or SoundTimerTask.
	 */
	private Timer timer;
	
   /**
    * 3,600,000 ms per hour times 24, so onCreate sets this to 86,400,000 ms, one day.
    */
   int adIntervalMs;
	public SoundPlayer soundPlayer;
	/**
	 * Sound ids are raw resource ids set by loadSounds; playSound hands the same ids back to
	 * SoundPlayer.
	 */
	public int shakeSoundId;
	
	public int fizzSoundId;
	public int loopSoundId;
	public int pourSoundId;
	public int menuSoundId;
   public int burpSoundId;
   
   /** --- frame & sound timing --- */
   long lastFrameMs;
   long frameStartMs;
   float[] scratch;
   /**
    * True only until onCreate records the first launch.
    */
   public boolean firstRun;
   
   /**
    * Surface size from onSurfaceChanged; screenHeight also divides waveOffset when initGame builds
    * the wave texture coordinates.
    */
   int screenWidth;
   int screenHeight;
   boolean drawEnabled;
   boolean started;
   boolean initialized;
   /**
    * Wall-clock milliseconds of the first launch, written once under timeOpened.
    */
   public long timeOpened;
   /**
    * fullFeatureEnabled also locks the fizz toggle in the menu; moreFlavors set to false makes the
    * More Drinks item show an extra dialog.
    */
   boolean fullFeatureEnabled;
   boolean adsRemoved;
   boolean moreFlavors;
   /** --- sound availability --- */
   boolean soundsLoaded;
   /**
    * When true, none of the four sound toggles in the menu change anything.
    */
   boolean soundControl;

   /**
    * beerTypeIndex picks the textureIds slot that drawFrame binds for the background on every
    * frame.
    */
   String beerType;
   int beerTypeIndex;

   /** --- smoothed and high-passed accelerometer values --- */
   float deltaX;
   float deltaY;
   float smoothX;
   float smoothY;
   TiltSensorListener tiltListener;
   
   /**
    * Drink chosen by the launching intent's "type" extra; advanceLoad uses it to pick the
    * background and the foam frame set, and it becomes currentBeer when loading ends.
    */
   private int startType = 0;
   
   /**
    * Dismisses the sales dialog built in onOptionsItemSelected.
    */
   class CancelClickListener implements DialogInterface.OnClickListener {
       @Override
       public void onClick(DialogInterface dialog, int i) {
              dialog.cancel();
       }
   }
   
   /**
    * Opens a market search URI for a package name through whichever app handles ACTION_VIEW.
    */
   class BuyClickListener implements DialogInterface.OnClickListener {
       @Override
       public void onClick(DialogInterface dialog, int i) {
    	   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.example.beerpro")));
       }
   }
   
   /**
    * Reads preferences, records the first launch, then wires the GL view and loads sounds and the
    * ad; the order of the wiring steps below matters.
    */
   @Override
   public void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);      /* always call through to VM */
      
      // A missing extra gives 0, which advanceLoad treats as the first beer background.
      startType = getIntent().getIntExtra("type", 0);
      
      this.game = new BeerGame();
      
      this.scratch = new float[3];
      
      this.drawEnabled = true;
      this.started = true;
      this.initialized = true;
      this.renderPaused = false;
      this.skipFrame = true;
      this.timerActive = false;
      this.glEnabled = false;

      this.adIntervalMs = (3600000) * 24;
      // Keeps the screen from dimming while this activity is in front.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
      // All keys below are read from this one private preferences file, and the menu writes back
      // to it.
      prefs = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
      this.timeOpened = prefs.getLong("timeOpened", 1);
      this.firstRun = prefs.getBoolean("first_run_flag", true);
      this.buttonPref = prefs.getBoolean("button_pref", true);
      this.fizzPref = prefs.getBoolean("fizz_pref", true);
      this.fillPref = prefs.getBoolean("fill_pref", true);
      this.burpPref = prefs.getBoolean("burp_pref", true);
      this.adsRemoved = prefs.getBoolean("ads_gone", false);
      this.moreFlavors = prefs.getBoolean("more_flavors", true);
      this.soundControl = prefs.getBoolean("sound_control", false);
      this.fullFeatureEnabled = prefs.getBoolean("full_feature_ibeer", false);
      
      /*
       * get saved beer type
       */
      this.beerType = prefs.getString("beer_type_pref", "beerlager");
      // These are separate ifs, so an unknown stored string leaves beerTypeIndex at its default 0.
      // Example: "lite" gives 8, and advanceLoad uploads beer2_bg into slot 8; 9, 10 and 11 get
      // cola_bg, champagne_bg and energy_bg.
      if(beerType.equals("beerlager")) 
    	  this.beerTypeIndex = 0;
      if(beerType.equals("lite")) 
    	  this.beerTypeIndex = 8;
      if(beerType.equals("gudness")) 
    	  this.beerTypeIndex = 9;
      if(beerType.equals("amberweizen")) 
    	  this.beerTypeIndex = 10;
      if(beerType.equals("mouthwash")) 
    	  this.beerTypeIndex = 11;
      
      
      // remember the time of the first launch
      Time now = new Time();
      // toMillis(true) ignores the daylight-saving flag when converting; the result is epoch
      // milliseconds.
      now.setToNow();
      long currentTimeMillis = now.toMillis(true);
      
      // commit writes synchronously, so the flag is off on disk before onCreate goes on; the field
      // copy keeps timeOpened in step without rereading prefs.
      if (this.firstRun) {
       SharedPreferences.Editor prefEditor = prefs.edit();
       prefEditor.putLong("timeOpened", currentTimeMillis);
       prefEditor.putBoolean("first_run_flag", false);
       prefEditor.commit();
       this.timeOpened = currentTimeMillis;
      }

      this.ready = true;
      
      // The layout must be set before findViewById can find the BasicScreen view.
      setContentView(R.layout.activity_slime);

      /* initialize animation state */
      this.lastFrameMs = System.currentTimeMillis();
      
      /* setup gl environment */
      this.renderer = new GameRenderer();
      // setRenderer is called once here, before glView.onResume or onPause can run; glEnabled is
      // set only afterwards and guards those lifecycle calls.
      this.glView = (GameGLSurfaceView)findViewById(R.id.BasicScreen);
      this.glView.setRenderer(this.renderer);
      this.glEnabled = true;
      this.glView.setGame(this.game);
      this.renderer.setView(this.glView);

      // loadSounds must run here, before onResume, which loads into soundPlayer without a null
      // check.
      loadSounds();
      
      drawEnabled = true;
      // The interstitial is requested at start so it has the whole pour to finish loading.
      loadAd();
   }
   
   /**
    * Creates the interstitial with the unit id from resources and requests it, with the emulator
    * and several devices marked as test devices; the InterstitialListener is attached after the
    * request starts.
    */
   private void loadAd()
   {
      /* create, populate and request ads */
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

      AdRequest adRequest = new AdRequest.Builder()
      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
      .addTestDevice("B185BEBB0A52F8A8299E0F22A79B8D67")
      .addTestDevice("3C894427B322A640EABA75DA1CBCEB28")
      .addTestDevice("CE2BB59CED4014E001D577C44148C664")
      .addTestDevice("92A047D0B7CA3B42CA24884AF2CF25B9")
      .build();

      interstitialAd.loadAd(adRequest);
      interstitialAd.setAdListener(new InterstitialListener(this));
   }
   
   /**
    * If an interstitial has loaded, it is shown and this activity stays.
    * Otherwise it goes straight to DrinkSelectActivity and finishes.
    */
   private void showAdOrContinue()
   {
      // isLoaded is false while the request is still pending or after it failed, so in those cases
      // the activity moves on at once.
      if (interstitialAd.isLoaded()) {
         interstitialAd.show();
      } else {
         startActivity(new Intent(this, DrinkSelectActivity.class));
         finish();
      }
   }
    
   /**
    * Called when loading ends; each call makes a new TiltSensorListener for the default
    * accelerometer, if there is one. onPause unregisters it.
    */
   private void registerTiltSensor()
   { 
      // Get an instance of the SensorManager
      SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE); 
      // getDefaultSensor returns null when there is no accelerometer; tiltListener is still
      // assigned, and onPause passes it to unregisterListener either way, but the tilt fields then
      // stay at zero.
      Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      
      // Create a listener
      tiltListener = new TiltSensorListener();
      
      // Register it at the fastest delivery rate
      if (accelerometer != null) {
      // SENSOR_DELAY_FASTEST delivers events as fast as the hardware allows; the filters in
      // TiltSensorListener step once per event, so how fast they react depends on this rate.
      sensorManager.registerListener(tiltListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
      }  
      
   }
   
   
   /**
    * Adds all twelve items in group 0 with order 0, so they appear in insertion order; returning
    * true lets the menu show.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      menu.add(0, MENU_BUTTON, 0, "Button Sound");
      menu.add(0, MENU_FILL, 0, "Fill Sound");
      menu.add(0, MENU_FIZZ, 0, "Fizz Sound");
      menu.add(0, MENU_BURP, 0, "Burp Sound");
      menu.add(0, MENU_GAME, 0, "More Games");
      menu.add(0, MENU_BEER, 0, "More Drinks");
      menu.add(0, MENU_NO_ADS, 0, "No Ads");
      menu.add(0, MENU_01, 0, "Lager");
      menu.add(0, MENU_02, 0, "Lite");
      menu.add(0, MENU_03, 0, "Gudness");
      menu.add(0, MENU_04, 0, "Amberweizen");
      menu.add(0, MENU_05, 0, "Mouthwash");
      return true;
   }

   @Override 
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      return super.onPrepareOptionsMenu(menu);
   }
   
   /**
    * The sales dialog is built for every selection but shown only by More Drinks, No Ads and
    * Lager; the sound items flip a boolean and commit it at once.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       SharedPreferences.Editor prefEditor = prefs.edit();
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setMessage(" Get full iBeer with all flavors and no ads!");
       builder.setPositiveButton("Buy Now", new BuyClickListener());
       builder.setNegativeButton("Cancel", new CancelClickListener());
       
       switch (item.getItemId()) {
       // Each sound toggle flips its field and commits; drawFrame checks the new value the next
       // time it would play that sound. Nothing changes while soundControl is true.
       case MENU_FILL:
        if(soundControl == false)
        {
           fillPref = !fillPref;
           
           prefEditor.putBoolean("fill_pref", fillPref);
           prefEditor.commit();
        }
         return true;
       case MENU_FIZZ:
        // Fizz is also locked while fullFeatureEnabled is true.
        if(soundControl == false && fullFeatureEnabled == false)
        {
           fizzPref = !fizzPref;
           
           prefEditor.putBoolean("fizz_pref", fizzPref);
           prefEditor.commit();
        }
         return true;
       case MENU_BUTTON:
        if(soundControl == false)
        {
         buttonPref = !buttonPref;
         
         prefEditor.putBoolean("button_pref", buttonPref);
         prefEditor.commit();
        }
         return true;
       case MENU_BURP:
         if(soundControl == false)
         {
           burpPref = !burpPref;
           
           prefEditor.putBoolean("burp_pref", burpPref);
           prefEditor.commit();
         }
           return true;
       
       // Opens a store developer page through ACTION_VIEW.
       case MENU_GAME:
    	  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
          startActivity(i);	
          return true;
          
        // When moreFlavors is false, a first dialog with the drinks offer title is shown; in every
        // case execution continues into the cases below.
        case MENU_BEER:
     	 if(moreFlavors == false)
         {
     		 builder.setTitle("Many more drinks and flavors available inside iBeer Pro");
             builder.show();
         }
         // falls through to the ad-free offer
       case MENU_NO_ADS:
       // More Drinks, No Ads and Lager all end here: the same builder gets the ad-free title and
       // is shown, then lager (slot 0) is selected and saved. With moreFlavors false, More Drinks
       // therefore shows two dialogs.
       case MENU_01:
    	  builder.setTitle("Get Ad Free iBeer inside iBeer Pro");
          builder.show();
    	  beerTypeIndex = 0;
              prefEditor.putString("beer_type_pref", "beerlager");
              prefEditor.commit();
          return true;
       // A new beerTypeIndex takes effect on the next drawn frame, because drawFrame binds
       // textureIds[beerTypeIndex] every time; the saved string restores it in the next onCreate.
       case MENU_02:
    	  beerTypeIndex = 8;
              prefEditor.putString("beer_type_pref", "lite");
              prefEditor.commit();
          return true;
       case MENU_03:
    	  beerTypeIndex = 9;
              prefEditor.putString("beer_type_pref", "gudness");
              prefEditor.commit();
          return true;
       case MENU_04:
    	  beerTypeIndex = 10;
              prefEditor.putString("beer_type_pref", "amberweizen");
              prefEditor.commit();
          return true;
       case MENU_05:
    	  beerTypeIndex = 11;
              prefEditor.putString("beer_type_pref", "mouthwash");
              prefEditor.commit();
          return true;
          
       default:
           return super.onOptionsItemSelected(item);
       }
   }

   /**
    * Static entry point so other classes holding the activity can trigger the move away from the
    * glass.
    */
   public static void proceedToNext(BeerSlimeActivity app)
   {
      app.showAdOrContinue();
   }
   
   /**
    * Left empty, so the Back key does not close this screen.
    */
   @Override
   public void onBackPressed() {
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   /**
    * Makes a direct buffer in native byte order at 4 bytes per float, as GL10 pointer calls
    * require: 12 floats become 48 bytes. The position is reset to 0 after the bulk put so GL reads
    * from the first value.
    */
   FloatBuffer toFloatBuffer(float[] values)
   {
      ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
      floatBuffer.put(values);
      ((Buffer) floatBuffer).position(0);
      return floatBuffer;
   }

   /**
    * Holds all simulation and drawing state for one glass; the render thread runs its methods,
    * while the tilt listener writes tiltX, tiltY, tiltRawX, tiltRawY and restartFlag.
    */
   public class BeerGame {
	      /* tilt */
	      public float tiltX;
	      public float tiltY;
	      public float tiltRawX;
	      public float tiltRawY;
	      public float tiltDeg;
	      public float sinTilt;
	      public boolean restartFlag;

	      /* wave */
	      public int waveCenter;
	      /**
	       * Heights and speeds of the one-dimensional surface wave, one per column; drawFrame
	       * touches only indices 0 to 45.
	       */
	      public float waveHeights[] = new float[100];
	      public float waveVelocity[] = new float[100];
	      public int waveIndex;
	      public float wavePrev;
	      public float waveCurrent;
	      public float waveNext;
	      public float waveAverage;
	      public float waveOffset;
	      public float waveBase;
	      public float bubbleOffset;
	      public float bubbleScale;
	      public float levelY;
	      public float bumpAmount;
	      public float gridBase;

	      /* rendering */
	      float aspectScale;
	      public float uCoord;
	      public float vCoord;
	      public int gridRow;
	      public int gridCol;
	      public int vertIndex;
	      public FloatBuffer uvQuad;

	      public FloatBuffer circleVerts;
	      public FloatBuffer bubbleVerts;
	      public FloatBuffer foamVerts;
	      public FloatBuffer vertsTop;
	      public FloatBuffer vertsWave;
	      public FloatBuffer uvGrid;
	      public FloatBuffer uvWave;
	      public FloatBuffer quadVerts;
	      public FloatBuffer rimVerts;
	      
	      /**
	       * Grid positions filled by initArrays: 45 columns from -160 to 160 and 45 rows from 0 to
	       * 480, with matching 0..1 texture coordinates; the scaled copies are a quarter of that
	       * size.
	       */
	      public float xPositions[] = new float[50];
	      public float xPositionsScaled[] = new float[50];
	      public float uPositions[] = new float[50];
	      public float yPositions[] = new float[50];
	      public float yPositionsScaled[] = new float[50];
	      public float vPositions[] = new float[50];
	      /**
	       * Sized for 1080 vertices (2160 = 1080 × 2), while initGame writes 264 of them.
	       */
	      public float gridUvs[] = new float[2160];
	      public float waveUvs[];
	      /**
	       * A rectangle 320 wide and 480 tall centred on the origin, drawn as a fan in the order
	       * top-left, bottom-left, bottom-right, top-right; its height of 480 matches the ortho
	       * height set in onSurfaceChanged.
	       */
	      float quadCoords[] = new float[] { -160.0f, 240.0f, 0.0f, -160.0f, -240.0f, 0.0f, 160.0f, -240.0f, 0.0f, 160.0f, 240.0f, 0.0f };
	      /**
	       * A 240-unit square for the button; bubbleCoords1 is 80 × 120 and rimCoords spans 320 ×
	       * 72.
	       */
	      float circleCoords[] = new float[] { -120.0f, 120.0f, 0.0f, -120.0f, -120.0f, 0.0f, 120.0f, -120.0f, 0.0f, 120.0f, 120.0f, 0.0f };
	      float bubbleCoords1[] = new float[] { -40.0f, 60.0f, 0.0f, -40.0f, -60.0f, 0.0f, 40.0f, -60.0f, 0.0f, 40.0f, 60.0f, 0.0f };
	      float rimCoords[] = new float[] { -160.0f, 31.0f, 0.0f, -160.0f, -41.0f, 0.0f, 160.0f, -41.0f, 0.0f, 160.0f, 31.0f, 0.0f };
	      /**
	       * Texture corners in the same fan order, from (0,0) at top-left to (1,0) at top-right,
	       * so each texture covers the whole quad.
	       */
	      float quadUvs[] = new float[] { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f };
	      /**
	       * Used as vertex positions: initGame turns them into foamVerts, a 10 × 10 square that
	       * drawFrame draws for each bubble.
	       */
	      float rimUvs[] = new float[] { -5.0f, 5.0f, 0.0f, -5.0f, -5.0f, 0.0f, 5.0f, -5.0f, 0.0f, 5.0f, 5.0f, 0.0f };

	      /* colors */
	      public float colorAlpha;
	      public float tintR;
	      public float tintG;
	      public float colorB;
	      public float[] colorBuf = new float[3];

	      /* textures */
	      public GL10 gl;
	      /**
	       * initTextures fills only the first 13 slots. As advanceLoad uses them: 0 background for
	       * startType, 1 liquid, 3 black, 4 bubble, 5 button, 6 splash, 7 the egg overlay shown
	       * when pourDone, 8 to 11 the other backgrounds.
	       */
	      public int textureIds[];
	      public int beerIndex;
	      /**
	       * bubbleIndex is the next ring slot to spawn into and bubbleCount the number of slots to
	       * scan; both are bounded by maxBubbles.
	       */
	      public int bubbleIndex;
	      public int bubbleCount;
	      /**
	       * The arrays hold 1000 entries, but the ring uses only the first maxBubbles (200).
	       */
	      public int bubbleAge[] = new int[1000];
	      public float bubbleX[] = new float[1000];
	      public float bubbleY[] = new float[1000];
	      public float bubbleVelX[] = new float[1000];
	      public float bubbleVelY[] = new float[1000];
	      public boolean bubbleAlive[] = new boolean[1000];
	      public boolean bubbleFalling[] = new boolean[1000];
	      public Random random;
	      public int maxBubbles = 200;
	      /**
	       * A bubble starts at age 1 and is drawn at scale age / growTicks, so 1/6 first and up to
	       * 7/6; once its age exceeds fullAgeTicks (7) it starts moving.
	       */
	      public int growTicks = 6;
	      public int fullAgeTicks = 7;
	      /**
	       * texIds holds 13 generated names and bubbleTexIds 157 names for foam frames; foamLevel
	       * indexes bubbleTexIds.
	       */
	      public IntBuffer texIds;
	      public IntBuffer bubbleTexIds;

	      /* load sequencing */
	      public boolean loaded;
	      public boolean loadingDone = false;
	      public boolean started = false;
	      public boolean finishedPhase = false;
	      public boolean endPhase = false;
	      /**
	       * phase 0 shows the splash, 2 swings the button in, and 6 hands over to the glass;
	       * slideOffset drives the swing angle.
	       */
	      public int slideOffset = 0;
	      public int splashStage;
	      public int phase = 0;
	      public int frameDelay;
	      public float frameDt;
	      float damping = 0.95f;
	      float friction = 0.87f;

	      /* timing */
	      int waveLength = 25;

	      /* fill state */
	      public boolean fizzing;
	      public boolean burping;
	      public boolean paused;
	      public boolean endStarted;
	      public int endTicks;
	      public boolean canFizz;
	      /**
	       * fillAmount is the glass contents, rising by 3 per frame while pouring to just over
	       * 250; fillLevel (0..60) fades the liquid colour in and out.
	       */
	      public int fillAmount;
	      public int tickCount;
	      /**
	       * tapCount counts jerks reported through restartFlag; idleTicks counts frames since the
	       * last one, and tapCount is cleared after more than 30 of them.
	       */
	      public int tapCount;
	      public int idleTicks;
	      public boolean gameRunning;
	      public boolean fizzFlag;
	      boolean pendingTap;
	      public boolean flowing;
	      public boolean finishing;
	      public float fillLevel;
	     
	      public int fizzTicks;
	      boolean pourLocked = false;
	      public boolean tapDone;
	      /**
	       * soundPlaying limits the shake sound to once per tilt; breakPlayed limits the breaking
	       * sound to once per pourDone period.
	       */
	      public boolean soundPlaying;
	      public boolean breakPlayed;

	      /* foam state */
	      public int currentBeer;
	      public int foamLevel;
	      int tiltIndex;
	      public int idleFrame;
	      public boolean resetPending;
	      public boolean foamDecaying;
	      /**
	       * Foam frame range per drink: the frame rises from foamTargets to foamMax, then either
	       * loops back down (foamLoops) or switches to the drink in foamNext.
	       */
	      public int foamTargets[];
	      public int foamMax[];
	      public boolean foamLoops[];
	      public int foamNext[];

	      /**
	       * Frames since the foam frame last changed, compared against frameDelay.
	       */
	      public int frameCounter;

	      boolean tiltLocked = false;

	      /* sound & update state */
	      public boolean loadFinished;
	      public int loadStep;
	      public int pourTicks;
	      /**
	       * firstFrameSound fires the pour and fizz sounds once per reset; soundStarted allows the
	       * burp.
	       */
	      boolean firstFrameSound;
	      boolean soundStarted;
	      public double sinValue;
	      public double tiltRadians;
	      public float gravityOffset;
	      public boolean soundFlag;
	      /**
	       * waveGrid is faded by fadeSplash; topVerts and waveVerts are the CPU copies that
	       * initGame turns into vertsTop and vertsWave.
	       */
	      public float[][] waveGrid;
	      public float[] topVerts;
	      public float[] waveVerts;

	      /**
	       * Only allocates; every GL step needs a context and waits for initTextures. The random
	       * generator is seeded with the current time.
	       */
	      public BeerGame() {
	         this.waveGrid = new float[50][50];
	         this.textureIds = new int[50];
	         this.foamTargets = new int[8];
	         this.foamMax = new int[8];
	         this.foamLoops = new boolean[8];
	         this.foamNext = new int[8];
	         this.topVerts = new float[3240];
	         this.waveVerts = new float[3240];
	         this.waveUvs = new float[2160];
	         this.idleFrame = 0;
	         this.loadFinished = false;
	         this.loadStep = 0;
	         this.firstFrameSound = true;
	         this.soundStarted = true;
	         this.random = new Random(System.currentTimeMillis());
	      }

	      /**
	       * Example: column 22 gives x = 22 × 320 / 44 - 160 = 0 and u = 0.5; row 44 gives y = 480
	       * and v = 1. Entries 45 to 49 stay zero.
	       */
	      void initArrays() {
	         for(int i = 0; i < 45; ++i) {
	            this.xPositions[i] = i * 320 / 44.0f - 160.0f;
	            this.xPositionsScaled[i] = 0.25f * (i * 320 / 44.0f - 160.0f);
	            this.uPositions[i] = i / 44.0f;
	         }

	         for(int i = 0; i < 45; ++i) {
	            this.yPositions[i] = i * 480 / 44.0f;
	            this.yPositionsScaled[i] = 0.25f * (i * 480 / 44.0f);
	            this.vPositions[i] = i / 44.0f;
	         }

	      }

	      /**
	       * Decodes the resource, scales it to 256 × 256 and uploads it into the given texture
	       * name with linear filtering; it must run on the GL thread after initTextures has set
	       * gl. Binding comes first so that texImage2D and the filter calls target textureId, and
	       * both bitmaps can be recycled because GL holds its own copy once texImage2D returns.
	       */
	      void loadTexture256(int resId, int textureId) {
	         Bitmap raw = BitmapFactory.decodeResource(getResources(), resId);
	         Bitmap scaled = Bitmap.createScaledBitmap(raw, 256, 256, false);
	         this.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	         GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
	         raw.recycle();
	         scaled.recycle();
	         this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	         this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	      }
	      
	      /**
	       * Same steps as loadTexture256, but scaled to 256 × 128; used for the foam frames.
	       */
	      void loadTextureWide(int resId, int textureId) {
		         Bitmap raw = BitmapFactory.decodeResource(getResources(), resId);
		         Bitmap scaled = Bitmap.createScaledBitmap(raw, 256, 128, false);
		         this.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		         GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
		         raw.recycle();
		         scaled.recycle();
		         this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		         this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		      }

	      /**
	       * Same steps at 512 × 512; used for the splash.
	       */
	      void loadTexture512(int resId, int textureId) {
	         Bitmap raw = BitmapFactory.decodeResource(getResources(), resId);
	         Bitmap scaled = Bitmap.createScaledBitmap(raw, 512, 512, false);
	         this.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	         GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
	         raw.recycle();
	         scaled.recycle();
	         this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	         this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	      }

	      /**
	       * Clears the foam state, generates 13 plus 157 texture names, and uploads only the
	       * splash, so phase 0 can show it on the very first frame while every other upload waits
	       * for advanceLoad. It also builds the quad, button and bubble buffers that phases 0 to 2
	       * draw.
	       */
	      void initTextures(GL10 g) {
	         this.resetPending = false;
	         this.foamDecaying = false;
	         this.gravityOffset = 0.0f;
	         this.tiltDeg = 0.0f;
	         this.foamLevel = 0;
	         this.splashStage = 0;
	         this.frameDelay = 1;
	         this.beerIndex = 0;
	         this.gl = g;
	         this.texIds = IntBuffer.allocate(13);
	         this.bubbleTexIds = IntBuffer.allocate(157);
	         g.glGenTextures(13,  texIds);
	         g.glGenTextures(157,  bubbleTexIds);
	         // The 13 names are copied into textureIds so drawFrame can index them as plain ints.
	         this.textureIds[0] = texIds.get(0);
	         this.textureIds[1] = texIds.get(1);
	         this.textureIds[2] = texIds.get(2);
	         this.textureIds[3] = texIds.get(3);
	         this.textureIds[4] = texIds.get(4);
	         this.textureIds[5] = texIds.get(5);
	         this.textureIds[6] = texIds.get(6);
	         this.textureIds[7] = texIds.get(7);
	         this.textureIds[8] = texIds.get(8);
	         this.textureIds[9] = texIds.get(9);
	         this.textureIds[10] = texIds.get(10);
	         this.textureIds[11] = texIds.get(11);
	         this.textureIds[12] = texIds.get(12);
	         this.loadTexture512(R.drawable.splash_screen_prt, texIds.get(6));
	         this.quadVerts = toFloatBuffer(this.quadCoords);
	         this.uvQuad = toFloatBuffer(this.quadUvs);
	         this.bubbleVerts = toFloatBuffer(this.bubbleCoords1);
	         this.circleVerts = toFloatBuffer(this.circleCoords);
	      }

	      /**
	       * Does one step per call, so one texture per frame: steps 0–9 load the fixed textures,
	       * 10–97 the 88 frames of the beer foam set, 98–165 the 68 frames of the other set, and
	       * 166 runs initGame. Loading ends after 167 calls, and steps for the unused set still
	       * count, so the load takes as long for every drink.
	       */
	      void advanceLoad(GL10 g) {
	         if(this.loadStep < 10) {
	            switch(this.loadStep) {
	            case 0:
	               this.loadTexture256(R.drawable.egg, texIds.get(7));
	               break;
	            case 1:
	               this.loadTexture256(R.drawable.magicbutton, texIds.get(5));
	               break;
	            // startType 0 to 5 maps to currentBeer 0 to 5, each with its own background; any
	            // other value gives currentBeer 6 and the first beer background.
	            case 2:
	                if(startType == 0)
	                {
	                   this.currentBeer = 0;
	                   this.loadTexture256(R.drawable.beer_bg, texIds.get(0));
	                }
	                else if(startType == 1)
	                {
	                   this.currentBeer = 1;
	                   this.loadTexture256(R.drawable.beer2_bg, texIds.get(0));
	                }
	                else if(startType == 2)
	                {
	                   this.currentBeer = 2;
	                   this.loadTexture256(R.drawable.beer3_bg, texIds.get(0));
	                }
	                else if(startType == 3)
	                {
	                   this.currentBeer = 3;
	                   this.loadTexture256(R.drawable.champagne_bg, texIds.get(0));
	                }
	                else if(startType == 4)
	                {
	                   this.currentBeer = 4;
	                   this.loadTexture256(R.drawable.cola_bg, texIds.get(0));
	                }
	                else if(startType == 5)
	                {
	                   this.currentBeer = 5;
	                   this.loadTexture256(R.drawable.energy_bg, texIds.get(0));
	                }
	                else { this.currentBeer = 6;
	               this.loadTexture256(R.drawable.beer_bg, texIds.get(0));
	                }
	               break;
	            case 3:
	               this.loadTexture256(R.drawable.black_tex, texIds.get(3));
	               break;
	            case 4:
	               this.loadTexture256(R.drawable.slime, texIds.get(1));
	               break;
	            case 5:
	               this.loadTexture256(R.drawable.bubble32, texIds.get(4));
	               break;
	            case 6:
	               this.loadTexture256(R.drawable.beer2_bg, texIds.get(8));
	               break;
	            case 7:
	               this.loadTexture256(R.drawable.cola_bg, texIds.get(9));
	               break;
	            case 8: 
	               this.loadTexture256(R.drawable.champagne_bg, texIds.get(10));
	               break;
	            case 9: 
	               this.loadTexture256(R.drawable.energy_bg, texIds.get(11));
	               break;
	            default:
	               break;
	            }
	         } else if(this.loadStep < 98) {
	        	 // Example: step 10 loads the first frame of this set into slot 0, and step 97
	        	 // loads into slot 87.
	        	 if(currentBeer < 4) {
	        	 // foam frames for beers: consecutive drawable ids starting at 2130837594
	        	 loadTextureWide(2130837594 + (this.loadStep - 10), bubbleTexIds.get(this.loadStep - 10));
	        	 }
	         } else if(this.loadStep > 97 && this.loadStep < 166 ) {
	        	 // Example: step 98 loads the first frame of this set into slot 88 and step 165
	        	 // into slot 155, so both sets share one index space and foamLevel picks between
	        	 // them.
	        	 if(currentBeer > 3) {
	        	 // foam frames for the other drinks: consecutive drawable ids starting at 2130837687
	        	 loadTextureWide(2130837687 + (this.loadStep - 98), bubbleTexIds.get(this.loadStep - 10));
	        	 }
	         } else {
	            this.initGame(this.gl);
	         }

	         ++this.loadStep;
	         // initGame's call to reset zeroes currentBeer and foamLevel, so they are restored
	         // here from startType and its foam target; startType 4, for example, starts at frame
	         // 88. registerTiltSensor runs on the render thread at this point.
	         if(this.loadStep > 166) {
	        	 this.currentBeer = startType;
	        	 this.foamLevel = this.foamTargets[currentBeer];
		         this.loadFinished = true;
		         registerTiltSensor();
	         }

	      }

	      /**
	       * Fills the foam tables, resets play state and builds the grid buffers. Following the
	       * tables: drinks 0 to 3 rise and then switch to 7, which loops between 51 and 65; drinks
	       * 4 and 5 switch to 6, which loops between 128 and 154.
	       */
	      void initGame(GL10 g) {
	    	  this.foamTargets[0] = 22;
	          this.foamMax[0] = 50;
	          this.foamLoops[0] = false;
	          this.foamNext[0] = 7;
	          this.foamTargets[1] = 22;
	          this.foamMax[1] = 50;
	          this.foamLoops[1] = false;
	          this.foamNext[1] = 7;
	          this.foamTargets[2] = 22;
	          this.foamMax[2] = 50;
	          this.foamLoops[2] = false;
	          this.foamNext[2] = 7;
	          this.foamTargets[3] = 0;
	          this.foamMax[3] = 35;
	          this.foamLoops[3] = false;
	          this.foamNext[3] = 7;
	          this.foamTargets[4] = 88;
	          this.foamMax[4] = 108;
	          this.foamLoops[4] = false;
	          this.foamNext[4] = 6;
	          this.foamTargets[5] = 110;
	          this.foamMax[5] = 133;
	          this.foamLoops[5] = false;
	          this.foamNext[5] = 6;
	          this.foamTargets[6] = 128;
	          this.foamMax[6] = 154;
	          this.foamLoops[6] = true;
	          this.foamNext[6] = 4;
	          this.foamTargets[7] = 51;
	          this.foamMax[7] = 65;
	          this.foamLoops[7] = true;
	          this.foamNext[7] = 0;
	          
	         this.foamLevel = this.foamTargets[this.currentBeer];
	         Log.e("beer", "foamcoutn> " + foamLevel + " currntFoam > " + currentBeer + " > " + foamTargets[currentBeer]);
	         this.tintR = 1.0f;
	         this.tintG = 1.0f;
	         this.colorB = 1.0f;
	         // initArrays must fill the position tables before the grid loop below reads them.
	         this.initArrays();
	         // reset also sets fillAmount to 1 and clears gameRunning, so the pour starts from the
	         // bottom.
	         this.reset();
	         this.tintR = 1.0f;
	         this.colorAlpha = 1.0f;
	         this.tintG = 1.0f;
	         this.colorB = 1.0f;
	         this.fizzFlag = false;
	         this.fillAmount = 0;
	         
	         this.foamVerts = toFloatBuffer(this.rimUvs);
	         this.rimVerts = toFloatBuffer(this.rimCoords);
	         
	         // gridRow takes 0, 22 and 44, and each of the 44 columns adds a pair of vertices for
	         // rows r and r+1, so the strip has 3 × 44 × 2 = 264 vertices, matching glDrawArrays
	         // in drawFrame. y starts at 0 and is rewritten every frame.
	         this.gameRunning = false;
	         this.vertIndex = 0;
	         this.gridRow = 0;

	         while(this.gridRow <= 44) {
	            this.gridCol = 0;

	            while(this.gridCol < 44) {
	               this.topVerts[this.vertIndex * 3] = this.xPositions[this.gridCol];
	               this.topVerts[this.vertIndex * 3 + 1] = 0.0f;
	               this.waveVerts[this.vertIndex * 3] = this.xPositions[this.gridCol];
	               this.waveVerts[this.vertIndex * 3 + 1] = 0.0f;
	               this.topVerts[this.vertIndex * 3 + 2] = 0.0f;
	               this.waveVerts[this.vertIndex * 3 + 2] = 0.0f;
	               this.uCoord = this.uPositions[this.gridCol];
	               this.vCoord = this.vPositions[this.gridRow];
	               this.gridUvs[this.vertIndex * 2] = this.uCoord;
	               // v is flipped so the lowest row samples the bottom of the bitmap.
	               this.gridUvs[this.vertIndex * 2 + 1] = 1.0f - this.vCoord;
	               this.waveUvs[this.vertIndex * 2] = this.uCoord + this.waveOffset / screenHeight;
	               this.waveUvs[this.vertIndex * 2 + 1] = 0.0f;
	               ++this.vertIndex;
	               this.topVerts[this.vertIndex * 3] = this.xPositions[this.gridCol];
	               this.waveVerts[this.vertIndex * 3] = this.xPositions[this.gridCol];
	               this.topVerts[this.vertIndex * 3 + 2] = 0.0f;
	               this.waveVerts[this.vertIndex * 3 + 2] = 0.0f;
	               this.uCoord = this.uPositions[this.gridCol];
	               this.vCoord = this.vPositions[this.gridRow + 1];
	               this.gridUvs[this.vertIndex * 2] = this.uCoord;
	               this.gridUvs[this.vertIndex * 2 + 1] = 1.0f - this.vCoord;
	               this.waveUvs[this.vertIndex * 2] = this.uCoord + this.waveOffset / screenHeight;
	               this.waveUvs[this.vertIndex * 2 + 1] = 0.0f;
	               ++this.vertIndex;
	               ++this.gridCol;
	            }

	            this.gridRow += 22;
	         }

	         // toFloatBuffer copies the arrays as they are now, so the buffers are made after the
	         // loop; drawFrame then updates them in place with absolute puts.
	         this.vertsWave = toFloatBuffer(this.waveVerts);
	         this.uvWave = toFloatBuffer(this.waveUvs);
	         this.vertsTop = toFloatBuffer(this.topVerts);
	         this.uvGrid = toFloatBuffer(this.gridUvs);
	         this.loaded = true;
	      }

	      /**
	       * Draws one frame. The intro phases return early; otherwise it updates tilt, fill,
	       * bubbles, wave and foam, draws the background, liquid, foam and egg overlay, and
	       * advances the pour, drinking and ending timers.
	       */
	      void drawFrame(GL10 g) {
	         frameStartMs = System.currentTimeMillis();
	            // Throttle: when less than 17 ms have passed since the last stamp, sleep 17 -
	            // frameDt ms. That is a fixed 17 ms before the first play frame and 16 ms once
	            // frameDt is 0.96, whatever time has really elapsed.
	            if(frameStartMs - lastFrameMs < 17) {
					try {
						Thread.sleep((long) (17 - frameDt));
					} catch (InterruptedException e) {
					}
				}
	            lastFrameMs = System.currentTimeMillis();
	         // Intro block; started is set by onSurfaceCreated and cleared when the button is
	         // tapped or its exit slide ends.
	         if(this.started) {
	            this.soundFlag = true;
	            g.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	            g.glClear(GL10.GL_COLOR_BUFFER_BIT);
	            // Once loading ends the splash gives way to the button swing; both branches below
	            // do the same thing.
	            if(this.phase == 0 && this.loadFinished) {
	               this.phase = 2;
	               if(buttonPref) {
	               this.pendingTap = false;
	               restartRequested = true;
	               } else {
	            	   this.pendingTap = false;
	            	   restartRequested = true;
	               }
	            }
	            
	            // Keeps the tilt listener forwarding values while the intro runs.
	            restartRequested = true;

	            // A tap during the button swing moves to phase 6 and clears started, so later
	            // frames skip this block and play begins on this same frame through the default
	            // case.
	            if(this.pendingTap) {
	               this.pendingTap = false;
	               if(this.phase == 2 && !endPhase) {
	                  this.phase = 6;
	                  if(buttonPref) { playSound(menuSoundId); }
	                  loadingDone = false;
	                  started = false;
	                  finishedPhase = true;
	                  endPhase = true;
	               }
	            }

	            switch(this.phase) {
	            // Splash; idleFrame counts up to 120 and wraps to 0.
	            case 0:
	               g.glPushMatrix();
	               g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.quadVerts);
	               g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvQuad);
	               g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[6]);
	               g.glTranslatef(0.0F, 0.0F, -1.1F);
	               g.glEnable(GL10.GL_BLEND);
	               g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	               g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	               g.glPopMatrix();
	               ++this.idleFrame;
	               if(this.idleFrame > 120) {
	                  this.idleFrame = 0;
	               }
	               return;
	            // Button drawn facing the viewer, with no rotation.
	            case 1:
	               g.glPushMatrix();
	               g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.circleVerts);
	               g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvQuad);
	               g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[5]);
	               g.glEnable(GL10.GL_BLEND);
	               g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	               g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	               g.glPopMatrix();
	               return;
	            // slideOffset rises to 30, and the angle 90 - 3 × offset goes from 90° (edge-on)
	            // to 0° (facing); offset 10, for example, gives 60°. With endPhase it counts down
	            // past -60 and then ends the intro.
	            case 2:
	               if(endPhase) {
	                  this.slideOffset--;
	                  if(this.slideOffset < -60) {
	                     this.slideOffset = 0;
	                     finishedPhase = true;
	                     started = false;
	                  }
	               } else {
	                  this.slideOffset++;
	                  if(this.slideOffset > 29) {
	                     finishedPhase = true;
	                     this.slideOffset = 30;
	                  }
	               }
	               this.tiltIndex = this.slideOffset;
	               if(this.tiltIndex < 0) {
	                  this.tiltIndex = 0;
	               }
	               if(this.tiltIndex > 30) {
	                  this.tiltIndex = 30;
	               }
	               g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
	               g.glClear(GL10.GL_COLOR_BUFFER_BIT);
	               g.glPushMatrix();
	               g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.circleVerts);
	               g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvQuad);
	               g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[5]);
	               g.glRotatef(90.0F - this.tiltIndex * 3.0F, 0.0F, 1.0F, 0.0F);
	               g.glEnable(GL10.GL_BLEND);
	               g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	               g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	               g.glPopMatrix();
	               return;
	            default:
	               break;
	            }
	         }

	         // Screen angle of gravity: atan2 in degrees, minus 90, plus a 3.5° bias. tiltX 0 with
	         // tiltY 9.8 gives 3.5, and tiltX 9.8 with tiltY 0 gives -86.5.
	         this.tiltDeg = (float)(StrictMath.atan2(this.tiltY, this.tiltX) * 57.29578D - 90.0D) + 3.5F;
	         // While running, fillLevel fades the liquid in at 1 per frame up to 60, or out at 5
	         // per frame once fizzFlag is set; reaching 0 on the way out also clears pourDone.
	         if(this.gameRunning) {
	            if(this.fizzFlag) {
	              this.fadeSplash();
	               this.fillLevel -= 5;
	               if(this.fillLevel < 0) {
	                  this.fillLevel = 0;
	                  pourDone = false;
	               }
	            } else {
	               ++this.fillLevel;
	            }

	            if(this.fillLevel >= 60 && !this.fizzFlag) {
	               this.fillLevel = 60;
	            }

	            // For example, a fillLevel of 45 gives a colorAlpha of 0.75.
	            this.colorAlpha = this.fillLevel / 60.0F;
	         }

	         // Folds the angle back toward -π..π before the sine is taken.
	         this.tiltRadians = this.tiltDeg * 3.1415927F / 180.0F;
	         if(this.tiltRadians >= 3.1415927410125732D) {
	            this.tiltRadians = 3.1415927410125732D - this.tiltRadians;
	         }

	         if(this.tiltRadians <= -3.1415927410125732D) {
	            this.tiltRadians += 3.1415927410125732D;
	         }

	         this.sinValue = Math.sin(this.tiltRadians);
	         this.sinTilt = (float)this.sinValue;
	         // levelY maps fillAmount to a fraction of the 480-unit height: 250 gives 250 / 250 ×
	         // 0.95 - 0.35 = 0.6, and 0 gives -0.35. waveBase puts the surface at 480 × levelY -
	         // 240, lowered by up to 20 as the tilt grows; a full upright glass gives about 47.
	         this.levelY = (this.fillAmount / 250.0F) * this.damping - 0.35F;
	         this.waveOffset = 0.0F;
	         this.waveBase = 480.0F * this.levelY - 240.0F - Math.abs(20.0F * this.sinTilt);
	         g.glClear(GL10.GL_COLOR_BUFFER_BIT);
	         // Bubbles reuse foamVerts, the 10 × 10 square, with the bubble texture; each is
	         // placed in a 320 × 480 space shifted to the centre.
	         g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.foamVerts);
	         g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvQuad);
	         g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[4]);

	         for(int i = 0; i < this.bubbleCount; ++i) {
	            if(this.bubbleAlive[i]) {
	               g.glPushMatrix();
	               // Moving bubbles speed up every frame: velX grows by 0.1 and moves them left,
	               // and velY drops by 0.75, which moves them up because y is reduced by it.
	               // Leaving -50..400 by -50..550 frees the slot.
	               if(this.bubbleFalling[i]) {
	                  this.bubbleVelX[i] += 0.1F;
	                  this.bubbleVelY[i] -= 0.75F;
	                  this.bubbleX[i] -= this.bubbleVelX[i];
	                  this.bubbleY[i] -= this.bubbleVelY[i];
	                  if(this.bubbleX[i] < -50.0F || this.bubbleX[i] > 400.0F || this.bubbleY[i] < -50.0F || this.bubbleY[i] > 550.0F) {
	                     this.bubbleAlive[i] = false;
	                  }

	                  g.glTranslatef(this.bubbleX[i] - 160.0F, this.bubbleY[i] - 240.0F, 0.1F);
	               }  else {
	                  g.glTranslatef(this.bubbleX[i] - 160.0F, this.bubbleY[i] - 240.0F, 0.1F);
	                  float yScale = (float)this.bubbleAge[i] / this.growTicks;
	                  g.glScalef(yScale, yScale, 1.0F);
	                  ++this.bubbleAge[i];
	                  if(this.bubbleAge[i] > this.fullAgeTicks) {
	                     this.bubbleFalling[i] = true;
	                  }
	               }

	               g.glEnable(GL10.GL_BLEND);
	               g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	               g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	               g.glPopMatrix();
	            }
	         }

	         // One new bubble per frame at a random position, written into ring slot bubbleIndex.
	         // Once 200 have spawned, the oldest slot is overwritten, and bubbleCount stays at 200
	         // so the loop above scans the whole ring.
	         this.bubbleX[this.bubbleIndex] = this.random.nextInt(320);
	         this.bubbleY[this.bubbleIndex] = this.random.nextInt(480);
	         this.bubbleAlive[this.bubbleIndex] = true;
	         this.bubbleAge[this.bubbleIndex] = 1;
	         this.bubbleVelX[this.bubbleIndex] = 0.0F;
	         this.bubbleVelY[this.bubbleIndex] = 0.0F;
	         this.bubbleFalling[this.bubbleIndex] = false;
	         ++this.bubbleIndex;
	         ++this.bubbleCount;
	         if(this.bubbleIndex >= this.maxBubbles) {
	            this.bubbleIndex = 0;
	         }

	         if(this.bubbleCount > this.maxBubbles) {
	             this.bubbleCount = this.maxBubbles;
	         }
	         // Background for the chosen drink, stretched horizontally by aspectScale so it fills
	         // the ortho width.
	         g.glPushMatrix();
	         g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.quadVerts);
	         g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvQuad);
	         g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[beerTypeIndex]);
	         g.glTranslatef(0.0F, 0.0F, -1.1F);
	         g.glScalef(this.aspectScale, 1.0F, 1.0F);
	         g.glEnable(GL10.GL_BLEND);
	         g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	         g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	         g.glPopMatrix();
	         // frameDt serves both as the wave step size here and as the sleep offset in the
	         // throttle.
	         this.frameDt = 0.96F;
	         this.waveCurrent = this.waveHeights[0];
	         this.waveAverage = 0.0F;
	         this.waveNext = this.waveHeights[1];
	         
	         // Wave step for columns 1 to 44: each speed is pulled toward (left + right) / 2.85,
	         // damped by 0.73 and added to the height. With equal neighbours h the pull is 2h /
	         // 2.85 - h ≈ -0.3h, so the surface settles toward zero.
	         for(this.waveIndex = 1; this.waveIndex < 45; ++this.waveIndex) {
	         this.wavePrev = this.waveCurrent;
			 this.waveCurrent = this.waveNext;
			 this.waveNext = this.waveHeights[this.waveIndex + 1];
			
			 this.waveVelocity[this.waveIndex] = this.waveVelocity[this.waveIndex] + (this.wavePrev + this.waveNext) / 2.85F - this.waveCurrent;
			 this.waveVelocity[this.waveIndex] *= 0.73F;
			 this.waveCurrent += this.waveVelocity[this.waveIndex] * this.frameDt;
			 this.waveHeights[this.waveIndex] = this.waveCurrent;
			 this.waveAverage += this.waveCurrent;
			}
	      
	         // The edge columns copy their inner neighbour, so the ends stay flat.
	         this.waveHeights[0] = this.waveHeights[1];
	         this.waveAverage += this.waveHeights[1];
	         this.waveAverage /= 45.0F;
	         this.waveHeights[44] = this.waveHeights[43];
	         // waveCenter picks the column to push up from the tilt: at tiltDeg 3.5, 0.2075 × |90
	         // - 176.5| ≈ 17.9 gives 17; at -86.5 it gives 36. Clamping to 1..43 keeps the ±1
	         // neighbours and the mirrored indices inside 0..44.
	         this.waveCenter = (int)(0.2075F * Math.abs(90.0F - Math.abs(180.0F - this.tiltDeg)));
	         if(this.waveCenter < 1) {
	            this.waveCenter = 1;
	         }

	         if(this.waveCenter > 43) {
	            this.waveCenter = 43;
	         }
	         // bumpAmount grows with the filtered shake values; it raises the speeds around
	         // waveCenter and lowers the mirrored ones. With waveCenter 17, for example, it raises
	         // 16, 17 and 18 and lowers 26, 27 and 28, with weights 0.5, 1 and 0.5.
	         this.bumpAmount = 0.1F * Math.abs(this.tiltRawX) + 0.1F * Math.abs(this.tiltRawY);
	         this.waveVelocity[this.waveCenter - 1] = (float)(this.waveVelocity[this.waveCenter - 1] + 0.5D * this.bumpAmount);
	         this.waveVelocity[this.waveCenter] = (float)(this.waveVelocity[this.waveCenter] + 1.0D * this.bumpAmount);
	         this.waveVelocity[this.waveCenter + 1] = (float)(this.waveVelocity[this.waveCenter + 1] + 0.5D * this.bumpAmount);
	         this.waveVelocity[45 - this.waveCenter] = (float)(this.waveVelocity[45 - this.waveCenter] - 0.5D * this.bumpAmount);
	         this.waveVelocity[44 - this.waveCenter] = (float)(this.waveVelocity[44 - this.waveCenter] - 1.0D * this.bumpAmount);
	         this.waveVelocity[43 - this.waveCenter] = (float)(this.waveVelocity[43 - this.waveCenter] - 0.5D * this.bumpAmount);
	         this.bubbleOffset = 0.0F;
	         this.bubbleScale = 1.0F;
	         // Foam pulse during the first 2 × waveLength ticks of play: the scale climbs from 1
	         // to 1.25 at tick 25 and falls back to 1 at tick 50. bubbleOffset is then (scale - 1)
	         // × 2.5, at most 0.625.
	         if(this.tickCount < this.waveLength) {
	            this.bubbleScale = (float)this.tickCount / this.waveLength * 0.25F + 1.0F;
	         } else if(this.tickCount < this.waveLength * 2) {
	            this.bubbleScale = (this.waveLength * 2.0F - this.tickCount) / this.waveLength * 0.25F + 1.0F;
	         } else {
	            this.bubbleScale = 1.0F;
	         }

	         this.bubbleOffset = (this.bubbleScale - 1.0F) * 2.5F;
	         this.vertIndex = 0;
	         this.gridRow = 0;

	         // Rewrites the y of all 264 strip vertices each frame. Each column is lifted by
	         // gridBase = 2 × height + waveBase / 3; the foam strip uses 0.15 of the row height
	         // minus 12 and the liquid strip 0.75. Absolute puts leave the buffer positions at 0.
	         while(this.gridRow <= 44) {
	            this.gridCol = 0;

	            while(this.gridCol < 44) {
	               this.gridBase = this.waveHeights[this.gridCol] * 2.0F + this.waveBase / 3.0F;
	               this.vertsTop.put(this.vertIndex * 3 + 1, this.yPositions[this.gridRow] * 0.15F + this.gridBase - 12.0F);
	               this.vertsWave.put(this.vertIndex * 3 + 1, this.yPositions[this.gridRow] * 0.75F + this.gridBase);
	               this.vCoord = this.vPositions[this.gridRow];
	               // Texture v also follows the wave height, by 2 × height / 360, so the liquid
	               // image ripples with the surface.
	               this.uvWave.put(this.vertIndex * 2 + 1, this.vCoord + this.waveHeights[this.gridCol] * 2.0F / 360.0F);
	               ++this.vertIndex;
	               this.vertsTop.put(this.vertIndex * 3 + 1, this.yPositions[this.gridRow + 1] * 0.15F + this.gridBase - 12.0F);
	               this.vertsWave.put(this.vertIndex * 3 + 1, this.yPositions[this.gridRow + 1] * 0.75F + this.gridBase);
	               this.vCoord = this.vPositions[this.gridRow + 1];
	               this.uvWave.put(this.vertIndex * 2 + 1, this.vCoord + this.waveHeights[this.gridCol] * 2.0F / 360.0F);
	               ++this.vertIndex;
	               ++this.gridCol;
	            }

	            this.gridRow += 22;
	         }

	         g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertsWave);
	         g.glEnable(GL10.GL_TEXTURE_2D);
	         // Liquid texture while running; before that, the black texture is used and fillLevel
	         // is held at 0, so the fade-in starts from zero.
	         if(this.gameRunning) {
	            g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[1]);
	         } else {
	            g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[3]);
	            this.fillLevel = 0;
	         }

	         g.glDisable(GL10.GL_BLEND);
	         g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvWave);
	         g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	         // The rotation by tiltDeg goes on the projection stack, pushed here and popped after
	         // the draw so the ortho from onSurfaceChanged comes back; without the pop the
	         // rotation would pile up frame after frame. The texture matrix is pushed and popped
	         // the same way.
	         g.glMatrixMode(GL10.GL_PROJECTION);
	         g.glPushMatrix();
	         g.glMatrixMode(GL10.GL_PROJECTION);
	         g.glRotatef(this.tiltDeg, 0.0F, 0.0F, 1.0F);
	         g.glScalef(3.0F, 3.0F, 1.0F);
	         g.glMatrixMode(GL10.GL_TEXTURE);
	         g.glPushMatrix();
	         g.glTranslatef(0.5F, -0.55F, 0.0F);
	         g.glScalef(1.9F, 1.9F, 1.0F);
	         g.glTranslatef(0.5F, -0.5F, 0.0F);
	         g.glRotatef(this.tiltDeg, 0.0F, 0.0F, 1.0F);
	         g.glTranslatef(-0.5F, 0.0F, 0.0F);
	         // Shifts the texture by the fill height: a levelY of 0.6 gives (288 - 240) / 960 =
	         // 0.05.
	         g.glTranslatef(0.0F, (480.0F * this.levelY - 240.0F) / 960.0F, 0.0F);
	         this.colorBuf[0] = this.tintR * this.colorAlpha;
	         this.colorBuf[1] = this.tintG * this.colorAlpha;
	         this.colorBuf[2] = this.colorB * this.colorAlpha;
	         // The colour is the tint scaled by colorAlpha, so the liquid fades in and out with
	         // fillLevel.
	         g.glColor4f(this.colorBuf[0], this.colorBuf[1], this.colorBuf[2], 1.0F);
	         g.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 264);
	         g.glMatrixMode(GL10.GL_TEXTURE);
	         g.glPopMatrix();
	         g.glMatrixMode(GL10.GL_PROJECTION);
	         g.glDisableClientState(GL10.GL_COLOR_ARRAY);
	         g.glPopMatrix();
	         // The foam layer is drawn while anything is in the glass, using the frame chosen by
	         // foamLevel. The matrix mode is still the projection here, so the push and pop around
	         // it again protect the ortho.
	         if(this.fillAmount > 0) {
	            g.glPushMatrix();
	            g.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	            g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertsTop);
	            g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	            g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvGrid);
	            g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	            g.glBindTexture(GL10.GL_TEXTURE_2D, this.bubbleTexIds.get(foamLevel));
	            g.glEnable(GL10.GL_TEXTURE_2D);
	            ++this.frameCounter;
	            
	            // Keeps currentBeer inside the 8-entry foam tables before they are indexed.
	            if(currentBeer < 0 || currentBeer > 7) {
	                currentBeer = 0;
	             }
	            
	            // With frameDelay 1 the foam frame changes every second frame; with 0 it changes
	            // every frame.
	            if(this.frameCounter > this.frameDelay) {
	            	int remaining;
	            	  // Falling back: the frame drops by one per step, or by two while also
	            	  // decaying, until it reaches the target, where it snaps to the target.
	            	  if(this.resetPending) {
	            	     if(this.foamDecaying) {
	            	        --this.foamLevel;
	            	     }

	            	     --this.foamLevel;
	            	     if(this.foamLevel <= this.foamTargets[this.currentBeer] || this.foamLevel < 0) {
	            	        this.resetPending = false;
	            	        this.foamLevel = this.foamTargets[this.currentBeer];
	            	     }
	            	  } else {
	            	     // While decaying and within 2 of the max, decaying stops; below the
	            	     // target the frame jumps to target - 1, so the increment below lands on
	            	     // the target.
	            	     if(this.foamDecaying) {
	            	        remaining = this.foamMax[this.currentBeer] - this.foamLevel;
	            	        if(remaining < 2) {
	            	           this.foamDecaying = false;
	            	        }

	            	        if(this.foamLevel < this.foamTargets[this.currentBeer]) {
	            	           this.foamLevel = this.foamTargets[this.currentBeer] - 1;
	            	        }
	            	     }

	            	     ++this.foamLevel;
	            	     // Example with drink 0: frames 22 to 50, then currentBeer 7, whose target
	            	     // 51 is only 1 away, so the frame simply continues to 65, steps back to
	            	     // 64, falls to 51 and loops.
	            	     if(this.foamLevel >= this.foamMax[this.currentBeer]) {
	            	        if(this.foamLoops[this.currentBeer]) {
	            	           --this.foamLevel;
	            	           this.resetPending = true;
	            	        } else {
	            	           this.currentBeer = this.foamNext[this.currentBeer];
	            	           if(this.currentBeer < 0 || this.currentBeer > 7) {
	            	              this.currentBeer = 0;
	            	           }

	            	           // After a switch, a gap of more than 10 frames to the new target
	            	           // starts decaying, which then brings the frame into the new range.
	            	           this.frameDelay = 1;
	            	           if(Math.abs(this.foamTargets[this.currentBeer] - this.foamLevel) > 10) {
	            	              this.foamDecaying = true;
	            	           }
	            	        }
	            	     }
	            	  }

	         
	               this.frameCounter = 0;
	            }
	            
	                  
                  g.glEnable(GL10.GL_BLEND);
                  g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                  // The foam is scaled by 3 × bubbleScale, turned with the tilt and lowered by the
                  // pulse offset.
                  g.glScalef(3.0F * this.bubbleScale, 3.0F * this.bubbleScale, 1.0F);
                  g.glRotatef(this.tiltDeg, 0.0F, 0.0F, 1.0F);
                  g.glTranslatef(0.0F, -this.bubbleOffset - 0.25F, 0.0F);
                  g.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 264);
	            
	            g.glPopMatrix();
	         }
	         
	         if(this.gameRunning) {
	            // tickCount drives the foam pulse, which ends after 50 ticks of play.
	            ++this.tickCount;
	            // Each jerk from the listener is counted; more than 7 in quick succession with
	            // over 120 left trigger a foam surge and, for drinks 4 and up, move to the next
	            // foam entry.
	            if(this.restartFlag) {
	               this.restartFlag = false;
	               this.idleTicks = 0;
	               ++this.tapCount;
	               if(this.tapCount > 7 && this.fillAmount > 120) {
	                  if(!this.foamDecaying || !this.resetPending) {
	                     this.foamDecaying = true;
	                  }

	                  if(this.currentBeer > 3) {
		                  this.currentBeer = this.foamNext[this.currentBeer];
		               }
	                  if(this.currentBeer < 0 || this.currentBeer > 7) {
		                  this.currentBeer = 0;
		               }
	                  
	                  this.frameDelay = 0;
	                  this.resetPending = true;
	                  this.idleTicks = 0;
	               }

	               // More than 45 counted jerks set pourDone, which starts the drain and the egg
	               // overlay; the count then starts over.
	               if(this.tapCount > 45) {
	            	   pourDone = true;
	                  this.tapCount = 0;
	               }
	            } else {
	               ++this.idleTicks;
	               if(this.idleTicks > 30) {
	                  this.tapCount = 0;
	               }
	            }

	            
	            // Drinking: the glass drains while |tiltDeg| exceeds 90 - fillAmount / 6 (integer
	            // division), so 240 needs more than 50° and 60 needs more than 80°.
	            if(gameRunning && Math.abs(tiltDeg) > ((90-(fillAmount/6))) && fillAmount > 10) {
		            	 if(!this.soundPlaying) {
				               this.tapDone = false;
				               this.soundPlaying = true;
				               if(fizzPref) playSound(shakeSoundId);
				            }
		            	 
		            	 if(fillAmount < 199 && canFizz) {
		            		 this.fizzing = false;
		                     this.canFizz = false;
		                     this.burping = false;
		                     this.fizzTicks = 0;
		                     this.flowing = true;
		                     this.finishing = true;
		            	 }
		            	 
		            	 // Integer truncation makes this a drop of 2 per frame for values of 2 and
		            	 // up; 1 becomes 0, and 0 becomes -1 before the clamp below.
		            	 this.fillAmount = (int)(this.fillAmount - 1.5);
		            	 
		            	 // Below 140 the fizz loop is told to stop; below 60 the ending timer
		            	 // starts, once.
		            	 if(this.fillAmount < 140) {
		            		 fadeOut = true;
		            	 }
		            	 
		            	 if(this.fillAmount < 60 && !this.endStarted) {
		            		 this.endStarted = true;
		                     this.endTicks = 0;
		                     fadeOut = true;
		            	 }
		            	 
		            	 
		                  if(this.fillAmount < 0) {
		                     this.fillAmount = 0;
		                  }
	            } else {
	            	// Clearing soundPlaying re-arms the shake sound for the next tilt.
	            	if(this.soundPlaying) {
		                  this.soundPlaying = false;
		            }
	            	
	            	// Drains by 1 per frame, since (int)(n - 0.5) is n - 1 for n ≥ 1 and 0 stays
	            	// 0. pourTicks cycles 1..41 and back to 0, so the shake sound repeats every 41
	            	// frames while over 60.
	            	if(pourDone && ready) {
	            		 this.fillAmount = (int)(this.fillAmount - 0.5);
	                     ++this.pourTicks;
	                     if(this.pourTicks == 5 && this.fillAmount > 60 && fizzPref) {
	                        playSound(shakeSoundId);
	                     }

	                     if(this.pourTicks > 40) {
	                        this.pourTicks = 0;
	                     }

	            		 if(this.fillAmount < 199 && this.canFizz) {
	                         this.fizzing = false;
	                         this.canFizz = false;
	                         this.burping = false;
	                         this.fizzTicks = 0;
	                         this.flowing = true;
	                         this.finishing = true;
	            		 }
	            		 
	            		 
	            		 if(this.fillAmount < 140) {
		            		 fadeOut = true;
		            	 }
	            		 
	            		 if(this.fillAmount < 60 && !this.endStarted) {
	                         this.endStarted = true;
	                         this.endTicks = 0;
	                         fadeOut = true;
	                     }

	            		 
	                  if(this.fillAmount < 0) {
	                     this.fillAmount = 0;
	                  }
	            	}
	            }
	            
	            // Ending timeline in frames: 25 starts the colour fade, 60 plays the burp once,
	            // and 100 reloads the sounds and posts the move away to the UI thread.
	            if(this.endStarted) {
                    ++this.endTicks;
                    if(this.endTicks == 25) {
                       this.fizzFlag = true;
                    }

                    // soundFlag is set by the intro block and cleared here, so the burp plays at
                    // most once.
                    if(this.endTicks == 60 && this.soundStarted && this.soundFlag) {
                       this.soundFlag = false;
                       if(burpPref) playSound(burpSoundId);
                    }

	                  if(this.endTicks == 100) {
	                     unloadSounds();
	                     // drawFrame runs on the render thread, so runNextOnUi hands the
	                     // transition over to the UI thread.
	                     runNextOnUi();
	                  }
	               }

	         } else {
	            // Pour phase: the first frame after a reset plays the pour sound and starts the
	            // fizz loop.
	            if(this.firstFrameSound) {
	               if(fillPref) playSound(pourSoundId);
	               if(fizzPref) startSoundTimer(fizzSoundId);
	               this.firstFrameSound = !this.firstFrameSound;
	            }

	            // Starting from reset's 1 and adding 3 per frame: frame 60 reaches 181 and
	            // triggers a foam surge, and frame 84 reaches 253 and starts play.
	            this.fillAmount += 3;
	            if(this.fillAmount > 180 && !this.foamDecaying) {
	               this.foamDecaying = true;
	               this.frameDelay = 0;
	               this.resetPending = true;
	            }

	            if(this.fillAmount > 220) {
	               ++this.tickCount;
	            }

	            if(this.fillAmount > 250) {
	               this.fizzing = true;
	               this.gameRunning = true;
	            } else if(this.soundPlaying && fillAmount > 100) {
	               this.soundPlaying = false;
	            }
	         }
	         

	         // Egg overlay: the breaking sound plays once per pourDone period through breakPlayed.
	         // With fizzFlag set, the overlay fades with colorAlpha, and its alpha is taken from
	         // the blue value.
	         if(pourDone && ready) {
	             if(!breakPlayed) {
	            	 breakPlayed = true;
	            	 playSound(R.raw.breaking_sound);
	             }
	            
                  g.glPushMatrix();
                  g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.quadVerts);
                  g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                  g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvQuad);
                  g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                  g.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[7]);
                  g.glEnable(GL10.GL_TEXTURE_2D);
                  if(this.fizzFlag) {
                     this.colorBuf[0] = this.tintR * this.colorAlpha;
                     this.colorBuf[1] = this.tintG * this.colorAlpha;
                     this.colorBuf[2] = this.colorB * this.colorAlpha;
                     g.glColor4f(this.colorBuf[0], this.colorBuf[1], this.colorBuf[2], this.colorBuf[2]);
                  }
                  g.glTranslatef(0.0F, 0.0F, -1.1F);
                  g.glEnable(GL10.GL_BLEND);
                  g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                  g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
                  g.glPopMatrix();
            } else {
            	breakPlayed = false;
            }
	      }

	      /**
	       * Returns the game to the start of a pour; bubbles, the wave, and the load and intro
	       * state are left alone. fillAmount starts at 1 rather than 0, so the foam layer is drawn
	       * from the first frame.
	       */
	      public void reset() {
	         this.firstFrameSound = true;
	         this.soundStarted = true;
	         this.idleTicks = 0;
	         this.tapCount = 0;
	         this.fillAmount = 1;
	         this.tiltDeg = 0.0F;
	         this.gameRunning = false;
	         this.currentBeer = 0;
	         this.resetPending = false;
	         this.foamDecaying = false;
	         this.tiltDeg = 0.0F;
	         this.foamLevel = 0;
	         this.splashStage = 0;
	         this.frameDelay = 1;
	         this.paused = false;
	         this.fizzFlag = false;
	         this.restartFlag = false;
	      }

	      /**
	       * Called every frame while fizzFlag is set; for endTicks up to 60, each waveGrid cell is
	       * multiplied by (60 - endTicks) / 60. The factors compound, for example 35/60 and then
	       * 34/60 at ticks 25 and 26.
	       */
	      void fadeSplash() {
	         if(endTicks <= 60) {
	            float alpha = (60 - this.endTicks) / 60.0F;

	            for(int r = 0; r < 45; ++r) {
	               for(int c = 0; c < 45; ++c) {
	                  this.waveGrid[r][c] *= alpha;
	               }
	            }
	         }
	      }
	   }

   /**
    * Render-thread callbacks; textures are not made in onSurfaceCreated but on the first
    * onDrawFrame, through needsInit.
    */
   class GameRenderer implements GLSurfaceView.Renderer {
      GL10 gl;
      float viewScale;
      GameGLSurfaceView glView;
      boolean surfaceReady = false;
      boolean needsInit = true;
      
      @Override
      public void onSurfaceCreated(GL10 g, EGLConfig eglConfig)
      {
         // Setting phase 0 and started makes the next frames show the splash.
         gl = g;            /* cache pointer for render */
         /* textures are loaded from the first onDrawFrame calls */
         game.phase = 0;
         game.started = true;
      }
      
      public void setView(GameGLSurfaceView v)
      {
         glView = v;
      }
      
      @Override
      public void onSurfaceChanged(GL10 g, int w, int h)
      {
         // Builds an ortho view 480 units tall whose width scales with the aspect ratio. On 720 ×
         // 1280, viewScale is 240 × 720 / 1280 = 135 and aspectScale 0.84375, so the 320-wide
         // background becomes 270 = 2 × 135 wide and exactly fills the screen. It also enables the
         // vertex and texture arrays and the texturing that drawFrame relies on.
         gl = g;         /* cache pointer for render */

         /* called after surface recreation ("resize") */
         screenWidth = w;
         screenHeight = h;
         
         viewScale = (240.0f * screenWidth) / screenHeight;
         game.aspectScale = viewScale / 160.0f;
         g.glViewport(0, 0, screenWidth, screenHeight);
         
         g.glMatrixMode(GL10.GL_PROJECTION);
         g.glLoadIdentity();
         
         g.glClearColor(0, 0, 0, 1); /* black overlay */
         g.glOrthof(-viewScale, /* left */
                    viewScale,  /* right */
                    -240.0f, 240.0f, -8.5f, 8.5f);

         g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         g.glShadeModel(GL10.GL_SMOOTH);
         g.glEnable(GL10.GL_TEXTURE_2D);
      }
      
      @Override
      public void onDrawFrame(GL10 g)
      {
         if (renderPaused) {
            return;
         }

         // While loading: initTextures runs once, since needsInit is never set again, so reloads
         // after onPause reuse its texture names. Each frame then draws and performs one
         // advanceLoad step, except the first, which only draws; after loading, frames only draw.
         if(!game.loadFinished)
         {
        	 if(needsInit) {
        		    needsInit = false;
        	        game.initTextures(g);
        	 }

        	  if(skipFrame) {
        	         skipFrame = false;
        	          if(drawEnabled) { 
        	              game.drawFrame(g);
        	          }
        	      } else {
        	    	  if(drawEnabled) {
        	                 game.drawFrame(g);
        	          } 
        	    	  game.advanceLoad(g);
        	      } 
        	             
        	      } else if(drawEnabled) {
        	             game.drawFrame(g);
        	          }
      }
   }
   /* unloads all sounds, resets the player and loads them again */
   public void unloadSounds() 
   {
      soundPlayer.unloadSound(R.raw.menu_sound);
      soundPlayer.unloadSound(R.raw.pour_drink_sound);
      soundPlayer.unloadSound(R.raw.fizz_glass);
      soundPlayer.unloadSound(R.raw.shake_glass_sound);
      soundPlayer.unloadSound(R.raw.burp_sound);
      soundPlayer.unloadSound(R.raw.fizz_faded_sound);
      soundPlayer.unloadSound(R.raw.breaking_sound);
      // Runs from the render thread at endTicks 100; reset comes after every unload and before any
      // reload, and the seven sounds match loadSounds and onResume.
      soundPlayer.reset();
      soundPlayer.loadSound(R.raw.menu_sound);
      soundPlayer.loadSound(R.raw.pour_drink_sound);
      soundPlayer.loadSound(R.raw.fizz_glass);
      soundPlayer.loadSound(R.raw.shake_glass_sound);
      soundPlayer.loadSound(R.raw.burp_sound);
      soundPlayer.loadSound(R.raw.fizz_faded_sound);
      soundPlayer.loadSound(R.raw.breaking_sound);
   }
   
   /* creates the sound player and loads all sounds, only once */
   public void loadSounds()
   {
      // Guard so a second call keeps the existing player and ids.
      if (soundsLoaded) {
         return;
      }

      soundsLoaded = true;
      
      soundPlayer = new SoundPlayer(this);
      
      
         // The ids are the raw resource ids, so playSound and unloadSound use the same values that
         // were loaded.
         menuSoundId = R.raw.menu_sound;
         soundPlayer.loadSound(R.raw.menu_sound);
         
         pourSoundId = R.raw.pour_drink_sound;
         soundPlayer.loadSound(R.raw.pour_drink_sound);

         fizzSoundId = R.raw.fizz_glass;
         soundPlayer.loadSound(R.raw.fizz_glass);

         shakeSoundId = R.raw.shake_glass_sound;
         soundPlayer.loadSound(R.raw.shake_glass_sound);

         burpSoundId = R.raw.burp_sound;
         soundPlayer.loadSound(R.raw.burp_sound);
         
         soundPlayer.loadSound(R.raw.fizz_faded_sound);
         
         soundPlayer.loadSound(R.raw.breaking_sound);
   }
   
   public void playSound(int soundId)
   {
      soundPlayer.playSound(soundId, 0);
   }
   
   /**
    * The first play comes after 2.8 s, then one every 1.8 s on the timer's own thread; fadeOut is
    * cleared first so the new loop is not ended on its first run. Each call makes a new Timer, and
    * only that one is kept in timer.
    */
   public void startSoundTimer(int id)
   {
      fadeOut = false;
      loopSoundId = id;
      
      timer = new Timer();
      this.timerActive = true;
      timer.scheduleAtFixedRate(new SoundTimerTask(), 2800, 1800);
   }
   
   class SoundTimerTask extends TimerTask {
      @Override
      public void run() {
         // Ending the loop: plays the faded fizz once, cancels the timer if it is still marked
         // active (cancelling from inside run lets the current run finish), and marks it inactive.
         if (!timerActive || fadeOut) {
            soundPlayer.playSound(R.raw.fizz_faded_sound, 0);
            if (timerActive) {
               timer.cancel();
            }
            timerActive = false;
         } else {
            soundPlayer.playSound(loopSoundId, 0);
         }
      }
   }
   
   @Override
   protected void onResume()
   {
      /* This is called when this Activity is first displayed,
       * _and_ when it is restored after being backgrounded. */
      super.onResume();
      
      // Reset before rendering resumes, so the pour starts over; the sounds are reloaded because
      // onPause unloaded them.
      this.game.reset();
      this.game.idleFrame = 0;
      
      soundPlayer.loadSound(R.raw.menu_sound);
      soundPlayer.loadSound(R.raw.pour_drink_sound);
      soundPlayer.loadSound(R.raw.fizz_glass);
      soundPlayer.loadSound(R.raw.shake_glass_sound);
      soundPlayer.loadSound(R.raw.burp_sound);
      soundPlayer.loadSound(R.raw.fizz_faded_sound);
      soundPlayer.loadSound(R.raw.breaking_sound);
      /* if the opengl context was backgrounded, restore it */
      if (glEnabled) {
         // GLSurfaceView needs onResume and onPause passed on so it can restart or stop its render
         // thread.
         glView.onResume();
      }
   }
 
   private void runNextOnUi() {
      // The runnable receives this activity and runs on the main thread.
      runOnUiThread(new ProceedRunnable(this));
   }
   
   @Override
   protected void onPause()
   {
      // The timer is cancelled first, so no further SoundTimerTask runs are scheduled after the
      // sounds are unloaded below.
      if (timerActive) {
         timer.cancel();
      }
      timerActive = false;
      
      soundPlayer.unloadSound(R.raw.menu_sound);
      soundPlayer.unloadSound(R.raw.pour_drink_sound);
      soundPlayer.unloadSound(R.raw.fizz_glass);
      soundPlayer.unloadSound(R.raw.shake_glass_sound);
      soundPlayer.unloadSound(R.raw.burp_sound);
      soundPlayer.unloadSound(R.raw.fizz_faded_sound);
      soundPlayer.unloadSound(R.raw.breaking_sound);
      soundPlayer.reset();
      // Rewinds loading, so the next frames show the splash and run all 167 advanceLoad steps
      // again, which ends by registering a new tilt listener.
      this.game.loadStep = 0;
      this.game.loadFinished = false;
      this.game.phase = 0;
      this.game.pendingTap = false;
      this.game.finishedPhase = false;
      this.game.endPhase = false;
      // The reload after onResume registers a new tilt listener when it ends.
      ((SensorManager)getSystemService(SENSOR_SERVICE)).unregisterListener(tiltListener);
      /* if the opengl context was backgrounded, stop it */
      if (glEnabled) {
         glView.onPause();
      }
      
      // super.onPause is called last, after the sounds, sensor and GL view are stopped.
      super.onPause();
   }
   
   class TiltSensorListener implements SensorEventListener {

      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
      }
      
      @Override
      public void onSensorChanged(SensorEvent event) {
         // Low-pass with weight 0.05: starting from 0, a steady reading of 9.8 gives 0.49, then
         // about 0.96, creeping toward 9.8.
         smoothX = (event.values[0] * 0.05f) + (smoothX * 0.95f);
         smoothY = (event.values[1] * 0.05f) + (smoothY * 0.95f);
         
         // This works out to 0.9 × (reading - previous delta): a steady 10 from rest gives 9, then
         // 0.9, then 8.19.
         deltaX = event.values[0] - ((event.values[0] * 0.1f) + (deltaX * 0.9f));
         deltaY = event.values[1] - ((event.values[1] * 0.1f) + (deltaY * 0.9f));
         
         // True when the smoothed y squared exceeds the raw y squared by more than 10.55, that is,
         // a sudden drop in y: smoothY 9.8 with a raw 9.2 gives 96.04 - 84.64 = 11.4, so it
         // counts.
         boolean restart = ((smoothY * smoothY) - (event.values[1] * event.values[1]) > 10.55);
           
         // drawFrame consumes restartFlag and clears it, so each true value counts as one jerk.
         if (restartRequested) {
            game.tiltX = smoothX;
            game.tiltY = smoothY;
            game.tiltRawX = deltaX;
            game.tiltRawY = deltaY;
            game.restartFlag = restart;
         }
      }
      
   }
   
	
}
