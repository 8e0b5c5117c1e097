/*
 * Checks the surah and parah mushaf screens through their action bar subtitle and the text of
 * their R.id.text view. Each step follows a next, previous, Arabic/translation switch or jump
 * action. Small helpers read the text and subtitle, assert both together, and compare the latest
 * toast. Moving before the first or past the last surah or parah must leave the screen where it is
 * and raise a toast.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The surah and parah mushaf screens, Arabic and translation, next/previous/jump. */
@RunWith(RobolectricTestRunner.class)
public class MushafTest {

    static String text(AppCompatActivity m) {
        return AppDriver.text(m.findViewById(R.id.text));
    }

    static String subtitle(AppCompatActivity m) {
        // Throws NullPointerException if the activity has no support action bar or its subtitle is
        // unset.
        return m.getSupportActionBar().getSubtitle().toString();
    }

    /**
     * Each expected part doubles as the assertion message, so a failure names the missing text.
     */
    static void assertShows(AppCompatActivity m, String subtitle, String... parts) {
        assertEquals(subtitle, subtitle(m));
        for (String p : parts)
            assertTrue(p, text(m).contains(p));
    }

    static void assertToast(String message) {
        // Only the most recent toast is compared, so this must be called right after the action
        // that raised it.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surahMushafShowsArabicAndTranslationWithNextPreviousAndJump() {
        AppCompatActivity m = start(openFromHome(1, "112", AyahMushafActivity.class));
        assertShows(m, "112 - Al-Ikhlas", "قُلۡ هُوَ", "لَمۡ يَلِدۡ");
        menu(m, R.id.action_next_surah);
        assertShows(m, "113 - Al-Falaq", "ٱلۡفَلَقِ");
        menu(m, R.id.action_previous_surah);
        assertShows(m, "112 - Al-Ikhlas", "قُلۡ هُوَ");
        // The switch replaces the Arabic with the translation rather than adding to it, which the
        // following assertFalse confirms.
        menu(m, R.id.action_mushaf_switch);
        assertShows(m, "112 - Al-Ikhlas", "کہو، وہ اللہ ہے، یکتا");
        assertFalse(text(m).contains("قُلۡ هُوَ"));
        menu(m, R.id.action_jump);
        // 0 and 115 sit just outside 1 to 114, the range the refusal must mention.
        refused("between 1 and 114", "0");
        refused("between 1 and 114", "115");
        enter("114");
        assertShows(m, "114 - An-Nas", "انسانوں کے رب");
        // From surah 114 there is no next surah, so only a toast is expected; previous from surah
        // 1 below behaves the same way.
        menu(m, R.id.action_next_surah);
        assertToast("You are reciting last surah");
        menu(m, R.id.action_jump);
        enter("1");
        menu(m, R.id.action_previous_surah);
        assertToast("You are reciting first surah");
        // The refused move leaves surah 1 on screen.
        assertShows(m, "1 - Al-Fatihah", "تمام کائنات کا رب");

        // the reader's "read continuously" items open the same screen in translation and in Arabic
        AppCompatActivity list = start(reader(AyahListActivity.class, "2", "1"));
        menu(list, R.id.action_translation_mode);
        assertShows(start(next(AyahMushafActivity.class)), "2 - Al-Baqarah", "الف لام میم");
        menu(list, R.id.action_read_continuous);
        assertShows(start(next(AyahMushafActivity.class)), "2 - Al-Baqarah", "الٓمٓ");

        // opened past ayah 1, neither text starts with a Bismillah
        m = start(reader(AyahMushafActivity.class, "2", "5").putExtra("type", "QURAN_SURAH"));
        assertFalse(text(m).contains("\u0628\u0650\u0633\u0652\u0645\u0650"));
        // The same no-Bismillah check is repeated after the switch, using a different expected
        // string for the other text.
        menu(m, R.id.action_mushaf_switch);
        assertFalse(text(m).contains("\u0634\u0631\u0648\u0639 \u0627\u0644\u0644\u0647"));
    }

    @Test
    public void parahMushafShowsArabicAndTranslationWithNextPreviousAndJump() {
        AppCompatActivity m = start(openFromHome(2, "30", ParahMushafActivity.class));
        // A parah spans several surahs, so parts from more than one surah must appear in parah
        // 30's text.
        assertShows(m, "Parah No. 30", "يَتَسَ", "قُلۡ هُوَ", "ٱلۡفَلَقِ");
        // On this screen the next and previous surah items step through parahs. From 30 the next
        // item only toasts.
        menu(m, R.id.action_next_surah);
        assertToast("You are reciting last parah");
        menu(m, R.id.action_previous_surah);
        assertShows(m, "Parah No. 29", "تَبَٰرَكَ");
        menu(m, R.id.action_mushaf_switch);
        assertShows(m, "Parah No. 29", "نہایت بزرگ و برتر ہے وہ");
        assertFalse(text(m).contains("تَبَٰرَكَ"));
        menu(m, R.id.action_jump);
        // Parahs are numbered 1 to 30, so 0 and 31 are refused.
        refused("between 1 and 30", "0");
        refused("between 1 and 30", "31");
        enter("1");
        assertShows(m, "Parah No. 1", "اللہ کے نام سے جو رحمان و رحیم ہے", "الف لام میم");
        menu(m, R.id.action_previous_surah);
        assertToast("You are reciting first parah");
    }
}
