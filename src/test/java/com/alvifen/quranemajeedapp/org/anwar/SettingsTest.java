package com.alvifen.quranemajeedapp.org.anwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.activities.main.AboutActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahFragment;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: settings, themes, fonts, about pages, tajweed rules and the intro dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** The labels of the latest dialog's list. */
    private static List<String> items() {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(list.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    private static void clickItem(String label) {
        int i = items().indexOf(label);
        assertTrue(label, i >= 0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    /** Taps surah 2 in the Quran tab of the launcher. */
    private static void openSurah2(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.scrollToPosition(1);
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
    }

    /** The ayah text of list row `position`, scrolled into view. */
    private static TextView ayahText(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ayah_text);
    }

    private static View currentPage(AyahViewActivity reader) {
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof AyahFragment && f.isResumed()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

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

    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    private static int windowBackground(Activity activity) {
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        return background.data;
    }

    @Test
    public void settingsChangedInSettingsActivityShowOnTheNextReader() {
        ActivityController<MainActivity> home = launch();
        menu(home.get(), R.id.action_settings);
        SettingsActivity settings = next(home.get(), SettingsActivity.class);
        ViewGroup container = settings.findViewById(R.id.settings_container);
        choose(container, "arabicSize", "34");
        choose(container, "arabicFont", "Muhammadi");
        choose(container, "layout", "Slider");
        SwitchCompat ruku = container.findViewWithTag(Settings.AyahShowHide.RUKU_INFO);
        assertTrue(ruku.isChecked());
        ruku.performClick();
        choose(container, "theme", "Dark");
        assertTrue(Settings.Theme.isDarkTheme(app));

        // back on the launcher: it restarts in the dark theme, and a surah opens in the slider
        home.pause().stop().restart().start().resume();
        idle();
        MainActivity main = home.get();
        assertEquals(ContextCompat.getColor(app, R.color.backgroundDark), windowBackground(main));
        openSurah2(main);
        AyahViewActivity reader = next(main, AyahViewActivity.class);
        View page = currentPage(reader);
        TextView ayah = page.findViewById(R.id.ayah_text);
        assertEquals(sp(34), ayah.getTextSize(), 0.01f);
        assertEquals(Settings.ArabicFont.MUHAMMADI.getFont(app), ayah.getTypeface());
        assertEquals(ContextCompat.getColor(app, R.color.textColorDarkTheme), ayah.getCurrentTextColor());
        assertEquals(View.GONE, page.findViewById(R.id.ruku_info_text).getVisibility());
        assertEquals(ContextCompat.getColor(app, R.color.backgroundDark), windowBackground(reader));

        // opened again, the settings screen shows what was chosen
        menu(main, R.id.action_settings);
        container = next(main, SettingsActivity.class).findViewById(R.id.settings_container);
        for (String[] choice : new String[][]{{"theme", "Dark"}, {"layout", "Slider"}, {"arabicSize", "34"}, {"arabicFont", "Muhammadi"}}) {
            assertEquals(choice[1], ((Spinner) container.findViewWithTag(choice[0])).getSelectedItem().toString());
        }
        assertFalse(((SwitchCompat) container.findViewWithTag(Settings.AyahShowHide.RUKU_INFO)).isChecked());
    }

    @Test
    public void aboutPagesAndTajweedRulesOpenFromTheMainMenu() {
        MainActivity main = launch().get();
        int[][] pages = {
                {R.id.action_app_introduction, R.string.about_app_title, R.string.about_app_text},
                {R.id.action_author_introduction, R.string.about_author_title, R.string.about_author_text},
                {R.id.action_tafseer_introduction, R.string.about_tafseer_title, R.string.about_tafseer_text}};
        for (int[] page : pages) {
            menu(main, page[0]);
            AboutActivity about = next(main, AboutActivity.class);
            assertEquals(app.getString(page[1]), about.getSupportActionBar().getTitle().toString());
            assertEquals(app.getString(page[2]), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        }
        menu(main, R.id.action_tajweed_rules);
        RulesActivity rules = next(main, RulesActivity.class);
        TextView ghunna = rules.findViewById(R.id.rule_ghunna);
        assertTrue(ghunna.getText().toString().startsWith("Ghunna"));
        assertEquals(ContextCompat.getColor(app, R.color.tajweedGhunna), ghunna.getCurrentTextColor());
        assertTrue(((TextView) rules.findViewById(R.id.rule_qalqalah)).getText().toString().startsWith("Qalqalah"));
        assertTrue(((TextView) rules.findViewById(R.id.rule_madd)).getText().toString().startsWith("Madd"));
    }

    @Test
    public void introShowsOnceOnFirstStartAndAgainFromTheMenu() {
        launch();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        TextView message = intro.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("IslamOne"));
        ((AlertDialog) intro).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(intro.isShowing());

        MainActivity second = launch().get();
        assertEquals(intro, ShadowDialog.getLatestDialog());
        menu(second, R.id.action_islamone);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(intro, again);
        assertTrue(again.isShowing());
        assertTrue(((TextView) again.findViewById(android.R.id.message)).getText().toString().contains("IslamOne"));
    }

    @Test
    public void readerThemeAndViewModeDialogsMarkTheCurrentChoiceAndApplyAnother() {
        MainActivity main = launch().get();
        openSurah2(main);
        AyahListActivity reader = next(main, AyahListActivity.class);
        RecyclerView rows = reader.findViewById(R.id.ayah_recycler_view);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.ayah_translation).getVisibility());

        menu(reader, R.id.action_select_view_mode);
        assertEquals(Arrays.asList("Quran", "\u2713  Quran and Translation", "Quran and Tafseer"), items());
        clickItem("Quran");
        row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.ayah_translation).getVisibility());

        menu(reader, R.id.action_change_theme);
        assertEquals(Arrays.asList("\u2713  Light", "Dark"), items());
        clickItem("Dark");
        assertTrue(reader.isFinishing());
        AyahListActivity dark = next(reader, AyahListActivity.class);
        assertEquals("2", dark.getIntent().getStringExtra("surahNumber"));
        assertEquals(ContextCompat.getColor(app, R.color.backgroundDark), windowBackground(dark));
        menu(dark, R.id.action_change_theme);
        assertEquals(Arrays.asList("Light", "\u2713  Dark"), items());
        // the view mode chosen before is kept
        menu(dark, R.id.action_select_view_mode);
        assertEquals("\u2713  Quran", items().get(0));
    }

    private static boolean hasColour(CharSequence text, int colour) {
        if (!(text instanceof Spanned)) {
            return false;
        }
        for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == colour) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tajweedToggleColoursTheThreeRulesInTheReader() {
        int ghunna = ContextCompat.getColor(app, R.color.tajweedGhunna);
        int qalqalah = ContextCompat.getColor(app, R.color.tajweedQalqalah);
        int madd = ContextCompat.getColor(app, R.color.tajweedMadd);
        MainActivity main = launch().get();
        openSurah2(main);
        AyahListActivity reader = next(main, AyahListActivity.class);
        RecyclerView rows = reader.findViewById(R.id.ayah_recycler_view);
        TextView ayah1 = ayahText(rows, 1);
        assertFalse(hasColour(ayah1.getText(), madd));

        menu(reader, R.id.action_change_tajweed);
        ayah1 = ayahText(rows, 1);
        // 2:1 "الٓمٓ": two letters carrying maddah
        assertTrue(hasColour(ayah1.getText(), madd));
        TextView ayah3 = ayahText(rows, 3);
        // 2:3 "وَمِمَّا": meem with shadda
        assertTrue(hasColour(ayah3.getText(), ghunna));

        // the rules: only the marked letters are coloured, each in its rule's colour
        TextView view = new TextView(app);
        TextUtil.setArabicText(app, view, "\u0646\u0651\u064e \u0646\u064e \u0642\u0652 \u062f\u06e1 \u0642\u064e \u0633\u0652 \u0627\u0653<br/>x\ny");
        Spanned text = (Spanned) view.getText();
        assertEquals("\u0646\u0651\u064e \u0646\u064e \u0642\u0652 \u062f\u06e1 \u0642\u064e \u0633\u0652 \u0627\u0653\nx\ny", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        String[] marked = new String[spans.length];
        for (int i = 0; i < spans.length; i++) {
            marked[i] = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])) + "=" + spans[i].getForegroundColor();
        }
        Arrays.sort(marked);
        String[] expected = {"\u0646\u0651\u064e=" + ghunna, "\u0642\u0652=" + qalqalah, "\u062f\u06e1=" + qalqalah, "\u0627\u0653=" + madd};
        Arrays.sort(expected);
        assertEquals(Arrays.asList(expected), Arrays.asList(marked));
    }
}
