package me.telbevia.wireway.filehandlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import me.telbevia.wireway.game.level.LevelType;

/**
 * Class {@link CampaignCompletionState} is responsible for saving and loading state of the campaign:
 * levels completed and their best tims.
 */
public class CampaignCompletionState {
    public static final String FILE_NAME = "campaign_completion.dat";//name of file to save to
    public static final int NUMBER_OF_LEVELS_IN_STADGE = 20;//number of levels in each stage
    /**
     * Stages are indexed by LevelType ordinal, so adding or removing a constant changes the save
     * layout. An older, shorter file then hits end of stream and load returns false.
     */
    public static final int NUMBER_OF_STAGES = LevelType.values().length;//number of stages
    public static boolean DEFAULT_LEVEL_COMPLEATED = false;
    /**
     * Stored into the double arrays as 2147483647.0. setToDefault puts it into every level's best
     * time.
     */
    public static int DEFAULT_BEST_TIME = Integer.MAX_VALUE;

    /**
     * Stores information whether congratulations dialog for completing the game has been shown.
     */
    private boolean congratulationsShowed;
    /**
     * Stores information whether level has been completed:<br>
     * First array index: stage number<br>
     * Second array index: level number in a stage<br>
     */
    private boolean[][] isLevelCompleted;
    /**
     * Stores player's best time for this level.<br>
     * First array index: stage number<br>
     * Second array index: level number in a stage<br>
     */
    private double[][] bestTime;

    /**
     * Constructs {@link CampaignCompletionState Completion State} object and initializes var according to {@link #NUMBER_OF_STAGES} and {@link #NUMBER_OF_LEVELS_IN_STADGE}.
     */
    public CampaignCompletionState() {
        // The arrays start zero-filled (false, 0.0), not with the defaults above. Call
        // setToDefault or load before use if the default best time matters.
        isLevelCompleted = new boolean[NUMBER_OF_STAGES][NUMBER_OF_LEVELS_IN_STADGE];
        bestTime = new double[NUMBER_OF_STAGES][NUMBER_OF_LEVELS_IN_STADGE];
    }

    /**
     * Sets {@link CampaignCompletionState Completions State} to default.
     */
    public void setToDefault() {
        for (int i = 0; i < NUMBER_OF_STAGES; i++) {
            for (int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++) {
                isLevelCompleted[i][j] = DEFAULT_LEVEL_COMPLEATED;
                bestTime[i][j] = DEFAULT_BEST_TIME;
            }
        }
        congratulationsShowed = false;
    }

    /**
     * Saves {@link CampaignCompletionState} to file.
     *
     * @return false if unable to save
     */
    public boolean save() {
        boolean returningValue = false;
        if (Gdx.files.isLocalStorageAvailable()) {
            FileHandle fileHandle = Gdx.files.local(FILE_NAME);
            // write(false) truncates rather than appends, so each save replaces the whole file.
            DataOutputStream outputStream = new DataOutputStream(fileHandle.write(false));
            try {
                // Layout: for each stage and each level, a 1-byte boolean then an 8-byte double,
                // then one trailing boolean. With 3 stages that is 3 × 20 × 9 + 1 = 541 bytes.
                // load reads in exactly this order.
                for (int i = 0; i < NUMBER_OF_STAGES; i++) {
                    for (int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++) {
                        outputStream.writeBoolean(isLevelCompleted[i][j]);
                        outputStream.writeDouble(bestTime[i][j]);
                    }
                }
                outputStream.writeBoolean(congratulationsShowed);
            } catch (IOException e) {
                //put logger here
                return false;
            } finally {
                try {
                    // A close failure overrides success: save returns false even if every value
                    // was already written.
                    outputStream.close();
                } catch (IOException e) {
                    //put logger here
                    return false;
                }
            }
            returningValue = true;
        }
        return returningValue;
    }

    /**
     * Load {@link CampaignCompletionState} from file.
     *
     * @return true iff file to load from exists and was loaded successful
     */
    public boolean load() {
        boolean returningValue = false;
        if (Gdx.files.isLocalStorageAvailable()) {
            FileHandle fileHandle = Gdx.files.local(FILE_NAME);
            if (fileHandle.exists()) {
                DataInputStream inputStream = new DataInputStream(fileHandle.read());
                // Read into locals so a short or unreadable file leaves the current state
                // untouched. The fields are replaced only after the full read and close succeed.
                boolean[][] isLevelCompleted = new boolean[NUMBER_OF_STAGES][NUMBER_OF_LEVELS_IN_STADGE];
                double[][] bestTime = new double[NUMBER_OF_STAGES][NUMBER_OF_LEVELS_IN_STADGE];
                boolean congratulationsShowed;
                try {
                    for (int i = 0; i < NUMBER_OF_STAGES; i++) {
                        for (int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++) {
                            isLevelCompleted[i][j] = inputStream.readBoolean();
                            bestTime[i][j] = inputStream.readDouble();
                        }
                    }
                    congratulationsShowed = inputStream.readBoolean();
                } catch (IOException e) {
                    //put logger here
                    return false;
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        //put logger here
                        return false;
                    }
                }

                this.isLevelCompleted = isLevelCompleted;
                this.bestTime = bestTime;
                this.congratulationsShowed = congratulationsShowed;
                returningValue = true;
            } else {
                // Missing file: returns false and keeps the current state. The caller decides
                // whether to reset to defaults.
                return returningValue;
            }
        }
        return returningValue;
    }

    /**
     * Gets number of levels in game completed by the player.
     *
     * @return number of levels in game completed by the player
     */
    public int getNumberOfLevelsCompleted() {
        int result = 0;
        for (int i = 0; i < NUMBER_OF_STAGES; i++) {
            for (int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++) {
                if (isLevelCompleted[i][j]) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Gets number of levels in game completed by the player in a chosen stage.
     *
     * @param stage number of a stage to gets levels completed by the player for
     * @return number of levels for this stage completed by the player
     */
    public int getNumberOfLevelsCompleted(LevelType stage) {
        int result = 0;
        for (int i = 0; i < NUMBER_OF_LEVELS_IN_STADGE; i++) {
            // The stage index is the enum ordinal, so a null stage throws NullPointerException.
            if (isLevelCompleted[stage.ordinal()][i]) {
                result++;
            }
        }
        return result;
    }

    /**
     * Gets number of levels in game.
     *
     * @return number of levels in game
     */
    public int getNumberOfLevels() {
        // Always 20 times the stage count, e.g. 3 stages give 60.
        return NUMBER_OF_STAGES * NUMBER_OF_LEVELS_IN_STADGE;
    }

    /**
     * Finds sum of best times of each level completed by player.
     *
     * @return sum of best times
     */
    public double getSumOfBestTimes() {
        double result = 0;
        for (int i = 0; i < NUMBER_OF_STAGES; i++) {
            for (int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++) {
                // Only completed levels count, so the default best time of unfinished levels never
                // enters the sum.
                if (isLevelCompleted[i][j]) {
                    result += bestTime[i][j];
                }
            }
        }
        return result;
    }

    /**
     * Sets wheter player completed the level
     *
     * @param stage            number of a stage
     * @param level            number of a level
     * @param isLevelCompleted if player has completed the level
     */
    public void setLevelCompleted(int stage, int level, boolean isLevelCompleted) {
        // No range check: a stage outside 0..NUMBER_OF_STAGES-1 or a level outside 0..19 throws
        // ArrayIndexOutOfBoundsException.
        this.isLevelCompleted[stage][level] = isLevelCompleted;
    }

    /**
     * Sets best time for the level.
     *
     * @param stage    number of a stage
     * @param level    number of a level
     * @param bestTime best time
     */
    public void setBestTime(int stage, int level, double bestTime) {
        this.bestTime[stage][level] = bestTime;
    }

    /**
     * Sets whether congratulations dialog for completing the game has been shown.
     *
     * @param congratulationsShowed if congratulations dialog has been shown
     */
    public void setCongratulationsShowed(boolean congratulationsShowed) {
        this.congratulationsShowed = congratulationsShowed;
    }

    /**
     * Gets whether congratulations dialog for completing the game has been shown.
     *
     * @return if congratulations dialog has been shown
     */
    public boolean isCongratulationsShowed() {
        return congratulationsShowed;
    }

    /**
     * Gets whether level has been completed.
     *
     * @param stage number of a stage
     * @param level number of a level
     * @return if player has completed the level
     */
    public boolean isLevelCompleted(int stage, int level) {
        return isLevelCompleted[stage][level];
    }

    /**
     * Gets best time for the level.
     *
     * @param stage number of a stage
     * @param level number of a level
     * @return best time
     */
    public double getBestTime(int stage, int level) {
        return bestTime[stage][level];
    }

    /**
     * Gets 2-dimensional boolean array for completions of each level.<br>
     * First array index: stage number.
     * Second array index: level number in a stage.
     * @return 2-dimensional boolean array for completions of each level
     */
    public boolean[][] getLevelCompletions() {
        // Returns the live array, not a copy, so writes through it change this state and what save
        // writes. After load the fields point to new arrays, so references taken earlier go stale.
        return isLevelCompleted;
    }

    /**
     * Gets 2-dimensional double array for best time of each level.<br>
     * First array index: stage number.
     * Second array index: level number in a stage.
     * @return 2-dimensional double array for best time of each level
     */
    public double[][] getBestTimes() {
        return bestTime;
    }
}
