package com.alvifen.quranemajeedapp.org.anwar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the prebuilt database. assets/quran.db is copied once to the app's database path; the copy
 * also holds the user's notes and collections, so it is opened read-write and never overwritten.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "quran.db";
    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /** Does nothing once the copy exists. */
    public void createDataBase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void openDataBase() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Copies the database if needed and opens it, as AyahTextService.getDatabaseHelper does.
     */
    static DatabaseHelper open(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context.getApplicationContext());
        try {
            helper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        helper.openDataBase();
        return helper;
    }

    /** The database opened by openDataBase, for the services that write. */
    SQLiteDatabase getDatabase() {
        return database;
    }

    /** The first column of every row of a query, for the services that list names. */
    static List<String> queryStrings(Context context, String sql, String[] args) {
        DatabaseHelper helper = open(context);
        Cursor cur = helper.rawQuery(sql, args);
        List<String> values = new ArrayList<>();
        try {
            while (cur.moveToNext()) {
                values.add(cur.getString(0));
            }
        } finally {
            cur.close();
            helper.close();
        }
        return values;
    }

    static boolean insert(Context context, String table, ContentValues values) {
        DatabaseHelper helper = open(context);
        try {
            return helper.getDatabase().insert(table, null, values) != -1;
        } finally {
            helper.close();
        }
    }

    public Cursor query(String table, String[] columns, String selection, String orderBy) {
        return database.query(table, columns, selection, null, null, null, orderBy);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        super.close();
    }

    /** The tables come with the copied file, so there is nothing to create or upgrade. */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
