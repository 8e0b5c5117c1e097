/*
 * Static helpers for the Quran reading screens: applying the stored theme to activities and
 * dialogs, reading intent extras, styling pager title strips, copying to the clipboard, building
 * Urdu ruku captions and rendering word-by-word meanings. Word-by-word rendering runs in three
 * steps: a WordSettings is built to snapshot fonts, sizes and colours, setVariables gives it a
 * TextView and its words, and showWordByWordTranslation draws them. showOptions opens the per-ayah
 * menu and sends each choice to ShareUtil, AyahBookmarkUtil, MenuUtil, CollectionUtil,
 * PreferenceUtil or AudioActivity. toggleFullScreen flips the toolbar, the window flag and the
 * pager strip together from a DataAdapterDTO.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AyahUtil {

    /** Applies the light or dark theme; must run before setContentView. Reading screens stay on. */
    public static void setupTheme(Context context, Window window, boolean readingScreen) {
        context.setTheme(Settings.Theme.isDarkTheme(context) ? R.style.AppTheme_Dark : R.style.AppTheme);
        // Only reading screens with a window keep the screen on; this method adds the flag but
        // does not clear it.
        if (readingScreen && window != null)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static AlertDialog.Builder getAlertDialog(Context context) {
        // The dialog style follows the same theme preference, so dialogs match the activity theme.
        return new AlertDialog.Builder(context, Settings.Theme.isDarkTheme(context) ? R.style.DialogTheme_Dark : R.style.DialogTheme);
    }

    /** The extra as a String (whatever type it was put as), or def when absent or null. */
    public static String getInputParam(Intent intent, String key, String def) {
        Bundle extras = intent.getExtras();
        // Bundle.get returns the value as an Object, so an int 5 gives "5" and a boolean true
        // gives "true". An intent with no extras at all also gives def.
        Object value = extras == null ? null : extras.get(key);
        return value == null ? def : String.valueOf(value);
    }

    public static void initialzeEditText(Context context, EditText editText, String text) {
        // Styles the editor with the Urdu font, size and colour preferences, matching how Urdu
        // text is shown elsewhere.
        editText.setText(text);
        editText.setTypeface(Settings.UrduFont.getSelectedFont(context));
        editText.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
        editText.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));
    }

    /** Shown once, the first time a reader opens. */
    public static void showHelpText(Context context) {
        // The stored flag is checked first and set after the toast, so later calls return at once.
        if (PreferenceUtil.isHelpTextShown(context))
            return;
        Toast.makeText(context, "Tip: tap an ayah for options (copy, share, bookmark, note, collection, last read, play, full screen)",
                Toast.LENGTH_LONG).show();
        PreferenceUtil.setHelpTextShown(context);
    }

    public static void setPagerTabStripStyle(Context context, PagerTabStrip pagerTabStrip, boolean fullScreen) {
        // Without a given typeface, the titles use Al Qalam.
        setPagerTabStripStyle(context, pagerTabStrip, Settings.ArabicFont.ALQALAM.getFont(context), fullScreen);
    }

    /** Theme colours and the given typeface for the page titles; full screen hides the strip. */
    public static void setPagerTabStripStyle(Context context, PagerTabStrip pagerTabStrip, Typeface typeface, boolean fullScreen) {
        boolean dark = Settings.Theme.isDarkTheme(context);
        pagerTabStrip.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        pagerTabStrip.setBackgroundColor(ContextCompat.getColor(context, dark ? R.color.colorPrimaryNight : R.color.colorPrimary));
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(context, dark ? R.color.wordByWordArabicDark : R.color.colorAccent));
        pagerTabStrip.setTextColor(ContextCompat.getColor(context, R.color.white));
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Only TextView children take the typeface; the strip's other children are skipped.
        for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
            if (pagerTabStrip.getChildAt(i) instanceof TextView)
                ((TextView) pagerTabStrip.getChildAt(i)).setTypeface(typeface);
        }
    }

    /** Callers show their own toast. */
    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, and the copy is then skipped without notice.
        if (clipboard != null)
            clipboard.setPrimaryClip(ClipData.newPlainText("Quran", text));
    }

    /** For example "سورۃ الفاتحہ (1) آیت 5  ۔  پارہ 1 رکوع 1  ۔  سورۃ رکوع 1". */
    public static String getFormattedRukuInfo(Integer surahNumber, Integer ayahNumber, String surahName, int parahNumber,
                                              int rukuParahNumber, int rukuSurahNumber) {
        String separator = "  \u06d4  ", ruku = " \u0631\u06a9\u0648\u0639 ";
        // The pieces are joined in reading order: surah name and number and the ayah number, then
        // the parah and its ruku number, then the surah's ruku number, with the separator between
        // the three groups.
        return "\u0633\u0648\u0631\u06c3 " + surahName + " (" + surahNumber + ") \u0627\u0653\u06cc\u062a " + ayahNumber
                + separator + "\u067e\u0627\u0631\u06c1 " + parahNumber + ruku + rukuParahNumber
                + separator + "\u0633\u0648\u0631\u06c3" + ruku + rukuSurahNumber;
    }

    /**
     * Renders "arabic - urdu", one word a line, into the TextView given to setVariables: each Arabic
     * word on a line in the Arabic font, size and colour, its Urdu meaning on the next line. Empty
     * words hide the view.
     */
    public static void showWordByWordTranslation(WordSettings settings) {
        TextView textView = settings.textView;
        // Clearing the text as well as hiding the view stops a view that showed earlier words from
        // keeping them.
        if (TextUtil.isEmpty(settings.words)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each line holds one pair, and blank lines are skipped.
        for (String pair : settings.words.split("\n")) {
            if (TextUtil.isEmpty(pair))
                continue;
            // The limit of 2 splits at the first " - " only: "A - B - C" gives Arabic "A" and
            // meaning "B - C". A line with no separator gives just the Arabic line.
            String[] parts = pair.split(" - ", 2);
            // A newline is added only between pairs, so the text has no leading blank line.
            if (builder.length() > 0)
                builder.append("\n");
            // Sizes are stored in sp and converted to pixels for AbsoluteSizeSpan, whose int
            // constructor takes pixels.
            append(builder, parts[0].trim(), settings.arabicFont, sp(textView, settings.arabicFontSize), settings.arabicColor);
            if (parts.length > 1) {
                builder.append("\n");
                append(builder, parts[1].trim(), settings.urduFont, sp(textView, settings.urduFontSize), settings.urduColor);
            }
        }
        textView.setText(builder);
        textView.setVisibility(View.VISIBLE);
    }

    private static int sp(TextView textView, int size) {
        // applyDimension uses the display's scaled density, and the cast drops fractions: 20 sp at
        // a scale of 1.5 gives 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, textView.getResources().getDisplayMetrics());
    }

    private static void append(SpannableStringBuilder builder, String text, Typeface font, int sizePx, int color) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // All three spans cover exactly the appended word and are exclusive at both ends, so text
        // appended later does not take on this styling.
        builder.setSpan(new TextUtil.FontSpan(font), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The per-ayah options of both readers. The list reader's DTO has no pager strip; the slider's
     * has no list fields.
     */
    public static void showOptions(final DataAdapterDTO dto) {
        final Context context = dto.getContext();
        final Integer surahNumber = dto.getSurahNumber();
        final Integer ayahNumber = dto.getAyahNumber();
        // The ayah is loaded once, before the dialog opens, and reused for the title, copy, share
        // and collection label.
        final Ayah ayah = new AyahTextService().getAyah(context, surahNumber, ayahNumber);
        List<CharSequence> items = new ArrayList<CharSequence>(Arrays.asList("Copy Ayah", "Share Ayah", "Bookmark Ayah",
                "Add / Edit Note", "Add to Collection", "Set Manual Last Read", "Play Ayah", "Toggle Full Screen"));
        // Removing an item shifts the positions of the items after it, so onClick switches on the
        // label text rather than the index; each case string must equal its label exactly.
        if (dto.isPlayingAudio())
            items.remove("Play Ayah");
        final CharSequence[] options = items.toArray(new CharSequence[0]);
        AlertDialog.Builder builder = getAlertDialog(context);
        builder.setTitle(ayah.getSurahName() + " " + surahNumber + ":" + ayahNumber);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (options[which].toString()) {
                    case "Copy Ayah":
                        ShareUtil.showCopyOptions(context, ayah);
                        break;
                    case "Share Ayah":
                        ShareUtil.showShareAyahOptions(context, ayah);
                        break;
                    case "Bookmark Ayah":
                        AyahBookmarkUtil.createBookmark(context, surahNumber, ayahNumber);
                        break;
                    case "Add / Edit Note":
                        MenuUtil.goToNotesActivity(context, surahNumber, ayahNumber);
                        break;
                    case "Add to Collection":
                        // The collection item takes the AYAH type and uses the surah name as its
                        // label.
                        CollectionItem item = new CollectionItem();
                        item.setType(CollectionUtil.CollectionItemType.AYAH.getTypeNumber());
                        item.setSurahNumber(surahNumber);
                        item.setAyahNumber(ayahNumber);
                        item.setLabel(ayah.getSurahName());
                        CollectionUtil.handleAddToCollection(context, item);
                        break;
                    case "Set Manual Last Read":
                        PreferenceUtil.setLastReadManual(context, surahNumber, ayahNumber);
                        Toast.makeText(context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
                        break;
                    case "Play Ayah":
                        // Passes the surah and ayah numbers with playRecitation and exitOnComplete
                        // both set to true; AudioActivity decides what those flags do.
                        Intent intent = new Intent(context, AudioActivity.class);
                        intent.putExtra("surahNumber", surahNumber);
                        intent.putExtra("ayahNumber", ayahNumber);
                        intent.putExtra("playRecitation", true);
                        intent.putExtra("exitOnComplete", true);
                        context.startActivity(intent);
                        break;
                    case "Toggle Full Screen":
                        toggleFullScreen(dto);
                        break;
                }
            }
        });
        builder.show();
    }

    private static void toggleFullScreen(DataAdapterDTO dto) {
        Toolbar toolbar = dto.getToolbar();
        // The toolbar's current visibility picks the direction. With no toolbar, hide is false, so
        // the window flag is cleared and the strip is shown.
        boolean hide = toolbar != null && toolbar.getVisibility() == View.VISIBLE;
        if (toolbar != null)
            toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        Window window = dto.getWindow();
        if (window != null) {
            // FLAG_FULLSCREEN is added when hiding and cleared when showing, so the window follows
            // the toolbar.
            if (hide)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The list reader has no strip, so this step is skipped there. The overload without a
        // typeface is used, so the titles are restyled in Al Qalam.
        if (dto.getPagerTabStrip() != null)
            setPagerTabStripStyle(dto.getContext(), dto.getPagerTabStrip(), hide);
    }

    /** A snapshot of the word-by-word fonts, sizes and colours, plus the view and words to render. */
    public static class WordSettings {
        /**
         * Fonts, sizes, colours and the spacing flag are read once in the constructor, so a
         * changed preference shows only in a new instance.
         */
        private final Typeface arabicFont;
        private final Typeface urduFont;
        private final int arabicFontSize;
        private final int urduFontSize;
        private final int arabicColor;
        private final int urduColor;
        private final boolean applyLineSpacing;
        private TextView textView;
        private String words;

        public WordSettings(Context context) {
            arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
            urduFont = Settings.UrduFont.getSelectedFont(context);
            arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
            urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
            // The Arabic word colour comes from the theme, not from the Arabic text colour
            // preference.
            arabicColor = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.wordByWordArabicDark : R.color.colorPrimary);
            urduColor = Settings.TextColor.getSelectedUrduTextColor(context);
            applyLineSpacing = Settings.UrduFont.applyLineSpacing(context);
        }

        /**
         * Must be called before showWordByWordTranslation, which reads both fields; one instance
         * can be reused by setting a new view and new words each time.
         */
        public void setVariables(TextView textView, String words) {
            this.textView = textView;
            this.words = words;
        }

        public Typeface getArabicFont() {
            return arabicFont;
        }

        public Typeface getUrduFont() {
            return urduFont;
        }

        public int getArabicFontSize() {
            return arabicFontSize;
        }

        public int getUrduFontSize() {
            return urduFontSize;
        }

        public boolean isApplyLineSpacing() {
            return applyLineSpacing;
        }
    }
}
