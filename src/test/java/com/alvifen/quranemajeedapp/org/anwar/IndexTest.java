/*
 * Drives the home screen through the shared AppDriver helpers and checks what each interaction
 * shows or starts. It covers the surah, mushaf and parah lists with their filters, the main menu,
 * the jump-to-ayah dialog and the parah translation view. Each test calls next to read the intent
 * an action fired and start to launch it for inspection. An assertNull on next() means nothing was
 * started. The counts depend on the bundled data of 114 surahs and 30 parahs.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home: surah, mushaf and parah lists, main menu; jump to ayah; the parah translation. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    @Test
    public void surahListsFilterAndOpenTheReaderOrTheMushaf() {
        MainActivity main = launch();
        View quran = tab(main, 0);
        RecyclerView surahs = quran.findViewById(R.id.recycler_view);
        // The filter matches surah numbers as well as names. "114" leaves one row, while "Nas" is
        // a substring of two English names, so that query leaves 2.
        filter(quran, "114");
        assertEquals(1, surahs.getAdapter().getItemCount());
        filter(quran, "Nas");
        assertEquals(2, surahs.getAdapter().getItemCount()); // An-Nasr, An-Nas
        // An Arabic-script query also filters. The next assertion checks that the single row left
        // is An-Nas.
        filter(quran, "\u0627\u0644\u0646\u0627\u0633");
        assertEquals(1, surahs.getAdapter().getItemCount());
        assertEquals("An-Nas", text(row(surahs, 0).findViewById(R.id.surah_name_english)));
        tapRow(surahs, 0);
        Intent intent = next(AyahListActivity.class);
        // Opening a surah from the list starts the reader at ayah 1, passed as a string extra.
        assertEquals("1", intent.getStringExtra("ayahNumber"));
        AyahListActivity reader = start(intent);
        assertEquals(7, ((RecyclerView) reader.findViewById(R.id.ayah_recycler_view)).getAdapter().getItemCount());
        // An empty query restores all 114 rows, so the later taps address the unfiltered list,
        // where row 1 is surah 2.
        filter(quran, "");
        assertEquals(114, surahs.getAdapter().getItemCount());

        // With the layout preference set to Slider, the same kind of tap starts AyahViewActivity
        // instead of the list reader.
        PreferenceUtil.setLayout(ctx(), "Slider");
        tapRow(surahs, 1);
        assertEquals("2", next(AyahViewActivity.class).getStringExtra("surahNumber"));

        // Tab 1 has its own filterable list. Opening a surah there starts AyahMushafActivity with
        // type QURAN_SURAH.
        View mushaf = tab(main, 1);
        filter(mushaf, "112");
        tapRow(mushaf.findViewById(R.id.recycler_view), 0);
        AyahMushafActivity surahMushaf = start(next(AyahMushafActivity.class));
        assertEquals("QURAN_SURAH", surahMushaf.getIntent().getStringExtra("type"));
        assertTrue(text(surahMushaf.findViewById(R.id.text)).contains("\u0671\u0644\u0635\u0651\u064e\u0645\u064e\u062f\u064f"));
    }

    /** A recreated home keeps the Mushaf tab's three links, and a recycled link cell shows its new link. */
    @Test
    public void recreatedHomeKeepsTheMushafLinksAndRecycledCellsRebind() {
        // recreate() rebuilds the activity as after a configuration change. The grid is read only
        // after idle, so the rebuilt tab has been populated.
        MainActivity main = launchController().recreate().get();
        idle();
        GridView grid = tab(main, 1).findViewById(R.id.links_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // The cell built for position 0 is passed back as convertView for position 1. The adapter
        // must rebind its label to "Resume Manual" rather than keep the first link's text.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Resume Manual", text(grid.getAdapter().getView(1, cell, grid).findViewById(R.id.gridview_link_text)));
    }

    @Test
    public void parahListFiltersAndOpensTheParahMushaf() {
        View parahPage = tab(launch(), 2);
        RecyclerView parahs = parahPage.findViewById(R.id.recycler_view);
        assertEquals(30, parahs.getAdapter().getItemCount());
        filter(parahPage, "Amma");
        // "Amma" is a substring of two parah names; the trailing comment names them as parahs 20
        // and 30.
        assertEquals(2, parahs.getAdapter().getItemCount()); // 20 Amman Khalaq, 30 Amma Yatasaaloon
        filter(parahPage, "\u062a\u0628\u0627\u0631\u0643");
        assertEquals(1, parahs.getAdapter().getItemCount());
        // Filtering by the number "30" leaves one row. Tapping it must start ParahMushafActivity
        // with parahNumber "30".
        filter(parahPage, "30");
        assertEquals(1, parahs.getAdapter().getItemCount());
        tapRow(parahs, 0);
        ParahMushafActivity parah = start(next(ParahMushafActivity.class));
        assertEquals("30", parah.getIntent().getStringExtra("parahNumber"));
        assertTrue(text(parah.findViewById(R.id.text)).contains("\u0639\u064e\u0645\u0651\u064e"));
    }

    /** The main menu items no other test selects (the others are in Bookmarks/Collections/Settings/NotesTest). */
    @Test
    public void mainMenuItemsOpenTheirScreens() {
        MainActivity main = launch();
        // Each assertTrue(menu(...)) expects the selection to be handled, and the following next()
        // reads the intent it fired.
        assertTrue(menu(main, R.id.action_main_notes));
        start(next(NotesViewActivity.class));
        assertTrue(menu(main, R.id.action_visit_website));
        // For the website item only the ACTION_VIEW action is checked; its data is not inspected.
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        assertTrue(menu(main, R.id.action_rate_app));
        // The rate link must end with id= plus the running package name, so it follows whatever
        // package the app is built as.
        assertTrue(next().getDataString().endsWith("id=" + ctx().getPackageName()));
        assertTrue(menu(main, R.id.action_jump));
        // The jump dialog holds two edit texts, one for the surah and one for the ayah, as the
        // two-value enter calls in the next test rely on.
        assertEquals(2, views(dialog().getWindow().getDecorView(), EditText.class).size());
    }

    @Test
    public void jumpToAyahOpens2_255AndRefusesBadInput() {
        // The same jump dialog is reached here through the home grid's "Go to Ayah" link instead
        // of the menu.
        link(tab(launch(), 0), "Go to Ayah");
        // Surah 115 is outside 1 to 114: a toast states the range, and no activity is started.
        enter("115", "1");
        assertEquals("Invalid Input: Enter Surah Number between 1 and 114", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // Ayah 0 of surah 2 is refused with the range 1 to 286. startsWith allows further text
        // after the range.
        enter("2", "0");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Input: Enter Ayah Number between 1 and 286"));
        assertNull(next());
        // Valid input starts the list reader with both numbers as string extras. The first visible
        // position then equals the ayah number, 255, not 254.
        enter("2", "255");
        AyahListActivity reader = start(next(AyahListActivity.class));
        assertEquals("2:255", reader.getIntent().getStringExtra("surahNumber") + ":" + reader.getIntent().getStringExtra("ayahNumber"));
        RecyclerView ayat = reader.findViewById(R.id.ayah_recycler_view);
        assertEquals(255, ((LinearLayoutManager) ayat.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void parahTranslationPutsBismillahBeforeEachSurahButAtTawbah() {
        String bismillah = "\u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u062c\u0648 \u0631\u062d\u0645\u0627\u0646 \u0648 \u0631\u062d\u06cc\u0645 \u06c1\u06d2";
        // The screen is started directly with parahNumber 11, and the switch item moves it to the
        // translation text checked below.
        ParahMushafActivity parah = start(new Intent(ctx(), ParahMushafActivity.class).putExtra("parahNumber", "11"));
        assertTrue(menu(parah, R.id.action_mushaf_switch));
        String text = text(parah.findViewById(R.id.text));
        // parah 11 opens inside At-Tawbah at 9:93: heading, then the ayah, no Bismillah
        assertTrue(text, text.startsWith("\ufd3f \u067e\u0627\u0631\u06c1 11 \u0633\u0648\u0631\u06c3 \u0627\u0644\u062a\u0648\u0628\u0629 \ufd3e\n\u0627\u0644\u0628\u062a\u06c1"));
        // Each later surah heading line must be followed directly by the Bismillah line.
        assertTrue(text.contains("\u064a\u0648\u0646\u0633 \ufd3e\n" + bismillah));
        // Previous surah moves to the earlier text, where the At-Tawbah heading appears with no
        // Bismillah after its newline.
        assertTrue(menu(parah, R.id.action_previous_surah));
        text = text(parah.findViewById(R.id.text));
        assertTrue(text.contains("\u0627\u0644\u062a\u0648\u0628\u0629 \ufd3e\n"));
        assertFalse(text.contains("\u0627\u0644\u062a\u0648\u0628\u0629 \ufd3e\n" + bismillah));
    }
}
