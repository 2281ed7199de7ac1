// Stand-in for pocketsphinx's Assets: copies the app's speech files (assets/sync) to its files on disk.
package edu.cmu.pocketsphinx;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Assets {
    private static final String SYNC_DIR = "sync";
    private final Context context;

    public Assets(Context context) {
        this.context = context;
    }

    public File syncAssets() throws IOException {
        File dir = new File(context.getFilesDir(), SYNC_DIR);
        dir.mkdirs();
        byte[] buffer = new byte[4096];
        for (String name : context.getAssets().list(SYNC_DIR)) {
            try (InputStream in = context.getAssets().open(SYNC_DIR + "/" + name);
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return dir;
    }
}
