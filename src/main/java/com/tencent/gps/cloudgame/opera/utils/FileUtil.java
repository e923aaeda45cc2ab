/*
 * File helpers for the app's external cache, recursive deletion and zipping. Both zip methods end
 * in addToZip, which walks directories depth first and writes each file's bytes under a
 * slash-separated path. The directory getters return absolute paths, or null when the system gives
 * no external cache directory.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    public static boolean isExternalAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's external cache directory, or null when there is none.
     */
    public static String getExternalCacheDir(Context context, boolean create) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        if (create && !dir.exists()) {
            // With create false, the path is returned whether or not the directory exists.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getExternalCacheDir(Context context, String name, boolean create) {
        String root = getExternalCacheDir(context, create);
        if (root == null) {
            return null;
        }
        // Example: name "logs" gives the logs directory inside the external cache root.
        File dir = new File(root, name);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean delete(File file) {
        return delete(file, false);
    }

    /**
     * Deletes a file, or a directory with all it holds; keepRoot leaves the directory itself.
     */
    public static boolean delete(File file, boolean keepRoot) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so a file goes straight to its own delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Failures inside are not reported: the result reflects only the root's own
                // delete, or is true with keepRoot whatever happened to the children.
                delete(child, false);
            }
        }
        return keepRoot || file.delete();
    }

    public static void deleteFileByFilenameFilter(File dir, FilenameFilter filter) {
        // A null or unlistable directory deletes nothing.
        File[] files = dir == null ? null : dir.listFiles(filter);
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /**
     * Zips the files and directories given, each under its own name; false when it fails.
     */
    public static boolean zip(File[] sources, File target) {
        // Closing the stream in try-with-resources finishes the zip; an IOException midway returns
        // false and can leave a partial target file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            for (File source : sources) {
                addToZip(out, source, source.getName());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Zips what a directory holds, with paths relative to it.
     */
    public static boolean zip(File sourceDir, File target) {
        File[] children = sourceDir.listFiles();
        // An unlistable sourceDir returns false without creating the target.
        return children != null && zip(children, target);
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // Directories get their own entry with a trailing slash, so empty ones survive;
            // directory c inside b becomes entry b/c/.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file and never 0 for a non-empty buffer, so the
            // loop copies the whole file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
