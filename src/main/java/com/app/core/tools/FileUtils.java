/*
 * Small file helpers: ensureDirectory creates the directories a path needs, readStreamAsString
 * reads a whole stream into a String, closeQuietly closes without throwing, and md5Hex gives a
 * file-name-safe name for a URL.
 */
package com.app.core.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileUtils {
    // A path without an extension is created as a directory; otherwise its parent directory is created.
    public static void ensureDirectory(String path) {
        if (path != null && !path.equals("")) {
            File file = new File(path);
            String ext = null;
            int index = path.lastIndexOf(".");
            // Example: /a/b/c.png gives ext "png", so only /a/b is created. /a/b.d/c gives "d/c",
            // which contains '/', so the whole path is made a directory.
            if (index != -1 && path.length() > index + 1) {
                String extPart = path.substring(index + 1);
                if (!extPart.contains("/")) {
                    ext = extPart.contains("?") ? extPart.substring(0, extPart.indexOf("?")) : extPart;
                }
            }

            if (ext == null) {
                file.mkdirs();
            } else {
                // An existing file needs nothing, and a path without '/' has no parent directory
                // to create.
                if (!file.exists()) {
                    index = path.lastIndexOf("/");
                    if (index != -1) {
                        String dirPath = path.substring(0, index);
                        if (dirPath != null) {
                            File dir = new File(dirPath);
                            dir.mkdirs();
                        }
                    }
                }

            }
        }
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }

    // The MD5 of the text as 32 lower-case hex digits.
    public static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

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
           closeQuietly(outStream);
        }

        String text = null;
        if (strBytes != null) {
            text = new String(strBytes);
        }

        return text;
    }
}
