/*
 * Robolectric tests of the drink page that drive it through a recording GL10 proxy, whose texture,
 * bind and parameter calls are logged so tests can tell which images were loaded and drawn. Frames
 * are drawn one at a time by calling the renderer directly and then idling the main looper. Tilt
 * comes from accelerometer readings sent through the sensor manager's shadow. The tests cover a
 * whole drink from loading back to the shelf, the options menu, foam set choice by drink type, the
 * foam hand-over, the sound player's bookkeeping and the tilt listener's life cycle.
 */
package com.valrato.beer.cola.drinks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.PopupMenu;
import com.valrato.beer.cola.DrinkSelectActivity;
import com.valrato.beer.cola.R;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import unnamed.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class DrinkPageTest {
    private final List<Integer> bound = new ArrayList<>(); // names passed to glBindTexture
    private final List<Integer> uploaded = new ArrayList<>(); // bound names then given parameters
    /**
     * Next texture name the proxy hands out; a test that opens the page several times resets it so
     * names start again from 1.
     */
    private int nextName = 1;
    /** GL10 stand-in: glGenTextures hands out names 1, 2, 3...; binds and parameters are recorded. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (p, m, a) -> {
                if (m.getName().equals("glGenTextures") && a[1] instanceof IntBuffer) {
                    // Writes consecutive names at absolute indexes 0 to n-1 of the buffer passed
                    // as the second argument, leaving the buffer's position alone.
                    for (int i = 0; i < (int) a[0]; i++) ((IntBuffer) a[1]).put(i, nextName++);
                } else if (m.getName().equals("glBindTexture")) {
                    bound.add((Integer) a[1]);
                } else if (m.getName().equals("glTexParameterx")) {
                    // A parameter call is taken as the upload of whichever name was bound last.
                    uploaded.add(bound.get(bound.size() - 1));
                }
                Class<?> r = m.getReturnType();
                // Returns zero, false or an empty string for methods with those return types;
                // every other call, void ones included, returns null.
                return r == int.class ? 0 : r == boolean.class ? false : r == String.class ? "" : null;
            });
    private ActivityController<BeerSlimeActivity> controller;
    private BeerSlimeActivity a;
    private Sensor accel;

    @Before
    public void clearPrefs() {
        // Prefs are cleared before each test, so the fill sound and flavour start from their
        // defaults.
        RuntimeEnvironment.getApplication().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    private BeerSlimeActivity open(int type) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the sensor manager before the activity is built, so it is
        // there when the page looks for one.
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accel);
        controller = Robolectric.buildActivity(BeerSlimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BeerSlimeActivity.class).putExtra("type", type));
        a = controller.setup().get();
        // The surface callbacks are called by hand with the proxy GL for a 320x480 surface, since
        // no GL thread draws here.
        a.renderer.onSurfaceCreated(gl, null);
        a.renderer.onSurfaceChanged(gl, 320, 480);
        return a;
    }

    /** One frame as the GL thread would draw it (lastFrameMs 0 skips the 17 ms pacing sleep). */
    private void frame() {
        a.lastFrameMs = 0;
        a.renderer.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends 30 accelerometer readings (so the low-pass filter settles), then draws a frame. */
    private void frame(float x, float y) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 30; i++) {
            // (0, 9.8) is used throughout as holding the glass upright, and (9.8, 0) as tipping it
            // onto its side to pour.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[] {x, y, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        frame();
    }

    private void drawUntil(String what, BooleanSupplier done, int max, Runnable drawOne) {
        // Checks the condition before every draw, so nothing is drawn if it already holds; with
        // max 300 it fails after 300 draws without success.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == max) fail("no " + what + " after " + max + " frames");
            drawOne.run();
        }
    }

    private static ShadowSoundPool pool(SoundPlayer player) throws Exception {
        // soundPool is private in SoundPlayer, so it is read by reflection to reach Robolectric's
        // record of played sounds.
        Field f = SoundPlayer.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(player));
    }

    @Test
    public void drinkIsPouredHeldTiltedEmptiedAndLeadsBackToShelf() throws Exception {
        // The gudness flavour is stored before opening, so the page loads with it and later binds
        // its background from slot 9.
        RuntimeEnvironment.getApplication().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE)
                .edit().putString("beer_type_pref", "gudness").commit();
        open(0);
        BeerSlimeActivity.BeerGame g = a.game;
        drawUntil("load end", () -> g.loadFinished, 300, this::frame);
        // Slots 8 to 11 hold the flavour textures, and each must have been uploaded during
        // loading.
        for (int slot : new int[] {8, 9, 10, 11}) {
            assertTrue("flavour slot " + slot, uploaded.contains(g.textureIds[slot]));
        }
        assertEquals(22, g.foamLevel);
        // Upright tilt until the game has finished phase 2, where it waits for the tap.
        drawUntil("magic button", () -> g.phase == 2 && g.finishedPhase, 60, () -> frame(0, 9.8f));
        long t = SystemClock.uptimeMillis();
        float cx = a.glView.getWidth() / 2f, cy = a.glView.getHeight() / 2f;
        // A centre touch goes through GameGLSurfaceView, which sets the game's pendingTap.
        assertTrue(a.glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0)));
        drawUntil("full glass", () -> g.gameRunning, 150, () -> frame(0, 9.8f));
        // Clearing the bind log leaves only the binds of the next frame.
        bound.clear();
        frame(0, 9.8f);
        assertTrue("gudness background", bound.contains(g.textureIds[9]));
        ShadowSoundPool sounds = pool(a.soundPlayer);
        assertTrue(sounds.wasResourcePlayed(R.raw.menu_sound));
        assertTrue(sounds.wasResourcePlayed(R.raw.pour_drink_sound));
        // Thirty upright frames must still leave a fill above 250.
        for (int i = 0; i < 30; i++) frame(0, 9.8f); // held upright: nothing spills
        assertTrue("fill " + g.fillAmount, g.fillAmount > 250);
        assertFalse(a.isFinishing());
        // Tipped sideways, the drink pours out, and the page must end by itself within 400 frames.
        drawUntil("end of drink", a::isFinishing, 400, () -> frame(9.8f, 0));
        // pourDone staying false is taken here to mean the glass did not break.
        assertFalse("glass broke", a.pourDone);
        assertTrue(g.endStarted && g.fillAmount < 60);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DrinkSelectActivity.class.getName(), next.getComponent().getClassName());
        // Destroying the activity stops its fizz timer, so nothing keeps running after the test.
        controller.pause().stop().destroy(); // stops the fizz timer
    }

    @Test
    public void optionsMenuTogglesFillSoundAndPicksFlavour() {
        open(0);
        // The activity does not call super.onCreateOptionsMenu, so ShadowActivity never sees the
        // menu; build a framework Menu (MenuBuilder) and fill it through the window callback.
        Menu menu = new PopupMenu(a, a.glView).getMenu();
        assertTrue(a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        // Twelve items; ids 10799 and 12983 are the Fill Sound toggle and the Lite flavour.
        assertEquals(12, menu.size());
        assertEquals("Fill Sound", menu.findItem(10799).getTitle().toString());
        assertEquals("Lite", menu.findItem(12983).getTitle().toString());
        SharedPreferences prefs = a.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        // fill_pref is unset after clearPrefs, so it reads as the default true until the Fill
        // Sound item stores false.
        assertTrue(prefs.getBoolean("fill_pref", true));
        assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(10799)));
        assertFalse(prefs.getBoolean("fill_pref", true));
        assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(12983)));
        // Picking a flavour item stores its lower-case name as beer_type_pref.
        assertEquals("lite", prefs.getString("beer_type_pref", null));
    }

    @Test
    public void loadingPicksFoamSetAndStartFrameByDrinkType() {
        // {type, foamLevel after load, first and last foam texture slot loaded}
        for (int[] c : new int[][] {{3, 0, 0, 87}, {4, 88, 88, 155}}) {
            bound.clear();
            // Names restart at 1 for each open, so foam names line up with slot + 14 again.
            nextName = 1;
            open(c[0]);
            drawUntil("load end", () -> a.game.loadFinished, 300, this::frame);
            assertEquals(c[0], a.game.currentBeer);
            // Type 3 starts its foam at level 0, type 4 at 88.
            assertEquals(c[1], a.game.foamLevel);
            // foam names are 14..170 (after the 13 main names); slot = name - 14
            List<Integer> slots = new ArrayList<>();
            // Keeps each foam slot once, in first-bind order, so the first and last entries are
            // the range ends: 88 slots, 0 to 87, for type 3, and 68 slots, 88 to 155, for type 4.
            for (int n : bound) if (n >= 14 && !slots.contains(n - 14)) slots.add(n - 14);
            assertEquals("type " + c[0], c[3] - c[2] + 1, slots.size());
            assertEquals(c[2], (int) slots.get(0));
            assertEquals(c[3], (int) slots.get(slots.size() - 1));
        }
    }

    @Test
    public void foamEntryZeroHandsOverToLoopingEntrySeven() {
        open(0);
        BeerSlimeActivity.BeerGame g = a.game;
        // Textures and game state are set up directly, and the flags after it skip loading and the
        // magic button.
        g.initTextures(gl);
        g.initGame(gl);
        g.loadFinished = true; // frames now only draw
        g.phase = 6; // past the magic button
        g.gameRunning = true;
        g.fillAmount = 200;
        g.tiltY = 9.8f; // upright, so nothing pours
        // Draws until the game leaves foam entry 0, which must hand over to entry 7 with the foam
        // at entry 0's maximum.
        drawUntil("hand-over", () -> g.currentBeer != 0, 200, this::frame);
        assertEquals(7, g.currentBeer);
        assertEquals(g.foamMax[0], g.foamLevel);
        // For 80 more frames entry 7 must keep looping, with the foam staying from 50 up to just
        // below its maximum.
        for (int i = 0; i < 80; i++) {
            frame();
            assertEquals(7, g.currentBeer);
            assertTrue("foam " + g.foamLevel, g.foamLevel >= 50 && g.foamLevel < g.foamMax[7]);
        }
        // Held upright the whole time, so the fill never changed.
        assertEquals(200, g.fillAmount);
    }

    @Test
    public void soundPlayerKeepsLoadPlayAndUnloadBooks() throws Exception {
        SoundPlayer p = new SoundPlayer(RuntimeEnvironment.getApplication());
        int menu = p.loadSound(R.raw.menu_sound);
        int pour = p.loadSound(R.raw.pour_drink_sound);
        // Two loads of different resources give two distinct positive ids.
        assertTrue(menu > 0 && pour > 0 && menu != pour && pour != 1);
        // A second load of an already loaded resource returns 1, which the check above keeps
        // distinct from the pour id.
        assertEquals(1, p.loadSound(R.raw.pour_drink_sound));
        p.playSound(R.raw.pour_drink_sound, 0);
        p.playSound(R.raw.fizz_glass, 0); // never loaded: not played
        ShadowSoundPool sounds = pool(p);
        assertTrue(sounds.wasResourcePlayed(R.raw.pour_drink_sound));
        assertFalse(sounds.wasResourcePlayed(R.raw.fizz_glass));
        // Unload returns 1 while the resource is loaded, then 0; a never-loaded resource also
        // gives 0.
        assertEquals(1, p.unloadSound(R.raw.pour_drink_sound));
        assertEquals(0, p.unloadSound(R.raw.pour_drink_sound));
        assertEquals(0, p.unloadSound(R.raw.fizz_glass));
        sounds.clearPlayed();
        // Once unloaded, playing the resource plays nothing.
        p.playSound(R.raw.pour_drink_sound, 0);
        assertFalse(sounds.wasResourcePlayed(R.raw.pour_drink_sound));
        p.reset(); // a new pool: the menu sound, still loaded, must be loaded into it again
        p.loadSound(R.raw.menu_sound);
        p.playSound(R.raw.menu_sound, 0);
        assertTrue(pool(p).wasResourcePlayed(R.raw.menu_sound));
    }

    @Test
    public void tiltListenerIsDroppedOnPauseAndRegisteredOnceAfterEachLoad() {
        open(0);
        drawUntil("load end", () -> a.game.loadFinished, 300, this::frame);
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // One listener after the first load.
        assertEquals(1, shadowOf(sm).getListeners().size());
        controller.pause();
        // Pausing drops the listener.
        assertEquals(0, shadowOf(sm).getListeners().size());
        controller.resume();
        drawUntil("reload end", () -> a.game.loadFinished, 300, this::frame);
        // After the reload there is exactly one listener again, not two.
        assertEquals(1, shadowOf(sm).getListeners().size());
        controller.pause();
        shadowOf(sm).removeSensor(accel); // a phone with no accelerometer
        controller.resume();
        drawUntil("reload end", () -> a.game.loadFinished, 300, this::frame);
        // Without an accelerometer, the reload registers no listener at all.
        assertEquals(0, shadowOf(sm).getListeners().size());
    }
}
