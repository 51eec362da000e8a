/*
 * Fixed settings for ten stages: a display label, grid width and height, layer count, color count,
 * a generation count and a float limit on solid blocks. The values are only stored and read back
 * through getters; nothing is computed here.
 */
package me.telbevia.wireway.game.level;

public enum LevelType {

    /**
     * Arguments follow the constructor order: label, width, height, layers, colors,
     * generationNumber, maximumSolidBlocks. E.g. STADGE_4 is 6 by 7 with 2 layers and 8 colors.
     */
    STADGE_1("stage 1",5, 5, 1, 3, 150, 0.2f),
    STADGE_2("stage 2", 6, 7, 1, 5, 250, 0.25f),
    STADGE_3("stage 3", 7, 9, 1, 6, 400, 0.2f),
    STADGE_4("stage 4", 6, 7, 2, 8, 1500, 0.2f),
    STADGE_5("stage 5", 8, 11, 1, 8, 800, 0.15f),
    STADGE_6("stage 6", 7, 9, 2, 10, 3000, 0.15f),
    STADGE_7("stage 7", 9, 12, 1, 10, 1000, 0.15f),
    STADGE_8("stage 8", 6, 7, 3, 10, 4500, 0.15f),
    STADGE_9("stage 9", 8, 11, 2, 10, 4000, 0.15f),
    STADGE_10("stage 10", 7, 9, 3, 10, 5000, 0.2f);

    /**
     * One count shared by every stage, not stored per constant.
     */
    public static final int NUMBER_OF_LEVELS_IN_STADGE = 20;

    private final String label;
    private final int width, height;
    private final int numberOfLayers, numberOfColors;
    private final int generationNumber;
    /**
     * Across the listed constants this ranges from 0.15 to 0.25.
     */
    private final float maximumSolidBlocks;

    LevelType(String label, int width, int height, int numberOfLayers, int numberOfColors, int generationNumber, float maximumSolidBlocks) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.numberOfLayers = numberOfLayers;
        this.numberOfColors = numberOfColors;
        this.generationNumber = generationNumber;
        this.maximumSolidBlocks = maximumSolidBlocks;
    }

    public String getLabel() { return label; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getNumberOfLayers() { return numberOfLayers; }
    public int getNumberOfColors() { return numberOfColors; }
    public int getGenerationNumber() { return generationNumber; }
    public float getMaximumSolidBlocks() { return maximumSolidBlocks; }
}
