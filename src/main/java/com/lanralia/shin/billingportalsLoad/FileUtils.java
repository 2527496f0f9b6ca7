package com.lanralia.shin.billingportalsLoad;

import android.content.Context;

import java.io.File;

/** Where the app keeps the files it makes (invoice PDFs). */
public class FileUtils {

    /** The app's folder on external storage (internal storage when there is none), made if missing, ending in a separator. */
    public static String getAppPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
