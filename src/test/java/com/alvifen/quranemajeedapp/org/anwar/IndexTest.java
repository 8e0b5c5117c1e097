package com.alvifen.quranemajeedapp.org.anwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.AboutActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahSearchActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.CollectionService;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home (job 1): surah, mushaf and parah lists, links grids, main menu; jump to ayah; the database copy. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher through the manifest's launch intent. */
    static MainActivity launch() {
        Intent intent = ctx().getPackageManager().getLaunchIntentForPackage(ctx().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Shows home tab i and returns its fragment's view. */
    static View page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(i, false);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Taps the row at an adapter position. */
    static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps the grid link with this label. */
    static void clickLink(View page, String label) {
        GridView grid = page.findViewById(R.id.links_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) cell.findViewById(R.id.gridview_link_text)).getText().toString())) {
                grid.performItemClick(cell, i, 0);
                idle();
                return;
            }
        }
        fail("no link " + label);
    }

    /** Checks the next started activity's class and builds it from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(View root, String text) {
        ((EditText) root.findViewById(R.id.editTextSearch)).setText(text);
        idle();
    }

    @Test
    public void surahListsFilterAndOpenTheReaderOrTheMushaf() {
        MainActivity main = launch();
        View quran = page(main, 0);
        RecyclerView surahs = list(quran, R.id.recycler_view);
        type(quran, "114");
        assertEquals(1, surahs.getAdapter().getItemCount());
        type(quran, "Nas");
        assertEquals(2, surahs.getAdapter().getItemCount()); // An-Nasr, An-Nas
        type(quran, "\u0627\u0644\u0646\u0627\u0633");
        assertEquals(1, surahs.getAdapter().getItemCount());
        list(quran, R.id.recycler_view);
        assertEquals("An-Nas", ((TextView) surahs.getChildAt(0).findViewById(R.id.surah_name_english)).getText().toString());
        tapRow(surahs, 0);
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("ayahNumber"));
        AyahListActivity reader = next(main, AyahListActivity.class);
        assertEquals(7, ((RecyclerView) reader.findViewById(R.id.ayah_recycler_view)).getAdapter().getItemCount());
        type(quran, "");
        assertEquals(114, surahs.getAdapter().getItemCount());

        PreferenceUtil.setLayout(ctx(), "Slider");
        list(quran, R.id.recycler_view);
        tapRow(surahs, 1);
        assertEquals("2", next(main, AyahViewActivity.class).getIntent().getStringExtra("surahNumber"));

        View mushaf = page(main, 1);
        RecyclerView mushafSurahs = list(mushaf, R.id.recycler_view);
        type(mushaf, "112");
        list(mushaf, R.id.recycler_view);
        tapRow(mushafSurahs, 0);
        AyahMushafActivity surahMushaf = next(main, AyahMushafActivity.class);
        assertEquals("QURAN_SURAH", surahMushaf.getIntent().getStringExtra("type"));
        assertTrue(text(surahMushaf, R.id.text).contains("\u0671\u0644\u0635\u0651\u064e\u0645\u064e\u062f\u064f"));
    }

    @Test
    public void parahListFiltersAndOpensTheParahMushaf() {
        MainActivity main = launch();
        View parahPage = page(main, 2);
        RecyclerView parahs = list(parahPage, R.id.recycler_view);
        assertEquals(30, parahs.getAdapter().getItemCount());
        type(parahPage, "Amma");
        assertEquals(2, parahs.getAdapter().getItemCount()); // 20 Amman Khalaq, 30 Amma Yatasaaloon
        type(parahPage, "\u062a\u0628\u0627\u0631\u0643");
        assertEquals(1, parahs.getAdapter().getItemCount());
        type(parahPage, "30");
        assertEquals(1, parahs.getAdapter().getItemCount());
        list(parahPage, R.id.recycler_view);
        tapRow(parahs, 0);
        ParahMushafActivity parah = next(main, ParahMushafActivity.class);
        assertEquals("30", parah.getIntent().getStringExtra("parahNumber"));
        assertTrue(text(parah, R.id.text).contains("\u0639\u064e\u0645\u0651\u064e"));
    }

    @Test
    public void linksGridsOpenTheirScreens() {
        MainActivity main = launch();
        View quran = page(main, 0);
        clickLink(quran, "Search");
        assertEquals("quran", next(main, AyahSearchActivity.class).getIntent().getStringExtra("source"));
        clickLink(quran, "Notes");
        next(main, NotesViewActivity.class);
        clickLink(quran, "Resume Auto");
        assertEquals("1", next(main, AyahListActivity.class).getIntent().getStringExtra("surahNumber"));
        PreferenceUtil.setLastReadManual(ctx(), 36, 12);
        clickLink(quran, "Resume Manual");
        assertEquals("12", next(main, AyahListActivity.class).getIntent().getStringExtra("ayahNumber"));
        clickLink(quran, "Share App");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        View mushaf = page(main, 1);
        clickLink(mushaf, "Bookmarks");
        next(main, SurahMushafBookmarksActivity.class);
        clickLink(mushaf, "Resume Auto");
        next(main, AyahMushafActivity.class);
        clickLink(mushaf, "Resume Manual");
        next(main, AyahMushafActivity.class);

        View parah = page(main, 2);
        clickLink(parah, "Bookmarks");
        next(main, ParahMushafBookmarksActivity.class);
        clickLink(parah, "Resume Auto");
        next(main, ParahMushafActivity.class);
        clickLink(parah, "Resume Manual");
        next(main, ParahMushafActivity.class);
    }

    /** Selects a toolbar menu item (it must be in the menu). */
    static void menu(Toolbar toolbar, int id) {
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    @Test
    public void mainMenuItemsOpenTheirScreens() {
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.tool_bar);
        int[] ids = {R.id.action_main_bookmarks, R.id.action_main_collections, R.id.action_main_notes, R.id.action_settings,
                R.id.action_tajweed_rules, R.id.action_app_introduction, R.id.action_author_introduction, R.id.action_tafseer_introduction};
        Class<?>[] screens = {AyahBookmarksActivity.class, CollectionsViewActivity.class, NotesViewActivity.class, SettingsActivity.class,
                RulesActivity.class, AboutActivity.class, AboutActivity.class, AboutActivity.class};
        String[] types = new String[3];
        for (int i = 0; i < ids.length; i++) {
            menu(toolbar, ids[i]);
            Activity screen = next(main, screens[i].asSubclass(Activity.class));
            if (i >= 5) {
                types[i - 5] = screen.getIntent().getStringExtra("type");
            }
        }
        assertEquals("appIntro authorIntro tafseerIntro", String.join(" ", types));

        menu(toolbar, R.id.action_visit_website);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        menu(toolbar, R.id.action_rate_app);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=" + ctx().getPackageName()));
        Dialog intro = ShadowDialog.getLatestDialog();
        menu(toolbar, R.id.action_islamone);
        assertNotSame(intro, ShadowDialog.getLatestDialog());
        menu(toolbar, R.id.action_jump);
        assertTrue(findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
    }

    /** Fills the latest Jump to Ayah dialog and presses Jump. */
    static void jump(String surah, String ayah) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) ((EditText) findEditText(dialog.getWindow().getDecorView())).getParent();
        ((EditText) fields.getChildAt(1)).setText(surah);
        ((EditText) fields.getChildAt(3)).setText(ayah);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View findEditText(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void jumpToAyahOpens2_255AndRefusesBadInput() {
        MainActivity main = launch();
        clickLink(page(main, 0), "Go to Ayah");
        jump("115", "1");
        assertEquals("Invalid Input: Enter Surah Number between 1 and 114", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        jump("2", "0");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Input: Enter Ayah Number between 1 and 286"));
        assertNull(shadowOf(main).getNextStartedActivity());
        jump("2", "255");
        AyahListActivity reader = next(main, AyahListActivity.class);
        assertEquals("2:255", reader.getIntent().getStringExtra("surahNumber") + ":" + reader.getIntent().getStringExtra("ayahNumber"));
        RecyclerView ayat = reader.findViewById(R.id.ayah_recycler_view);
        assertEquals(255, ((LinearLayoutManager) ayat.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theDatabaseIsCopiedOnceSoUserTablesSurvive() {
        launch();
        assertTrue(new CollectionService().createCollection(ctx(), "Mine"));
        MainActivity again = launch();
        RecyclerView collections = list(page(again, 4), R.id.recycler_view);
        assertEquals(1, collections.getAdapter().getItemCount());
        assertEquals("Mine", ((TextView) collections.getChildAt(0).findViewById(R.id.collection_name)).getText().toString());
    }

    @Test
    public void parahTranslationPutsBismillahBeforeEachSurahButAtTawbah() {
        String bismillah = "\u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u062c\u0648 \u0631\u062d\u0645\u0627\u0646 \u0648 \u0631\u062d\u06cc\u0645 \u06c1\u06d2";
        Intent intent = new Intent(ctx(), ParahMushafActivity.class).putExtra("parahNumber", "11");
        ParahMushafActivity parah = Robolectric.buildActivity(ParahMushafActivity.class, intent).setup().get();
        idle();
        Toolbar toolbar = parah.findViewById(R.id.tool_bar);
        menu(toolbar, R.id.action_mushaf_switch);
        String text = text(parah, R.id.text);
        // parah 11 opens inside At-Tawbah at 9:93: heading, then the ayah, no Bismillah
        assertTrue(text, text.startsWith("\ufd3f \u067e\u0627\u0631\u06c1 11 \u0633\u0648\u0631\u06c3 \u0627\u0644\u062a\u0648\u0628\u0629 \ufd3e\n\u0627\u0644\u0628\u062a\u06c1"));
        assertTrue(text.contains("\u064a\u0648\u0646\u0633 \ufd3e\n" + bismillah));
        menu(toolbar, R.id.action_previous_surah);
        text = text(parah, R.id.text);
        assertTrue(text.contains("\u0627\u0644\u062a\u0648\u0628\u0629 \ufd3e\n"));
        assertFalse(text.contains("\u0627\u0644\u062a\u0648\u0628\u0629 \ufd3e\n" + bismillah));
    }
}
