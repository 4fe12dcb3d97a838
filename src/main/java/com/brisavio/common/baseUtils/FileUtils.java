/*
 * Static helpers over java.io.File that count, list, delete and measure files recursively, format
 * sizes and split names from paths. The recursive helpers treat a null listFiles() result as a
 * plain file or an unreadable folder and stop there, so a missing path never throws.
 */
package com.brisavio.common.baseUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files and folders on the device's storage.
 */
public class FileUtils {

    /** Returns the number of files (not folders) directly inside dir, or 0 when it does not exist. */
    public static int getFileNums(String dir) {
        File[] files = new File(dir).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The paths of every file inside dir and its sub-folders that filter accepts (null accepts
     * all); null when dir is not a folder.
     */
    public static List<String> getDirectoryAllFile(String dir, FileFilter filter) {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        // Folders are never added and the filter is not applied to them, so every sub-folder is
        // searched whatever the filter accepts.
        collect(folder, filter, paths);
        return paths;
    }

    private static void collect(File folder, FileFilter filter, List<String> paths) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, filter, paths);
            } else if (filter == null || filter.accept(f)) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    /** Deletes a file, or a folder with everything in it; returns true when nothing is left. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are deleted first because File.delete fails on a folder that is not empty. The
        // results of the child deletes are ignored; any leftover shows up in the final exists
        // check.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Also true when the path never existed, so deleting a missing path reports success.
        return file.delete() || !file.exists();
    }

    /** Returns a byte count as text: "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String FormetFileSize(long size) {
        // For example, 1536 is not below 1024 but is below 1048576, so it is divided by 1024.0 and
        // printed as "1.50KB". Locale.US keeps the dot as the decimal separator.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Returns the file name's extension without the dot, or "" when it has none. */
    public static String getFileNameType(String path) {
        String name = getFileName(path);
        // lastIndexOf takes only the last suffix: "a/b.tar.gz" gives "gz", and ".cfg" gives "cfg".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Returns the last part of a path. */
    public static String getFileName(String path) {
        // With no '/', lastIndexOf returns -1, and the +1 makes substring return the whole string.
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Returns the size in bytes of a file, or of everything in a folder. */
    public static long getCacheSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A null list means a plain file, or an unreadable folder, which is counted as its own
        // length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getCacheSize(child);
        }
        return size;
    }
}
