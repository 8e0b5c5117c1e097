/*
 * Covers the ayah reader in its list and slider layouts: view modes and toggles, going to an ayah
 * or ruku, and next surah. It also covers the per-ayah options (copy, share, bookmark, note,
 * collection, last read, full screen), the surah introduction, sharing a range of ayat and sharing
 * the app. Results are read back from rows, the clipboard, the chooser intent, preferences and the
 * collection store. viewModesAndToggles runs one set of checks on both layouts through a function
 * that returns the view showing a given ayah of surah 112.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.CollectionService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntFunction;

/** The reading screens; sharing multiple ayat and the app. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    // surah 112 ayah 3: Arabic, translation, tafseer, a word meaning
    static final String A3 = "لَمۡ يَلِدۡ وَلَمۡ يُولَدۡ", T3 = "نہ اس کی کوئی اولاد ہے", F3 = "اللہ نہ کسی کا باپ", W3 = "اس نے جنا";

    static View ayah(Activity reader, int position) { return row(reader.findViewById(R.id.ayah_recycler_view), position); }

    /**
     * Text of the primary clip's first item. Throws NullPointerException if nothing has been
     * copied.
     */
    static String clip() { return ((ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString(); }

    /**
     * Shares must go through a chooser; the text is read from the wrapped intent's EXTRA_TEXT.
     */
    static String shared() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static String text(View v, int id) { return AppDriver.text(v.findViewById(id)); }

    /**
     * isShown is true only if the view and all its ancestors are visible and it is attached, so a
     * hidden parent also counts as not shown.
     */
    static boolean shown(View v, int id) { return v.findViewById(id).isShown(); }

    /**
     * Clicking an ayah row or text opens its options dialog. idle() runs before an option is
     * picked.
     */
    static void tap(View v, String option) {
        v.performClick();
        idle();
        pick(option);
    }

    /**
     * Counts ForegroundColorSpan spans on the ayah text; text without spans counts as 0. The
     * tajweed toggle is checked through this count.
     */
    static int colourSpans(View v) {
        CharSequence t = ((TextView) v.findViewById(R.id.ayah_text)).getText();
        return t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ForegroundColorSpan.class).length : 0;
    }

    /** Surah 112 is open; checks ayah 3 under each view mode and toggle of the reader's menu. */
    static void viewModesAndToggles(Activity a, IntFunction<View> rows) {
        View r = rows.apply(3);
        assertTrue(text(r, R.id.ayah_text).contains(A3));
        assertTrue(shown(r, R.id.ayah_translation) && text(r, R.id.ayah_translation).contains(T3));
        // In the default mode, translation and ruku info are shown, while tafseer and word
        // meanings are not.
        assertFalse(shown(r, R.id.ayah_tafseer) || shown(r, R.id.ayah_words));
        // The ruku info line contains the surah number in parentheses.
        assertTrue(shown(r, R.id.ruku_info_text) && text(r, R.id.ruku_info_text).contains("(112)"));
        menu(a, R.id.action_select_view_mode);
        pick("Quran and Tafseer");
        r = rows.apply(3);
        assertTrue(shown(r, R.id.ayah_translation) && shown(r, R.id.ayah_tafseer) && text(r, R.id.ayah_tafseer).contains(F3));
        menu(a, R.id.action_select_view_mode);
        pick("Quran");
        r = rows.apply(3);
        assertFalse(shown(r, R.id.ayah_translation) || shown(r, R.id.ayah_tafseer));
        // Each toggle flips a default: ruku info goes off, word meanings come on, and tajweed
        // turns the span count from 0 to more than 0.
        menu(a, R.id.action_change_ruku_parah_info);
        assertFalse(shown(rows.apply(3), R.id.ruku_info_text));
        menu(a, R.id.action_change_words);
        r = rows.apply(3);
        assertTrue(shown(r, R.id.ayah_words) && text(r, R.id.ayah_words).contains(W3));
        assertEquals(0, colourSpans(r));
        menu(a, R.id.action_change_tajweed);
        assertTrue(colourSpans(rows.apply(3)) > 0);
    }

    @Test
    public void listReaderOpensFromHomeAndViewModesAndTogglesChangeTheRows() throws Exception {
        final Activity list = start(openFromHome(0, "112", AyahListActivity.class));
        // Surah 112 yields 5 rows, and row 0 shows no translation. The lambda below maps ayah n to
        // row n.
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.ayah_recycler_view)).getAdapter().getItemCount());
        assertFalse(shown(ayah(list, 0), R.id.ayah_translation));
        viewModesAndToggles(list, ayah -> ayah(list, ayah));
    }

    @Test
    public void sliderOpensFromHomeAfterTheLayoutSwitchAndViewModesAndTogglesChangeThePage() throws Exception {
        Activity list = start(openFromHome(0, "112", AyahListActivity.class));
        // Changing the layout finishes the list reader and starts the slider. After that, opening
        // from home starts AyahViewActivity.
        menu(list, R.id.action_change_layout);
        assertTrue(list.isFinishing());
        next(AyahViewActivity.class);
        Activity slider = start(openFromHome(0, "112", AyahViewActivity.class));
        final ViewPager pager = slider.findViewById(R.id.pager);
        // Pages run in reverse. With 4 ayat, the page for ayah 1 is index 3, whose title ends in "
        // 1", and ayah n is page 4 - n.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(pager.getAdapter().getPageTitle(3).toString().endsWith(" 1"));
        viewModesAndToggles(slider, ayah -> {
            pager.setCurrentItem(4 - ayah, false);
            idle();
            return page(pager);
        });
        // the page's options act on the ayah shown
        tap(page(pager).findViewById(R.id.ayah_text), "Set Manual Last Read");
        assertEquals("112:3", PreferenceUtil.getLastReadManual(ctx()));
        menu(slider, R.id.action_change_layout);
        // Switching back carries the current ayah, 3, into the list reader and turns off the
        // slider setting.
        assertEquals("3", next(AyahListActivity.class).getStringExtra("ayahNumber"));
        assertFalse(Settings.Layout.isSliderLayout(ctx()));
    }

    @Test
    public void goToAyahAndRukuLandOnTheAyahRefuseOutOfRangeAndNextSurahOpensTheNext() throws Exception {
        Activity list = start(reader(AyahListActivity.class, "2", "1"));
        RecyclerView rv = list.findViewById(R.id.ayah_recycler_view);
        menu(list, R.id.action_goto_ayah);
        // Surah 2 has 286 ayat, so 0 and 287 are refused. Going to 255 makes position 255 the
        // first visible, since row n is ayah n.
        refused("Between 1 and 286", "0");
        refused("Between 1 and 286", "287");
        enter("255");
        assertEquals(255, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        menu(list, R.id.action_goto_ruku);
        // By the time the ruku dialog opens, the automatic last read is 2:255.
        assertEquals("2:255", PreferenceUtil.getLastReadAuto(ctx()));
        // Surah 2 has 40 rukus. Ruku 3 lands on ayah 21, as the 2:21 assertions show.
        refused("between 1 and 40", "0");
        refused("between 1 and 40", "41");
        enter("3");
        // Next surah finishes this reader and starts surah 3 in the same layout.
        menu(list, R.id.action_go_to_next_surah);
        assertEquals("2:21", PreferenceUtil.getLastReadAuto(ctx()));
        assertTrue(list.isFinishing());
        assertEquals("3", next(AyahListActivity.class).getStringExtra("surahNumber"));

        Activity slider = start(reader(AyahViewActivity.class, "2", "1"));
        ViewPager pager = slider.findViewById(R.id.pager);
        menu(slider, R.id.action_goto_ayah);
        refused("Between 1 and 286", "0");
        refused("Between 1 and 286", "287");
        enter("255");
        // In the slider, ayah n of surah 2 is page 286 - n: 255 gives page 31, and ruku 3's ayah
        // 21 gives page 265.
        assertEquals(286 - 255, pager.getCurrentItem());
        menu(slider, R.id.action_goto_ruku);
        refused("between 1 and 40", "41");
        enter("3");
        assertEquals(286 - 21, pager.getCurrentItem());
        assertEquals("2:21", PreferenceUtil.getLastReadAuto(ctx()));
        menu(slider, R.id.action_go_to_next_surah);
        assertEquals("3", next(AyahViewActivity.class).getStringExtra("surahNumber"));

        // Surah 114 has one ruku and no next surah, so both actions only toast and the activity
        // stays open.
        Activity last = start(reader(AyahListActivity.class, "114", "1"));
        menu(last, R.id.action_goto_ruku);
        assertEquals("Current surah has 1 ruku only", ShadowToast.getTextOfLatestToast());
        menu(last, R.id.action_go_to_next_surah);
        assertEquals("You are viewing last surah", ShadowToast.getTextOfLatestToast());
        assertFalse(last.isFinishing());
    }

    @Test
    public void ayahOptionsActOnTheTappedAyah() throws Exception {
        Activity list = start(reader(AyahListActivity.class, "112", "1"));
        // The tafseer formats are offered only in this view mode, so it is selected first.
        menu(list, R.id.action_select_view_mode);
        pick("Quran and Tafseer");
        // the 7 copy and 7 share formats: A Arabic, T translation, F tafseer, W word meanings
        String[] formats = {"A", "AT", "ATF", "T", "F", "TF", "AWT"};
        for (int k = 0; k < 7; k++) {
            tap(ayah(list, 3), "Copy Ayah");
            assertEquals(7, items().size());
            // The copy item's label without its prefix, used to check that share item k reads
            // "Share" plus the same label.
            String label = items().get(k).replace("Copy ", "");
            pick(k);
            String copied = clip();
            tap(ayah(list, 3), "Share Ayah");
            assertEquals("Share " + label, items().get(k));
            pick(k);
            // Sharing format k must yield exactly the text that copying format k produced.
            assertEquals(copied, shared());
            String[] parts = {"A" + A3, "T" + T3, "F" + F3, "W" + W3};
            for (String p : parts)
                assertEquals(label + " " + p, formats[k].contains(p.substring(0, 1)), copied.contains(p.substring(1)));
        }
        tap(ayah(list, 3), "Bookmark Ayah");
        assertTrue(PreferenceUtil.getAyahBookmarks(ctx()).contains("{112:3}"));
        tap(ayah(list, 3), "Add / Edit Note");
        Intent i = next(NotesActivity.class);
        assertEquals("112:3", i.getStringExtra("surahNumber") + ":" + i.getStringExtra("ayahNumber"));
        tap(ayah(list, 3), "Add to Collection");
        enter("Readings");
        // The collection name typed in the dialog must appear on the newest collection item, tied
        // to 112:3.
        CollectionItem item = new CollectionService().getLatestCollectionItem(ctx());
        assertEquals("Readings 112:3", item.getCollectionName() + " " + item.getSurahNumber() + ":" + item.getAyahNumber());
        tap(ayah(list, 3), "Set Manual Last Read");
        assertEquals("112:3", PreferenceUtil.getLastReadManual(ctx()));
        tap(ayah(list, 3), "Toggle Full Screen");
        assertEquals(View.GONE, list.findViewById(R.id.tool_bar).getVisibility());
        // Full screen hides the toolbar and sets the window's FLAG_FULLSCREEN bit.
        assertTrue((list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void optionsFollowTheRowToAyahRuleAndOfferTafseerFormatsOnlyWhereTafseerExists() throws Exception {
        Activity baqarah = start(reader(AyahListActivity.class, "2", "1"));
        Dialog before = ShadowDialog.getLatestDialog();
        ayah(baqarah, 0).performClick();
        idle();
        // Row 0 of surah 2 opens no dialog, because the latest dialog is the same object before
        // and after the click.
        assertSame(before, ShadowDialog.getLatestDialog());
        tap(ayah(baqarah, 5), "Set Manual Last Read");
        assertEquals("2:5", PreferenceUtil.getLastReadManual(ctx()));
        // Row 0 of surah 1 maps to 1:1, so it is an ayah there, while row 0 of surah 2 is not.
        tap(ayah(start(reader(AyahListActivity.class, "1", "1")), 0), "Set Manual Last Read");
        assertEquals("1:1", PreferenceUtil.getLastReadManual(ctx()));
        // tafseer formats need the tafseer view mode and an ayah with tafseer
        tap(ayah(start(reader(AyahListActivity.class, "112", "1")), 3), "Copy Ayah");
        // Without the tafseer mode, only the four formats without tafseer are offered.
        assertEquals("[Copy Ayah, Copy Ayah with Translation, Copy Translation only, Copy Ayah with Words and Translation]", items().toString());
        menu(baqarah, R.id.action_select_view_mode);
        pick("Quran and Tafseer");
        // Even in tafseer mode, ayah 2:5 gets no tafseer formats, so that ayah has no tafseer.
        tap(ayah(baqarah, 5), "Share Ayah");
        assertEquals(4, items().size());
        assertFalse(items().toString().contains("Tafseer"));
    }

    @Test
    public void surahIntroductionShowsItsPagesAndCopiesAndSharesThem() throws Exception {
        menu(start(reader(AyahViewActivity.class, "112", "1")), R.id.action_surah_introduction);
        // The introduction screen is started from whatever intent the menu item fired, without
        // naming its class.
        Activity intro = start(next());
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("نام", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        View text = page(pager).findViewById(R.id.intro);
        assertTrue(text(text, R.id.intro).contains("اس سورت کا نام الاخلاص ہے"));
        tap(text, "Copy Surah Introduction");
        String copied = clip();
        // The copy gathers the surah number and text from all three pages, not just the current
        // one.
        for (String s : new String[]{"112", "نام", "نزول", "مضمون", "الاخلاص", "مکی سورت", "اللہ کی وحدانیت"})
            assertTrue(s, copied.contains(s));
        tap(text, "Share Surah Introduction");
        assertEquals(copied, shared());
        tap(text, "Toggle Full Screen");
        assertEquals(View.GONE, intro.findViewById(R.id.tool_bar).getVisibility());
        // stored line breaks, written as the four characters \r\n, become plain newlines
        SurahIntro stored = new SurahIntro();
        stored.setText("a\\r\\nb");
        assertEquals("a\nb", stored.getText());
    }

    @Test
    public void shareMultipleAyatRefusesABadRangeAndCopiesOrSharesAValidOne() throws Exception {
        Activity list = start(reader(AyahListActivity.class, "112", "1"));
        menu(list, R.id.action_share_multiple);
        // Start greater than end is refused, and so is either bound outside 1 to 4, this surah's
        // ayah range.
        refused("must be smaller", "3", "2");
        refused("Starting Ayah Number between 1 and 4", "0", "2");
        refused("Ending Ayah Number between 1 and 4", "2", "5");
        enter("2", "3");
        assertEquals(4, items().size());
        pick("Copy Arabic with Translation");
        String copied = clip();
        // The copy holds the range 2-3 and numbers each ayah in parentheses after its text. Ayat 1
        // and 4 are left out.
        for (String s : new String[]{"2-3", "(2)", A3 + " (3)", "سب سے بے نیاز", T3})
            assertTrue(s, copied.contains(s));
        assertFalse(copied.contains("(1)") || copied.contains("(4)"));
        menu(list, R.id.action_share_multiple);
        enter("2", "3");
        pick("Share Translation only");
        String sharedText = shared();
        // A translation-only share carries T3 but not A3.
        assertTrue(sharedText.contains(T3) && !sharedText.contains(A3));
    }

    @Test
    public void shareAppFromTheHomeGridSharesTheStoreLink() throws Exception {
        link(tab(launch(), 0), "Share App");
        // The app-share text contains a details?id= link naming the running package.
        assertTrue(shared().contains("details?id=" + ctx().getPackageName()));
    }
}
