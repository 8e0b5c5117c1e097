/*
 * Robolectric tests that drive the Quran search screen through the AppDriver helpers, which launch
 * activities, follow the intents they fire and read rows out of lists. search() is the shared
 * step: it fills the query field, clicks Search, waits with idle() and turns the results list into
 * a short string. Each test then checks that string, the info line and toasts. Source and match
 * mode are switched with click() between searches, and the choice stays in force for later
 * search() calls in the same test.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search: sources, exact/partial, & and +, one surah, empty query; a hit opens the reader marked. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Types the query, presses Search and returns the hits as "surah:ayah ...". */
    static String search(Activity screen, String query) {
        ((EditText) screen.findViewById(R.id.search_query)).setText(query);
        screen.findViewById(R.id.search_button).performClick();
        // The list is read only after idle(), so the count and titles belong to this search and
        // not to the previous one.
        idle();
        RecyclerView hits = screen.findViewById(R.id.search_results);
        int count = hits.getAdapter().getItemCount();
        StringBuilder found = new StringBuilder();
        // At most the first five titles are collected, and only the text after each title's last
        // space is kept; a title ending in "2:255" contributes "2:255".
        for (int i = 0; i < count && i < 5; i++) {
            String title = text(row(hits, i).findViewById(R.id.search_row_title));
            found.append(found.length() > 0 ? " " : "").append(title.substring(title.lastIndexOf(' ') + 1));
        }
        // More than five hits return only the count: 73 hits give "73", as in the in-surah test.
        // Zero hits give "", because the loop appends nothing.
        return count > 5 ? String.valueOf(count) : found.toString();
    }

    /**
     * Clicks the view with this id on the given screen, used to switch source, match mode and
     * operator choice.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void translationSearchFromHomeOpensTheReaderWithTheTermMarked() {
        // Reaches search through the "Search" link on the home screen's first tab, so the intent
        // carries the "quran" source checked below.
        link(tab(launch(), 0), "Search");
        AyahSearchActivity screen = start(next(AyahSearchActivity.class));
        assertEquals("quran", screen.getIntent().getStringExtra("source"));
        // Switches the search to the translation text before the query runs.
        click(screen, R.id.search_translation);
        String term = "\u0627\u0648\u0646\u06af\u06be";
        assertEquals("2:255 3:154", search(screen, term));
        // The info line reports the full hit count, not just the shortened list.
        assertEquals("2 results", text(screen.findViewById(R.id.search_info)));

        // The first hit is 2:255, so the reader is expected to open at that ayah.
        tapRow(screen.findViewById(R.id.search_results), 0);
        AyahListActivity reader = start(next(AyahListActivity.class));
        RecyclerView ayat = reader.findViewById(R.id.ayah_recycler_view);
        // The adapter position equals the ayah number here: position 255 holds ayah 255, just as
        // row 1 holds ayah 1 in the reader tests.
        TextView translation = ayat.findViewHolderForAdapterPosition(255).itemView.findViewById(R.id.ayah_translation);
        Spanned marked = (Spanned) translation.getText();
        BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
        // Exactly one highlight span is expected, and it must cover exactly the searched term in
        // the translation.
        assertEquals(1, spans.length);
        assertEquals(term, marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void matchModesAndOperatorsSelectTheRightAyat() {
        // Starts the screen directly with the same "source" extra that the home link sets.
        AyahSearchActivity screen = start(new Intent(ctx(), AyahSearchActivity.class).putExtra("source", "quran"));
        // An empty query returns no rows, shows a toast and leaves the info line hidden.
        assertEquals("", search(screen, ""));
        assertEquals("Enter text to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.search_info).getVisibility());
        // A query made only of the "&" operator and spaces passes the empty check, runs, and
        // reports "No results found".
        assertEquals("", search(screen, " & "));
        assertEquals("No results found", text(screen.findViewById(R.id.search_info)));

        // Partial is the mode in force at start, so a fragment of a word matches.
        assertEquals("112:2", search(screen, "\u0635\u0645\u062f")); // partial: inside "الصمد"
        assertTrue(text(row(screen.findViewById(R.id.search_results), 0).findViewById(R.id.search_row_text)).contains("\u0671\u0644\u0635\u0651\u064e\u0645\u064e\u062f\u064f"));
        // In exact mode, the same fragment no longer matches; only the whole word finds 112:2.
        click(screen, R.id.search_exact);
        assertEquals("", search(screen, "\u0635\u0645\u062f"));
        assertEquals("112:2", search(screen, "\u0627\u0644\u0635\u0645\u062f"));
        click(screen, R.id.search_partial);
        // With "&", both terms must occur in the same ayah.
        assertEquals("112:2", search(screen, "\u0627\u0644\u0644\u0647 & \u0627\u0644\u0635\u0645\u062f"));
        // With "+", either term is enough, so ayat from two surahs are returned.
        assertEquals("113:1 114:4", search(screen, "\u0627\u0644\u0641\u0644\u0642 + \u0627\u0644\u062e\u0646\u0627\u0633"));
        // The tafseer source is searched in partial mode, the last mode set.
        click(screen, R.id.search_tafseer);
        assertEquals("113:5", search(screen, "\u062d\u0633\u062f"));
    }

    @Test
    public void searchInSurahFromTheReaderKeepsToThatSurah() {
        // Opens search from the reader's surah menu while surah 112 is shown.
        assertTrue(menu(start(reader(AyahListActivity.class, "112", "1")), R.id.search_surah));
        AyahSearchActivity screen = start(next(AyahSearchActivity.class));
        CheckBox inSurah = screen.findViewById(R.id.search_in_surah);
        // From the reader, the in-surah box is visible and already ticked, so hits stay inside
        // surah 112.
        assertTrue(inSurah.isShown() && inSurah.isChecked());
        assertEquals("112:1 112:4", search(screen, "\u0623\u062d\u062f"));
        inSurah.performClick();
        // After unticking, the same term is searched across the whole Quran; 73 hits exceed five,
        // so only the count is returned.
        assertEquals("73", search(screen, "\u0623\u062d\u062f"));
    }
}
