/*
 * Extracts every entry of a zip archive into a target folder. Each file is streamed through an 8
 * KB buffer and written over any existing file of the same name.
 */
package com.brisavio.common.baseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files.
 */
public class ZipUtils {

    /**
     * Unpacks zipFile into folderPath (made when missing), replacing files of the same name.
     * Entries that would land outside folderPath are refused.
     *
     * @return false when the zip can't be read or a file can't be written
     */
    public static boolean upZipFile(String zipFile, String folderPath) {
        File dest = new File(folderPath);
        try (ZipFile zip = new ZipFile(zipFile)) {
            // The trailing separator makes the prefix test exact. With root /data/out/, the path
            // /data/out2/x is rejected even though it starts with the text /data/out.
            String root = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths resolve .. parts, so an entry named ../x lands outside root and
                // stops the whole extraction. Files already written stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made here because an archive need not list a directory entry before
                // the files in it.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    // read returns -1 at the end of the entry. The loop also stops on a read of 0.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("ZipUtils", "unzip " + zipFile + ": " + e);
            return false;
        }
    }
}
