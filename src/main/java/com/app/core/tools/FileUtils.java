/*
 * Small file helpers: ensureDirectory creates the directories a path needs, and StreamReader reads
 * a whole stream into a String.
 */
package com.app.core.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.reflect.p_2;

public final class FileUtils {
    // A path without an extension is created as a directory; otherwise its parent directory is created.
    public static void ensureDirectory(String path) {
        if (path != null && !path.equals("")) {
            File file = new File(path);
            String ext = null;
            int p = path.lastIndexOf(".");
            // Example: /a/b/c.png gives ext "png", so only /a/b is created. /a/b.d/c gives "d/c",
            // which contains '/', so the whole path is made a directory.
            if (p != -1 && path.length() > p + 1) {
                String type = path.substring(p + 1);
                if (!type.contains("/")) {
                    ext = type.contains("?") ? type.substring(0, type.indexOf("?")) : type;
                }
            }

            if (ext == null) {
                file.mkdirs();
            } else {
                // An existing file needs nothing, and a path without '/' has no parent directory
                // to create.
                if (!file.exists()) {
                    p = path.lastIndexOf("/");
                    if (p != -1) {
                        String dirPath = path.substring(0, p);
                        if (dirPath != null) {
                            File dir = new File(dirPath);
                            dir.mkdirs();
                        }
                    }
                }

            }
        }
    }

    public static final class StreamReader {
        @Nullable
        public static String readStreamAsString(@NonNull InputStream inStream) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] strBytes = null;

            try {
                byte[] bytes = new byte[4096];

                int len;
                while((len = inStream.read(bytes)) != -1) {
                    outStream.write(bytes, 0, len);
                }

                strBytes = outStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
               p_2.p(outStream);
            }

            String text = null;
            if (strBytes != null) {
                text = new String(strBytes);
            }

            return text;
        }
    }
}
