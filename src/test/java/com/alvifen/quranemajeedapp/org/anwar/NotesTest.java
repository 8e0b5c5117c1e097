package com.alvifen.quranemajeedapp.org.anwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alvifen.quranemajeedapp.org.anwar.CollectionsTest.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.fragments.SurahIndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private static final String QURAN = "قرآن";

    /** Issue 7: create, refuse, update, browse by category/surah/reader, delete a category and a note. */
    @Test
    public void notesFromTheReaderToTheNoteScreens() {
        MainActivity home = launch();
        Fragment surahTab = tab(home, SurahIndexFragment.class, 6);
        row((RecyclerView) surahTab.getView().findViewById(R.id.recycler_view), 0).performClick();
        Intent readerIntent = next(AyahListActivity.class);
        AyahListActivity reader = start(AyahListActivity.class, readerIntent);

        NotesActivity notes = noteFor(reader, 0);
        assertEquals("Create", ((TextView) notes.findViewById(R.id.create_update_button)).getText().toString());
        assertEquals(View.GONE, notes.findViewById(R.id.delete_note_button).getVisibility());
        save(notes, "  ", "text");
        assertEquals("Please enter note heading", ShadowToast.getTextOfLatestToast());
        save(notes, "Opening", " ");
        assertEquals("Please enter the note", ShadowToast.getTextOfLatestToast());
        assertFalse(notes.isFinishing());
        save(notes, "Opening", "first text");
        assertEquals("Note created", ShadowToast.getTextOfLatestToast());
        assertTrue(notes.isFinishing());

        notes = noteFor(reader, 1);
        find(notes.getWindow().getDecorView(), TextView.class, "New Category").performClick();
        type("Duas");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("New category created", ShadowToast.getTextOfLatestToast());
        save(notes, "Praise", "second text");

        notes = noteFor(reader, 0);
        assertEquals("Update", ((TextView) notes.findViewById(R.id.create_update_button)).getText().toString());
        assertEquals("first text", ((TextView) notes.findViewById(R.id.notes)).getText().toString());
        save(notes, "Opening", "changed text");
        assertEquals("Note updated", ShadowToast.getTextOfLatestToast());

        // the reader shows the notes (setting on by default)
        reader = start(AyahListActivity.class, readerIntent);
        RecyclerView ayat = reader.findViewById(R.id.ayah_recycler_view);
        TextView shown = row(ayat, 0).findViewById(R.id.ayah_notes);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("Opening: changed text", shown.getText().toString());
        assertEquals("Praise: second text", ((TextView) row(ayat, 1).findViewById(R.id.ayah_notes)).getText().toString());

        // by surah, from the reader's menu
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.notes_manager));
        NoteHeadingsViewActivity bySurah = start(NoteHeadingsViewActivity.class, next(NoteHeadingsViewActivity.class));
        assertEquals(2, count(bySurah));
        assertTrue(rowText(bySurah, 0).endsWith("Opening"));
        row((RecyclerView) bySurah.findViewById(R.id.recycler_view_notes), 1).findViewById(R.id.name).performClick();
        Intent opened = next(AyahListActivity.class);
        assertEquals("2", opened.getStringExtra("ayahNumber"));

        // by category, from the home grid's Notes link
        GridView links = surahTab.getView().findViewById(R.id.links_gridview);
        links.performItemClick(null, 5, 5);
        NotesViewActivity categories = start(NotesViewActivity.class, next(NotesViewActivity.class));
        RecyclerView list = categories.findViewById(R.id.recycler_view_notes);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(QURAN, ((TextView) row(list, 0).findViewById(R.id.category_name)).getText().toString());
        row(list, 1).findViewById(R.id.category_name).performClick();
        NoteHeadingsViewActivity byCategory = start(NoteHeadingsViewActivity.class, next(NoteHeadingsViewActivity.class));
        assertEquals(1, count(byCategory));
        assertTrue(rowText(byCategory, 0).contains("Praise"));

        // deleting the category moves its note to the default one
        row(list, 1).findViewById(R.id.delete_category).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Category deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.category_name).performClick();
        NoteHeadingsViewActivity moved = start(NoteHeadingsViewActivity.class, next(NoteHeadingsViewActivity.class));
        assertEquals(2, count(moved));

        // deleting a note
        row((RecyclerView) moved.findViewById(R.id.recycler_view_notes), 0).findViewById(R.id.delete_note).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(moved));
        assertTrue(rowText(moved, 0).contains("Praise"));
        assertEquals(View.GONE, moved.findViewById(R.id.no_notes).getVisibility());
    }

    /**
     * NotesActivity's category rules: a duplicate is refused, the default cannot be deleted (nor its row's
     * icon shown), deleting the selected category falls back to the default, and the delete button removes
     * the note and closes the screen.
     */
    @Test
    public void categoryRulesAndNoteDeleteButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class);
        intent.putExtra("surahNumber", "2");
        intent.putExtra("ayahNumber", "255");
        NotesActivity notes = start(NotesActivity.class, intent);
        View root = notes.getWindow().getDecorView();
        find(root, TextView.class, "Delete Category").performClick();
        assertEquals("Only default category available", ShadowToast.getTextOfLatestToast());
        find(root, TextView.class, "New Category").performClick();
        type(QURAN);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Category already exist", ShadowToast.getTextOfLatestToast());

        find(root, TextView.class, "New Category").performClick();
        type("Tafseer");
        button(DialogInterface.BUTTON_POSITIVE);
        find(root, TextView.class, "Delete Category").performClick();
        pick("Tafseer");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Category deleted", ShadowToast.getTextOfLatestToast());
        save(notes, "Throne", "verse of the throne");

        NotesViewActivity categories = start(NotesViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotesViewActivity.class));
        RecyclerView list = categories.findViewById(R.id.recycler_view_notes);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.delete_category).getVisibility());
        row(list, 0).findViewById(R.id.delete_category).performClick();
        assertEquals("Only default category available", ShadowToast.getTextOfLatestToast());

        notes = start(NotesActivity.class, intent);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.delete_note_button).getVisibility());
        notes.findViewById(R.id.delete_note_button).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(notes.isFinishing());
        categories = start(NotesViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotesViewActivity.class));
        assertEquals(View.VISIBLE, categories.findViewById(R.id.no_notes).getVisibility());
    }

    // ---- helpers

    /** Taps an ayah row of the reader, picks "Add / Edit Note" and opens the started NotesActivity. */
    private static NotesActivity noteFor(AyahListActivity reader, int position) {
        row((RecyclerView) reader.findViewById(R.id.ayah_recycler_view), position).performClick();
        pick("Add / Edit Note");
        return start(NotesActivity.class, next(NotesActivity.class));
    }

    private static void save(NotesActivity notes, String heading, String text) {
        ((EditText) notes.findViewById(R.id.note_heading)).setText(heading);
        ((EditText) notes.findViewById(R.id.notes)).setText(text);
        notes.findViewById(R.id.create_update_button).performClick();
        idle();
    }

    private static int count(Activity headings) {
        return ((RecyclerView) headings.findViewById(R.id.recycler_view_notes)).getAdapter().getItemCount();
    }

    private static String rowText(Activity headings, int position) {
        RecyclerView list = headings.findViewById(R.id.recycler_view_notes);
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }
}
