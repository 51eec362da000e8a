/*
 * Shows one layer of a level and turns mouse drags into moves. resize fits the level between the
 * top bar, the bottom bar and an optional scrollbar, sets up a screen camera and a level-sized
 * frame buffer camera, and draws the grid once into its own buffer. step starts, expands and
 * commits a MoveList from mouse input, plays sounds, saves statistics on a solve and marks buffers
 * dirty. draw redraws only the dirty buffers and stacks them as bottom, grid, middle, live
 * overlay, then top. The constructor runs resize before any draw, and dispose frees the four
 * buffers.
 */
package me.telbevia.wireway.game.playboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.filehandlers.CampaignCompletionState;
import me.telbevia.wireway.filehandlers.RandomLevelsStatistics;
import me.telbevia.wireway.game.BottomBar;
import me.telbevia.wireway.game.GameMode;
import me.telbevia.wireway.game.Scrollbar;
import me.telbevia.wireway.game.TopBar;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.interfaces.FieldWithColor;
import me.telbevia.wireway.game.level.move.MoveList;
import me.telbevia.wireway.game.level.solution.LevelSolutionState;
import me.telbevia.wireway.graphics.AAShapeRenderer;
import me.telbevia.wireway.input.AppInput;
import me.telbevia.wireway.input.AppMouse;
import me.telbevia.wireway.misc.Collision;
import me.telbevia.wireway.rooms.GameRoom;

public class Playboard {
    private Level level;
    private int currentLayer;

    /**
     * Maps screen pixels to level units, one unit per field, with room left for the bars and the
     * scrollbar.
     */
    private OrthographicCamera camera;
    /**
     * Covers exactly the level area, so each buffer holds nothing but the level.
     */
    private OrthographicCamera frameBufferCamera;
    private MoveList moveList;

    // Some parts of the level are drawn on frame buffers
    // and updated only when necessary
    private FrameBuffer gridFrameBuffer;
    private FrameBuffer bottomFrameBuffer;
    private FrameBuffer middleFrameBuffer;
    private FrameBuffer topFrameBuffer;
    private TextureRegion gridTexture;
    private TextureRegion bottomTexture;
    private TextureRegion middleTexture;
    private TextureRegion topTexture;
    /**
     * Dirty flags: any change that alters a layer sets its flag, and draw clears it after
     * redrawing that buffer.
     */
    private boolean bottomNeedsUpdate;
    private boolean middleNeedsUpdate;
    private boolean topNeedsUpdate;

    public Playboard(Level level) {
        this.level = level;
        // Starts on the last layer index, so a three-layer level opens on layer 2.
        currentLayer = level.getNumberOfLayers() - 1;

        camera = new OrthographicCamera();
        frameBufferCamera = new OrthographicCamera();

        // The move list works on one layer at a time; setCurrentLayer keeps it matched to
        // currentLayer.
        moveList = new MoveList(level, currentLayer);

        resize();
    }

    /**
     * Must run again whenever the screen size changes, because the buffers and both cameras depend
     * on it. All sizes are computed in pixels first and then converted to level units.
     */
    public void resize() {
        float scrollBarWidth; // Level units
        float topTextHeight; // Level units
        float bottomBarHeight; // Level units
        // Level size plus one grid line width (0.0375)
        float levelWidth = level.getWidth() + PlaybordDrawTools.GRID_LINES_WIDTH; // Level units
        float levelHeight = level.getHeight() + PlaybordDrawTools.GRID_LINES_WIDTH; // Level units

        float screenWidth = Gdx.graphics.getWidth(); // Pixels
        float screenHeight = Gdx.graphics.getHeight(); // Pixels

        float scrollBarWidthPixels; // Pixels
        float topTextHeightPixels = screenHeight * TopBar.TOP_BAR_HEIGHT; // Pixels
        float bottomBarHeightPixels = screenHeight * BottomBar.BOTTOM_BAR_HEIGHT; // Pixels

        float levelPartOfScreenWidth; // Pixels
        float levelPartOfScreenHeight; // Pixels

        if (level.getNumberOfLayers() > 1) {
            // A scrollbar strip of 5% of the screen width is kept only for levels with more than
            // one layer: 50 px on a 1000 px wide screen.
            scrollBarWidthPixels = 0.1f * screenWidth * 0.5f;
        } else {
            scrollBarWidthPixels = 0;
        }

        // Compares the level's aspect ratio with the free area's. For a square level and a free
        // area of 950 by 600 px, 1 is less than 1.58, so height is the limit and the else branch
        // runs.
        if (levelWidth / levelHeight >= (screenWidth - scrollBarWidthPixels)
                / (screenHeight - topTextHeightPixels - bottomBarHeightPixels)) {
            levelPartOfScreenWidth = screenWidth - scrollBarWidthPixels;
            levelPartOfScreenHeight = levelPartOfScreenWidth * levelHeight / levelWidth;

            // The width is split into width / GRID_LINES_WIDTH + 1 grid-line widths. For 5 fields
            // and 950 px, that is 134.33 parts, giving about 7.07 px per line and (950 - 7.07) / 5
            // ≈ 188.6 px per field.
            float gridLineSizePixels = levelPartOfScreenWidth / (level.getWidth() / PlaybordDrawTools.GRID_LINES_WIDTH + 1);
            float fieldSizePixels =
                    (levelPartOfScreenWidth - gridLineSizePixels) / level.getWidth(); // Pixels per level unit

            // Pixel sizes become level units by the ratio of level units to level pixels.
            scrollBarWidth = scrollBarWidthPixels * levelWidth / levelPartOfScreenWidth;
            topTextHeight = topTextHeightPixels * levelWidth / levelPartOfScreenWidth;
            bottomBarHeight = bottomBarHeightPixels * levelWidth / levelPartOfScreenWidth;

            // Dividing screen pixels by pixels per field makes one world unit equal one field,
            // which is what lets step floor unprojected coordinates into field indices.
            camera.viewportWidth = screenWidth / fieldSizePixels;
            camera.viewportHeight = screenHeight / fieldSizePixels;

            // Moving the camera right by half the scrollbar width shifts the level left, leaving
            // the scrollbar strip on the right. 0.01875 is half of the 0.0375 grid line, so the
            // grid's outer edge stays inside the view.
            camera.position.x = 0.5f * levelWidth + 0.5f * scrollBarWidth
                    - 0.01875f;
            // Raising the camera by half the top bar and lowering it by half the bottom bar
            // centres the level in the space between the two bars.
            camera.position.y = 0.5f * levelHeight + 0.5f * topTextHeight
                    - 0.5f * bottomBarHeight - 0.01875f;
        } else {
            levelPartOfScreenHeight = screenHeight - topTextHeightPixels - bottomBarHeightPixels;
            levelPartOfScreenWidth = levelPartOfScreenHeight * levelWidth / levelHeight;

            float gridLineSizePixels = levelPartOfScreenHeight
                    / (level.getHeight() / PlaybordDrawTools.GRID_LINES_WIDTH + 1);
            float fieldSizePixels =
                    (levelPartOfScreenHeight - gridLineSizePixels) / level.getHeight(); // Pixels per level unit

            camera.viewportWidth = screenWidth / fieldSizePixels;
            camera.viewportHeight = screenHeight / fieldSizePixels;

            scrollBarWidth = scrollBarWidthPixels * levelHeight / levelPartOfScreenHeight;
            topTextHeight = topTextHeightPixels * levelHeight / levelPartOfScreenHeight;
            bottomBarHeight = bottomBarHeightPixels * levelHeight / levelPartOfScreenHeight;

            camera.viewportWidth = screenWidth / fieldSizePixels;
            camera.viewportHeight = screenHeight / fieldSizePixels;

            camera.position.x = 0.5f * levelWidth + 0.5f * scrollBarWidth
                    - 0.01875f;
            camera.position.y = 0.5f * levelHeight + 0.5f * topTextHeight
                    - 0.5f * bottomBarHeight - 0.01875f;
        }

        // The camera must be updated before draw or step use camera.combined or unproject.
        camera.update();

        // Old buffers are freed before being replaced; on the first call from the constructor they
        // are still null.
        if (gridFrameBuffer != null) gridFrameBuffer.dispose();
        if (bottomFrameBuffer != null) bottomFrameBuffer.dispose();
        if (middleFrameBuffer != null) middleFrameBuffer.dispose();
        if (topFrameBuffer != null) topFrameBuffer.dispose();

        // Frame buffers cover exactly the level part of the screen
        gridFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) Math.ceil(levelPartOfScreenWidth),
                (int) Math.ceil(levelPartOfScreenHeight), false);
        // Sizes are rounded up so a buffer is never smaller than the level area it covers.
        bottomFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) Math.ceil(levelPartOfScreenWidth),
                (int) Math.ceil(levelPartOfScreenHeight), false);
        middleFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) Math.ceil(levelPartOfScreenWidth),
                (int) Math.ceil(levelPartOfScreenHeight), false);
        topFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) Math.ceil(levelPartOfScreenWidth),
                (int) Math.ceil(levelPartOfScreenHeight), false);

        // Each region wraps its buffer's colour texture; draw flips these regions before use.
        gridTexture = new TextureRegion(gridFrameBuffer.getColorBufferTexture());
        bottomTexture = new TextureRegion(bottomFrameBuffer.getColorBufferTexture());
        middleTexture = new TextureRegion(middleFrameBuffer.getColorBufferTexture());
        topTexture = new TextureRegion(topFrameBuffer.getColorBufferTexture());

        // The viewport is exactly the level plus one grid line, with the same half-line offset as
        // the screen camera, so buffer pixels line up with the screen.
        frameBufferCamera.viewportWidth = levelWidth;
        frameBufferCamera.viewportHeight = levelHeight;

        frameBufferCamera.position.x = 0.5f * levelWidth - 0.01875f;
        frameBufferCamera.position.y = 0.5f * levelHeight - 0.01875f;
        frameBufferCamera.update();

        // The new buffers are empty, so every layer must be drawn again on the next draw.
        bottomNeedsUpdate = true;
        middleNeedsUpdate = true;
        topNeedsUpdate = true;

        // Draw grid frame buffer
        gridFrameBuffer.begin();
        // The buffer is cleared to fully transparent so that only drawn shapes show when it is
        // composited.
        Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Source colour replaces the destination colour while alpha adds up, so antialiased edges
        // are not mixed with the transparent black clear colour.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ZERO,
                GL20.GL_ONE, GL20.GL_ONE);
        Gdx.gl20.glEnable(GL20.GL_BLEND);

        AAShapeRenderer shapeRenderer = AppMain.getShapeRenderer();
        shapeRenderer.setFrameBufferSize(gridFrameBuffer.getWidth(), gridFrameBuffer.getHeight());
        shapeRenderer.setCamera(frameBufferCamera);
        shapeRenderer.begin();
        PlaybordDrawTools.drawGrid(shapeRenderer, frameBufferCamera, level.getWidth(), level.getHeight(),
                gridFrameBuffer.getWidth(), gridFrameBuffer.getHeight());
        shapeRenderer.end();

        // Normal alpha blending is restored before leaving the buffer, because later drawing
        // expects it.
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);

        gridFrameBuffer.end();
    }

    /**
     * Frees the GPU buffers; the Playboard cannot draw after this unless resize runs again.
     */
    public void dispose() {
        gridFrameBuffer.dispose();
        bottomFrameBuffer.dispose();
        middleFrameBuffer.dispose();
        topFrameBuffer.dispose();
    }

    /**
     * Runs once per frame in three phases (press, drag, release), each tested against whether a
     * move is open.
     */
    public void step() {
        Scrollbar scrollbar = ((GameRoom) AppMain.getRoomSystem().getActiveRoomObject()).getScrollbar();
        AppMouse mouse = AppInput.getMouse();

        // A press only starts a move when none is open, so a second press during a drag is
        // ignored.
        if (mouse.isPressed() && !moveList.isStarted()) {
            Vector3 mousePos = new Vector3(mouse.getX(), mouse.getY(), 0);
            camera.unproject(mousePos);

            // Flooring works because one world unit is one field; a point left of or below the
            // level gives -1, which isInsideLevel checks.
            int fieldX = (int) Math.floor(mousePos.x);
            int fieldY = (int) Math.floor(mousePos.y);
            int fieldZ = currentLayer;
            if (level.isInsideLevel(fieldX, fieldY, fieldZ) &&
                    level.getField(fieldX, fieldY, fieldZ) instanceof FieldWithColor) {
                FieldWithColor field = (FieldWithColor) level.getField(fieldX, fieldY, fieldZ);
                if (moveList.isStartable(field)) {
                    moveList.start(field);
                    middleNeedsUpdate = true;
                    scrollbar.updateFrameBuffers();

                    // The press may leave no move open; then the bottom and top buffers are
                    // redrawn as well, as on release.
                    if (!moveList.isStarted()) {
                        bottomNeedsUpdate = true;
                        topNeedsUpdate = true;
                        scrollbar.updateFrameBuffers();
                    }
                }
            }
        }

        if (mouse.isDown() && moveList.isStarted()) {
            // Expand the move towards the mouse by up to 10 fields per step
            for (int i = 0; i < 10; i++) {
                Vector3 mousePos = new Vector3(mouse.getX(), mouse.getY(), 0);
                camera.unproject(mousePos);

                int x = moveList.getLastX();
                int y = moveList.getLastY();
                // Expansion stops once the mouse is inside the unit square of the move's last
                // field.
                if (Collision.pointRectangle(mousePos.x, mousePos.y, x, y, 1f, 1f)) {
                    break;
                }
                FieldShift shift;
                // The axis with the larger offset from the last field's centre wins, and ties go
                // horizontal. From field (2,3), a mouse at (4.1,3.8) gives dx 1.6 and dy 0.3, so
                // RIGHT; after two expansions the mouse is inside (4,3) and the loop stops.
                if (Math.abs(mousePos.x - (x + 0.5f)) >= Math.abs(mousePos.y - (y + 0.5f))) {
                    if (mousePos.x - (x + 0.5f) > 0)
                        shift = FieldShift.RIGHT;
                    else
                        shift = FieldShift.LEFT;
                } else {
                    if (mousePos.y - (y + 0.5f) > 0)
                        shift = FieldShift.UP;
                    else
                        shift = FieldShift.DOWN;
                }
                // If the shift is refused, the last field stays the same and later iterations try
                // the same shift again.
                if (moveList.isExpandable(shift)) {
                    moveList.expand(shift);
                    middleNeedsUpdate = true;
                    scrollbar.updateFrameBuffers();
                }
            }
        }

        if (mouse.isReleased() && moveList.isStarted()) {
            // The unconnected count is taken before executing, so a newly connected colour can be
            // detected afterwards.
            int colorsNotConnected = level.getSolutionInformation().colorsNotConnected.length;
            boolean isMove = level.executeMoves(moveList);
            // The list is cleared whether or not executeMoves counted it as a move.
            moveList.clear();
            GameRoom gameRoom = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();

            if (isMove) {
                gameRoom.setNumberOfMovesMade(gameRoom.getNumberOfMovesMade() + 1);
                // Once the move count goes past the minimum, the solved screen's title texture is
                // rebuilt.
                if (gameRoom.getNumberOfMovesMade() > level.getMinimumMovesToSolve())
                    gameRoom.getLevelSolvedScreen().updateTittleTexture();
            }

            if (level.getSolutionInformation().isSolved()) {
                // Solving in exactly the minimum number of moves plays the perfect sound instead
                // of the completed one.
                if (gameRoom.getNumberOfMovesMade() == level.getMinimumMovesToSolve()) {
                    AppMain.getSounds().perfect.play(AppMain.getSounds().perfectVolume);
                } else {
                    AppMain.getSounds().completed.play(AppMain.getSounds().completedVolume);
                }

                // Update statistic files
                GameMode gameMode = gameRoom.getGameMode();
                if (gameMode == GameMode.CAMPAIGN) {
                    CampaignCompletionState completionState = new CampaignCompletionState();
                    // On a failed load, defaults are written first, so the completion mark below
                    // goes into a valid file.
                    if (!completionState.load()) {
                        Gdx.app.log(getClass().getName(),
                                "Failed to read campaign_completion.dat creating a new one with default values.");
                        completionState.setToDefault();
                        completionState.save();
                    }

                    // Campaign progress is keyed by the level type's ordinal and the level number.
                    completionState.setLevelCompleted(gameRoom.getLevelType().ordinal(),
                            gameRoom.getLevelNumber(), true);

                    // New best time
                    double time = gameRoom.getTimePlayed();
                    double bestTime = completionState.getBestTime(
                            gameRoom.getLevelType().ordinal(), gameRoom.getLevelNumber());
                    // A strict comparison, so an equal time leaves the stored best time unchanged.
                    if (time < bestTime) {
                        completionState.setBestTime(gameRoom.getLevelType().ordinal(),
                                gameRoom.getLevelNumber(), time);
                    }

                    completionState.save();
                } else if (gameMode == GameMode.RANDOM_LEVELS) {
                    RandomLevelsStatistics statistics = new RandomLevelsStatistics();
                    if (!statistics.load()) {
                        Gdx.app.log(getClass().getName(),
                                "Failed to read rand_lvl_stats.dat creating a new one with default values.");
                        statistics.setToDefault();
                        statistics.save();
                    }

                    statistics.setLevelsCompleted(statistics.getLevelsCompleted() + 1);
                    // Play time is truncated per level, so 12.9 s adds 12.
                    statistics.setTimePlayed(
                            statistics.getTimePlayed() + (int) gameRoom.getTimePlayed());
                    statistics.save();
                }
            } else {
                // A sound plays only when this release reduced the number of unconnected colours.
                if (level.getSolutionInformation().colorsNotConnected.length < colorsNotConnected) {
                    if (level.getSolutionInformation().colorsNotConnected.length > 0) {
                        Sound[] sounds = AppMain.getSounds().connected;
                        // With 5 colours and 2 still unconnected, 3 are connected, so index 2; if
                        // only 2 sounds exist, the index is clamped to 1.
                        int colorsConnected =
                                level.getNumberOfColors() - level.getSolutionInformation().colorsNotConnected.length;

                        int soundIndex = colorsConnected - 1;
                        if (soundIndex >= sounds.length) {
                            soundIndex = sounds.length - 1;
                        }
                        sounds[soundIndex].play(AppMain.getSounds().connectedVolume);
                    } else {
                        // All colours are connected here, but the level is not solved, so fields
                        // are still unused.
                        AppMain.getSounds().fail.play(AppMain.getSounds().failVolume);
                    }
                }
            }
            // A release can change any layer of the level, so every buffer and the scrollbar are
            // redrawn.
            bottomNeedsUpdate = true;
            middleNeedsUpdate = true;
            topNeedsUpdate = true;
            scrollbar.updateFrameBuffers();
        }
    }

    /**
     * Redraws only the dirty buffers, then composites all of them with the screen camera; between
     * the middle and top layers it draws the live move and problem indicators directly on screen.
     */
    public void draw() {
        GameRoom gameRoom = (GameRoom) AppMain.getRoomSystem().getActiveRoomObject();
        AAShapeRenderer shapeRenderer = AppMain.getShapeRenderer();
        SpriteBatch spriteBatch = AppMain.getSpriteBatch();


        // Fields on the current layer
        if (bottomNeedsUpdate) {
            bottomFrameBuffer.begin();

            Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // The fields layer uses ordinary alpha blending, unlike the grid and middle layers.
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl20.glEnable(GL20.GL_BLEND);

            shapeRenderer.setFrameBufferSize(bottomFrameBuffer.getWidth(), bottomFrameBuffer.getHeight());
            shapeRenderer.setCamera(frameBufferCamera);
            shapeRenderer.begin();
            PlaybordDrawTools.drawAllFields(shapeRenderer, level, currentLayer);
            shapeRenderer.end();

            bottomFrameBuffer.end();
            bottomNeedsUpdate = false;
        }

        // Start and end bottoms, jumpers bottoms and wire lines
        if (middleNeedsUpdate) {
            middleFrameBuffer.begin();

            Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // As for the grid, colour replaces and alpha adds, so overlapping wire shapes do not
            // blend with the cleared background.
            Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ZERO,
                    GL20.GL_ONE, GL20.GL_ONE);
            Gdx.gl20.glEnable(GL20.GL_BLEND);

            shapeRenderer.setFrameBufferSize(middleFrameBuffer.getWidth(), middleFrameBuffer.getHeight());
            shapeRenderer.setCamera(frameBufferCamera);
            shapeRenderer.begin();
            PlaybordDrawTools.drawAllStartAndEndBottoms(shapeRenderer, level, currentLayer);
            PlaybordDrawTools.drawAllJumpersBottom(shapeRenderer, level, currentLayer);
            PlaybordDrawTools.drawAllWireLines(shapeRenderer, level, moveList, currentLayer);
            shapeRenderer.end();

            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl20.glEnable(GL20.GL_BLEND);

            middleFrameBuffer.end();
            middleNeedsUpdate = false;
        }

        // Start and end tops and jumpers tops
        if (topNeedsUpdate) {
            topFrameBuffer.begin();

            Gdx.gl20.glClearColor(0f, 0f, 0f, 0f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl20.glEnable(GL20.GL_BLEND);

            shapeRenderer.setFrameBufferSize(topFrameBuffer.getWidth(), topFrameBuffer.getHeight());
            shapeRenderer.setCamera(frameBufferCamera);
            shapeRenderer.begin();
            PlaybordDrawTools.drawAllStartAndEndTops(shapeRenderer, level, currentLayer);
            PlaybordDrawTools.drawAllJumpersTop(shapeRenderer, level, currentLayer);
            shapeRenderer.end();

            topFrameBuffer.end();
            topNeedsUpdate = false;
        }

        // Frame buffer textures are upside down for SpriteBatch. The check keeps each region from
        // being flipped back, since flip toggles, and regions recreated by resize are flipped
        // again.
        if (!gridTexture.isFlipY()) gridTexture.flip(false, true);
        if (!bottomTexture.isFlipY()) bottomTexture.flip(false, true);
        if (!middleTexture.isFlipY()) middleTexture.flip(false, true);
        if (!topTexture.isFlipY()) topTexture.flip(false, true);

        // Textures start half a grid line below and left of the origin, matching
        // frameBufferCamera's offset.
        float xy = -0.01875f;

        // Draw textures on screen
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();

        spriteBatch.setColor(Color.WHITE);

        // Fields are drawn first, then the grid over them, then wires and bottoms over the grid.
        spriteBatch.draw(bottomTexture, xy, xy,
                frameBufferCamera.viewportWidth, frameBufferCamera.viewportHeight);
        spriteBatch.draw(gridTexture, xy, xy,
                frameBufferCamera.viewportWidth, frameBufferCamera.viewportHeight);
        spriteBatch.draw(middleTexture, xy, xy,
                frameBufferCamera.viewportWidth, frameBufferCamera.viewportHeight);

        // Animated part of the current move and indicators of not used fields and not connected wires
        if (moveList.isStarted()
                || level.getSolutionInformation().getSolutionState() == LevelSolutionState.SOME_FIELDS_NOT_USED
                || level.getSolutionInformation().getSolutionState() ==
                        LevelSolutionState.SOME_COLORS_NOT_CONNECTED) {
            // The batch is ended so the shape renderer can draw in between; it is restarted below
            // for the top layer.
            spriteBatch.end();

            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl20.glEnable(GL20.GL_BLEND);

            Vector3 mousePos = new Vector3(AppInput.getMouse().getX(), AppInput.getMouse().getY(), 0);
            camera.unproject(mousePos);

            // These shapes go straight to the screen, so the renderer takes the screen size and
            // screen camera instead of a buffer's.
            shapeRenderer.setFrameBufferSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            shapeRenderer.setCamera(camera);
            shapeRenderer.begin();

            if (moveList.isStarted()) {
                PlaybordDrawTools
                        .drawAnimatedPart(shapeRenderer, level, moveList, camera, currentLayer, mousePos.x,
                                mousePos.y);
            }

            if (level.getSolutionInformation().getSolutionState() == LevelSolutionState.SOME_FIELDS_NOT_USED) {
                PlaybordDrawTools.drawNotUsedFieldsIndicators(shapeRenderer, level, gameRoom.getTimePlayed(),
                        currentLayer);
            }
            if (level.getSolutionInformation().getSolutionState() == LevelSolutionState.SOME_COLORS_NOT_CONNECTED) {
                PlaybordDrawTools.drawNotConnectedFieldsIndicators(shapeRenderer, level, gameRoom.getTimePlayed(),
                        currentLayer);
            }
            shapeRenderer.end();

            spriteBatch.setProjectionMatrix(camera.combined);
            spriteBatch.begin();
            spriteBatch.setColor(Color.WHITE);
        }

        // The top layer is drawn after the overlay so start, end and jumper tops cover it.
        spriteBatch.draw(topTexture, xy, xy,
                frameBufferCamera.viewportWidth, frameBufferCamera.viewportHeight);

        spriteBatch.end();

        // The drawing circle is drawn last, above every layer.
        if (moveList.isStarted()) {
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl20.glEnable(GL20.GL_BLEND);

            Vector3 mousePos = new Vector3(AppInput.getMouse().getX(), AppInput.getMouse().getY(), 0);
            camera.unproject(mousePos);

            shapeRenderer.setFrameBufferSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            shapeRenderer.setCamera(camera);
            shapeRenderer.begin();
            PlaybordDrawTools.drawDrawingCircle(shapeRenderer, level, moveList, currentLayer, mousePos.x, mousePos.y);
            shapeRenderer.end();
        }
    }

    /* ------------------------------- GETTERS AND SETTERS ------------------------------- */
    public void setCurrentLayer(int currentLayer) {
        // The move list follows the new layer and all three buffers are flagged; unlike
        // frameBuffersUpdate, the scrollbar is not refreshed here.
        this.currentLayer = currentLayer;
        moveList.setLayer(currentLayer);
        bottomNeedsUpdate = true;
        middleNeedsUpdate = true;
        topNeedsUpdate = true;
    }

    /**
     * Forces a full redraw of all three buffers and of the scrollbar's buffers, for changes made
     * from outside step.
     */
    public void frameBuffersUpdate() {
        Scrollbar scrollbar = ((GameRoom) AppMain.getRoomSystem().getActiveRoomObject()).getScrollbar();

        bottomNeedsUpdate = true;
        middleNeedsUpdate = true;
        topNeedsUpdate = true;
        scrollbar.updateFrameBuffers();
    }

    public int getCurrentLayer() {
        return currentLayer;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public OrthographicCamera getFrameBufferCamera() {
        return frameBufferCamera;
    }

    public MoveList getMoveList() {
        return moveList;
    }

    public void setLevel(Level level) {
        // Only the reference changes: moveList was built from the earlier level, and no buffer is
        // flagged for redraw.
        this.level = level;
    }
}
