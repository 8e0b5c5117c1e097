/*
 * Maps each user option to an enum whose constants carry the display label and, where needed, a
 * font asset, a text colour, a database column or an audio folder. Static helpers read the stored
 * choice from PreferenceUtil and turn it into the value a screen needs. Fonts from every enum pass
 * through loadFont, which keeps one Typeface per asset path for the whole process. dialogOptions
 * builds the check-marked lists for settings dialogs, and byLabel turns a tapped label back into
 * its constant. Column builds the ayah projection from the selected Arabic font, so the column
 * read as ayah text follows that preference.
 */
package com.alvifen.quranemajeedapp.org.anwar.data;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The user-selectable options, as enums. Values are stored through PreferenceUtil: Theme, ViewMode,
 * Layout and Reciter by toString(), the fonts and text colours by name().
 */
public class Settings {

    private static final String CHECK_MARK = "\u2713  ";
    /**
     * Keyed by asset path, not by enum constant, so ALQALAM and NASKH share one Typeface, as do
     * both EnglishFont constants.
     */
    private static final Map<String, Typeface> FONT_CACHE = new HashMap<>();

    /** Loads a font from assets once and keeps it for the life of the process. */
    private static Typeface loadFont(Context context, String file) {
        Typeface typeface = FONT_CACHE.get(file);
        if (typeface == null) {
            // Only the first request for a path reaches the assets; later requests return the
            // cached object.
            typeface = Typeface.createFromAsset(context.getAssets(), file);
            FONT_CACHE.put(file, typeface);
        }
        return typeface;
    }

    /** The labels (toString) of the values, the one equal to current prefixed with a check mark. */
    private static CharSequence[] dialogOptions(Enum<?>[] values, String current) {
        CharSequence[] options = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            String label = values[i].toString();
            // The stored value is matched case-insensitively, and a null current marks nothing.
            // With the stored theme "dark", the result is "Light" and then "Dark" with the
            // check-mark prefix.
            options[i] = label.equalsIgnoreCase(current) ? CHECK_MARK + label : label;
        }
        return options;
    }

    /** The value whose label (toString) is label, or null. */
    private static <T extends Enum<T>> T byLabel(T[] values, String label) {
        for (T value : values) {
            // Unlike dialogOptions, this match is exact and case-sensitive, so a label carrying
            // the check-mark prefix finds nothing.
            if (value.toString().equals(label)) {
                return value;
            }
        }
        return null;
    }

    public enum ArabicFont {
        /**
         * The label is what toString returns and dialogs show. The column names the ayah-table
         * text prepared for this font, and the file is the asset that getFont loads.
         */
        ALQALAM("Al Qalam", "ayahtextqalam", "fonts/NotoNaskhArabic-Regular.ttf"),
        PDMS("PDMS Saleem", "ayahtextpdms", "fonts/NotoSansArabic-Regular.ttf"),
        MUHAMMADI("Muhammadi", "ayahtextmuhammadi", "fonts/NotoKufiArabic-Regular.ttf");

        private final String label;
        private final String column;
        private final String file;

        ArabicFont(String label, String column, String file) {
            this.label = label;
            this.column = column;
            this.file = file;
        }

        /** The ayah table column holding the text prepared for this font. */
        public String getColumn() {
            return column;
        }

        /**
         * Goes through loadFont, so repeated calls return the same Typeface object.
         */
        public Typeface getFont(Context context) {
            return loadFont(context, file);
        }

        /**
         * Ayah text, then the ruku and sajda signs when flagged. The readers show the ayah number on
         * its own line, so no end-of-ayah sign is added (U+06DD without digits covers the last word).
         */
        public String formatAyah(String text, Boolean rukuEnd, Boolean sajda) {
            // Boolean.TRUE.equals treats a null flag as false, so a row lacking the ruku or sajda
            // value adds no sign.
            return text + signs(Boolean.TRUE.equals(rukuEnd), Boolean.TRUE.equals(sajda));
        }

        /** Plain text for sharing: the text, the ayah number in brackets and the signs. */
        public String formatForShare(int ayahNumber, String text, boolean ruku, boolean sajda) {
            // Ayah 5 with text T and no signs gives "T (5) "; the trailing space keeps the next
            // appended ayah apart.
            return text + " (" + ayahNumber + ")" + signs(ruku, sajda) + " ";
        }

        /**
         * One ayah of running mushaf text: the text, the number in Arabic-Indic digits between ornate
         * parentheses (U+06DD's ring overlaps the word before it) and the signs. Surah headings are
         * written by the callers, so surahName and surahNumber are not used.
         */
        public String formatForMushaf(int ayahNumber, String text, String surahName, int surahNumber, boolean ruku, boolean sajda) {
            StringBuilder number = new StringBuilder();
            // Each decimal digit is shifted by its distance from '0' onto U+0660, so 12 becomes
            // U+0661 U+0662, keeping the order of the Western digits.
            for (char c : String.valueOf(ayahNumber).toCharArray()) {
                number.append((char) ('\u0660' + (c - '0')));
            }
            // The no-break space ties the number to the last word, so a line break cannot fall
            // between them.
            return text + "\u00a0\ufd3f" + number + "\ufd3e" + signs(ruku, sajda) + " ";
        }

        private static String signs(boolean ruku, boolean sajda) {
            // With both flags set, the sajda sign comes first and then the ruku sign, each after a
            // space; with neither flag the result is empty.
            return (sajda ? " \u06e9" : "") + (ruku ? " \u0639" : "");
        }

        @Override
        public String toString() {
            return label;
        }

        public static ArabicFont getSelectedArabicFontEnum(Context context) {
            // valueOf needs the stored value to be a constant's name(); a label such as "Al Qalam"
            // would throw IllegalArgumentException.
            return valueOf(PreferenceUtil.getArabicFont(context));
        }

        public static Typeface getSelectedFont(Context context) {
            return getSelectedArabicFontEnum(context).getFont(context);
        }

        /**
         * Each check reads the preference again; nothing is cached between calls.
         */
        public static boolean isMuhammadiFontSelected(Context context) {
            return getSelectedArabicFontEnum(context) == MUHAMMADI;
        }

        public static boolean isQalamFontSelected(Context context) {
            return getSelectedArabicFontEnum(context) == ALQALAM;
        }
    }

    public enum EnglishFont {
        ROBOTO("fonts/NotoSans-Regular.ttf"),
        MONTSERRAT("fonts/NotoSans-Regular.ttf");

        private final String file;

        EnglishFont(String file) {
            this.file = file;
        }

        public Typeface getFont(Context context) {
            return loadFont(context, file);
        }

        public static EnglishFont getDefaultFont() {
            return ROBOTO;
        }
    }

    public enum UrduFont {
        NASTALEEQ("Nastaleeq", "fonts/NotoNastaliqUrdu-Regular.ttf", true),
        NASKH("Naskh", "fonts/NotoNaskhArabic-Regular.ttf", false);

        private final String label;
        private final String file;
        /**
         * Carried per constant, so applyLineSpacing needs no comparison against a particular font.
         */
        private final boolean lineSpacing;

        UrduFont(String label, String file, boolean lineSpacing) {
            this.label = label;
            this.file = file;
            this.lineSpacing = lineSpacing;
        }

        @Override
        public String toString() {
            return label;
        }

        public static Typeface getSelectedFont(Context context) {
            // The stored Urdu font is a constant name looked up with valueOf, and its asset then
            // goes through the shared cache.
            return loadFont(context, valueOf(PreferenceUtil.getUrduFont(context)).file);
        }

        /** True when the selected Urdu font needs extra line spacing (the tall Nastaleeq). */
        public static boolean applyLineSpacing(Context context) {
            return valueOf(PreferenceUtil.getUrduFont(context)).lineSpacing;
        }
    }

    public enum Theme {
        LIGHT("Light"),
        DARK("Dark");

        private final String label;

        Theme(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        public static boolean isDarkTheme(Context context) {
            // Any stored value other than "Dark" in some letter case, null included, means the
            // light theme.
            return DARK.label.equalsIgnoreCase(PreferenceUtil.getTheme(context));
        }

        public static CharSequence[] getDialogOptions(Context context) {
            // Lists Light and Dark, check-marking the one that matches the stored theme.
            return dialogOptions(values(), PreferenceUtil.getTheme(context));
        }
    }

    /** Text colours for the light theme; the dark theme always uses its own light colours. */
    public enum TextColor {
        BLACK("Black", 0xFF000000),
        GREEN("Green", 0xFF1B5E20),
        TEAL("Teal", 0xFF00695C),
        BLUE("Blue", 0xFF0D47A1),
        MAROON("Maroon", 0xFF880E4F),
        BROWN("Brown", 0xFF4E342E);

        private final String label;
        private final int color;

        TextColor(String label, int color) {
            this.label = label;
            this.color = color;
        }

        @Override
        public String toString() {
            return label;
        }

        private static int get(Context context, String name, int darkColorRes) {
            // In the dark theme the stored colour name is not read at all. In the light theme it
            // must name a constant, since valueOf is used.
            return Theme.isDarkTheme(context) ? ContextCompat.getColor(context, darkColorRes) : valueOf(name).color;
        }

        public static int getSelectedArabicTextColor(Context context) {
            return get(context, PreferenceUtil.getArabicTextColor(context), R.color.textColorDarkTheme);
        }

        public static int getSelectedUrduTextColor(Context context) {
            return get(context, PreferenceUtil.getUrduTextColor(context), R.color.textColorDarkTheme);
        }

        public static int getSelectedTafseerTextColor(Context context) {
            // Tafseer text uses a different dark-theme colour resource from Arabic and Urdu text.
            return get(context, PreferenceUtil.getTafseerTextColor(context), R.color.wordByWordArabicDark);
        }
    }

    public enum ViewMode {
        QURAN("Quran"),
        QURAN_AND_TRANSLATION("Quran and Translation"),
        QURAN_AND_TAFSEER("Quran and Tafseer");

        private final String label;

        ViewMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        public static CharSequence[] getDialogOptions(Context context) {
            return dialogOptions(values(), PreferenceUtil.getViewMode(context));
        }

        public static boolean isViewModeQuran(Context context) {
            // Each check compares the stored value with one label case-insensitively; a value that
            // matches none makes all three checks return false.
            return QURAN.label.equalsIgnoreCase(PreferenceUtil.getViewMode(context));
        }

        public static boolean isViewModeWithTranslation(Context context) {
            return QURAN_AND_TRANSLATION.label.equalsIgnoreCase(PreferenceUtil.getViewMode(context));
        }

        public static boolean isViewModeWithTafseer(Context context) {
            return QURAN_AND_TAFSEER.label.equalsIgnoreCase(PreferenceUtil.getViewMode(context));
        }
    }

    public enum Layout {
        SLIDER("Slider"),
        LIST("List");

        private final String label;

        Layout(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        /** True opens AyahViewActivity (slider), false AyahListActivity. */
        public static boolean isSliderLayout(Context context) {
            return SLIDER.label.equalsIgnoreCase(PreferenceUtil.getLayout(context));
        }
    }

    public enum Mushaf {
        QURAN_SURAH,
        TRANSLATION_SURAH,
        QURAN_PARAH;

        /** Only TRANSLATION_SURAH is not Arabic; null counts as Arabic. */
        public static boolean isMushafArabic(String type) {
            // These constants have no toString override, so this compares against the name
            // "TRANSLATION_SURAH"; null and any other text count as Arabic.
            return !TRANSLATION_SURAH.toString().equals(type);
        }
    }

    /**
     * Reciter folders on the audio server and on the device. Shamshad_Ali_46 is the Urdu
     * translation voice and is kept last, after the recitation reciters.
     */
    public enum Reciter {
        Alafasy_128kbps,
        Abdul_Basit_Murattal_64kbps,
        Husary_64kbps,
        Shamshad_Ali_46;

        /** base + folder + "/" + SSSAAA.mp3; the last segment is the name DownloadUtil saves under. */
        private static String getUrl(Context context, String folder, int surah, int ayah) {
            String base = PreferenceUtil.getAudioBaseUrl(context);
            // A slash is added only when the base lacks one. Surah 2, ayah 7 gives "002007.mp3",
            // and Locale.US keeps the digits ASCII whatever the device locale.
            return base + (base.endsWith("/") ? "" : "/") + folder + "/" + String.format(Locale.US, "%03d%03d.mp3", surah, ayah);
        }

        public static String getRecitationUrl(Context context, int surah, int ayah) {
            // The stored reciter string becomes the folder segment unchanged.
            return getUrl(context, PreferenceUtil.getSelectedReciter(context), surah, ayah);
        }

        public static String getTranslationUrl(Context context, int surah, int ayah) {
            // The translation voice is fixed; toString is name() here, which gives the folder
            // Shamshad_Ali_46.
            return getUrl(context, Shamshad_Ali_46.toString(), surah, ayah);
        }
    }

    /** Projection of the ayah table; each constant's index is its position in getOptions. */
    public enum Column {
        AYAH_NUMBER("ayahnumber"),
        AYAH_TEXT(null),
        AYAH_TEXT_FOR_SHARE(null),
        TRANSLATION("translation"),
        TAFSEER("tafseer"),
        WORDS("words"),
        SURAH_NAME("surahname"),
        RUKU("ruku"),
        SAJDA("sajda"),
        PARAH_NUMBER("parahnumber"),
        RUKU_PARAH_NUMBER("rukuparahnumber"),
        RUKU_SURAH_NUMBER("rukusurahnumber");

        private final String column;

        Column(String column) {
            this.column = column;
        }

        public int getIndex() {
            // The index equals the ordinal, and getOptions places each column at its ordinal, so a
            // cursor over that projection is read with getIndex. Reordering the constants changes
            // both together.
            return ordinal();
        }

        public static String[] getOptions(Context context) {
            Column[] values = values();
            String[] columns = new String[values.length];
            for (Column value : values) {
                // AYAH_TEXT and AYAH_TEXT_FOR_SHARE get null here and are filled in below.
                columns[value.ordinal()] = value.column;
            }
            // Ayah text follows the selected Arabic font's column, while share text always comes
            // from the PDMS column.
            columns[AYAH_TEXT.ordinal()] = ArabicFont.getSelectedArabicFontEnum(context).getColumn();
            columns[AYAH_TEXT_FOR_SHARE.ordinal()] = ArabicFont.PDMS.getColumn();
            return columns;
        }
    }

    /** The on/off parts of the readers; PreferenceUtil.isShown/setShown store them. */
    public enum AyahShowHide {
        RUKU_INFO,
        WORDS,
        TAJWEED,
        NOTES;

        public static boolean showRukuInfo(Context context) {
            return PreferenceUtil.isShown(context, RUKU_INFO);
        }

        public static boolean showWords(Context context) {
            return PreferenceUtil.isShown(context, WORDS);
        }

        public static boolean showTajweed(Context context) {
            return PreferenceUtil.isShown(context, TAJWEED);
        }

        public static boolean showNotes(Context context) {
            return PreferenceUtil.isShown(context, NOTES);
        }
    }

    /** Single-ayah copy/share options; ShareUtil reads "Tafseer" in a label as tafseer content. */
    public enum AyahCopyShare {
        SHARE_AYAH("Ayah"),
        COPY_AYAH("Ayah"),
        SHARE_AYAH_WITH_TRANSLATION("Ayah with Translation"),
        COPY_AYAH_WITH_TRANSLATION("Ayah with Translation"),
        SHARE_AYAH_WITH_TAFSEER("Ayah with Translation and Tafseer"),
        COPY_AYAH_WITH_TAFSEER("Ayah with Translation and Tafseer"),
        SHARE_AYAH_TRANSLATION_ONLY("Translation only"),
        COPY_AYAH_TRANSLATION_ONLY("Translation only"),
        SHARE_AYAH_TAFSEER_ONLY("Tafseer only"),
        COPY_AYAH_TAFSEER_ONLY("Tafseer only"),
        SHARE_AYAH_TRANSLATION_TAFSEER("Translation and Tafseer"),
        COPY_AYAH_TRANSLATION_TAFSEER("Translation and Tafseer"),
        SHARE_COMPLETE_AYAH("Ayah with Words and Translation"),
        COPY_COMPLETE_AYAH("Ayah with Words and Translation");

        private final String label;

        AyahCopyShare(String content) {
            // name() is usable in the constructor, so the verb comes from the constant's prefix:
            // SHARE_AYAH gets "Share Ayah" and COPY_AYAH gets "Copy Ayah".
            this.label = (name().startsWith("SHARE") ? "Share " : "Copy ") + content;
        }

        @Override
        public String toString() {
            return label;
        }

        private static CharSequence[] getOptions(boolean share, boolean includeTafseer) {
            List<CharSequence> options = new ArrayList<>();
            for (AyahCopyShare value : values()) {
                // Keeps one verb and, without tafseer, drops labels containing "Tafseer". Share
                // options are then Share Ayah, Share Ayah with Translation, Share Translation only
                // and Share Ayah with Words and Translation: four of the seven.
                if (value.name().startsWith("SHARE") == share && (includeTafseer || !value.label.contains("Tafseer"))) {
                    options.add(value.label);
                }
            }
            return options.toArray(new CharSequence[0]);
        }

        public static CharSequence[] getShareOptions(boolean includeTafseer) {
            return getOptions(true, includeTafseer);
        }

        public static CharSequence[] getCopyOptions(boolean includeTafseer) {
            return getOptions(false, includeTafseer);
        }

        /** The option with this label, or null. */
        public static AyahCopyShare getSelectedOption(String label) {
            return byLabel(values(), label);
        }
    }

    public enum CopyShareMultiple {
        COPY_ARABIC_WITH_TRANSLATION("Copy Arabic with Translation"),
        COPY_TRANSLATION_ONLY("Copy Translation only"),
        SHARE_ARABIC_WITH_TRANSLATION("Share Arabic with Translation"),
        SHARE_TRANSLATION_ONLY("Share Translation only");

        private final String label;

        CopyShareMultiple(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        public static CharSequence[] getOptions() {
            // Options follow declaration order, so the copy options come first.
            CopyShareMultiple[] values = values();
            CharSequence[] options = new CharSequence[values.length];
            for (int i = 0; i < values.length; i++) {
                options[i] = values[i].label;
            }
            return options;
        }

        /** The option with this label, or null. */
        public static CopyShareMultiple getSelectedOption(String label) {
            return byLabel(values(), label);
        }

        public static boolean isCopyShareWithTranslation(String label) {
            CopyShareMultiple option = getSelectedOption(label);
            // An unknown label gives null, which matches neither constant and yields false.
            return option == COPY_ARABIC_WITH_TRANSLATION || option == SHARE_ARABIC_WITH_TRANSLATION;
        }
    }
}
