/*
 * Stand-in for PaperDB's Paper (io.github.pilgr:paperdb, an AAR that Maven's class path can't take):
 * opens named books kept as folders under the app's files dir. The app never calls Paper.init, so
 * the application is taken from the running process.
 */
package io.paperdb;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Paper {

    private static final Map<String, Book> BOOKS = new HashMap<>();

    public static synchronized Book book(String name) {
        Book book = BOOKS.get(name);
        if (book == null) {
            book = new Book(new File(new File(application().getFilesDir(), "io.paperdb"), name));
            BOOKS.put(name, book);
        }
        return book;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to keep the books in", e);
        }
    }
}
