/*
 * Robolectric tests for the settings screen, theme switching, the about and tajweed-rules pages,
 * the intro dialog and tajweed colouring of ayah text. Settings are changed through spinners and
 * switches that are found by tag on the settings container. The tests then check that the choices
 * carry over by restarting the home activity, opening readers and reopening settings. The helpers
 * choose, sp, windowBackground, coloured and sorted turn widget and theme state into plain values
 * that assertions can compare.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.main.AboutActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings, themes, fonts, about pages, tajweed rules and the intro dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context used to resolve colours, strings, fonts and display metrics, and for the
     * Settings.Theme query.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Finds the spinner tagged with key and selects the first item whose text equals label.
     * Selection is followed by idle() so the setting is applied before the caller goes on. An
     * unknown label fails the test and names the key and label. A missing tag fails on the null
     * spinner.
     */
    private static void choose(ViewGroup settings, String key, String label) {
        Spinner spinner = settings.findViewWithTag(key);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail(key + " has no " + label);
    }

    /**
     * Converts an sp size to pixels with the app's display metrics, because TextView.getTextSize
     * returns pixels; sp(34) is 34 multiplied by the scaled density.
     */
    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    /**
     * Resolves the theme's windowBackground with references followed and returns the raw data. The
     * tests compare this with a colour resource, so it assumes that the theme supplies a plain
     * colour.
     */
    private static int windowBackground(Activity activity) {
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        return background.data;
    }

    @Test
    public void settingsChangedInSettingsActivityShowOnTheNextReader() {
        // A controller is kept so that the same home activity can be taken through its lifecycle
        // after settings change.
        ActivityController<MainActivity> home = launchController();
        menu(home.get(), R.id.action_settings);
        SettingsActivity settings = start(next(SettingsActivity.class));
        ViewGroup container = settings.findViewById(R.id.settings_container);
        choose(container, "arabicSize", "34");
        choose(container, "arabicFont", "Muhammadi");
        choose(container, "layout", "Slider");
        // The ruku switch is tagged with its enum constant instead of a string key. It starts
        // switched on and is turned off here.
        SwitchCompat ruku = container.findViewWithTag(Settings.AyahShowHide.RUKU_INFO);
        assertTrue(ruku.isChecked());
        ruku.performClick();
        choose(container, "theme", "Dark");
        // The theme setting is already stored when the spinner selection returns, before any
        // activity restarts.
        assertTrue(Settings.Theme.isDarkTheme(app));

        // back on the launcher: it restarts in the dark theme, and a surah opens in the slider
        home.pause().stop().restart().start().resume();
        idle();
        MainActivity main = home.get();
        assertEquals(ContextCompat.getColor(app, R.color.backgroundDark), windowBackground(main));
        tapRow(list(main, 0), 1);
        AyahViewActivity reader = start(next(AyahViewActivity.class));
        View page = page(reader.findViewById(R.id.pager));
        TextView ayah = page.findViewById(R.id.ayah_text);
        // Sizes are floats in pixels, so a small tolerance is allowed.
        assertEquals(sp(34), ayah.getTextSize(), 0.01f);
        assertEquals(Settings.ArabicFont.MUHAMMADI.getFont(app), ayah.getTypeface());
        assertEquals(ContextCompat.getColor(app, R.color.textColorDarkTheme), ayah.getCurrentTextColor());
        // The ruku line is hidden because its switch was turned off above.
        assertEquals(View.GONE, page.findViewById(R.id.ruku_info_text).getVisibility());
        assertEquals(ContextCompat.getColor(app, R.color.backgroundDark), windowBackground(reader));

        // opened again, the settings screen shows what was chosen
        menu(main, R.id.action_settings);
        container = start(next(SettingsActivity.class)).findViewById(R.id.settings_container);
        // Each pair is a spinner tag and the label expected to be selected when settings reopen.
        for (String[] choice : new String[][]{{"theme", "Dark"}, {"layout", "Slider"}, {"arabicSize", "34"}, {"arabicFont", "Muhammadi"}}) {
            assertEquals(choice[1], ((Spinner) container.findViewWithTag(choice[0])).getSelectedItem().toString());
        }
        assertFalse(((SwitchCompat) container.findViewWithTag(Settings.AyahShowHide.RUKU_INFO)).isChecked());
    }

    @Test
    public void aboutPagesAndTajweedRulesOpenFromTheMainMenu() {
        MainActivity main = launch();
        // Each row holds a menu item id, the expected action bar title string and the expected
        // body text string.
        int[][] pages = {
                {R.id.action_app_introduction, R.string.about_app_title, R.string.about_app_text},
                {R.id.action_author_introduction, R.string.about_author_title, R.string.about_author_text},
                {R.id.action_tafseer_introduction, R.string.about_tafseer_title, R.string.about_tafseer_text}};
        for (int[] page : pages) {
            menu(main, page[0]);
            AboutActivity about = start(next(AboutActivity.class));
            assertEquals(app.getString(page[1]), about.getSupportActionBar().getTitle().toString());
            assertEquals(app.getString(page[2]), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        }
        menu(main, R.id.action_tajweed_rules);
        RulesActivity rules = start(next(RulesActivity.class));
        TextView ghunna = rules.findViewById(R.id.rule_ghunna);
        // Each rule line is checked by its opening word; the ghunna line also carries the ghunna
        // tajweed colour.
        assertTrue(ghunna.getText().toString().startsWith("Ghunna"));
        assertEquals(ContextCompat.getColor(app, R.color.tajweedGhunna), ghunna.getCurrentTextColor());
        assertTrue(((TextView) rules.findViewById(R.id.rule_qalqalah)).getText().toString().startsWith("Qalqalah"));
        assertTrue(((TextView) rules.findViewById(R.id.rule_madd)).getText().toString().startsWith("Madd"));
    }

    @Test
    public void introShowsOnceOnFirstStartAndAgainFromTheMenu() {
        launch();
        Dialog intro = ShadowDialog.getLatestDialog();
        // On first launch, the intro dialog is shown without any user action.
        assertTrue(intro.isShowing());
        TextView message = intro.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("IslamOne"));
        ((AlertDialog) intro).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(intro.isShowing());

        MainActivity second = launch();
        // On the second launch, the latest dialog is still the first one, so the intro was not
        // shown again.
        assertEquals(intro, ShadowDialog.getLatestDialog());
        // The menu item builds a new dialog each time rather than reusing the dismissed one.
        menu(second, R.id.action_islamone);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(intro, again);
        assertTrue(again.isShowing());
        assertTrue(((TextView) again.findViewById(android.R.id.message)).getText().toString().contains("IslamOne"));
    }

    @Test
    public void readerThemeDialogMarksTheCurrentChoiceAndRestartsInTheOther() {
        AyahListActivity reader = start(reader(AyahListActivity.class, "2", "1"));
        // Picks the "Quran" view mode first, so the check at the end can show that it survives the
        // theme restart.
        menu(reader, R.id.action_select_view_mode);
        pick("Quran");
        menu(reader, R.id.action_change_theme);
        // The current theme is listed first with a tick and two spaces; the other choice is listed
        // plain.
        assertEquals(Arrays.asList("\u2713  Light", "Dark"), items());
        pick("Dark");
        // Picking the other theme finishes this reader and starts a new one with the same surah.
        assertTrue(reader.isFinishing());
        AyahListActivity dark = start(next(AyahListActivity.class));
        assertEquals("2", dark.getIntent().getStringExtra("surahNumber"));
        assertEquals(ContextCompat.getColor(app, R.color.backgroundDark), windowBackground(dark));
        menu(dark, R.id.action_change_theme);
        assertEquals(Arrays.asList("Light", "\u2713  Dark"), items());
        // the view mode chosen before is kept
        assertEquals(View.GONE, row(dark.findViewById(R.id.ayah_recycler_view), 1).findViewById(R.id.ayah_translation).getVisibility());
    }

    /** "text=colour" for each coloured stretch, sorted. */
    private static List<String> coloured(CharSequence text) {
        // Text that is not Spanned has no spans and yields an empty list. Each span gives "covered
        // text=colour int". Sorting makes the result independent of span order.
        List<String> out = new ArrayList<>();
        if (!(text instanceof Spanned))
            return out;
        Spanned s = (Spanned) text;
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class))
            out.add(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)) + "=" + span.getForegroundColor());
        out.sort(null);
        return out;
    }

    private static List<String> sorted(String... items) {
        // Copies into a mutable list and sorts it in the same natural order as coloured(), so the
        // two lists can be compared with equals.
        List<String> out = new ArrayList<>(Arrays.asList(items));
        out.sort(null);
        return out;
    }

    @Test
    public void tajweedColoursGhunnaQalqalahAndMaddOnTheReaderRows() {
        // Each "=colour" suffix matches the format of coloured(), so an expected entry is the
        // letter with its marks plus this suffix.
        String ghunna = "=" + ContextCompat.getColor(app, R.color.tajweedGhunna);
        String qalqalah = "=" + ContextCompat.getColor(app, R.color.tajweedQalqalah);
        String madd = "=" + ContextCompat.getColor(app, R.color.tajweedMadd);
        AyahListActivity reader = start(reader(AyahListActivity.class, "2", "1"));
        // Turns tajweed colouring on for the rows that are read below.
        menu(reader, R.id.action_change_tajweed);
        RecyclerView rows = reader.findViewById(R.id.ayah_recycler_view);
        // 2:1 "\u0627\u0644\u0653\u0645\u0653": two letters carrying maddah
        assertEquals(sorted("\u0644\u0653" + madd, "\u0645\u0653" + madd), coloured(((TextView) row(rows, 1).findViewById(R.id.ayah_text)).getText()));
        // 2:3: meem with shadda in "\u0648\u064e\u0645\u0650\u0645\u0651\u064e\u0627", qaf with sukun in "\u0631\u064e\u0632\u064e\u0642\u06e1\u0646\u064e\u0670\u0647\u064f\u0645\u06e1"; nothing else
        assertEquals(sorted("\u0645\u0651\u064e" + ghunna, "\u0642\u06e1" + qalqalah), coloured(((TextView) row(rows, 3).findViewById(R.id.ayah_text)).getText()));

        // the rules on other marks (sukun U+0652, no shadda, no sukun, a letter outside qalqalah), HTML and line breaks
        TextView view = new TextView(app);
        // Applies the same colouring directly to a string that mixes several letter and mark
        // combinations, with an HTML break and a plain newline.
        TextUtil.setArabicText(app, view, "\u0646\u0651\u064e \u0646\u064e \u0642\u0652 \u062f\u06e1 \u0642\u064e \u0633\u0652 \u0627\u0653<br/>x\ny");
        // The "<br/>" turns into a newline and the existing "\n" is kept.
        assertEquals("\u0646\u0651\u064e \u0646\u064e \u0642\u0652 \u062f\u06e1 \u0642\u064e \u0633\u0652 \u0627\u0653\nx\ny", view.getText().toString());
        // Only four stretches are coloured, each covering a letter together with the mark that
        // triggers its rule; the other letters stay uncoloured.
        assertEquals(sorted("\u0646\u0651\u064e" + ghunna, "\u0642\u0652" + qalqalah, "\u062f\u06e1" + qalqalah, "\u0627\u0653" + madd), coloured(view.getText()));
    }
}
