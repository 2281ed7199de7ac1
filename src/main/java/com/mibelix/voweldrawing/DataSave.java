/*
 * Persists the player's progress as one binary file in the app's private files directory, held in
 * memory as a single static GameData. init must run before load or save, which otherwise throw
 * IllegalStateException. load replaces the in-memory object, and save overwrites the file with it.
 * GameData writes its fields in a fixed order and read consumes them in that same order, so a new
 * field must sit at the same position in both. Extra values travel in customProperties as Data
 * objects tagged with their class name.
 */
package com.mibelix.voweldrawing;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataSave {
    private static GameData data = new GameData();
    private static File file;

    public static void init(Context context) {
        file = new File(context.getFilesDir(), "game.dat");
        load();
    }

    public static void load() {
        if (file == null) throw new IllegalStateException("DataSave not initialized!");
        // A fresh GameData is built before reading, so a missing file leaves every default in
        // place, and any field read before an IOException keeps the value that was read.
        data = new GameData();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            data.read(inputStream);
        } catch (FileNotFoundException ex) {
            // Probably first run. Ignore
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The blue ball is always owned
        if (!data.balls.contains(GameAssets.BallType.BLUE)) data.balls.add(GameAssets.BallType.BLUE);
    }

    public static void save() {
        if (file == null) throw new IllegalStateException("DataSave not initialized!");
        try {
            // createNewFile returns false when the file already exists; the FileOutputStream below
            // truncates it either way, so the file ends up holding only the new data.
            file.createNewFile();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                data.write(outputStream);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static GameData getData() {
        return data;
    }

    /**
     * Contract for values in customProperties: read must consume exactly the bytes write produced,
     * because the next entry is read from the same stream right after.
     */
    public interface Data {
        void write(OutputStream outputStream) throws IOException;

        void read(InputStream inputStream) throws IOException;
    }

    public static class StringWrapper implements Data {
        public String value;

        public static StringWrapper valueOf(String value) {
            StringWrapper wrapper = new StringWrapper();
            wrapper.value = value;
            return wrapper;
        }

        @Override
        public void write(OutputStream outputStream) throws IOException {
            // writeUTF writes a two-byte length followed by modified UTF-8 bytes, e.g. "abc" takes
            // 5 bytes; readUTF below expects that same layout.
            new DataOutputStream(outputStream).writeUTF(value);
        }

        @Override
        public void read(InputStream inputStream) throws IOException {
            value = new DataInputStream(inputStream).readUTF();
        }
    }

    public static class BooleanWrapper implements Data {
        public boolean value;

        public static BooleanWrapper valueOf(boolean value) {
            BooleanWrapper wrapper = new BooleanWrapper();
            wrapper.value = value;
            return wrapper;
        }

        @Override
        public void write(OutputStream outputStream) throws IOException {
            new DataOutputStream(outputStream).writeBoolean(value);
        }

        @Override
        public void read(InputStream inputStream) throws IOException {
            value = new DataInputStream(inputStream).readBoolean();
        }
    }

    public static class GameData implements Data {
        public long points = 0;
        public long bestScore = 0;
        public GameAssets.BallType currentBall = GameAssets.BallType.BLUE;
        public List<GameAssets.BallType> balls = new ArrayList<GameAssets.BallType>();
        public List<String> drawingAppliances = new ArrayList<String>();
        public boolean hasNoAds = false;
        public HashMap<String, Data> customProperties = new HashMap<String, Data>();

        /**
         * The layout is two longs, the current ball name, the ball count and names, the appliance
         * count and strings, and the no-ads flag. Then each custom property follows as its key,
         * its implementation class name and its own payload. For example, balls [BLUE, CAT] is
         * written as the int 2 followed by "BLUE" and "CAT".
         */
        public void write(OutputStream outputStream) throws IOException {
            DataOutputStream dos = new DataOutputStream(outputStream);
            dos.writeLong(points);
            dos.writeLong(bestScore);
            dos.writeUTF(currentBall.name());
            dos.writeInt(balls.size());
            for (GameAssets.BallType type : balls) {
                dos.writeUTF(type.name());
            }
            dos.writeInt(drawingAppliances.size());
            for (String s : drawingAppliances) {
                dos.writeUTF(s);
            }
            dos.writeBoolean(hasNoAds);
            dos.writeInt(customProperties.size());
            for (String str : customProperties.keySet()) {
                dos.writeUTF(str);
                Data data = customProperties.get(str);
                // The class name lets read recreate the value by reflection, so every Data type
                // stored here needs a public no-argument constructor, as the two wrappers have.
                dos.writeUTF(data.getClass().getName());
                data.write(dos);
            }
        }

        public void read(InputStream inputStream) throws IOException {
            DataInputStream dis = new DataInputStream(inputStream);
            points = dis.readLong();
            bestScore = dis.readLong();
            // valueOf turns the saved name back into a BallType and throws
            // IllegalArgumentException for a name with no matching constant.
            currentBall = GameAssets.BallType.valueOf(dis.readUTF());
            int size = dis.readInt();
            balls = new ArrayList<GameAssets.BallType>();
            for (int i = 0; i < size; i++) {
                balls.add(GameAssets.BallType.valueOf(dis.readUTF()));
            }
            size = dis.readInt();
            drawingAppliances = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                drawingAppliances.add(dis.readUTF());
            }
            hasNoAds = dis.readBoolean();
            size = dis.readInt();
            for (int i = 0; i < size; i++) {
                String key = dis.readUTF();
                String className = dis.readUTF();
                try {
                    Data data = (Data) Class.forName(className).newInstance();
                    // The value reads from the same DataInputStream, so the stream moves past this
                    // entry's payload before the next key is read.
                    data.read(dis);
                    customProperties.put(key, data);
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
