/*
 * Builds and reads a local binary file holding randomly generated levels: for each LevelType,
 * twenty levels are generated, serialized by writeLevelData and located through an int offset
 * table at the front of the file. generateNewCampaign must run before loadLevel can return
 * anything, since loadLevel returns null when the file is absent. loadLevel finds one record
 * through the table and rebuilds it with readLevelData, which must read the bytes in exactly the
 * order writeLevelData writes them. drawLoadingMessage only paints a waiting notice through the
 * sprite batch and font obtained from AppMain and touches no file.
 */
package me.telbevia.wireway.filehandlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.game.level.Jumper;
import me.telbevia.wireway.game.level.Level;
import me.telbevia.wireway.game.level.LevelType;
import me.telbevia.wireway.game.level.field.FieldColor;
import me.telbevia.wireway.game.level.field.FieldShift;
import me.telbevia.wireway.game.level.field.types.EndField;
import me.telbevia.wireway.game.level.field.types.FieldType;
import me.telbevia.wireway.game.level.field.types.JumperField;
import me.telbevia.wireway.game.level.field.types.NormalField;
import me.telbevia.wireway.game.level.field.types.SolidField;
import me.telbevia.wireway.game.level.field.types.StartField;

/**
 * Holds only static members, so all campaign state lives in the file: an offset table of LevelType
 * count times NUMBER_OF_LEVELS_IN_STADGE ints, followed by the level records in stage-major order.
 */
public class Campaign
{
    /**
     * Resolved through Gdx.files.local, so both generation and loading depend on local storage
     * being available.
     */
    public static final String FILE_NAME = "campaign_levels.dat";
    /**
     * A stage index is a position in LevelType.values(), and this constant sizes both the offset
     * table and the row stride used to find an entry in it.
     */
    public static final int NUMBER_OF_LEVELS_IN_STADGE = 20;

    public static final String TEXT = "Generating\na new\ncampaign!\n\n(takes from 5\nto 20 seconds)";
    public static final Color TEXT_COLOR = Color.WHITE;

    /**
     * Draws the notice into one frame on its own: it builds a camera, clears the screen, draws the
     * text and then asks for a render pass.
     */
    public static void drawLoadingMessage()
    {
        // A fresh camera sized to the window and centred on the origin, so the point (0,0) passed
        // to font.draw is the middle of the screen.
        OrthographicCamera camera = new OrthographicCamera();
        camera.viewportWidth = Gdx.graphics.getWidth();
        camera.viewportHeight = Gdx.graphics.getHeight();
        camera.position.x = 0;
        camera.position.y = 0;
        camera.update();

        Gdx.gl20.glClearColor(
                AppMain.DEFAULT_CLEAR_COLOR.r,
                AppMain.DEFAULT_CLEAR_COLOR.g,
                AppMain.DEFAULT_CLEAR_COLOR.b,
                AppMain.DEFAULT_CLEAR_COLOR.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Alpha blending is enabled so the translucent pixels of the font's glyphs are mixed with
        // the cleared background.
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_BLEND);

        SpriteBatch spriteBatch = AppMain.getSpriteBatch();
        BitmapFont font = AppMain.getFonts().getZekton3();

        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        font.setColor(TEXT_COLOR);
        // Measured at the font's current scale, before the flip below; half the text height is
        // used as the y position so the multi-line block sits around the origin vertically, while
        // Align.center with a zero target width centres it horizontally on x=0.
        float offsetY = 0.5f * new GlyphLayout(font, Campaign.TEXT).height;
        //Drawing upside down
        float oldScaleX = font.getScaleX();
        float oldScaleY = font.getScaleY();
        font.getData().setScale(1.0f, -1.0f);
        font.draw(spriteBatch, Campaign.TEXT, 0, offsetY, 0, Align.center, false);
        // The font comes from AppMain.getFonts() and keeps its scale between calls, so the flip
        // has to be undone before returning.
        font.getData().setScale(oldScaleX, oldScaleY);
        spriteBatch.end();

        // Asks libGDX for a render pass so the drawn notice gets presented even when continuous
        // rendering is off.
        Gdx.app.getGraphics().requestRendering();
    }

    /**
     * Returns true only if both the record pass and the offset-table rewrite finish; it returns
     * false when local storage is unavailable or an IOException, including a FileNotFoundException
     * from reopening the file, occurs, and whatever was written so far stays on disk.
     */
    public static boolean generateNewCampaign()
    {
        //IF LOCAL STORAGE AVAILABLE FOR SAVING
        if(!Gdx.files.isLocalStorageAvailable())
        {
            return false;
        }

        // Running byte position of the next write; it starts at 0 and ends as the total file
        // length.
        int address = 0;
        // levelRelativeAdress[i][j] records where level j of stage i starts, as an offset from the
        // position of its own table entry.
        int[][] levelRelativeAdress = new int[LevelType.values().length][NUMBER_OF_LEVELS_IN_STADGE];

        FileHandle campaignFile = Gdx.files.local(FILE_NAME);
        // write(false) truncates any existing campaign file instead of appending to it.
        DataOutputStream outputStream = new DataOutputStream(campaignFile.write(false));
        try
        {
            // Zero placeholders reserve the table so level records start right after it; with N
            // level types this is N*20 ints, so the first record begins at byte N*80.
            for(int i = 0; i < LevelType.values().length; i++)
            {
                for(int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++)
                {
                    outputStream.writeInt(0);
                    address += 4;
                }
            }

            for(int i = 0; i < LevelType.values().length; i++)
            {
                LevelType levelType = LevelType.values()[i];
                // One Level per type is reused: each generateRandomLevel call overwrites it, and
                // its data is serialized before the next regeneration.
                Level level = new Level(levelType.getWidth(), levelType.getHeight(), levelType.getNumberOfLayers(), levelType.getNumberOfColors());

                for(int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++)
                {
                    level.generateRandomLevel(levelType.getGenerationNumber(), levelType.getMaximumSolidBlocks());

                    // Example with two level types: the table is 160 bytes, so level (0,0) starts
                    // at 160 and stores 160 - 0 = 160; if that record took 100 bytes, level (0,1)
                    // starts at 260 and its entry at byte 4 stores 256.
                    levelRelativeAdress[i][j] = address - (i * NUMBER_OF_LEVELS_IN_STADGE + j) * 4; //Relative to the level number (and starting position 0 in the file)
                    int sizeInBytes = writeLevelData(outputStream, level);
                    address += sizeInBytes;
                }
            }

            // Closing flushes the stream, so every record is in the file before it is reopened for
            // random access.
            outputStream.close();

            // Second pass overwrites the zero placeholders with the computed offsets, in the same
            // stage-major order in which they were reserved.
            RandomAccessFile file = new RandomAccessFile(campaignFile.file(), "rw");
            file.seek(0);
            for(int i = 0; i < LevelType.values().length; i++)
            {
                for(int j = 0; j < NUMBER_OF_LEVELS_IN_STADGE; j++)
                {
                    file.writeInt(levelRelativeAdress[i][j]);
                }
            }
            file.close();

            return true;
        }
        catch (FileNotFoundException e)
        {
            // The stream is closed and false returned; a failing close also returns false, so the
            // caller sees the same outcome either way.
            try
            {
                outputStream.close();
            } catch (IOException er)
            {
                return false;
            }
            return false;
        }
        catch (IOException e)
        {
            try
            {
                outputStream.close();
            }
            catch (IOException er)
            {
                return false;
            }
            return false;
        }
    }
    /**
     * Returns level numOfLevel of the given stage, or null when local storage is unavailable, the
     * file does not exist, reading fails or readLevelData rejects the record; both indices are
     * used only to compute a table position, so they must lie within the table.
     */
    public static Level loadLevel(int stage, int numOfLevel)
    {
        Level loadedLevel = null;
        DataInputStream inputStream;

        if(!Gdx.files.isLocalStorageAvailable())
        {
            return null;
        }

        FileHandle campaignFile = Gdx.files.local(FILE_NAME);
        if(!campaignFile.exists())
        {
            return null;
        }

        inputStream = new DataInputStream(campaignFile.read());

        // Byte position of this level's table entry, e.g. stage 1, level 3 gives (1*20+3)*4 = 92.
        int address = (stage * NUMBER_OF_LEVELS_IN_STADGE + numOfLevel) * 4;
        try
        {
            inputStream.skipBytes(address);
            int relativeAddress = inputStream.readInt();
            // readInt moved the stream 4 bytes past the entry, so skipping the offset minus 4
            // lands at entry + offset; continuing the generation example, at entry 4 the value 256
            // is read, the stream is at 8, and skipping 252 reaches byte 260.
            inputStream.skipBytes(relativeAddress - 4);
            loadedLevel = readLevelData(inputStream);
        }
        catch (IOException e)
        {
            try
            {
                inputStream.close();
            } catch (IOException ex)
            {
                return null;
            }
            return null;
        }

        // The stream is closed on success as well; a failing close discards the level already read
        // and returns null.
        try
        {
            inputStream.close();
        }
        catch (IOException er)
        {
            return null;
        }

        return loadedLevel;
    }
    /**
     * Writes level data to stream and returns number of bytes, that are written to stream
     * @param outputStream
     * @param level
     * @return number of written bytes
     * @throws IOException
     */
    private static int writeLevelData(DataOutputStream outputStream, Level level) throws IOException
    {
        // Returned to generateNewCampaign, which adds it to the file position to compute the next
        // offset, so every write below must add its exact byte size here.
        int sizeInBytes = 0;

        //Meta data
        outputStream.writeByte(level.getWidth());
        outputStream.writeByte(level.getHeight());
        outputStream.writeByte(level.getNumberOfLayers());
        outputStream.writeByte(level.getNumberOfColors());
        // The header is four single bytes, so width, height, layer count and colour count must
        // each fit in 0–255 to read back unchanged.
        sizeInBytes += 4;

        //Field data
        for(int x = 0; x < level.getWidth(); x++)
        {
            // Fields are written with x outermost and z innermost; readLevelData loops in the same
            // order and would place every field wrongly if either order changed.
            for(int y = 0; y < level.getHeight(); y++)
            {
                for(int z = 0; z < level.getNumberOfLayers(); z++)
                {
                    FieldType type;
                    type = level.getField(x,y,z).getFieldType();
                    // One type byte per field, followed by a payload whose size depends on the
                    // type: start 2, end 2, normal 3, jumper 2, solid 0.
                    outputStream.writeByte(type.ordinal());
                    sizeInBytes++;
                    switch(type)
                    {
                        case START_FIELD://Color color, Shift endShift
                            StartField startField = (StartField) level.getField(x,y,z);
                            outputStream.writeByte(startField.getColor().ordinal());
                            // 0xFF marks an absent shift or colour; the reader maps exactly that
                            // byte back to null and rejects other out-of-range values.
                            outputStream.writeByte(startField.getEndShift() != null ? startField.getEndShift().ordinal() : 0xFF);
                            sizeInBytes += 2;
                            break;
                        case END_FIELD://Color color, Shift startShift
                            EndField endField = (EndField) level.getField(x,y,z);
                            outputStream.writeByte(endField.getColor().ordinal());
                            outputStream.writeByte(endField.getStartShift() != null ? endField.getStartShift().ordinal() : 0xFF);
                            sizeInBytes += 2;
                            break;
                        case NORMAL_FIELD://Color color, Shift startShift, Shift endShift
                            NormalField normalField = (NormalField) level.getField(x,y,z);
                            // Normal fields may have no colour here; start and end fields always
                            // write a colour ordinal.
                            outputStream.writeByte(normalField.getColor() != null ? normalField.getColor().ordinal() : 0xFF);
                            outputStream.writeByte(normalField.getStartShift() != null ? normalField.getStartShift().ordinal() : 0xFF);
                            outputStream.writeByte(normalField.getEndShift() != null ? normalField.getEndShift().ordinal() : 0xFF);
                            sizeInBytes += 3;
                            break;
                        case JUMPER_FIELD://Shift startShift, Shift endShift
                            JumperField jumperField = (JumperField) level.getField(x,y,z);
                            outputStream.writeByte(jumperField.getStartShift() != null ? jumperField.getStartShift().ordinal() : 0xFF);
                            outputStream.writeByte(jumperField.getEndShift() != null ? jumperField.getEndShift().ordinal() : 0xFF);
                            sizeInBytes += 2;
                            break;
                        case SOLID_FIELD:
                            //NOTHING TO DO HERE
                            break;
                        default:
                            return -1;
                    }
                }
            }
        }

        //Colors data
        for(int i = 0; i < level.getNumberOfColors(); i++)
        {
            // Colour endpoints go through write(int), which, like writeByte, keeps only the low 8
            // bits, giving 6 bytes per colour.
            outputStream.write(level.getColorStartField(i).getX());
            outputStream.write(level.getColorStartField(i).getY());
            outputStream.write(level.getColorStartField(i).getZ());
            outputStream.write(level.getColorEndField(i).getX());
            outputStream.write(level.getColorEndField(i).getY());
            outputStream.write(level.getColorEndField(i).getZ());
            sizeInBytes += 6;
        }

        //Jumpers data
        outputStream.writeByte(level.getJumpers().length);
        // The jumper count is a single byte, so the reader sees it in the range 0–255.
        sizeInBytes++;

        for(int i = 0; i < level.getJumpers().length; i++)
        {
            // Each jumper record is two coordinate triples plus one colour byte, 7 bytes in total,
            // matching the increment below.
            Jumper jumper = level.getJumpers()[i];
            outputStream.writeByte(jumper.getField1().getX());
            outputStream.writeByte(jumper.getField1().getY());
            outputStream.writeByte(jumper.getField1().getZ());
            outputStream.writeByte(jumper.getField2().getX());
            outputStream.writeByte(jumper.getField2().getY());
            outputStream.writeByte(jumper.getField2().getZ());
            if(jumper.getColor() != null)
            {
                outputStream.writeByte(jumper.getColor().ordinal());
            }
            else
            {
                outputStream.writeByte(0xFF);
            }
            sizeInBytes += 7;
        }
        return sizeInBytes;
    }
    /**
     * Rebuilds one level from the current stream position using the layout writeLevelData
     * produces; it returns null as soon as a type, colour or shift byte falls outside its accepted
     * range, leaving the stream part-way through the record.
     */
    private static Level readLevelData(DataInputStream inputStream) throws IOException
    {
        Level level;

        //Meta data
        int width, height, numbOfLayers, numbOfColors;
        // Masking with 0xFF makes each byte read as 0–255 instead of a negative signed value, so
        // 0xFF compares equal to the null marker.
        width = inputStream.readByte() & 0xFF;
        height = inputStream.readByte() & 0xFF;
        numbOfLayers = inputStream.readByte() & 0xFF;
        numbOfColors = inputStream.readByte() & 0xFF;

        level = new Level(width, height, numbOfLayers, numbOfColors);

        //Field data
        FieldType type;
        int tempColorOrdinal;
        int tempStartShiftOrdinal, tempEndShiftOrdinal;
        for(int x = 0; x < width; x++)
        {
            for(int y = 0; y < height; y++)
            {
                for(int z = 0; z < numbOfLayers; z++)
                {
                    // The field type byte is read into tempColorOrdinal, which the cases below
                    // then overwrite with the actual colour byte.
                    tempColorOrdinal = inputStream.readByte() & 0xFF;//reading as a byte
                    if(tempColorOrdinal < 0 || tempColorOrdinal >= FieldType.values().length)//checking if field type value is legit
                    {
                        return null;
                    }
                    type = FieldType.values()[tempColorOrdinal];

                    switch(type)
                    {
                        case START_FIELD://Color color, Shift endShift
                            tempColorOrdinal = inputStream.readByte() & 0xFF;
                            tempEndShiftOrdinal = inputStream.readByte() & 0xFF;
                            // Start field colours must be below this level's numbOfColors rather
                            // than FieldColor.values().length, and 0xFF is not accepted for them.
                            if(tempColorOrdinal < 0 || tempColorOrdinal >= numbOfColors)
                            {
                                return null;
                            }
                            FieldColor startFieldColor = FieldColor.values()[tempColorOrdinal];
                            FieldShift endFieldShift;
                            // A shift byte must be a valid FieldShift ordinal or the 0xFF null
                            // marker; anything else aborts the whole load.
                            if(tempEndShiftOrdinal >= 0 && tempEndShiftOrdinal < FieldShift.values().length)
                            {
                                endFieldShift = FieldShift.values()[tempEndShiftOrdinal];
                            }
                            else if(tempEndShiftOrdinal == 0xFF)
                            {
                                endFieldShift = null;
                            }
                            else
                            {
                                return null;
                            }
                            StartField startField = new StartField(level, x, y, z, startFieldColor);
                            startField.setEndShift(endFieldShift);
                            level.setField(x, y, z, startField);
                            break;
                        case END_FIELD://Color color, Shift startShift
                            tempColorOrdinal = inputStream.readByte() & 0xFF;
                            tempStartShiftOrdinal = inputStream.readByte() & 0xFF;
                            // Same colour rule as for start fields: below numbOfColors, with no
                            // null marker allowed.
                            if(tempColorOrdinal < 0 || tempColorOrdinal >= numbOfColors)
                            {
                                return null;
                            }
                            FieldColor endFieldColor = FieldColor.values()[tempColorOrdinal];
                            FieldShift startFieldShift;
                            if(tempStartShiftOrdinal >= 0 && tempStartShiftOrdinal < FieldShift.values().length)
                            {
                                startFieldShift = FieldShift.values()[tempStartShiftOrdinal];
                            }
                            else if(tempStartShiftOrdinal == 0xFF)
                            {
                                startFieldShift = null;
                            }
                            else
                            {
                                return null;
                            }
                            EndField endField = new EndField(level, x, y, z, endFieldColor);
                            endField.setStartShift(startFieldShift);
                            level.setField(x, y, z, endField);
                            break;
                        case NORMAL_FIELD://Color color, Shift startShift, Shift endShift
                            tempColorOrdinal = inputStream.readByte() & 0xFF;
                            tempStartShiftOrdinal = inputStream.readByte() & 0xFF;
                            tempEndShiftOrdinal = inputStream.readByte() & 0xFF;
                            FieldColor normalFieldColor;
                            FieldShift normalStartFieldShift, normalEndFieldShift;
                            // A normal field colour has the same numbOfColors bound but, unlike
                            // start and end fields, may also be 0xFF for no colour.
                            if(tempColorOrdinal >= 0 && tempColorOrdinal < numbOfColors)
                            {
                                normalFieldColor = FieldColor.values()[tempColorOrdinal];
                            }
                            else if(tempColorOrdinal == 0xFF)
                            {
                                normalFieldColor = null;
                            }
                            else
                            {
                                return null;
                            }
                            if(tempStartShiftOrdinal >= 0 && tempStartShiftOrdinal < FieldShift.values().length)
                            {
                                normalStartFieldShift = FieldShift.values()[tempStartShiftOrdinal];
                            }
                            else if(tempStartShiftOrdinal == 0xFF)
                            {
                                normalStartFieldShift = null;
                            }
                            else
                            {
                                return null;
                            }
                            if(tempEndShiftOrdinal >= 0 && tempEndShiftOrdinal < FieldShift.values().length)
                            {
                                normalEndFieldShift = FieldShift.values()[tempEndShiftOrdinal];
                            }
                            else if(tempEndShiftOrdinal == 0xFF)
                            {
                                normalEndFieldShift = null;
                            }
                            else
                            {
                                return null;
                            }
                            NormalField normalField = new NormalField(level, x, y, z);
                            normalField.setColor(normalFieldColor);
                            normalField.setStartShift(normalStartFieldShift);
                            normalField.setEndShift(normalEndFieldShift);
                            level.setField(x, y, z, normalField);
                            break;
                        case JUMPER_FIELD://Shift startShift, Shift endShift
                            // Jumper fields carry two shift bytes and no colour, mirroring the two
                            // bytes the writer emits for them.
                            tempStartShiftOrdinal = inputStream.readByte() & 0xFF;
                            tempEndShiftOrdinal = inputStream.readByte() & 0xFF;
                            FieldShift jumperStartFieldShift, jumperEndFieldShift;
                            if(tempStartShiftOrdinal >= 0 && tempStartShiftOrdinal < FieldShift.values().length)
                            {
                                jumperStartFieldShift = FieldShift.values()[tempStartShiftOrdinal];
                            }
                            else if(tempStartShiftOrdinal == 0xFF)
                            {
                                jumperStartFieldShift = null;
                            }
                            else
                            {
                                return null;
                            }
                            if(tempEndShiftOrdinal >= 0 && tempEndShiftOrdinal < FieldShift.values().length)
                            {
                                jumperEndFieldShift = FieldShift.values()[tempEndShiftOrdinal];
                            }
                            else if(tempEndShiftOrdinal == 0xFF)
                            {
                                jumperEndFieldShift = null;
                            }
                            else
                            {
                                return null;
                            }
                            JumperField jumperField = new JumperField(level, x, y, z);
                            jumperField.setStartShift(jumperStartFieldShift);
                            jumperField.setEndShift(jumperEndFieldShift);
                            level.setField(x, y, z, jumperField);
                            break;
                        // Solid fields carry no payload, so no extra bytes are read before the
                        // next type byte.
                        case SOLID_FIELD:
                            SolidField solidField = new SolidField(level, x, y, z);
                            level.setField(x, y, z, solidField);
                            break;
                        default:
                            return null;
                    }
                }
            }
        }

        //Colors data
        int startX, startY, startZ, endX, endY, endZ;
        // Colour endpoints are read after every field exists because they are looked up with
        // getField; the casts require the stored coordinates to point at a StartField and an
        // EndField respectively.
        for(int i = 0; i < numbOfColors; i++)
        {
            startX = inputStream.readByte() & 0xFF;
            startY = inputStream.readByte() & 0xFF;
            startZ = inputStream.readByte() & 0xFF;
            endX = inputStream.readByte() & 0xFF;
            endY = inputStream.readByte() & 0xFF;
            endZ = inputStream.readByte() & 0xFF;

            if(startX < 0 || startY < 0 || startZ < 0 || endX < 0 || endY < 0 || endZ < 0)
            {
                return null;
            }
            level.setColorStartField(i, (StartField)(level.getField(startX, startY, startZ)));
            level.setColorEndField(i, (EndField) (level.getField(endX, endY, endZ)));
        }

        //Jumpers data
        int numOfJumpers;
        // The jumper array size comes from a single byte, so a level holds at most 255 jumpers
        // here.
        numOfJumpers = inputStream.readByte() & 0xFF;
        Jumper jumpers[] = new Jumper[numOfJumpers];
        int jumperX1, jumperY1, jumperZ1, jumperX2, jumperY2, jumperZ2;
        int jumperColorOrdinal;
        for(int i = 0; i < numOfJumpers; i++)
        {
            jumperX1 = inputStream.readByte() & 0xFF;
            jumperY1 = inputStream.readByte() & 0xFF;
            jumperZ1 = inputStream.readByte() & 0xFF;
            jumperX2 = inputStream.readByte() & 0xFF;
            jumperY2 = inputStream.readByte() & 0xFF;
            jumperZ2 = inputStream.readByte() & 0xFF;
            jumperColorOrdinal = inputStream.readByte() & 0xFF;//reads as a byte

            if(jumperX1 < 0 || jumperY1 < 0 || jumperZ1 < 0 || jumperX2 < 0 || jumperY2 < 0 || jumperZ2 < 0)
            {
                return null;
            }
            // Both ends are looked up among the fields built above, and the casts require them to
            // be JumperField instances.
            Jumper jumper = new Jumper((JumperField) (level.getField(jumperX1, jumperY1, jumperZ1)),
                    (JumperField) (level.getField(jumperX2, jumperY2, jumperZ2)));
            // Jumper colours are checked against all FieldColor values rather than numbOfColors,
            // and 0xFF gives a jumper with no colour.
            if(jumperColorOrdinal >= 0 && jumperColorOrdinal < FieldColor.values().length)
            {
                jumper.setColor(FieldColor.values()[jumperColorOrdinal]);
            }
            else if(jumperColorOrdinal == 0xFF)
            {
                jumper.setColor(null);
            }
            else
            {
                return null;
            }
            jumpers[i] = jumper;
        }
        // Jumpers are attached as one array at the end; a rejected record returns null before this
        // point, so callers never get a partly built level.
        level.setJumpers(jumpers);

        return level;
    }
}
