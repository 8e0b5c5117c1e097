/*
 * Reads and writes user collections and their items in the app's SQLite database through
 * DatabaseHelper. Every method opens its own helper and closes it, along with any cursor, in a
 * finally block, so no connection is kept between calls. All item reads go through queryItems,
 * which maps the ITEM_COLUMNS projection by position into CollectionItem objects. Items point to
 * their collection only by name, which is why deleteCollection removes both in one transaction.
 */
package com.alvifen.quranemajeedapp.org.anwar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvifen.quranemajeedapp.org.anwar.models.Collection;
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.anwar.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Named collections and their items, kept in the collections and collectionitems tables of the app
 * database. Items refer to their collection by name.
 */
public class CollectionService {

    /**
     * queryItems reads these columns by index 0 to 16, so any change to this order or length must
     * be matched there.
     */
    private static final String[] ITEM_COLUMNS = {"id", "collectionname", "type", "surahnumber", "ayahnumber",
            "parahnumber", "parahlocation", "surahlocation", "rukunumber", "hadithbookid", "hadithbookname",
            "hadithnumber", "seerahchapterid", "azkaarchapterid", "fiqhchapterid", "label", "comments"};

    /** All collections in creation order; never null. */
    public List<Collection> getAllCollections(Context context) {
        // Each Collection carries only its name, since that is the only column read.
        List<Collection> collections = new ArrayList<>();
        for (String name : getAllCollectionOptions(context)) {
            collections.add(new Collection(name));
        }
        return collections;
    }

    /** The collection names in creation order. */
    public List<String> getAllCollectionOptions(Context context) {
        return DatabaseHelper.queryStrings(context, "SELECT name FROM collections ORDER BY id", null);
    }

    /** The collection with this name, or null. */
    public Collection getCollectionByName(Context context, String name) {
        DatabaseHelper helper = DatabaseHelper.open(context);
        Cursor cur = helper.rawQuery("SELECT name FROM collections WHERE name = ?", new String[]{name});
        try {
            // If several rows share the name, the first one returned is used.
            return cur.moveToFirst() ? new Collection(cur.getString(0)) : null;
        } finally {
            cur.close();
            helper.close();
        }
    }

    public boolean createCollection(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // True unless SQLiteDatabase.insert returns -1, which it does when the row could not be
        // inserted.
        return DatabaseHelper.insert(context, "collections", values);
    }

    /** Deletes the collection together with its items. */
    public boolean deleteCollection(Context context, String name) {
        DatabaseHelper helper = DatabaseHelper.open(context);
        SQLiteDatabase db = helper.getDatabase();
        try {
            // Items go first and both deletes share a transaction; if either throws,
            // endTransaction runs without setTransactionSuccessful and both are rolled back.
            db.beginTransaction();
            db.delete("collectionitems", "collectionname = ?", new String[]{name});
            // The result reflects only the collections row, so a missing collection returns false,
            // yet any items stored under that name are still deleted and committed.
            boolean deleted = db.delete("collections", "name = ?", new String[]{name}) > 0;
            db.setTransactionSuccessful();
            return deleted;
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * The id is left to the database, so a caller that needs it reads it back with
     * getLatestCollectionItem.
     */
    public boolean createCollectionItem(Context context, CollectionItem item) {
        ContentValues values = new ContentValues();
        values.put("collectionname", item.getCollectionName());
        values.put("type", item.getType());
        values.put("surahnumber", item.getSurahNumber());
        values.put("ayahnumber", item.getAyahNumber());
        values.put("parahnumber", item.getParahNumber());
        values.put("parahlocation", item.getParahLocation());
        values.put("surahlocation", item.getSurahLocation());
        values.put("rukunumber", item.getRukuNumber());
        values.put("hadithbookid", item.getHadithBookId());
        values.put("hadithbookname", item.getHadithBookName());
        values.put("hadithnumber", item.getHadithNumber());
        values.put("seerahchapterid", item.getSeerahChapterId());
        values.put("azkaarchapterid", item.getAzkaarChapterId());
        values.put("fiqhchapterid", item.getFiqhChapterId());
        values.put("label", item.getLabel());
        values.put("comments", item.getComments());
        return DatabaseHelper.insert(context, "collectionitems", values);
    }

    /** The item inserted last, with its id, or null when there is none. */
    public CollectionItem getLatestCollectionItem(Context context) {
        // Sorts by highest id with a limit of one, which gives the newest row only while ids grow
        // with each insert.
        List<CollectionItem> items = queryItems(context, null, null, "id DESC", "1");
        return items.isEmpty() ? null : items.get(0);
    }

    /** Writes the item's comments to the row with its id. */
    public boolean updateCollectionItem(Context context, CollectionItem item) {
        // Only the comments column is written and the item's other fields are ignored; false means
        // no row had its id.
        ContentValues values = new ContentValues();
        values.put("comments", item.getComments());
        DatabaseHelper helper = DatabaseHelper.open(context);
        try {
            return helper.getDatabase().update("collectionitems", values, "id = ?",
                    new String[]{String.valueOf(item.getId())}) > 0;
        } finally {
            helper.close();
        }
    }

    /** The items of a collection in insertion order, each with id and display label set. */
    public List<CollectionItem> getCollectionItems(Context context, String name) {
        List<CollectionItem> items = queryItems(context, "collectionname = ?", new String[]{name}, "id", null);
        for (CollectionItem item : items) {
            // The display label is computed here on each read and is not a stored column.
            item.setDisplayLabel(CollectionUtil.getFormattedCollectionItemName(item));
        }
        return items;
    }

    /** The item with this id, or null. */
    public CollectionItem getCollectionItemById(Context context, int id) {
        List<CollectionItem> items = queryItems(context, "id = ?", new String[]{String.valueOf(id)}, null, null);
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean deleteCollectionItem(Context context, int id) {
        DatabaseHelper helper = DatabaseHelper.open(context);
        try {
            // True only when a row with this id existed and was removed.
            return helper.getDatabase().delete("collectionitems", "id = ?", new String[]{String.valueOf(id)}) > 0;
        } finally {
            helper.close();
        }
    }

    /**
     * A null selection and args match every row, and a null orderBy or limit leaves the result
     * unordered or unlimited. The cursor starts before the first row, so moveToNext visits each
     * row once.
     */
    private List<CollectionItem> queryItems(Context context, String selection, String[] args, String orderBy, String limit) {
        DatabaseHelper helper = DatabaseHelper.open(context);
        Cursor cur = helper.getDatabase().query("collectionitems", ITEM_COLUMNS, selection, args, null, null, orderBy, limit);
        List<CollectionItem> items = new ArrayList<>();
        try {
            while (cur.moveToNext()) {
                CollectionItem item = new CollectionItem();
                item.setId(cur.getInt(0));
                item.setCollectionName(cur.getString(1));
                item.setType(cur.getInt(2));
                item.setSurahNumber(cur.getInt(3));
                item.setAyahNumber(cur.getInt(4));
                item.setParahNumber(cur.getInt(5));
                item.setParahLocation(cur.getInt(6));
                item.setSurahLocation(cur.getInt(7));
                item.setRukuNumber(cur.getInt(8));
                item.setHadithBookId(cur.getInt(9));
                item.setHadithBookName(cur.getString(10));
                item.setHadithNumber(cur.getInt(11));
                item.setSeerahChapterId(cur.getInt(12));
                item.setAzkaarChapterId(cur.getInt(13));
                item.setFiqhChapterId(cur.getInt(14));
                item.setLabel(cur.getString(15));
                item.setComments(cur.getString(16));
                items.add(item);
            }
        } finally {
            cur.close();
            helper.close();
        }
        return items;
    }
}
