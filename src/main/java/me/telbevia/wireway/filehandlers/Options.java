package me.telbevia.wireway.filehandlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.audio.Sounds;
import me.telbevia.wireway.graphics.Background;
import me.telbevia.wireway.graphics.BackgroundDetails;

/**
 * Class {@link Options} is responsible for saving and loading options and supplying them to diffrent classes.
 */
public class Options {
    public static final String FILE_NAME = "options.dat";
    public static boolean DEFAULT_VSYNC = false;
    public static float DEFAULT_AMOUNT_OF_AA = 1.8f;

    /**
     * Only vsync is held here. The other options live in the sound, background and shape renderer
     * objects from AppMain, and the getters read them back from there.
     */
    private boolean vsync;

    /**
     * Sets vsync to {@link #DEFAULT_VSYNC} by calling {@link #setVsync(boolean)}.<br>
     * Sets background quality to {@link Background#DEFAULT_BACKGROUND_DETAILS} by calling {@link #setBackgroundDetails(BackgroundDetails)}<br>
     * Sets sound volume to {@link Sounds#DEFAULT_SOUND_VOLUME} by calling {@link #setSoundVolume(float)}<br>
     * Sets amount of antialiasing to {@link #DEFAULT_AMOUNT_OF_AA} by calling {@link #setAaAmount(float)}<br>
     */
    public void setToDefault() {
        // Each setter pushes its value to the running subsystem immediately.
        setSoundVolume(Sounds.DEFAULT_SOUND_VOLUME);
        setVsync(DEFAULT_VSYNC);
        setBackgroundDetails(Background.DEFAULT_BACKGROUND_DETAILS);
        setAaAmount(DEFAULT_AMOUNT_OF_AA);
    }

    /**
     * Saves current options to file.
     *
     * @return false if unable to save
     */
    public boolean save() {
        boolean returningValue = false;
        if (Gdx.files.isLocalStorageAvailable()) {
            FileHandle fileHandle = Gdx.files.local(FILE_NAME);
            DataOutputStream outputStream = new DataOutputStream(fileHandle.write(false));
            try {
                    // Layout: float, boolean, int, float (4 + 1 + 4 + 4 = 13 bytes), and load
                    // reads the same order. Background details go in as the enum ordinal, so
                    // reordering BackgroundDetails changes what old files mean.
                    outputStream.writeFloat(getSoundVolume());
                    outputStream.writeBoolean(getVsync());
                    outputStream.writeInt(getBackgroundDetails().ordinal());
                    outputStream.writeFloat(getAmountOfAA());
            } catch (IOException e) {
                //TODO: put logger here
                return false;
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    //TODO: put logger here
                    return false;
                }
            }
            returningValue = true;
        }
        return returningValue;
    }

    /**
     * Loads options from file.<br>
     * <u>Options are NOT being changed</u> to loaded values when this class is not able to. In this case it is up to the creator to the decide whether to use default values or try to use old options.
     *
     * @return true iff file to load from exists and was loaded successful
     */
    public boolean load() {
        boolean returningValue = false;
        if (Gdx.files.isLocalStorageAvailable()) {
            FileHandle fileHandle = Gdx.files.local(FILE_NAME);
            if (fileHandle.exists()) {
                DataInputStream inputStream = new DataInputStream(fileHandle.read());
                float soundVolume;
                boolean vsync;
                int backgroundDetails;
                float amountOfAA;
                try {
                    // Values go into locals first. Nothing is applied unless all four reads and
                    // the checks below pass.
                    soundVolume = inputStream.readFloat();
                    vsync = inputStream.readBoolean();
                    backgroundDetails = inputStream.readInt();
                    amountOfAA = inputStream.readFloat();
                } catch (IOException e) {
                    //TODO: put logger here
                    return false;
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        //TODO: put logger here
                        return false;
                    }
                }

                // Rejects a volume outside 0..1, negative antialiasing and an ordinal outside
                // BackgroundDetails. Any failure returns false and leaves every option as it was.
                if (soundVolume > 1) return false;
                if (soundVolume < 0) return false;
                if (amountOfAA < 0) return false;
                if (backgroundDetails<0 || backgroundDetails >= BackgroundDetails.values().length) return false;

                setSoundVolume(soundVolume);
                setVsync(vsync);
                setBackgroundDetails(BackgroundDetails.values()[backgroundDetails]);
                setAaAmount(amountOfAA);
                returningValue = true;
            } else {
                return returningValue;
            }
        }

        return returningValue;
    }


    /**
     * Sets sound volume.
     * @param volume sound volume
     */
    public void setSoundVolume(float volume) {
        // Values above 1 are clamped to 1, e.g. 1.5 becomes 1. Values below 0 are passed on
        // unchanged.
        if (volume <= 1) AppMain.getSounds().setVolume(volume);
        else AppMain.getSounds().setVolume(1);
    }

    /**
     * Sets vsync.
     *
     * @param vsync vsync
     */
    public void setVsync(boolean vsync) {
        // Applied to the display at once. The field is kept because getVsync returns it instead of
        // asking Gdx.graphics.
        Gdx.graphics.setVSync(vsync);
        this.vsync = vsync;
    }

    /**
     * Sets background quality.
     *
     * @param details background quality
     */
    public void setBackgroundDetails(BackgroundDetails details) {
        AppMain.getBackground().setBackgroudDetails(details);
    }

    /**
     * Sets amount of antialiasing.
     *
     * @param ammountInPixels amount of antialiasing
     */
    public void setAaAmount(float ammountInPixels) {
        AppMain.getShapeRenderer().setAmountOfAA(ammountInPixels);
    }


    /**
     * @return sound volume
     */
    public float getSoundVolume() {
        // Read back from the sound object, so save writes the clamped value, not the one passed
        // in.
        return AppMain.getSounds().getVolume();
    }

    /**
     * @return vsync
     */
    public boolean getVsync() {
        return vsync;
    }

    /**
     * @return background quality
     */
    public BackgroundDetails getBackgroundDetails() {
        return AppMain.getBackground().getBackgroudDetails();
    }

    /**
     * @return amount of antialiasing
     */
    public float getAmountOfAA() {
        return AppMain.getShapeRenderer().getAmountOfAA();
    }
}
