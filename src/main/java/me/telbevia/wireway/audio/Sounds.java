/*
 * Loads the game and menu sound effects from internal mp3 files and derives a playback volume for
 * each sound from one master volume. The constructor sets the volume before loading, so the volume
 * fields are ready as soon as the object exists. dispose releases every Sound the constructor
 * created, including the eight connected variants.
 */
package me.telbevia.wireway.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class Sounds {
    // statics
    public static float DEFAULT_SOUND_VOLUME = 1f;
    public static float MAX_COMPLETED_VOLUME = 1f;
    public static float MAX_PERFECT_VOLUME = 1f;
    public static float MAX_FAIL_VOLUME = 1f;
    public static float MAX_RESET_VOLUME = 1f;
    public static float MAX_CONNECTED_VOLUME = 1f;
    public static float MAX_BACK_VOLUME = 0.9f;
    /**
     * Select and validate go above 1, so at master volume 1 selectVolume is 1.5 and validateVolume
     * 1.2, while most other sounds get 1.
     */
    public static float MAX_SELECT_VOLUME = 1.5f;
    public static float MAX_VALIDATE_VOLUME = 1.2f;
    // members
    public Sound completed, perfect, fail, reset, back, select, validate;
    public Sound[] connected;
    public float completedVolume, perfectVolume, failVolume, resetVolume, connectedVolume, backVolume, selectVolume, validateVolume;
    private float volume;
    public Sounds() {
        setVolume(DEFAULT_SOUND_VOLUME);
        completed = Gdx.audio.newSound(Gdx.files.internal("sounds/game/completed.mp3"));
        perfect = Gdx.audio.newSound(Gdx.files.internal("sounds/game/perfect.mp3"));
        fail = Gdx.audio.newSound(Gdx.files.internal("sounds/game/fail.mp3"));
        reset = Gdx.audio.newSound(Gdx.files.internal("sounds/game/reset.mp3"));
        // Index i holds file s(i+1), so connected[0] is s1.mp3 and connected[7] is s8.mp3.
        connected = new Sound[8];
        for(int i = 0; i < connected.length; i++) {
            connected[i] = Gdx.audio.newSound(Gdx.files.internal("sounds/game/s" + Integer.toString(i + 1) + ".mp3"));
        }
        back = Gdx.audio.newSound(Gdx.files.internal("sounds/menu/back.mp3"));
        select = Gdx.audio.newSound(Gdx.files.internal("sounds/menu/select.mp3"));
        validate = Gdx.audio.newSound(Gdx.files.internal("sounds/menu/validate.mp3"));
    }

    public void dispose() {
        completed.dispose();
        perfect.dispose();
        fail.dispose();
        reset.dispose();
        for(int i = 0; i < connected.length; i++) {
            connected[i].dispose();
        }
        back.dispose();
        select.dispose();
        validate.dispose();
    }

    /**
     * Each volume is its maximum times the master value, for example master 0.5 gives backVolume
     * 0.45; the static maximums are read only here, so changing one takes effect at the next call.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        completedVolume = MAX_COMPLETED_VOLUME * volume;
        perfectVolume = MAX_PERFECT_VOLUME * volume;
        failVolume = MAX_FAIL_VOLUME * volume;
        resetVolume = MAX_RESET_VOLUME * volume;
        connectedVolume = MAX_CONNECTED_VOLUME * volume;
        backVolume = MAX_BACK_VOLUME * volume;
        selectVolume = MAX_SELECT_VOLUME * volume;
        validateVolume = MAX_VALIDATE_VOLUME * volume;
    }

    public float getVolume() {
        return volume;
    }
}
