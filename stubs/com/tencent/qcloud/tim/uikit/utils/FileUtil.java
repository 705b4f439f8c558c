// Stand-in for TUIKit's FileUtil (com.tencent.qcloud.tim.uikit.utils): paths, URIs and copies of
// local files.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * The file path behind a file or content URI. A content URI with no file path of its own is
     * copied into the app's cache folder under its display name, and that copy's path is returned.
     * Null when the URI can't be read.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = TUIKit.getAppContext().getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (RuntimeException e) {
            TUIKitLog.e("FileUtil", "query " + uri + ": " + e);
        }
        if (name == null) {
            name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        }
        File copy = new File(TUIKit.getAppContext().getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, copy);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            TUIKitLog.e("FileUtil", "copy " + uri + ": " + e);
            return null;
        }
    }

    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    /** Copies a file, making the target's folder when missing; false when it fails. */
    public static boolean copySdcardFile(String fromFile, String toFile) {
        try (InputStream in = new FileInputStream(fromFile)) {
            copy(in, new File(toFile));
            return true;
        } catch (IOException e) {
            TUIKitLog.e("FileUtil", "copySdcardFile " + fromFile + " -> " + toFile + ": " + e);
            return false;
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
