/*
 * Extracts every entry of a zip archive under a target folder, creating that folder and any inner
 * folders as needed. It refuses any entry whose resolved path would fall outside the folder.
 */
package zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/** Unpacks a zip file into a folder, keeping its inner folders. */
public class ZipUtils {

    public static void unzip(String zipPath, String destDir) throws ZipException, IOException {
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot make " + dest);
        }
        // The trailing separator keeps the prefix test below from accepting a sibling folder, such
        // as dest2 when the target is dest.
        String destPath = dest.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // An entry may not leave the folder (a name with "../").
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    // Entries written before this one stay on disk; extraction stops at this
                    // entry.
                    throw new ZipException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // The parent folder is created even when the archive lists no folder entry for it.
                out.getParentFile().mkdirs();
                // Copies in 8 KB chunks, and both streams are closed even if a read or write
                // throws.
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
