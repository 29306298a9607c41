/*
 * Helpers for folders, file copies, media duration, size text and bitmap saving. The folder
 * helpers create the folder and return its absolute path, and the save and asset-copy helpers
 * build on them. The copy and save helpers share copy, which streams 8 KB at a time and throws;
 * its public callers catch IOException and return null instead of the path. Directory readers
 * treat a folder that cannot be listed as empty.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * File helpers. Folder names are relative to external storage (getOrCreateDir) or to the app's
 * files folder (getOrCreateInternalDir); both create the folder and return its absolute path.
 */
public final class FileUtils {

    public static String getOrCreateDir(String dirName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        // The result of mkdirs is not checked, so the path is returned whether the folder already
        // existed, was just made, or could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getOrCreateInternalDir(String dirName, Context context) {
        File dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Adds the path of every file under dirPath, sub folders included. */
    public static void listFilesRecursive(String dirPath, ArrayList<String> paths) {
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null for a path that is not a folder or cannot be read; such a path adds
        // nothing to the list.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listFilesRecursive(file.getAbsolutePath(), paths);
            } else {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    /** Deletes the files in dirPath, keeping the folder. */
    public static void clearDirectory(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only this level is cleared: sub folders are not entered, and File.delete fails
                // on a non-empty folder, so those folders stay. Results of delete are ignored.
                file.delete();
            }
        }
    }

    /** Duration in ms, 0 when it cannot be read (a still image, say). */
    public static long getMediaDurationFromFile(Context context, File file) {
        return getMediaDurationFromUri(context, Uri.fromFile(file));
    }

    public static long getMediaDurationFromUri(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as text in milliseconds. A missing value gives 0, and text
            // that is not a number throws NumberFormatException, which the catch below also turns
            // into 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Release has its own guard so a failure there cannot replace the value already being
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB"};
        // group is the whole number of 1024 steps, capped at GB. For 1,500,000 bytes, log base
        // 1024 is about 2.06, giving group 2; 1,500,000 / 1,048,576 ≈ 1.43, shown as "1.4 MB". For
        // 2 TiB, group 4 is capped to 3, giving "2,048 GB".
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static boolean isMp4File(String path) {
        // A null path gives false before the extension is read. The match against "mp4" is exact
        // and case-sensitive.
        return path != null && AudioUtils.getExtension(path).equals("mp4");
    }

    /** The file path behind a content or file Uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file Uri carries the path itself. Any other Uri is queried for MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // ContentResolver.query can return null, for example when no provider answers the Uri.
        if (cursor == null) {
            return null;
        }
        try {
            // Column 0 is DATA because it is the only projected column. An empty result gives
            // null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Returns outPath, or null when the copy fails. */
    public static String copyFile(String inPath, String outPath) {
        try (InputStream in = new FileInputStream(inPath)) {
            copy(in, outPath);
            return outPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies an asset into the internal folder dirName, returning the new file's path or null. */
    public static String copyAssetToFile(Context context, String assetPath, String dirName) {
        // The new file takes the asset's last path segment as its name: "fonts/a.ttf" copied into
        // dirName "fonts" lands in files/fonts/a.ttf. An existing file of that name is
        // overwritten.
        String outPath = getOrCreateInternalDir(dirName, context) + File.separator + new File(assetPath).getName();
        try (InputStream in = context.getAssets().open(assetPath)) {
            copy(in, outPath);
            return outPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes into the external-storage folder dirName, which is created first.
     */
    public static String saveBitmapToExternal(Context context, Bitmap bitmap, String dirName, String fileName, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, getOrCreateDir(dirName), fileName, format);
    }

    public static String saveBitmapToInternal(Context context, Bitmap bitmap, String dirName, String fileName, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, getOrCreateInternalDir(dirName, context), fileName, format);
    }

    private static String saveBitmap(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format) {
        // The extension follows the format: PNG gets ".png", and every other format gets ".jpg".
        File file = new File(dir, fileName + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality is 100; PNG is lossless and ignores the quality value.
            bitmap.compress(format, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the stream to outPath. */
    public static void copy(InputStream in, String outPath) throws IOException {
        try (OutputStream out = new FileOutputStream(outPath)) {
            // Only the output stream is closed here. The caller owns the input stream and closes
            // it, as copyFile and copyAssetToFile do with try-with-resources. The loop stops when
            // read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
