/*
 * Reads and writes ayah notes and their categories in SQLite. Each method opens a DatabaseHelper
 * and closes it in a finally block, so no connection outlives the call. Every note read goes
 * through queryNotes, which selects NOTE_COLUMNS and orders rows by surah then ayah, so all
 * returned lists are in Quran order. Writes share putNoteText for the text columns, and the surah
 * and ayah numbers are the key for lookup, update and delete. deleteCategory moves a category's
 * notes and removes the category in one transaction.
 */
package com.alvifen.quranemajeedapp.org.anwar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alvifen.quranemajeedapp.org.anwar.models.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes (one per ayah) and note categories, kept in the notes and notecategories tables of the
 * app database. Notes of a deleted category move to the default category.
 */
public class NotesTextService {

    public static final String DEFAULT_CATEGORY = "قرآن";
    /**
     * queryNotes reads these by position, so this order must match the argument order of the Note
     * constructor call there: columns 0 and 1 are read as ints and 2 to 6 as strings.
     */
    private static final String[] NOTE_COLUMNS = {"surahnumber", "ayahnumber", "note", "category", "heading", "surahname", "markedwords"};

    /** The note of an ayah, or null. */
    public Note getNote(Context context, Integer surahNumber, Integer ayahNumber) {
        return getCompleteNote(context, surahNumber, ayahNumber);
    }

    /** The whole row of an ayah's note, or null (also for a null ayah number). */
    public Note getCompleteNote(Context context, Integer surahNumber, Integer ayahNumber) {
        // Checked before any database work; otherwise String.valueOf would turn a null number into
        // a text argument.
        if (surahNumber == null || ayahNumber == null) {
            return null;
        }
        List<Note> notes = queryNotes(context, "surahnumber = ? AND ayahnumber = ?",
                new String[]{String.valueOf(surahNumber), String.valueOf(ayahNumber)});
        // All matching rows share the same key, so the first row is taken; an empty result gives
        // null.
        return notes.isEmpty() ? null : notes.get(0);
    }

    public boolean createNote(Context context, Note note) {
        ContentValues values = new ContentValues();
        values.put("surahnumber", note.getSurahNumber());
        values.put("ayahnumber", note.getAyahNumber());
        values.put("markedwords", note.getMarkedWords());
        putNoteText(values, note);
        DatabaseHelper helper = DatabaseHelper.open(context);
        try {
            // SQLiteDatabase.insert reports failure as -1 rather than throwing, and that becomes
            // false here.
            return helper.getDatabase().insert("notes", null, values) != -1;
        } finally {
            helper.close();
        }
    }

    /** Writes heading, note, category and surah name; marked words stay as stored. */
    public boolean updateNote(Context context, Note note) {
        ContentValues values = new ContentValues();
        putNoteText(values, note);
        DatabaseHelper helper = DatabaseHelper.open(context);
        try {
            // Returns false when no row has this surah and ayah, because the update then changes
            // nothing; a new note has to go through createNote.
            return helper.getDatabase().update("notes", values, "surahnumber = ? AND ayahnumber = ?",
                    new String[]{String.valueOf(note.getSurahNumber()), String.valueOf(note.getAyahNumber())}) > 0;
        } finally {
            helper.close();
        }
    }

    public boolean deleteNote(Context context, Integer surahNumber, Integer ayahNumber) {
        DatabaseHelper helper = DatabaseHelper.open(context);
        try {
            // True only when at least one row was removed; an ayah with no note gives false.
            return helper.getDatabase().delete("notes", "surahnumber = ? AND ayahnumber = ?",
                    new String[]{String.valueOf(surahNumber), String.valueOf(ayahNumber)}) > 0;
        } finally {
            helper.close();
        }
    }

    /** All categories in creation order, so the default one comes first. The list is mutable. */
    public List<String> getCategoriesList(Context context) {
        return DatabaseHelper.queryStrings(context, "SELECT name FROM notecategories ORDER BY id", null);
    }

    /** The categories that have notes, only counting the given surah's notes unless it is null. */
    public List<String> getCategoriesListBySurah(Context context, Integer surahNumber) {
        // With surah 2 the SQL ends in "AND n.surahnumber = ?) ORDER BY id" and is bound to "2".
        // With null the subquery closes at once and no arguments are passed, so the placeholder
        // count and the argument array always agree.
        String sql = "SELECT name FROM notecategories c WHERE EXISTS (SELECT 1 FROM notes n WHERE n.category = c.name"
                + (surahNumber == null ? ")" : " AND n.surahnumber = ?)") + " ORDER BY id";
        return DatabaseHelper.queryStrings(context, sql, surahNumber == null ? null : new String[]{String.valueOf(surahNumber)});
    }

    /** Notes in Quran order; a null category or surah number does not filter. */
    public List<Note> getNotesByCategoryOrSurahNumber(Context context, String category, Integer surahNumber) {
        List<String> conditions = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // Conditions and arguments are appended in the same order, so each ? meets its value:
        // category "X" and surah 3 give "category = ? AND surahnumber = ?" with ["X", "3"].
        if (category != null) {
            conditions.add("category = ?");
            args.add(category);
        }
        if (surahNumber != null) {
            conditions.add("surahnumber = ?");
            args.add(String.valueOf(surahNumber));
        }
        // With no filters the selection is null and the argument array is empty, which selects
        // every note.
        return queryNotes(context, conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions),
                args.toArray(new String[0]));
    }

    public boolean createCategory(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return DatabaseHelper.insert(context, "notecategories", values);
    }

    /** Deletes the category and moves its notes to the default category. */
    public boolean deleteCategory(Context context, String name) {
        DatabaseHelper helper = DatabaseHelper.open(context);
        SQLiteDatabase db = helper.getDatabase();
        try {
            // The notes are moved before the category row is deleted. If anything throws before
            // setTransactionSuccessful, endTransaction rolls both back, so neither change is kept
            // alone.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("category", DEFAULT_CATEGORY);
            db.update("notes", values, "category = ?", new String[]{name});
            boolean deleted = db.delete("notecategories", "name = ?", new String[]{name}) > 0;
            db.setTransactionSuccessful();
            // The result reports only whether the category row existed; the note update is
            // committed either way.
            return deleted;
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * Shared by createNote and updateNote. Keeping the key and marked-words columns out of here is
     * what lets updateNote leave them untouched.
     */
    private void putNoteText(ContentValues values, Note note) {
        values.put("heading", note.getHeading());
        values.put("note", note.getNote());
        values.put("category", note.getCategory());
        values.put("surahname", note.getSurahName());
    }

    private List<Note> queryNotes(Context context, String selection, String[] args) {
        DatabaseHelper helper = DatabaseHelper.open(context);
        Cursor cur = helper.getDatabase().query("notes", NOTE_COLUMNS, selection, args, null, null, "surahnumber, ayahnumber");
        List<Note> notes = new ArrayList<>();
        try {
            while (cur.moveToNext()) {
                notes.add(new Note(cur.getInt(0), cur.getInt(1), cur.getString(2), cur.getString(3),
                        cur.getString(4), cur.getString(5), cur.getString(6)));
            }
        } finally {
            // The cursor is closed before the helper that owns its database, and both are closed
            // even when building a Note throws.
            cur.close();
            helper.close();
        }
        return notes;
    }
}
