/*
 * Reads and writes every setting, bookmark string and last-read position through one private
 * SharedPreferences file. The public getters and setters each go through the small typed helpers,
 * so all share that file and a per-key default. Reads return the default until a setter stores a
 * value. Each setter hands its value to apply(). Positions are joined as "number:value" text, and
 * the position getters split that text back into a two-element array for the caller to parse.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alvifen.quranemajeedapp.org.anwar.data.Settings;

/**
 * All stored settings and positions, in one SharedPreferences file. Positions are stored as
 * "number:value" strings; the defaults let a fresh install open every screen.
 */
public class PreferenceUtil {

    /**
     * The one file name behind every key here; renaming it would leave all stored values behind in
     * the old file and bring back every default.
     */
    private static final String PREFERENCES = "quran_preferences";

    /**
     * Opened on every call; Android hands back the same in-process instance for a given name, so
     * repeated lookups share one in-memory map.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates the in-memory map at once, so a following get sees the value; the disk
        // write runs in the background and reports no failure.
        prefs(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Strictly greater than KITKAT (API 19), so it is true only from API 20 upward.
     */
    public static boolean isAndroidVersionGreaterThankitkat() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    // Fonts and colours (enum names of Settings.ArabicFont, UrduFont and TextColor)

    public static int getArabicTextFontSize(Context context) {
        // Default used until setArabicTextFontSize stores a value; the unit is whatever the caller
        // applies it in.
        return getInt(context, "arabicTextFontSize", 26);
    }

    public static void setArabicTextFontSize(Context context, int size) {
        putInt(context, "arabicTextFontSize", size);
    }

    public static int getUrduTextFontSize(Context context) {
        return getInt(context, "urduTextFontSize", 18);
    }

    public static void setUrduTextFontSize(Context context, int size) {
        putInt(context, "urduTextFontSize", size);
    }

    public static String getArabicFont(Context context) {
        // Stored as the enum's name(), unlike the theme keys below, which use toString(); callers
        // must compare against the same form.
        return getString(context, "arabicFont", Settings.ArabicFont.ALQALAM.name());
    }

    public static void setArabicFont(Context context, String fontName) {
        putString(context, "arabicFont", fontName);
    }

    public static String getUrduFont(Context context) {
        return getString(context, "urduFont", Settings.UrduFont.NASTALEEQ.name());
    }

    public static void setUrduFont(Context context, String fontName) {
        putString(context, "urduFont", fontName);
    }

    public static String getArabicTextColor(Context context) {
        return getString(context, "arabicTextColor", Settings.TextColor.BLACK.name());
    }

    public static void setArabicTextColor(Context context, String colorName) {
        putString(context, "arabicTextColor", colorName);
    }

    public static String getUrduTextColor(Context context) {
        return getString(context, "urduTextColor", Settings.TextColor.GREEN.name());
    }

    public static void setUrduTextColor(Context context, String colorName) {
        putString(context, "urduTextColor", colorName);
    }

    public static String getTafseerTextColor(Context context) {
        return getString(context, "tafseerTextColor", Settings.TextColor.BROWN.name());
    }

    public static void setTafseerTextColor(Context context, String colorName) {
        putString(context, "tafseerTextColor", colorName);
    }

    // Theme, view mode and layout (labels, i.e. toString of the Settings enums)

    public static String getTheme(Context context) {
        // Stored as toString() of the Settings enum, so a reader must match on that label, not on
        // name().
        return getString(context, "theme", Settings.Theme.LIGHT.toString());
    }

    public static void setTheme(Context context, String theme) {
        putString(context, "theme", theme);
    }

    public static String getViewMode(Context context) {
        return getString(context, "viewMode", Settings.ViewMode.QURAN_AND_TRANSLATION.toString());
    }

    public static void setViewMode(Context context, String viewMode) {
        putString(context, "viewMode", viewMode);
    }

    public static String getLayout(Context context) {
        return getString(context, "layout", Settings.Layout.LIST.toString());
    }

    public static void setLayout(Context context, String layout) {
        putString(context, "layout", layout);
    }

    // Reader parts shown or hidden: ruku info and notes are shown by default, words and tajweed not

    public static boolean isShown(Context context, Settings.AyahShowHide part) {
        // Only RUKU_INFO and NOTES default to shown; every other part is hidden until set. The key
        // is "show_" plus the enum name, e.g. "show_TAJWEED".
        boolean def = part == Settings.AyahShowHide.RUKU_INFO || part == Settings.AyahShowHide.NOTES;
        return getBoolean(context, "show_" + part.name(), def);
    }

    public static void setShown(Context context, Settings.AyahShowHide part, boolean shown) {
        putBoolean(context, "show_" + part.name(), shown);
    }

    public static void changeRukuInfoPreference(Context context) {
        // Read-then-write toggle: on a fresh install the read gets the default, so the first call
        // hides ruku info, while the tajweed and words toggles below first switch their part on.
        setShown(context, Settings.AyahShowHide.RUKU_INFO, !isShown(context, Settings.AyahShowHide.RUKU_INFO));
    }

    public static void changeTajweedPreference(Context context) {
        setShown(context, Settings.AyahShowHide.TAJWEED, !isShown(context, Settings.AyahShowHide.TAJWEED));
    }

    public static void changeWordsPreference(Context context) {
        setShown(context, Settings.AyahShowHide.WORDS, !isShown(context, Settings.AyahShowHide.WORDS));
    }

    // Bookmarks: "{s:a}#" per ayah bookmark, "{number:scrollY}#" per mushaf bookmark

    public static String getAyahBookmarks(Context context) {
        // An empty string means no bookmarks; the "{s:a}#" entries are built and parsed by the
        // callers, not here.
        return getString(context, "ayahBookmarks", "");
    }

    public static void setAyahBookmarks(Context context, String bookmarks) {
        putString(context, "ayahBookmarks", bookmarks);
    }

    public static String getSurahMushafBookmarks(Context context) {
        return getString(context, "surahMushafBookmarks", "");
    }

    public static void setSurahMushafBookmarks(Context context, String bookmarks) {
        putString(context, "surahMushafBookmarks", bookmarks);
    }

    public static String getParahMushafBookmarks(Context context) {
        return getString(context, "parahMushafBookmarks", "");
    }

    public static void setParahMushafBookmarks(Context context, String bookmarks) {
        putString(context, "parahMushafBookmarks", bookmarks);
    }

    // Last read positions: "surah:ayah", and {number, scrollY} for the mushaf screens

    public static String getLastReadAuto(Context context) {
        // "1:1" opens the first ayah of the first surah when nothing has been read yet.
        return getString(context, "lastReadAuto", "1:1");
    }

    public static void setLastReadAuto(Context context, Integer surahNumber, Integer ayahNumber) {
        // The two numbers are joined by string concatenation, so a null Integer is stored as the
        // text "null".
        putString(context, "lastReadAuto", surahNumber + ":" + ayahNumber);
    }

    public static String getLastReadManual(Context context) {
        return getString(context, "lastReadManual", "1:1");
    }

    public static void setLastReadManual(Context context, Integer surahNumber, Integer ayahNumber) {
        putString(context, "lastReadManual", surahNumber + ":" + ayahNumber);
    }

    public static String[] getLastReadMushafPositionAuto(Context context) {
        // split(":") on the default "1:0" gives {"1", "0"}: index 0 is the surah number and index
        // 1 the scrollY, both still strings. A stored value with no colon yields a one-element
        // array.
        return getString(context, "mushafPositionAuto", "1:0").split(":");
    }

    public static void setLastReadMushafPositionAuto(Context context, Integer surahNumber, int scrollY) {
        putString(context, "mushafPositionAuto", surahNumber + ":" + scrollY);
    }

    public static String[] getLastReadMushafPositionManual(Context context) {
        return getString(context, "mushafPositionManual", "1:0").split(":");
    }

    /**
     * Kept under its own key apart from the auto position, so saving one never overwrites the
     * other.
     */
    public static void setLastReadMushafPositionManual(Context context, Integer surahNumber, int scrollY) {
        putString(context, "mushafPositionManual", surahNumber + ":" + scrollY);
    }

    public static String[] getLastReadParahPositionAuto(Context context) {
        return getString(context, "parahPositionAuto", "1:0").split(":");
    }

    public static void setLastReadParahPositionAuto(Context context, Integer parahNumber, int scrollY) {
        // Same "number:scrollY" form as the mushaf positions, with the parah number in front.
        putString(context, "parahPositionAuto", parahNumber + ":" + scrollY);
    }

    public static String[] getLastReadParahPositionManual(Context context) {
        return getString(context, "parahPositionManual", "1:0").split(":");
    }

    public static void setLastReadParahPositionManual(Context context, Integer parahNumber, int scrollY) {
        putString(context, "parahPositionManual", parahNumber + ":" + scrollY);
    }

    // Audio

    public static int getRepeatCount(Context context) {
        // 0 is the value returned when no repeat count has been stored.
        return getInt(context, "repeatCount", 0);
    }

    public static void setRepeatCount(Context context, int count) {
        putInt(context, "repeatCount", count);
    }

    public static boolean isPlayTranslation(Context context) {
        // Off unless setPlayTranslation stores true.
        return getBoolean(context, "playTranslation", false);
    }

    public static void setPlayTranslation(Context context, boolean play) {
        putBoolean(context, "playTranslation", play);
    }

    /** A Settings.Reciter folder name. */
    public static String getSelectedReciter(Context context) {
        // Stored as toString() of the reciter enum, which the class comment says is a folder name.
        return getString(context, "reciter", Settings.Reciter.Alafasy_128kbps.toString());
    }

    public static void setSelectedReciter(Context context, String reciter) {
        putString(context, "reciter", reciter);
    }

    public static String getAudioBaseUrl(Context context) {
        // Returned until setAudioBaseUrl stores another base.
        return getString(context, "audioBaseUrl", "http://localhost:8080/audio/");
    }

    public static void setAudioBaseUrl(Context context, String url) {
        putString(context, "audioBaseUrl", url);
    }

    // One-time messages

    public static boolean isIslamOneIntroShown(Context context) {
        return getBoolean(context, "islamOneIntroShown", false);
    }

    public static void setIslamOneIntroShown(Context context) {
        // Takes no value and always writes true; nothing in this class sets the flag back to
        // false.
        putBoolean(context, "islamOneIntroShown", true);
    }

    public static boolean isHelpTextShown(Context context) {
        return getBoolean(context, "helpTextShown", false);
    }

    public static void setHelpTextShown(Context context) {
        putBoolean(context, "helpTextShown", true);
    }
}
