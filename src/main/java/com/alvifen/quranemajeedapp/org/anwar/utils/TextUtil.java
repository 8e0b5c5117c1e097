/*
 * Puts text into TextViews as styled spans. Arabic text is parsed from HTML and, when tajweed is
 * on, each matched letter-with-marks run is coloured by the first rule it meets. Translation and
 * tafseer text gets background spans on each search term, but only when the query's source names
 * that field. Digit runs get a bold default typeface through the small FontSpan class.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    /** One Arabic letter and the diacritics that follow it. */
    private static final Pattern LETTER_WITH_MARKS = Pattern.compile("([\u0621-\u064a\u0671-\u06d3])([\u064b-\u065f\u0670\u06d6-\u06dc\u06df-\u06e8\u06ea-\u06ed]*)");
    /**
     * ASCII digits only, taken as whole runs, so "114" becomes one span, not three.
     */
    private static final Pattern DIGITS = Pattern.compile("[0-9]+");

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String text) {
        // trim() drops leading and trailing characters up to the space, so "  \n" counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /** Drops the Western digits of footnote numbers; numbers written in Urdu digits stay. */
    public static String removeDigits(String text) {
        // Null gives "" rather than an exception; only the ASCII digits 0 to 9 are removed.
        return text == null ? "" : text.replaceAll("[0-9]", "");
    }

    /**
     * Renders HTML, keeps "\n" line breaks and, when tajweed is switched on, colours ghunna,
     * qalqalah and madd letters.
     */
    public static void setArabicText(Context context, TextView textView, String text) {
        // Parsed before matching so the span offsets refer to the visible text, not to the raw
        // markup.
        Spanned html = fromHtml(text);
        if (!Settings.AyahShowHide.showTajweed(context)) {
            textView.setText(html);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        // setSpan never changes the characters, so the offsets from this snapshot stay valid in
        // builder.
        Matcher matcher = LETTER_WITH_MARKS.matcher(builder.toString());
        while (matcher.find()) {
            char letter = matcher.group(1).charAt(0);
            String marks = matcher.group(2);
            int color;
            // The rules are tried in order and the first hit wins, so a run coloured by this rule
            // is never tested for the later ones.
            if ((letter == '\u0646' || letter == '\u0645') && marks.indexOf('\u0651') >= 0)
                color = R.color.tajweedGhunna;
            else if ("\u0642\u0637\u0628\u062c\u062f".indexOf(letter) >= 0 && (marks.indexOf('\u0652') >= 0 || marks.indexOf('\u06e1') >= 0))
                color = R.color.tajweedQalqalah;
            else if (marks.indexOf('\u0653') >= 0)
                color = R.color.tajweedMadd;
            else
                continue;
            // Covers start to end of the whole match, i.e. the letter plus all of its marks.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    public static void setHtmlText(TextView textView, String text) {
        textView.setText(fromHtml(text));
    }

    /** Sets the text and marks the search terms when the search was in the translation. */
    public static void setTranslation(Context context, AyahQueryDTO queryDTO, String text, TextView textView) {
        setHighlightedText(context, queryDTO, "translation", text, textView);
    }

    /** Sets the text and marks the search terms when the search was in the tafseer. */
    public static void setTafseer(Context context, AyahQueryDTO queryDTO, String text, TextView textView) {
        setHighlightedText(context, queryDTO, "tafseer", text, textView);
    }

    /** Digits keep their value but are drawn bold in the default font, beside Urdu text. */
    public static void setTextWithFormattedNumbers(TextView textView, String text) {
        // Null is shown as empty text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = DIGITS.matcher(builder.toString());
        while (matcher.find()) {
            // For "Ayah 12 of 286" the spans cover offsets 5 to 7 and 11 to 14.
            builder.setSpan(new FontSpan(Typeface.DEFAULT_BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    private static void setHighlightedText(Context context, AyahQueryDTO queryDTO, String source, String text, TextView textView) {
        if (text == null)
            text = "";
        // A null query, a search in another field (compared ignoring case, with a null source
        // never matching) or a blank query shows the text unmarked.
        if (queryDTO == null || !source.equalsIgnoreCase(queryDTO.getSearchSource()) || isEmpty(queryDTO.getSearchQuery())) {
            textView.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        // Terms are split on '&' or '+': "mercy & Lord+light" marks "mercy", "Lord" and "light",
        // and empty pieces such as the gap in "a&&b" are skipped.
        for (String term : queryDTO.getSearchQuery().split("[&+]")) {
            term = term.trim();
            if (term.length() == 0)
                continue;
            // Pattern.quote makes regex characters match literally; UNICODE_CASE extends case
            // folding beyond ASCII. Matching runs on text, whose offsets equal the builder's.
            Matcher matcher = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
            while (matcher.find()) {
                builder.setSpan(new BackgroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String text) {
        // HTML collapses newlines into spaces, so each "\n" becomes a <br/> to keep the line
        // break.
        String html = text == null ? "" : text.replace("\n", "<br/>");
        // API 24 and above take the mode flag; older versions only have the one-argument form.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    /** Draws a span of text in the given typeface (TypefaceSpan(Typeface) needs API 28). */
    static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // A null typeface leaves the paint as it is.
            if (typeface != null)
                paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Drawing applies the same typeface used for measuring, so the drawn glyphs fit the
            // measured widths.
            updateMeasureState(paint);
        }
    }
}
