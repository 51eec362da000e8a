/*
 * Keeps two integer counters for randomly generated levels, the number completed and the time
 * played, and persists them in a small local file. save writes both as four-byte ints in a fixed
 * order and load reads them back in that same order. load replaces the fields only after both
 * reads and the close succeed.
 */
package me.telbevia.wireway.filehandlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RandomLevelsStatistics {
    public static final String FILE_NAME = "rand_lvl_stats.dat";
    public static int DEFAULT_LEVELS_COMPLETED = 0;
    public static int DEFAULT_TIME_PLAYED = 0;

    private int levelsCompleted;
    private int timePlayed;

    public void setToDefault() {
        levelsCompleted = DEFAULT_LEVELS_COMPLETED;
        timePlayed = DEFAULT_TIME_PLAYED;
    }

    public boolean save() {
        boolean returningValue = false;
        if (Gdx.files.isLocalStorageAvailable()) {
            FileHandle fileHandle = Gdx.files.local(FILE_NAME);
            // Passing false to write truncates rather than appends, so each successful save leaves
            // exactly eight bytes: levelsCompleted followed by timePlayed.
            DataOutputStream outputStream = new DataOutputStream(fileHandle.write(false));
            try {
                outputStream.writeInt(levelsCompleted);
                outputStream.writeInt(timePlayed);
            } catch (IOException e) {
                //TODO: put logger here
                return false;
            } finally {
                // The close runs even when a write has failed, and a failed close also makes the
                // method return false.
                try {
                    outputStream.close();
                } catch (IOException e) {
                    //TODO: put logger here
                    return false;
                }
            }
            // This line is reached only when the writes and the close succeed; without local
            // storage the method returns false.
            returningValue = true;
        }
        return returningValue;
    }

    public boolean load() {
        boolean returningValue = false;
        if (Gdx.files.isLocalStorageAvailable()) {
            FileHandle fileHandle = Gdx.files.local(FILE_NAME);
            if (fileHandle.exists()) {
                DataInputStream inputStream = new DataInputStream(fileHandle.read());
                // The values are read into locals first, so a truncated file, such as one holding
                // only four bytes, throws an EOFException and leaves both fields unchanged.
                int levelsCompleted, timePlayed;
                try {
                    levelsCompleted = inputStream.readInt();
                    timePlayed = inputStream.readInt();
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
                this.levelsCompleted = levelsCompleted;
                this.timePlayed = timePlayed;
                returningValue = true;
            } else {
                // A missing file returns false with the fields untouched, which lets the caller
                // decide whether to call setToDefault.
                return returningValue;
            }
        }
        return returningValue;
    }

    public void setLevelsCompleted(int levelsCompleted) {
        this.levelsCompleted = levelsCompleted;
    }

    public void setTimePlayed(int timePlayed) {
        this.timePlayed = timePlayed;
    }

    public int getLevelsCompleted() {
        return levelsCompleted;
    }

    public int getTimePlayed() {
        return timePlayed;
    }
}
