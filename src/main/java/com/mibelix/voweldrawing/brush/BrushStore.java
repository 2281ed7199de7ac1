/*
 * Process-wide brush registry: init must run before getInstance, which throws
 * IllegalStateException otherwise, and each init builds a fresh store. Brushes are looked up by id
 * or listed in registration order.
 */
package com.mibelix.voweldrawing.brush;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class BrushStore {

    private static BrushStore instance;
    private HashMap<String, Brush> brushes = new HashMap<>();
    private ArrayList<Brush> brushList = new ArrayList<>();

    public static BrushStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BrushStore not initialized!");
        }
        return instance;
    }

    /**
     * The image brush is read from assets, so a missing file surfaces as this IOException; its id
     * is the file name.
     */
    public static void init(Context context) throws IOException {
        instance = new BrushStore();
        instance.registerBrush(new SimpleBrush());
        instance.registerBrush(new ImageBrush(context, "blurry_brush.png"));
    }

    private BrushStore() {

    }

    private void registerBrush(Brush brush) {
        brushes.put(brush.getId(), brush);
        brushList.add(brush);
    }

    public Brush getBrush(String id) {
        return brushes.get(id);
    }

    public ArrayList<Brush> getBrushes() {
        return brushList;
    }
}
