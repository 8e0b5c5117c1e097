/*
 * Builds plain-text bodies for one ayah or a range of ayat and sends them to the share chooser or
 * the clipboard through option dialogs. For one ayah, showShareAyahOptions and showCopyOptions
 * list labels from Settings.AyahCopyShare. The tapped label goes to getContentForShare, which
 * joins a header from getShareInfo, an opening from getStartText and the parts that label names,
 * then strips markup. For a range, shareMultipleAyat collects and checks a start and end number,
 * then offers Settings.CopyShareMultiple labels, and getMultipleShareTextContent pulls the range's
 * text from AyahTextService. Nothing is stored between calls; each listener captures the context
 * and model it needs.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;

public class ShareUtil {

    /**
     * Picks one of two header layouts from the option label. A label containing "Tafseer"
     * (case-sensitive match) gets a three-line header: the app_name_urdu string, an author line,
     * then surah and ayah lines. Any other label gets the al_quran string and a two-line header.
     * For example, a plain label for surah 2, ayah 255 gives "<al_quran> - <label> 2
     * <name>\n<label> 255".
     */
    private static String getShareInfo(Context ctx, String selectedOption, String surahName,
                                       Integer surahNumber, Integer ayahNumber) {
        // Any label carrying the word, tafseer-only ones included, selects the longer header.
        boolean isTafseerIncluded = selectedOption.contains("Tafseer");
        String appName = (ctx.getString(isTafseerIncluded
                ? R.string.app_name_urdu
                : R.string.al_quran));

        return isTafseerIncluded
                ? String.format("%s\n%s\n\n%s %d %s\n%s %d",
                    appName,
                    "\u0645\u0641\u0633\u0631: " + ctx.getString(R.string.author_name_urdu),
                    "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631",
                    surahNumber,
                    surahName,
                    "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631",
                    ayahNumber)
                : String.format("%s - %s %d %s\n%s %d",
                    appName,
                    "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631",
                    surahNumber,
                    surahName,
                    "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631",
                    ayahNumber);
    }

    /**
     * Turns an ayah and an option label into the final text.
     * Settings.AyahCopyShare.getSelectedOption maps the label to a case. Each share case and its
     * copy twin build identical text, so both dialogs share this builder.
     */
    public static String getContentForShare(Context ctx, Ayah ayah, String selectedOption) {
        try {
            // URDU TRANSLATION AND TAFSEER
            Integer surahNumber = ayah.getSurahNumber();
            Integer ayahNumber = ayah.getAyahNumber();
            // The header plus a blank line always comes first; each switch case appends after it.
            String content = getShareInfo(ctx, selectedOption, ayah.getSurahName(), surahNumber, ayahNumber) + "\n\n";
            // Trimming the ayah text keeps stray edge whitespace out of the text that follows the
            // opening lines.
            String ayahText = ayah.getAyahTextForShare().trim();
            String translation = ayah.getSimpleTranslation();
            String tafseer = ayah.getTafseer();
            // The opening from getStartText ends in a blank line, so the ayah text starts on its
            // own paragraph.
            String copyShareAyah = getStartText("\n\n", surahNumber, ayahNumber) + ayahText;
            String linewiseAyahWithUrduTranslation = String.format("%s\n\n\u062a\u0631\u062c\u0645\u06c1:\n%s", copyShareAyah, translation);

            switch (Settings.AyahCopyShare.getSelectedOption(selectedOption)) {
                case SHARE_AYAH:
                case COPY_AYAH:
                    content += copyShareAyah;
                    break;
                case SHARE_AYAH_WITH_TRANSLATION:
                case COPY_AYAH_WITH_TRANSLATION:
                    content += linewiseAyahWithUrduTranslation;
                    break;
                case SHARE_AYAH_WITH_TAFSEER:
                case COPY_AYAH_WITH_TAFSEER:
                    // The cases with tafseer read ayah.getTranslation(), while the plain
                    // translation cases use getSimpleTranslation(), so their translation text can
                    // differ.
                    content += copyShareAyah + "\n\n\u062a\u0631\u062c\u0645\u06c1:\n" + ayah.getTranslation() + "\n\n\u062a\u0641\u0633\u06cc\u0631:\n" + tafseer;
                    break;
                case SHARE_AYAH_TRANSLATION_ONLY:
                case COPY_AYAH_TRANSLATION_ONLY:
                    content += "\u062a\u0631\u062c\u0645\u06c1:\n" + translation;
                    break;
                case SHARE_AYAH_TAFSEER_ONLY:
                case COPY_AYAH_TAFSEER_ONLY:
                    content += "\u062a\u0641\u0633\u06cc\u0631:\n" + tafseer;
                    break;
                case SHARE_AYAH_TRANSLATION_TAFSEER:
                case COPY_AYAH_TRANSLATION_TAFSEER:
                    content += "\u062a\u0631\u062c\u0645\u06c1:\n" + ayah.getTranslation() + "\n\n\u062a\u0641\u0633\u06cc\u0631:\n" + tafseer;
                    break;
                case SHARE_COMPLETE_AYAH:
                case COPY_COMPLETE_AYAH:
                    // The complete form adds ayah.getWords() between the ayah and the translation,
                    // each under its own label.
                    content += copyShareAyah + "\n\n\u0644\u0641\u0638\u06cc \u062a\u0631\u062c\u0645\u06c1:\n" + ayah.getWords() + "\n\n\u062a\u0631\u062c\u0645\u06c1:\n" + translation;
                    break;
                // With no matching case only the header remains, and the final trim drops its
                // trailing blank line.
                default:
                    break;
            }

            // The br tags must become newlines before the general strip runs, or "<.*?>" would
            // delete them and merge lines. The non-greedy pattern removes each tag on its own, so
            // "<b>x</b>" keeps "x". Because "." does not match a newline, a tag split across lines
            // is left in place.
            return content
                    .replace("<br/>", "\n")
                    .replace("<br>", "\n")
                    .replaceAll("<.*?>", "")
                    .trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * For ayah 1 of surah 1 or surah 9, returns only the first escaped line; for any other ayah it
     * returns both lines joined by "\n". The newLine argument is then appended. For example, surah
     * 2, ayah 255 gets two lines and surah 9, ayah 1 gets one. Integer.equals compares values
     * here, so boxed arguments match the literals.
     */
    private static String getStartText(String newLine, Integer surahNumber, Integer ayahNumber) {
        return (surahNumber.equals(1) || surahNumber.equals(9)) && ayahNumber.equals(1)
                ? "\u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u064e\u0651\u064a\u0652\u0637\u064e\u0627\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062c\u0650\u064a\u0645\u0650" + newLine
                : "\u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u064e\u0651\u064a\u0652\u0637\u064e\u0627\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062c\u0650\u064a\u0645\u0650\n" +
                    "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650" + newLine;
    }

    /**
     * Tafseer-bearing labels are offered only when the ayah's tafseer is non-empty, so an ayah
     * without tafseer never reaches a tafseer case through this dialog.
     */
    public static void showShareAyahOptions(final Context ctx, final Ayah ayah) {
        final CharSequence[] options = Settings.AyahCopyShare.getShareOptions(!TextUtil.isEmpty(ayah.getTafseer()));

        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(ctx);
        alertDialog.setTitle("Select Option");
        alertDialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The label text itself is the key getContentForShare parses, so these labels must
                // match what Settings.AyahCopyShare.getSelectedOption recognises.
                String shareAyahContent = getContentForShare(ctx, ayah, options[item].toString());

                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
                // accepts text.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ayah");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareAyahContent);
                ctx.startActivity(Intent.createChooser(shareIntent, "Share Ayah"));
            }
        });
        alertDialog.show();
    }

    /**
     * Same option flow as the share dialog, but the result is placed on the clipboard and
     * confirmed with a toast.
     */
    public static void showCopyOptions(final Context ctx, final Ayah ayah) {
        final CharSequence[] options = Settings.AyahCopyShare.getCopyOptions(!TextUtil.isEmpty(ayah.getTafseer()));

        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(ctx);
        alertDialog.setTitle("Select Option");
        alertDialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String copiedAyah = getContentForShare(ctx, ayah, options[item].toString());
                AyahUtil.setClipboard(ctx, copiedAyah);
                Toast.makeText(ctx, "Ayah copied", Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds a form in code with two number fields for a start and end ayah. On OK it checks them
     * against surahInfo.getAyahCount(). If they pass, it opens a second dialog to pick copy or
     * share and a text form.
     */
    public static void shareMultipleAyat(final Context ctx, final SurahInfo surahInfo) {
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(ctx);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The text colour follows the theme so the labels and typed digits stay readable on the
        // dialog background.
        int textColor = ContextCompat.getColor(ctx, Settings.Theme.isDarkTheme(ctx)
                ? R.color.white
                : R.color.colorPrimaryNight);
        final EditText startingAyahEditText = new EditText(ctx);
        final EditText endingAyahEditText = new EditText(ctx);
        final Integer ayahCount = surahInfo.getAyahCount();
        // One filter array serves both fields and caps each entry at three characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(3);
        startingAyahEditText.setFilters(filterArray);
        startingAyahEditText.setHintTextColor(Color.GRAY);
        startingAyahEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        startingAyahEditText.setTextColor(textColor);
        endingAyahEditText.setFilters(filterArray);
        endingAyahEditText.setHintTextColor(Color.GRAY);
        endingAyahEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        endingAyahEditText.setTextColor(textColor);
        TextView startingAyahLabel = new TextView(ctx);
        startingAyahLabel.setText("\n   Starting Ayah Number");
        startingAyahLabel.setHint("1-" + ayahCount);
        startingAyahLabel.setTextColor(textColor);
        TextView endingAyahLabel = new TextView(ctx);
        endingAyahLabel.setText("\n   Ending Ayah Number");
        endingAyahLabel.setHint("1-" + ayahCount);
        endingAyahLabel.setTextColor(textColor);
        layout.addView(startingAyahLabel);
        layout.addView(startingAyahEditText);
        layout.addView(endingAyahLabel);
        layout.addView(endingAyahEditText);
        alertDialog.setView(layout);
        alertDialog.setTitle("Share Multiple Ayat");

        // The checks run in a fixed order: start empty, start out of range, end empty, end out of
        // range, start after end. Each failure shows a toast and reopens this form empty through a
        // new shareMultipleAyat call. With a count of 7, start 5 and end 3 fail only the last
        // check, while start 3 and end 3 pass as a one-ayah range.
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String startingAyahNumberStr = startingAyahEditText.getText().toString().trim();
                String endingAyahNumberStr = endingAyahEditText.getText().toString().trim();

                if(startingAyahNumberStr.equals("")) {
                    Toast.makeText(ctx, "Invalid Input: Enter Starting Ayah Number between 1 and " + ayahCount,
                            Toast.LENGTH_LONG).show();
                    shareMultipleAyat(ctx, surahInfo);
                    return;
                }

                // Parsing comes after the empty check, so parseInt is never given an empty string.
                final int startingAyahNumber = Integer.parseInt(startingAyahNumberStr);

                if(startingAyahNumber < 1 || startingAyahNumber > ayahCount) {
                    Toast.makeText(ctx, "Invalid Input: Enter Starting Ayah Number between 1 and " + ayahCount,
                            Toast.LENGTH_LONG).show();
                    shareMultipleAyat(ctx, surahInfo);
                    return;
                }

                if(endingAyahNumberStr.equals("")) {
                    Toast.makeText(ctx, "Invalid Input: Enter Ending Ayah Number between 1 and " + ayahCount,
                            Toast.LENGTH_LONG).show();
                    shareMultipleAyat(ctx, surahInfo);
                    return;
                }

                final int endingAyahNumber = Integer.parseInt(endingAyahNumberStr);

                if(endingAyahNumber < 1 || endingAyahNumber > ayahCount) {
                    Toast.makeText(ctx, "Invalid Input: Enter Ending Ayah Number between 1 and " + ayahCount,
                            Toast.LENGTH_LONG).show();
                    shareMultipleAyat(ctx, surahInfo);
                    return;
                }

                if(startingAyahNumber > endingAyahNumber) {
                    Toast.makeText(ctx, "Invalid Input: Starting Ayah Number must be smaller than Ending Ayah Number",
                            Toast.LENGTH_LONG).show();
                    shareMultipleAyat(ctx, surahInfo);
                    return;
                }

                // The checked numbers are final locals, so the nested listener below can capture
                // them.
                final CharSequence[] options = Settings.CopyShareMultiple.getOptions();

                AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(ctx);
                alertDialog.setTitle("Select Option");
                alertDialog.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String selectedOption = options[item].toString();
                        // The text is built before the switch, so it is built even when the label
                        // matches no case.
                        String content = getMultipleShareTextContent(ctx, surahInfo, startingAyahNumber, endingAyahNumber, selectedOption);

                        // Copy labels go to the clipboard and share labels go to the chooser; an
                        // unmatched label does nothing.
                        switch (Settings.CopyShareMultiple.getSelectedOption(selectedOption)) {
                            case COPY_ARABIC_WITH_TRANSLATION:
                            case COPY_TRANSLATION_ONLY:
                                AyahUtil.setClipboard(ctx, content);
                                Toast.makeText(ctx, "Multiple Ayat copied!", Toast.LENGTH_SHORT).show();
                                break;
                            case SHARE_ARABIC_WITH_TRANSLATION:
                            case SHARE_TRANSLATION_ONLY:
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ayah");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                                ctx.startActivity(Intent.createChooser(shareIntent, "Share Multiple Ayat"));
                                break;
                            default:
                                break;
                        }
                    }
                });
                alertDialog.show();
            }
        });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Builds the range text. isStartAyat is true only when the range starts at ayah 1 of surah 1
     * or 9. Translation-with-Arabic labels get the header, an opening of two escaped lines (one if
     * isStartAyat), the range's Arabic text, a label, then translations. Other labels get an
     * escaped line only when isStartAyat is false, then translations. For example, surah 9 from
     * ayah 1, translation only, is the header followed directly by translations.
     */
    private static String getMultipleShareTextContent(final Context ctx, final SurahInfo surahInfo,
                                               final Integer startingAyahNumber, final Integer endingAyahNumber,
                                               String selectedOption) {
        // A new service per call; every lookup passes the context, surah number and the inclusive
        // start and end.
        AyahTextService ats = new AyahTextService();
        String shareText = getMultipleShareInfo(surahInfo, startingAyahNumber, endingAyahNumber) + "\n\n";
        Integer surahNumber = surahInfo.getSurahNumber();
        boolean isStartAyat = (surahNumber.equals(1) || surahNumber.equals(9)) && startingAyahNumber.equals(1);

        if (Settings.CopyShareMultiple.isCopyShareWithTranslation(selectedOption)) {
            shareText = !isStartAyat
                    ? shareText + "\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u0651\u064e\u064a\u0652\u0640\u0637\u0627\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062c\u064a\u0640\u0645\n\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650\n\n"
                    : shareText + "\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u0651\u064e\u064a\u0652\u0640\u0637\u0627\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062c\u064a\u0640\u0645\n\n";
            shareText = shareText + ats.getMultipleAyahTextForShare(ctx, surahNumber, startingAyahNumber, endingAyahNumber)
                    + "\n\n\u062a\u0631\u062c\u0645\u06c1:\n";
            shareText += ats.getMultipleAyahTranslationForShare(ctx, surahNumber, startingAyahNumber, endingAyahNumber);
        } else {
            shareText = !isStartAyat
                    ? shareText + "\u0634\u0631\u0648\u0639 \u0627\u0644\u0644\u0647 \u06a9\u0627 \u0646\u0627\u0645 \u0644\u06d2 \u06a9\u0631 \u062c\u0648 \u0628\u0691\u0627 \u0645\u06c1\u0631\u0628\u0627\u0646 \u0646\u06c1\u0627\u06cc\u062a \u0631\u062d\u0645 \u0648\u0627\u0644\u0627 \u06c1\u06d2\n\n"
                    : shareText;
            shareText += ats.getMultipleAyahTranslationForShare(ctx, surahNumber, startingAyahNumber, endingAyahNumber);
        }

        // Trimming drops the trailing newlines left by the appended parts.
        return shareText.trim();
    }

    /**
     * Formats the range header as "<label> - <label> N <name>\n<label> start-end". For surah 2,
     * ayat 1 to 5, that gives "... 2 <Arabic name>\n... 1-5". The name comes from
     * surahInfo.getNameArabic().
     */
    private static String getMultipleShareInfo(SurahInfo surahInfo, Integer startingAyahNumber,
                                               Integer endingAyahNumber) {
        return String.format("%s - %s %d %s\n%s %d-%d",
                "\u0627\u0644\u0642\u0631\u0627\u0653\u0646",
                "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631",
                surahInfo.getSurahNumber(),
                surahInfo.getNameArabic(),
                "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631",
                startingAyahNumber,
                endingAyahNumber);
    }
}
