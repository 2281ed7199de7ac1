// Stand-in for pocketsphinx's Assets: copies the app's speech files (assets/sync) to its files on disk.
package edu.cmu.pocketsphinx;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Assets {
    private static final String SYNC_DIR = "sync";
    private final Context context;

    public Assets(Context context) {
        this.context = context;
    }

    public File syncAssets() throws IOException {
        File dir = new File(context.getFilesDir(), SYNC_DIR);
        dir.mkdirs();
        // Every asset is copied on each call, to internal storage; the library skips unchanged
        // files and uses external storage.
        for (String name : context.getAssets().list(SYNC_DIR)) {
            try (InputStream in = context.getAssets().open(SYNC_DIR + "/" + name)) {
                Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir;
    }
}
