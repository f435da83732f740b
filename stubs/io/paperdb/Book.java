/*
 * Stand-in for PaperDB's Book (io.github.pilgr:paperdb, an AAR that Maven's class path can't take):
 * keeps each key's value in its own file of the book's folder, as the value's class name and its
 * Gson JSON.
 */
package io.paperdb;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Book {

    private static final String SUFFIX = ".pt";
    private static final Gson GSON = new Gson();
    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    private File file(String key) {
        return new File(dir, key + SUFFIX);
    }

    public synchronized <T> Book write(String key, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Paper doesn't support writing null root values");
        }
        dir.mkdirs();
        File tmp = new File(dir, key + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            out.write(value.getClass().getName() + "\n" + GSON.toJson(value));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't save " + key, e);
        }
        if (!tmp.renameTo(file(key))) {
            throw new RuntimeException("Couldn't save " + key);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            Class<?> type = Class.forName(in.readLine());
            // Only the top-level class name is stored, so Gson rebuilds generic contents without
            // their element types: objects inside a list or map come back as Gson's own maps, and
            // numbers come back as Double. PaperDB instead serializes with Kryo, which gives back
            // the original element classes.
            return (T) GSON.fromJson(in, type);
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Couldn't read " + key, e);
        }
    }

    public synchronized boolean contains(String key) {
        return file(key).isFile();
    }

    public synchronized void delete(String key) {
        file(key).delete();
    }

    public synchronized List<String> getAllKeys() {
        List<String> keys = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(SUFFIX)) {
                    keys.add(name.substring(0, name.length() - SUFFIX.length()));
                }
            }
        }
        return keys;
    }

    public synchronized void destroy() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
