/*
 * Plays short sounds through a SoundPool, keyed by resource id. loadSound loads a resource once
 * and records its pool id, playSound looks that id up and plays it at the notification volume, and
 * unloadSound forgets it. reinitialize swaps in a fresh pool and clears both maps, so callers must
 * load again. After release alone, playing is skipped.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.Serializable;
import java.util.HashMap;

public class SoundPlayer implements Serializable {

    private boolean enabled = true;
    public boolean playEnabled = true;

    private SoundPool soundPool;
    /**
     * Maps a resource id to the pool's sound id; playSound and unloadSound take the same resource
     * id as key.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * Holds the first stream id returned for each resource; later plays of the same sound do not
     * replace it.
     */
    private HashMap<Integer, Integer> streamIds;

    private Context context;

    public SoundPlayer(Context context) {

        initPool();
        this.soundIds = new HashMap<Integer, Integer>();
        this.streamIds = new HashMap<Integer, Integer>();
        this.context = context;
    }

    private void initPool() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolApi21();
        }
        else {
            createSoundPoolLegacy();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createSoundPoolApi21() {

        AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttrib).build();
    }

    private void createSoundPoolLegacy() {

        // Allows up to 32 simultaneous streams on the music stream; the last argument is the
        // sample-rate conversion quality.
        soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 0);
    }

    public void reset() {

        reinitialize();
    }

    /**
     * Releases and re-creates the pool only while enabled is true. The old pool's ids are
     * forgotten, so each sound must be loaded again.
     */
    public void reinitialize() {

        if (enabled) {
            release();
            initPool();
            soundIds.clear();
            streamIds.clear();
        }
    }

    public void release() {

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void playSound(int soundId, int loop) {

        if (playEnabled && soundPool != null) {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Left and right volume both come from the notification stream's current level, as a
            // fraction of its maximum.
            final float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

            if (soundIds.get(soundId) != null) {
                // At notification level 5 of 7, both channels play at 5/7 ≈ 0.71. Priority is 0,
                // rate 1 means normal speed, and loop is passed through (0 plays once, -1 loops
                // forever).
                int streamId = soundPool.play(soundIds.get(soundId), volume, volume, 0, loop, 1);

                if (!streamIds.containsKey(soundId)) {
                    streamIds.put(soundId, streamId);
                }
            }
        }
    }

    public int loadSound(int resId) {

        // A resource that is already loaded is not loaded again, and the call returns 1. SoundPool
        // loads asynchronously, so a play issued right away may be silent.
        if (!soundIds.containsKey(resId)) {
            final int soundId = soundPool.load(context, resId, 1);
            soundIds.put(resId, soundId);
            return soundId;
        }

        return 1;
    }

    public int unloadSound(int resId) {

        final Integer soundId = soundIds.remove(resId);
        if (soundId == null) {
            return 0;
        }

        soundPool.unload(soundId);
        return 1;
    }
}
