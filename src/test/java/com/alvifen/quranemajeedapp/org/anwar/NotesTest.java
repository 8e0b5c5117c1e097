/*
 * Exercises the notes feature end to end. A note is created from an ayah's options in the reader,
 * validated, updated and shown under the ayah rows, then browsed by surah and by category before a
 * category and a note are deleted. The second test starts NotesActivity directly for 2:255 to
 * check the category rules and the screen's own delete button. Private helpers open the note
 * screen for a reader row, click a view by its label, fill and submit the form, and read counts
 * and labels from a headings list. Saved notes and categories carry over between screens within a
 * test, so later steps depend on what earlier steps stored.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Name of the default category. It is listed first, refused as a duplicate name, and cannot be
     * deleted.
     */
    private static final String QURAN = "قرآن";

    /** Notes: create, refuse, update, browse by category/surah/reader, delete a category and a note. */
    @Test
    public void notesFromTheReaderToTheNoteScreens() {
        View surahTab = tab(launch(), 0);
        // Row 0 of the unfiltered surah list opens the first surah, and the notes below attach to
        // its ayat.
        tapRow(surahTab.findViewById(R.id.recycler_view), 0);
        Intent readerIntent = next(AyahListActivity.class);
        AyahListActivity reader = start(readerIntent);

        // A fresh note shows Create and hides the delete button.
        NotesActivity notes = noteFor(reader, 0);
        assertEquals("Create", ((TextView) notes.findViewById(R.id.create_update_button)).getText().toString());
        assertEquals(View.GONE, notes.findViewById(R.id.delete_note_button).getVisibility());
        // Whitespace-only heading or text is refused with a toast and the screen stays open. Only
        // a complete save finishes it.
        save(notes, "  ", "text");
        assertEquals("Please enter note heading", ShadowToast.getTextOfLatestToast());
        save(notes, "Opening", " ");
        assertEquals("Please enter the note", ShadowToast.getTextOfLatestToast());
        assertFalse(notes.isFinishing());
        save(notes, "Opening", "first text");
        assertEquals("Note created", ShadowToast.getTextOfLatestToast());
        assertTrue(notes.isFinishing());

        // Creating the Duas category before saving puts this note outside the default category, as
        // the category list later shows.
        notes = noteFor(reader, 1);
        press(notes, "New Category");
        enter("Duas");
        assertEquals("New category created", ShadowToast.getTextOfLatestToast());
        save(notes, "Praise", "second text");

        // Reopening the same ayah loads the saved note and turns the button into Update.
        notes = noteFor(reader, 0);
        assertEquals("Update", ((TextView) notes.findViewById(R.id.create_update_button)).getText().toString());
        assertEquals("first text", ((TextView) notes.findViewById(R.id.notes)).getText().toString());
        save(notes, "Opening", "changed text");
        assertEquals("Note updated", ShadowToast.getTextOfLatestToast());

        // the reader shows the notes (setting on by default)
        reader = start(readerIntent);
        RecyclerView ayat = reader.findViewById(R.id.ayah_recycler_view);
        TextView shown = row(ayat, 0).findViewById(R.id.ayah_notes);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("Opening: changed text", shown.getText().toString());
        assertEquals("Praise: second text", ((TextView) row(ayat, 1).findViewById(R.id.ayah_notes)).getText().toString());

        // by surah, from the reader's menu
        menu(reader, R.id.notes_manager);
        NoteHeadingsViewActivity bySurah = start(next(NoteHeadingsViewActivity.class));
        // Both notes belong to this surah. Tapping the second opens the reader with ayahNumber 2,
        // so reader position n holds ayah n+1 in this surah.
        assertEquals(2, count(bySurah));
        assertTrue(rowText(bySurah, 0).endsWith("Opening"));
        row((RecyclerView) bySurah.findViewById(R.id.recycler_view_notes), 1).findViewById(R.id.name).performClick();
        Intent opened = next(AyahListActivity.class);
        assertEquals("2", opened.getStringExtra("ayahNumber"));

        // by category, from the home grid's Notes link
        link(surahTab, "Notes");
        NotesViewActivity categories = start(next(NotesViewActivity.class));
        RecyclerView list = categories.findViewById(R.id.recycler_view_notes);
        // Two categories are now listed: the default first, then Duas, which holds only the Praise
        // note.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(QURAN, ((TextView) row(list, 0).findViewById(R.id.category_name)).getText().toString());
        row(list, 1).findViewById(R.id.category_name).performClick();
        NoteHeadingsViewActivity byCategory = start(next(NoteHeadingsViewActivity.class));
        assertEquals(1, count(byCategory));
        assertTrue(rowText(byCategory, 0).contains("Praise"));

        // deleting the category moves its note to the default one
        row(list, 1).findViewById(R.id.delete_category).performClick();
        button(BUTTON_POSITIVE);
        assertEquals("Category deleted", ShadowToast.getTextOfLatestToast());
        // The same adapter is read again without restarting the screen, so the deletion must
        // refresh the list in place.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.category_name).performClick();
        NoteHeadingsViewActivity moved = start(next(NoteHeadingsViewActivity.class));
        assertEquals(2, count(moved));

        // deleting a note
        row((RecyclerView) moved.findViewById(R.id.recycler_view_notes), 0).findViewById(R.id.delete_note).performClick();
        button(BUTTON_POSITIVE);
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
        // Starts the note screen directly for 2:255, with both numbers passed as strings.
        Intent intent = new Intent(ctx(), NotesActivity.class);
        intent.putExtra("surahNumber", "2");
        intent.putExtra("ayahNumber", "255");
        NotesActivity notes = start(intent);
        // With only the default category, Delete Category just toasts, and a new category named
        // like the default is refused.
        press(notes, "Delete Category");
        assertEquals("Only default category available", ShadowToast.getTextOfLatestToast());
        press(notes, "New Category");
        enter(QURAN);
        assertEquals("Category already exist", ShadowToast.getTextOfLatestToast());

        // Tafseer is created, then chosen in the delete dialog and removed. The note saved
        // afterwards ends up in the default category, as the single-row list below shows.
        press(notes, "New Category");
        enter("Tafseer");
        press(notes, "Delete Category");
        pick("Tafseer");
        button(BUTTON_POSITIVE);
        assertEquals("Category deleted", ShadowToast.getTextOfLatestToast());
        save(notes, "Throne", "verse of the throne");

        NotesViewActivity categories = start(new Intent(ctx(), NotesViewActivity.class));
        RecyclerView list = categories.findViewById(R.id.recycler_view_notes);
        assertEquals(1, list.getAdapter().getItemCount());
        // The default's delete icon is INVISIBLE, so it keeps its space. performClick still
        // reaches its handler, which refuses with a toast.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.delete_category).getVisibility());
        row(list, 0).findViewById(R.id.delete_category).performClick();
        assertEquals("Only default category available", ShadowToast.getTextOfLatestToast());

        // Restarted for the same ayah, the screen finds the saved note and shows its delete
        // button.
        notes = start(intent);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.delete_note_button).getVisibility());
        notes.findViewById(R.id.delete_note_button).performClick();
        button(BUTTON_POSITIVE);
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        // After confirming, the screen finishes. With no notes left, the category screen shows its
        // empty-state view.
        assertTrue(notes.isFinishing());
        categories = start(new Intent(ctx(), NotesViewActivity.class));
        assertEquals(View.VISIBLE, categories.findViewById(R.id.no_notes).getVisibility());
    }

    // ---- helpers

    /** Taps an ayah row of the reader, picks "Add / Edit Note" and opens the started NotesActivity. */
    private static NotesActivity noteFor(AyahListActivity reader, int position) {
        // position is the reader's adapter position, not an ayah number.
        tapRow(reader.findViewById(R.id.ayah_recycler_view), position);
        pick("Add / Edit Note");
        return start(next(NotesActivity.class));
    }

    /** Clicks the text view showing this label. */
    private static void press(Activity a, String label) {
        // Searches every TextView under the decor, buttons included, and clicks the first whose
        // text equals the label exactly. The test fails if none matches.
        for (TextView v : views(a.getWindow().getDecorView(), TextView.class)) {
            if (label.equals(text(v))) {
                v.performClick();
                idle();
                return;
            }
        }
        fail("no " + label);
    }

    private static void save(NotesActivity notes, String heading, String text) {
        ((EditText) notes.findViewById(R.id.note_heading)).setText(heading);
        ((EditText) notes.findViewById(R.id.notes)).setText(text);
        // Both fields are set before the click, so validation reads the new values. idle() follows
        // so the toast or finish is in place before the caller asserts.
        notes.findViewById(R.id.create_update_button).performClick();
        idle();
    }

    private static int count(Activity headings) {
        // Number of rows in a headings screen's list.
        return ((RecyclerView) headings.findViewById(R.id.recycler_view_notes)).getAdapter().getItemCount();
    }

    private static String rowText(Activity headings, int position) {
        RecyclerView list = headings.findViewById(R.id.recycler_view_notes);
        // Label of a headings row. Callers match it with endsWith or contains rather than
        // equality.
        return text(row(list, position).findViewById(R.id.name));
    }
}
