/*
 * Robolectric tests for ayah bookmarks, mushaf position bookmarks and the resume links, driven
 * from the home screen tabs through the AppDriver helpers. In these tests tab 0 is the surah list,
 * 1 the surah mushaf, 2 the parah mushaf and 3 the bookmarks list. Bookmark rows are read by the
 * tag on their name view: "surah:ayah" for ayat and "number:scrollY" for mushaf screens. Mushaf
 * positions are ScrollView offsets, so they are checked with scrollY. Readers are built with
 * ActivityController where the test must pause them, because the automatic last-read position is
 * checked only after the screen has been paused.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahBookmarkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ayah bookmarks, surah/parah mushaf bookmarks and the resume (last read) links. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * The application context, passed to AyahBookmarkUtil and to the static createBookmark calls.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The tags of the bookmark rows ("number:number"), in list order. */
    private static List<String> rows(RecyclerView list) {
        List<String> tags = new ArrayList<>();
        // Binds and reads every adapter position in turn, so the result follows the adapter's
        // order, not only what is on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            tags.add(row(list, i).findViewById(R.id.bookmark_name).getTag().toString());
        }
        return tags;
    }

    private static int firstRow(AyahListActivity reader) {
        RecyclerView list = reader.findViewById(R.id.ayah_recycler_view);
        // An opened bookmark shows its ayah as the first visible row. In these tests that row
        // index equals the ayah number, for example 5 for 2:5.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static int scrollY(Activity mushaf) {
        // A mushaf position is the content ScrollView's vertical offset, the same number stored in
        // mushaf bookmarks.
        return ((ScrollView) mushaf.findViewById(R.id.content_scroll)).getScrollY();
    }

    /** Scrolls a mushaf screen, taps its text and picks an option. */
    private static void mushafOption(Activity mushaf, int y, String option) {
        ((ScrollView) mushaf.findViewById(R.id.content_scroll)).scrollTo(0, y);
        idle();
        // Fails if the content is too short for y; otherwise scrollTo would clamp the offset and
        // the saved position would differ from y.
        assertEquals(y, scrollY(mushaf));
        // Tapping the text opens the options list that pick() chooses from.
        mushaf.findViewById(R.id.text).performClick();
        idle();
        pick(option);
    }

    @Test
    public void ayahBookmarksFromTheAyahOptionsAreListedOpenedAndDeleted() {
        MainActivity main = launch();
        // Row 1 of tab 0 opens surah 2, so the bookmarks below are tagged "2:n".
        tapRow(tab(main, 0).findViewById(R.id.recycler_view), 1);
        AyahListActivity reader = start(next(AyahListActivity.class));
        RecyclerView ayat = reader.findViewById(R.id.ayah_recycler_view);
        tapRow(ayat, 5);
        pick("Bookmark Ayah");
        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        tapRow(ayat, 2);
        pick("Bookmark Ayah");
        // Saving 2:5 a second time is refused with a toast.
        tapRow(ayat, 5);
        pick("Bookmark Ayah");
        assertEquals("Bookmark already exist", ShadowToast.getTextOfLatestToast());

        // the home Bookmarks tab lists both (by surah, then in saved order) and opens one at its ayah
        RecyclerView tabList = tab(main, 3).findViewById(R.id.recycler_view);
        // Both bookmarks are in surah 2, so they keep the order they were saved in: 5, then 2.
        assertEquals(Arrays.asList("2:5", "2:2"), rows(tabList));
        row(tabList, 1).findViewById(R.id.bookmark_name).performClick();
        AyahListActivity opened = start(next(AyahListActivity.class));
        // Opening 2:2 puts ayah 2 at the top of the list.
        assertEquals(2, firstRow(opened));

        // so does the bookmarks screen from the main menu
        menu(main, R.id.action_main_bookmarks);
        AyahBookmarksActivity screen = start(next(AyahBookmarksActivity.class));
        RecyclerView screenList = screen.findViewById(R.id.recycler_view_bookmark);
        assertEquals(Arrays.asList("2:5", "2:2"), rows(screenList));
        row(screenList, 0).findViewById(R.id.bookmark_name).performClick();
        // Opening row 0 from the bookmarks screen, 2:5, puts ayah 5 at the top.
        assertEquals(5, firstRow(start(next(AyahListActivity.class))));

        // one deleted from the home tab, then all from the screen's menu
        row(tabList, 1).findViewById(R.id.delete_bookmark).performClick();
        // Deletion takes effect only after the confirm dialog's positive button.
        button(BUTTON_POSITIVE);
        tabList = tab(main, 3).findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("2:5"), rows(tabList));
        menu(screen, R.id.action_delete_all);
        button(BUTTON_POSITIVE);
        // The screen's delete-all empties the list, shows the info text and leaves the store
        // empty.
        assertEquals(0, screenList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info_text).getVisibility());
        assertTrue(AyahBookmarkUtil.isAyahBookmarksEmpty(app));
    }

    @Test
    public void mushafBookmarksAreSavedListedOpenedAtTheirPositionAndDeleted() {
        MainActivity main = launch();
        // Row 2 of tab 1 opens surah 3, which gives tags "3:y".
        tapRow(tab(main, 1).findViewById(R.id.recycler_view), 2);
        AyahMushafActivity surah3 = start(next(AyahMushafActivity.class));
        mushafOption(surah3, 900, "Save Current Position as Bookmark");
        // Saves offset 900 and then 300; the list keeps this order.
        mushafOption(surah3, 300, "Save Current Position as Bookmark");
        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        tapRow(tab(main, 2).findViewById(R.id.recycler_view), 1);
        ParahMushafActivity parah2 = start(next(ParahMushafActivity.class));
        // Row 1 of tab 2 opens parah 2, tagged "2:500".
        mushafOption(parah2, 500, "Save Current Position as Bookmark");

        link(tab(main, 1), "Bookmarks");
        SurahMushafBookmarksActivity surahMarks = start(next(SurahMushafBookmarksActivity.class));
        RecyclerView list = surahMarks.findViewById(R.id.mushaf_bookmarks_recycler);
        assertEquals(Arrays.asList("3:900", "3:300"), rows(list));
        row(list, 1).findViewById(R.id.bookmark_name).performClick();
        AyahMushafActivity opened = start(next(AyahMushafActivity.class));
        assertEquals(300, scrollY(opened));
        // The subtitle begins with the surah number, "3 - ".
        assertTrue(opened.getSupportActionBar().getSubtitle().toString().startsWith("3 - "));
        row(list, 0).findViewById(R.id.delete_bookmark).performClick();
        button(BUTTON_POSITIVE);
        // Deleting row 0 removes 3:900 and updates this list in place.
        assertEquals(Arrays.asList("3:300"), rows(list));

        link(tab(main, 2), "Bookmarks");
        ParahMushafBookmarksActivity parahMarks = start(next(ParahMushafBookmarksActivity.class));
        list = parahMarks.findViewById(R.id.mushaf_bookmarks_recycler);
        assertEquals(Arrays.asList("2:500"), rows(list));
        row(list, 0).findViewById(R.id.bookmark_name).performClick();
        assertEquals(500, scrollY(start(next(ParahMushafActivity.class))));
        row(list, 0).findViewById(R.id.delete_bookmark).performClick();
        button(BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, parahMarks.findViewById(R.id.mushaf_bookmarks_info).getVisibility());
    }

    @Test
    public void resumeAutoOpensWhereReadingStoppedAndResumeManualWhereItWasSet() {
        MainActivity main = launch();
        View quran = tab(main, 0);
        tapRow(quran.findViewById(R.id.recycler_view), 1);
        // build keeps the controller so the reader can be paused, which records the automatic
        // last-read position.
        ActivityController<AyahListActivity> reader = build(next(AyahListActivity.class));
        RecyclerView ayat = reader.get().findViewById(R.id.ayah_recycler_view);
        tapRow(ayat, 4);
        // Stores ayah row 4 as the manual last-read position.
        pick("Set Manual Last Read");
        assertEquals("Manual Last Read Updated", ShadowToast.getTextOfLatestToast());
        // idle lets the layout run so the first visible row reflects the scroll. It must end past
        // 4 so the two resume links give different answers.
        ayat.scrollToPosition(20);
        idle();
        int stopped = firstRow(reader.get());
        assertTrue(stopped > 4);
        // Pausing saves the current position as the automatic last read.
        reader.pause();
        link(quran, "Resume Auto");
        assertEquals(stopped, firstRow(start(next(AyahListActivity.class))));
        link(quran, "Resume Manual");
        assertEquals(4, firstRow(start(next(AyahListActivity.class))));

        // surah mushaf (tab 1) and parah mushaf (tab 2): manual at 300, stopped at 800
        for (int page = 1; page <= 2; page++) {
            View mushafTab = tab(main, page);
            Class<? extends Activity> cls = page == 1 ? AyahMushafActivity.class : ParahMushafActivity.class;
            tapRow(mushafTab.findViewById(R.id.recycler_view), 4);
            ActivityController<? extends Activity> mushaf = build(next(cls));
            mushafOption(mushaf.get(), 300, "Set Manual Last Read");
            ((ScrollView) mushaf.get().findViewById(R.id.content_scroll)).scrollTo(0, 800);
            // Pausing at offset 800 stores it as the automatic position, while the manual one
            // stays at 300.
            mushaf.pause();
            link(mushafTab, "Resume Auto");
            Activity auto = start(next(cls));
            // The number extra is named differently for the two mushaf kinds.
            assertEquals("5", auto.getIntent().getStringExtra(page == 1 ? "surahNumber" : "parahNumber"));
            assertEquals(800, scrollY(auto));
            link(mushafTab, "Resume Manual");
            assertEquals(300, scrollY(start(next(cls))));
        }
    }

    @Test
    public void bookmarkRulesFilterDuplicatesAndEmptyLists() {
        // The controller is kept so the home screen can be cycled later to reload its lists.
        ActivityController<MainActivity> home = launchController();
        MainActivity main = home.get();
        // nothing saved: both lists say so and "delete all" only tells
        View bookmarksTab = tab(main, 3);
        assertEquals(View.VISIBLE, bookmarksTab.findViewById(R.id.info_card).getVisibility());
        // With no bookmarks, Delete All only shows a toast.
        link(bookmarksTab, "Delete All");
        assertEquals("No bookmarks available.", ShadowToast.getTextOfLatestToast());
        menu(main, R.id.action_main_bookmarks);
        AyahBookmarksActivity screen = start(next(AyahBookmarksActivity.class));
        menu(screen, R.id.action_delete_all);
        assertEquals("No bookmarks!", ShadowToast.getTextOfLatestToast());

        // the tab's filter matches the surah or ayah number as text
        AyahBookmarkUtil.createBookmark(app, 12, 7);
        AyahBookmarkUtil.createBookmark(app, 2, 5);
        AyahBookmarkUtil.createBookmark(app, 2, 255);
        // Bookmarks created directly through the util are not seen until the screen restarts and
        // resumes.
        home.pause().stop().restart().start().resume();
        bookmarksTab = tab(main, 3);
        RecyclerView list = bookmarksTab.findViewById(R.id.recycler_view);
        // Sorted by surah number, then in saved order within a surah: 2:5, 2:255, then 12:7.
        assertEquals(Arrays.asList("2:5", "2:255", "12:7"), rows(list));
        // The filter matches text contained in the numbers: "5" matches 5 and 255, and "7" matches
        // only 12:7.
        filter(bookmarksTab, "5");
        assertEquals(Arrays.asList("2:5", "2:255"), rows(list));
        filter(bookmarksTab, "7");
        assertEquals(Arrays.asList("12:7"), rows(list));

        // mushaf bookmarks: same position in another surah is not a duplicate; deleting one keeps the other
        SurahMushafBookmarksActivity.createBookmark(app, 12, 40);
        SurahMushafBookmarksActivity.createBookmark(app, 2, 40);
        SurahMushafBookmarksActivity.createBookmark(app, 2, 40);
        assertEquals("Bookmark already exist", ShadowToast.getTextOfLatestToast());
        link(tab(main, 1), "Bookmarks");
        SurahMushafBookmarksActivity surahMarks = start(next(SurahMushafBookmarksActivity.class));
        RecyclerView marks = surahMarks.findViewById(R.id.mushaf_bookmarks_recycler);
        // Listed by surah number, so 2:40 comes before 12:40 even though it was saved later.
        assertEquals(Arrays.asList("2:40", "12:40"), rows(marks));
        row(marks, 0).findViewById(R.id.delete_bookmark).performClick();
        button(BUTTON_POSITIVE);
        assertEquals(Arrays.asList("12:40"), rows(marks));
    }
}
