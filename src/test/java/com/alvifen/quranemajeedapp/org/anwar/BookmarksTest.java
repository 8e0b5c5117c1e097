package com.alvifen.quranemajeedapp.org.anwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6: ayah bookmarks, surah/parah mushaf bookmarks and the resume (last read) links. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Builds the activity last started from `from` (as setup() does). Robolectric's legacy text
     * layout does not wrap lines, so a mushaf text is only a line or two high: a minimum height
     * stands in for the wrapped text, so that its scroll positions exist.
     */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        TextView mushafText = controller.get().findViewById(R.id.text);
        if (mushafText != null) {
            mushafText.setMinHeight(20000);
        }
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    /** The view of home tab `page` (0 Quran, 1 Mushaf, 2 Parah, 3 Bookmarks). */
    private static View tab(MainActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(page, false);
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + page);
    }

    private static void link(View tab, int index) {
        GridView grid = tab.findViewById(R.id.links_gridview);
        grid.performItemClick(grid.getChildAt(index), index, index);
        idle();
    }

    /** Scrolls row `position` of a list into view and taps it. */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void clickItem(String label) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(label)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The tags of the bookmark rows ("number:number"), in list order. */
    private static List<String> rows(RecyclerView list) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            tags.add(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.bookmark_name).getTag().toString());
        }
        return tags;
    }

    private static View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int firstRow(AyahListActivity reader) {
        RecyclerView list = reader.findViewById(R.id.ayah_recycler_view);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static int scrollY(Activity mushaf) {
        return ((ScrollView) mushaf.findViewById(R.id.content_scroll)).getScrollY();
    }

    /** Scrolls a mushaf screen, taps its text and picks an option. */
    private static void mushafOption(Activity mushaf, int y, String option) {
        ((ScrollView) mushaf.findViewById(R.id.content_scroll)).scrollTo(0, y);
        idle();
        assertEquals(y, scrollY(mushaf));
        mushaf.findViewById(R.id.text).performClick();
        idle();
        clickItem(option);
    }

    @Test
    public void ayahBookmarksFromTheAyahOptionsAreListedOpenedAndDeleted() {
        MainActivity main = launch().get();
        tap((RecyclerView) tab(main, 0).findViewById(R.id.recycler_view), 1);
        AyahListActivity reader = next(main, AyahListActivity.class);
        RecyclerView ayat = reader.findViewById(R.id.ayah_recycler_view);
        tap(ayat, 5);
        clickItem("Bookmark Ayah");
        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        tap(ayat, 2);
        clickItem("Bookmark Ayah");
        tap(ayat, 5);
        clickItem("Bookmark Ayah");
        assertEquals("Bookmark already exist", ShadowToast.getTextOfLatestToast());

        // the home Bookmarks tab lists both (by surah, then in saved order) and opens one at its ayah
        RecyclerView tabList = tab(main, 3).findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("2:5", "2:2"), rows(tabList));
        row(tabList, 1, R.id.bookmark_name).performClick();
        AyahListActivity opened = next(main, AyahListActivity.class);
        assertEquals(2, firstRow(opened));

        // so does the bookmarks screen from the main menu
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_main_bookmarks));
        AyahBookmarksActivity screen = next(main, AyahBookmarksActivity.class);
        RecyclerView screenList = screen.findViewById(R.id.recycler_view_bookmark);
        assertEquals(Arrays.asList("2:5", "2:2"), rows(screenList));
        row(screenList, 0, R.id.bookmark_name).performClick();
        assertEquals(5, firstRow(next(screen, AyahListActivity.class)));

        // one deleted from the home tab, then all from the screen's menu
        row(tabList, 1, R.id.delete_bookmark).performClick();
        yes();
        tabList = tab(main, 3).findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("2:5"), rows(tabList));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_all));
        yes();
        assertEquals(0, screenList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info_text).getVisibility());
        assertTrue(AyahBookmarkUtil.isAyahBookmarksEmpty(app));
    }

    @Test
    public void mushafBookmarksAreSavedListedOpenedAtTheirPositionAndDeleted() {
        MainActivity main = launch().get();
        tap((RecyclerView) tab(main, 1).findViewById(R.id.recycler_view), 2);
        AyahMushafActivity surah3 = next(main, AyahMushafActivity.class);
        mushafOption(surah3, 900, "Save Current Position as Bookmark");
        mushafOption(surah3, 300, "Save Current Position as Bookmark");
        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        tap((RecyclerView) tab(main, 2).findViewById(R.id.recycler_view), 1);
        ParahMushafActivity parah2 = next(main, ParahMushafActivity.class);
        mushafOption(parah2, 500, "Save Current Position as Bookmark");

        link(tab(main, 1), 2);
        SurahMushafBookmarksActivity surahMarks = next(main, SurahMushafBookmarksActivity.class);
        RecyclerView list = surahMarks.findViewById(R.id.mushaf_bookmarks_recycler);
        assertEquals(Arrays.asList("3:900", "3:300"), rows(list));
        row(list, 1, R.id.bookmark_name).performClick();
        ActivityController<AyahMushafActivity> opened = start(surahMarks, AyahMushafActivity.class);
        assertEquals(300, scrollY(opened.get()));
        assertTrue(opened.get().getSupportActionBar().getSubtitle().toString().startsWith("3 - "));
        row(list, 0, R.id.delete_bookmark).performClick();
        yes();
        assertEquals(Arrays.asList("3:300"), rows(list));

        link(tab(main, 2), 2);
        ParahMushafBookmarksActivity parahMarks = next(main, ParahMushafBookmarksActivity.class);
        list = parahMarks.findViewById(R.id.mushaf_bookmarks_recycler);
        assertEquals(Arrays.asList("2:500"), rows(list));
        row(list, 0, R.id.bookmark_name).performClick();
        assertEquals(500, scrollY(next(parahMarks, ParahMushafActivity.class)));
        row(list, 0, R.id.delete_bookmark).performClick();
        yes();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, parahMarks.findViewById(R.id.mushaf_bookmarks_info).getVisibility());
    }

    @Test
    public void resumeAutoOpensWhereReadingStoppedAndResumeManualWhereItWasSet() {
        MainActivity main = launch().get();
        View quran = tab(main, 0);
        tap((RecyclerView) quran.findViewById(R.id.recycler_view), 1);
        ActivityController<AyahListActivity> reader = start(main, AyahListActivity.class);
        RecyclerView ayat = reader.get().findViewById(R.id.ayah_recycler_view);
        tap(ayat, 4);
        clickItem("Set Manual Last Read");
        assertEquals("Manual Last Read Updated", ShadowToast.getTextOfLatestToast());
        ayat.scrollToPosition(20);
        idle();
        int stopped = firstRow(reader.get());
        assertTrue(stopped > 4);
        reader.pause();
        link(quran, 3);
        assertEquals(stopped, firstRow(next(main, AyahListActivity.class)));
        link(quran, 4);
        assertEquals(4, firstRow(next(main, AyahListActivity.class)));

        // surah mushaf (tab 1) and parah mushaf (tab 2): manual at 300, stopped at 800
        for (int page = 1; page <= 2; page++) {
            View mushafTab = tab(main, page);
            Class<? extends Activity> cls = page == 1 ? AyahMushafActivity.class : ParahMushafActivity.class;
            tap((RecyclerView) mushafTab.findViewById(R.id.recycler_view), 4);
            ActivityController<? extends Activity> mushaf = start(main, cls);
            mushafOption(mushaf.get(), 300, "Set Manual Last Read");
            ((ScrollView) mushaf.get().findViewById(R.id.content_scroll)).scrollTo(0, 800);
            mushaf.pause();
            link(mushafTab, 0);
            Activity auto = next(main, cls);
            assertEquals("5", auto.getIntent().getStringExtra(page == 1 ? "surahNumber" : "parahNumber"));
            assertEquals(800, scrollY(auto));
            link(mushafTab, 1);
            assertEquals(300, scrollY(next(main, cls)));
        }
    }

    @Test
    public void bookmarkRulesFilterDuplicatesAndEmptyLists() {
        ActivityController<MainActivity> home = launch();
        MainActivity main = home.get();
        // nothing saved: both lists say so and "delete all" only tells
        View bookmarksTab = tab(main, 3);
        assertEquals(View.VISIBLE, bookmarksTab.findViewById(R.id.info_card).getVisibility());
        link(bookmarksTab, 0);
        assertEquals("No bookmarks available.", ShadowToast.getTextOfLatestToast());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_main_bookmarks));
        AyahBookmarksActivity screen = next(main, AyahBookmarksActivity.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_all));
        assertEquals("No bookmarks!", ShadowToast.getTextOfLatestToast());

        // the tab's filter matches the surah or ayah number as text
        AyahBookmarkUtil.createBookmark(app, 12, 7);
        AyahBookmarkUtil.createBookmark(app, 2, 5);
        AyahBookmarkUtil.createBookmark(app, 2, 255);
        home.pause().stop().restart().start().resume();
        bookmarksTab = tab(main, 3);
        RecyclerView list = bookmarksTab.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("2:5", "2:255", "12:7"), rows(list));
        EditText filter = bookmarksTab.findViewById(R.id.editTextSearch);
        filter.setText("5");
        idle();
        assertEquals(Arrays.asList("2:5", "2:255"), rows(list));
        filter.setText("7");
        idle();
        assertEquals(Arrays.asList("12:7"), rows(list));

        // mushaf bookmarks: same position in another surah is not a duplicate; deleting one keeps the other
        SurahMushafBookmarksActivity.createBookmark(app, 12, 40);
        SurahMushafBookmarksActivity.createBookmark(app, 2, 40);
        SurahMushafBookmarksActivity.createBookmark(app, 2, 40);
        assertEquals("Bookmark already exist", ShadowToast.getTextOfLatestToast());
        link(tab(main, 1), 2);
        SurahMushafBookmarksActivity surahMarks = next(main, SurahMushafBookmarksActivity.class);
        RecyclerView marks = surahMarks.findViewById(R.id.mushaf_bookmarks_recycler);
        assertEquals(Arrays.asList("2:40", "12:40"), rows(marks));
        row(marks, 0, R.id.delete_bookmark).performClick();
        yes();
        assertEquals(Arrays.asList("12:40"), rows(marks));
    }
}
