/*
 * Stand-in for com.tjbaobao.framework.database.TJDataBaseHelper (tjbaobao framework, served by no registry): the
 * app's one SQLiteOpenHelper, which hands onCreate and onUpgrade to the DataBaseImp set with setDataBaseImp.
 * Java, so that Kotlin callers may read both `database` and `getDatabase()`.
 */
package com.tjbaobao.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tjbaobao.framework.imp.DataBaseImp;

public class TJDataBaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "tjbaobao.db";
    private static final int VERSION = 1;
    private static DataBaseImp dataBaseImp;
    private static TJDataBaseHelper instance;
    private final Context appContext;

    private TJDataBaseHelper(Context appContext) {
        super(appContext, NAME, null, VERSION);
        this.appContext = appContext;
    }

    public static void setDataBaseImp(DataBaseImp imp) {
        dataBaseImp = imp;
    }

    /** One helper per application, so every DAO call shares the connection and its transactions. */
    public static synchronized TJDataBaseHelper create(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new TJDataBaseHelper(app);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (dataBaseImp != null) dataBaseImp.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (dataBaseImp != null) dataBaseImp.onUpgrade(db, oldVersion, newVersion);
    }
}
