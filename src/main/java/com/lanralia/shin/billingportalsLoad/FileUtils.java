package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Where the app keeps the files it makes (invoice PDFs), and how it hands them to other apps. */
public class FileUtils {

    /** The type of the .xlsx workbooks the exports and statements write. */
    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /** The app's folder on external storage (internal storage when there is none), made if missing, ending in a separator. */
    public static String getAppPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** A content Uri of the app's FileProvider for a file it made; the intent that carries it adds FLAG_GRANT_READ_URI_PERMISSION. */
    public static Uri shareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
