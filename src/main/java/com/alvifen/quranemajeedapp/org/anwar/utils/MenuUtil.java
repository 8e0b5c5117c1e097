/*
 * Turns menu selections and shortcuts into screen launches, mostly by building an explicit Intent
 * with string extras and starting it from the given Context. The jump dialog checks the typed
 * surah and ayah numbers against 1–114 and the surah's ayah count, and on any failure it shows a
 * toast and opens a fresh copy of itself. The last-read helpers read positions saved by
 * PreferenceUtil and reopen the matching reader screen, with the Settings layout choosing between
 * list and slider views. The intro dialog marks itself as shown through PreferenceUtil, so later
 * calls without force skip it. The class keeps no state apart from one constant.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.AboutActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;

/**
 * Every public method is static and takes the Context that is used both to build each Intent and
 * to start it, so callers need no instance.
 */
public class MenuUtil {

    /**
     * Read only by the visit-website menu item, which hands it to whatever app handles ACTION_VIEW
     * for that URI.
     */
    private static final String WEBSITE_URL = "http://www.sample-site.example";

    /**
     * itemId is a boxed Integer compared with int ids through ==, which unboxes it, so a null
     * itemId throws NullPointerException at the first check. Ids that match no branch fall through
     * and nothing happens.
     */
    public static void handleMainMenuClick(Context context, Integer itemId) {
        if (R.id.action_settings == itemId) {
            Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
        } else if (R.id.action_jump == itemId) {
            showJumpToAyahDialog(context);
        } else if (R.id.action_app_introduction == itemId) {
            Intent intent = new Intent(context, AboutActivity.class);
            // The three introduction items all start AboutActivity, and the "type" string
            // (appIntro, authorIntro, tafseerIntro) is the only thing that tells them apart.
            intent.putExtra("type", "appIntro");
            context.startActivity(intent);
        } else if (R.id.action_author_introduction == itemId) {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("type", "authorIntro");
            context.startActivity(intent);
        } else if (R.id.action_tafseer_introduction == itemId) {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("type", "tafseerIntro");
            context.startActivity(intent);
        } else if (R.id.action_tajweed_rules == itemId) {
            Intent intent = new Intent(context, RulesActivity.class);
            context.startActivity(intent);
        } else if (R.id.action_islamone == itemId) {
            // Passing true makes the intro dialog appear even when the shown flag is already set
            // in preferences.
            showIslamOneIntro(context, true);

        } else if (R.id.action_visit_website == itemId) {
            // Unlike the rate-app branch, this launch has no ActivityNotFoundException handler.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(WEBSITE_URL));
            context.startActivity(intent);
        } else if (R.id.action_rate_app == itemId) {
            // The installed package name goes into both store URIs, so the link always points at
            // this app's own listing.
            String appPackage = context.getPackageName();
            try {
                // When no app resolves the market: scheme, startActivity throws
                // ActivityNotFoundException, which the catch below turns into an https launch.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
            } catch (ActivityNotFoundException e) {
                // No market app installed, fall back to the Play Store web page
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)
                ));
            }
        }
    }

    /**
     * Each call builds new views and a new dialog. Invalid input never leaves the dialog flow: it
     * shows a toast and calls this method again, so the user keeps retrying until the input is
     * valid or they press Cancel.
     */
    public static void showJumpToAyahDialog(Context context) {
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);
        // Created per dialog and captured by the Jump listener, which uses it only to look up the
        // surah's details after a click.
        AyahTextService ayahTextService = new AyahTextService();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final EditText surahNumberInput = new EditText(context);
        final EditText ayahNumberInput = new EditText(context);

        // Picks white for the dark theme and the night primary color otherwise, so labels and
        // typed digits stay readable on either dialog background.
        int textColor = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        // One filter array is shared by both fields. LengthFilter(3) allows at most three
        // characters, so the largest value that can be typed is 999, which parseInt handles
        // without overflow.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(3);

        surahNumberInput.setFilters(filterArray);
        surahNumberInput.setHintTextColor(Color.GRAY);
        // The number class shows a digit keyboard without the signed flag, so the range checks
        // below deal mainly with 0 and with values that are too large.
        surahNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        surahNumberInput.setTextColor(textColor);

        ayahNumberInput.setFilters(filterArray);
        ayahNumberInput.setHintTextColor(Color.GRAY);
        ayahNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ayahNumberInput.setTextColor(textColor);

        TextView t1 = new TextView(context);
        t1.setText("\n   Enter Surah Number");
        t1.setHint("1-114");
        t1.setTextColor(textColor);
        TextView t2 = new TextView(context);
        t2.setText("\n   Enter Ayah Number");
        t2.setTextColor(textColor);

        // The order of the addView calls sets the vertical order: surah label, surah field, ayah
        // label, ayah field.
        linearLayout.addView(t1);
        linearLayout.addView(surahNumberInput);
        linearLayout.addView(t2);
        linearLayout.addView(ayahNumberInput);

        alert.setView(linearLayout);
        alert.setTitle("Jump to Ayah");

        // The listener reads both fields when the button is clicked, not when the dialog is built,
        // so it sees whatever the user typed last.
        alert.setPositiveButton("Jump", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Both strings are trimmed, so a field holding only spaces counts as empty and
                // goes to the matching error branch.
                String editSurahNumber = surahNumberInput.getText().toString().trim();
                String editAyahNumber = ayahNumberInput.getText().toString().trim();
                int surahNumber;
                int ayahNumber;
                SurahInfo surahInfo;

                if (!editSurahNumber.equals("")) {
                    surahNumber = Integer.parseInt(editSurahNumber);
                    // surahInfo is read only inside the in-range branch below, where it supplies
                    // the ayah upper bound and the surah number and English name in the error
                    // text.
                    surahInfo = ayahTextService.getSurahInfoBySurah(context, surahNumber);
                    // Example: "115" or "0" fails this check and lands in the "between 1 and 114"
                    // toast, and a new empty dialog opens.
                    if (surahNumber >= 1 && surahNumber <= 114) {
                        if (!editAyahNumber.equals("")) {
                            ayahNumber = Integer.parseInt(editAyahNumber);
                            // The upper bound depends on the surah. If getAyahCount() returns 7,
                            // then "7" passes and "8" goes to the error toast that names that
                            // surah's limit.
                            if (ayahNumber >= 1 && ayahNumber <= surahInfo.getAyahCount()) {
                                Class<?> cls = AyahListActivity.class;
                                // The layout setting picks the slider view when enabled and the
                                // list view otherwise, the same rule goToLastReadAyah uses.
                                if (Settings.Layout.isSliderLayout(context)) {
                                    cls = AyahViewActivity.class;
                                }
                                Intent intent = new Intent(context, cls);
                                // Both numbers travel as decimal strings, as in every other
                                // launcher in this class, so the receiving screens read string
                                // extras.
                                intent.putExtra("surahNumber", Integer.toString(surahNumber));
                                intent.putExtra("ayahNumber", Integer.toString(ayahNumber));
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Invalid Input: Enter Ayah Number between 1 and " + surahInfo.getAyahCount() + " for Surah No. " + surahInfo.getSurahNumber() + " " + surahInfo.getNameEnglish(), Toast.LENGTH_LONG).show();
                                // AlertDialog buttons close the dialog after onClick, so this
                                // recursive call shows a new dialog with empty fields, and the
                                // previous input is not carried over.
                                showJumpToAyahDialog(context);
                            }
                        } else {
                            // An empty ayah field gets the same message as an out-of-range one,
                            // since both are reported against the surah's own ayah count.
                            Toast.makeText(context, "Invalid Input: Enter Ayah Number between 1 and " + surahInfo.getAyahCount() + " for Surah No. " + surahInfo.getSurahNumber() + " " + surahInfo.getNameEnglish(), Toast.LENGTH_LONG).show();
                            showJumpToAyahDialog(context);
                        }
                    } else {
                        Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                        showJumpToAyahDialog(context);
                    }
                } else {
                    // An empty surah field goes straight to the surah-range message without any
                    // lookup.
                    Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                    showJumpToAyahDialog(context);
                }

            }
        });

        // Cancel only closes the dialog. It does not reopen it, which is the only way out of the
        // retry loop without valid input.
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                        dialog.cancel();
                    }
                });

        // Builder.show() creates the dialog and displays it in one step.
        alert.show();

    }

    /**
     * The auto and manual variants differ only in which saved preference they read, and both hand
     * the stored value to goToLastReadAyah.
     */
    public static void goToLastReadAyahAuto(Context context) {
        goToLastReadAyah(context, PreferenceUtil.getLastReadAuto(context));
    }

    public static void goToLastReadAyahManual(Context context) {
        goToLastReadAyah(context, PreferenceUtil.getLastReadManual(context));
    }

    /**
     * surahAyah must have the form "surah:ayah". For "2:255", the split gives surahNumber "2" and
     * ayahNumber "255". A value without a colon leaves only one element, so index [1] throws
     * ArrayIndexOutOfBoundsException, and a null value throws NullPointerException.
     */
    private static void goToLastReadAyah(Context context, String surahAyah) {
        // Uses the same list-or-slider rule as the jump dialog, so resuming opens the layout the
        // user chose.
        Class<?> cls = AyahListActivity.class;
        if (Settings.Layout.isSliderLayout(context)) {
            cls = AyahViewActivity.class;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("surahNumber", surahAyah.split(":")[0]);
        intent.putExtra("ayahNumber", surahAyah.split(":")[1]);
        context.startActivity(intent);
    }

    /**
     * Like the ayah variants, these two read either the auto-saved or the manually saved parah
     * position and pass it to one shared launcher.
     */
    public static void goToLastReadParahAuto(Context context) {
        goToLastReadParahPosition(context, PreferenceUtil.getLastReadParahPositionAuto(context));
    }

    public static void goToLastReadParahManual(Context context) {
        goToLastReadParahPosition(context, PreferenceUtil.getLastReadParahPositionManual(context));
    }

    /**
     * position needs at least two elements: index 0 is the parah number and index 1 is the saved
     * scroll position, both sent as strings.
     */
    private static void goToLastReadParahPosition(Context context, String[] position) {
        Intent intent = new Intent(context, ParahMushafActivity.class);
        intent.putExtra("parahNumber", position[0]);
        intent.putExtra("scrollPosition", position[1]);
        // Sets the parah mode constant from Settings.Mushaf as the request type, together with the
        // parah number and scroll offset above.
        intent.putExtra("type", Settings.Mushaf.QURAN_PARAH);
        context.startActivity(intent);
    }

    /**
     * The auto and manual variants read different saved mushaf positions and share
     * goToLastReadMushaf.
     */
    public static void goToLastReadMushafAuto(Context context) {
        goToLastReadMushaf(context, PreferenceUtil.getLastReadMushafPositionAuto(context));
    }

    public static void goToLastReadMushafManual(Context context) {
        goToLastReadMushaf(context, PreferenceUtil.getLastReadMushafPositionManual(context));
    }

    /**
     * position[0] is the surah number and position[1] is the saved scroll position, both strings.
     * An array with fewer than two elements throws ArrayIndexOutOfBoundsException.
     */
    private static void goToLastReadMushaf(Context context, String[] position) {
        Intent intent = new Intent(context, AyahMushafActivity.class);
        intent.putExtra("surahNumber", position[0]);
        // The mushaf always opens at ayah "1". The saved scroll position in position[1] is what
        // brings the reader back to the spot where they stopped.
        intent.putExtra("ayahNumber", "1");
        intent.putExtra("scrollPosition", position[1]);
        // Marks the request as surah-mode mushaf reading, sent as the string form of the
        // Settings.Mushaf constant.
        intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        context.startActivity(intent);
    }

    /**
     * Both Integers are turned into strings with toString(), so a null argument throws
     * NullPointerException before any launch.
     */
    public static void goToNotesActivity(Context context, Integer surahNumber, Integer ayahNumber) {
        Intent intent = new Intent(context, NotesActivity.class);
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", ayahNumber.toString());
        context.startActivity(intent);
    }

    /**
     * The shared text is a headline (fixed text plus the app and author names from resources and
     * the getSubInfo() text), then a newline, then the store URL. Because getSubInfo() already
     * ends with a newline, the URL follows a blank line.
     */
    public static void shareApp(Context context) {
        String shareBodyUrl = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        String appName = context.getString(R.string.app_name_urdu);
        String shareBodyHeadline = "\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u06c1\u060c " + context.getString(R.string.author_name_urdu) + " \u06a9\u06cc \u062a\u0641\u0633\u06cc\u0631\u0650 \u0642\u0631\u0627\u0653\u0646 \"" + appName + "\" " + getSubInfo();
        String shareBody = shareBodyHeadline + "\n" + shareBodyUrl;
        // The same subject string is used for EXTRA_SUBJECT and as the chooser title.
        String shareSubject = "Share " + appName + " App";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Wrapping the intent in a chooser asks the user to pick the target app each time, rather
        // than going to a remembered default.
        context.startActivity(Intent.createChooser(sharingIntent, shareSubject));
    }

    /**
     * The lint suppression covers Gravity.RIGHT below, which aligns the right-to-left message to
     * the right edge whatever the layout direction.
     */
    @SuppressLint("RtlHardcoded")
    public static void showIslamOneIntro(Context context, boolean force) {
        // With force false, the dialog appears only until the shown flag is stored. The menu item
        // passes true, so from there it appears on every tap.
        if (force || !PreferenceUtil.isIslamOneIntroShown(context)) {
            final AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
            // The dialog is created before the message and button are set, so those calls go to
            // the AlertDialog, whose window is styled after show().
            final AlertDialog alert = builder.create();
            final String msg =
                    "\u0627\u0644\u0633\u0644\u0627\u0645 \u0639\u0644\u06cc\u06a9\u0645\u060c\n" +
                            "\u0627\u0644\u062d\u0645\u062f\u0644\u0644\u06c1 \u06c1\u0645 \u0646\u06d2 IslamOne \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u0627\u06cc\u06a9 \u062c\u0627\u0645\u0639 \u0627\u0648\u0631 \u0645\u0633\u062a\u0646\u062f \u0627\u06cc\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062a\u06cc\u0627\u0631 \u06a9\u06cc \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u0627\u06cc\u06a9 \u06c1\u06cc \u0627\u06cc\u067e \u0645\u06cc\u06ba \u0622\u067e \u0627\u0633\u062a\u0641\u0627\u062f\u06c1 \u06a9\u0631 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba:\n" +
                            "* \u0627\u0631\u062f\u0648 \u06a9\u06cc 9 \u0627\u0648\u0631 \u0627\u0646\u06af\u0644\u0634 \u06a9\u06cc 2 \u0645\u0633\u062a\u0646\u062f \u062a\u0631\u06cc\u0646 \u062a\u0641\u0627\u0633\u06cc\u0631\n" +
                            "* \u0627\u0631\u062f\u0648 \u06a9\u06d2 10 \u0627\u0648\u0631 \u0627\u0646\u06af\u0644\u0634 \u06a9\u06d2 8 \u0645\u0633\u062a\u0646\u062f \u062a\u0631\u0627\u062c\u0645 \u0642\u0631\u0622\u0646\n" +
                            "* \u0627\u0631\u062f\u0648 \u06a9\u06d2 2 \u0627\u0648\u0631 \u0627\u0646\u06af\u0644\u0634 \u06a9\u0627 1 \u0631\u0646\u06af\u06cc\u0646 \u0644\u0641\u0638\u06cc \u062a\u0631\u062c\u0645\u06c1\n" +
                            "* \u0627\u062d\u0627\u062f\u06cc\u062b \u06a9\u06cc 11 \u0645\u0633\u062a\u0646\u062f \u0627\u0648\u0631 \u0645\u0634\u06c1\u0648\u0631 \u06a9\u062a\u0628\n" +
                            "* \u0622\u0633\u0627\u0646 \u0627\u0648\u0631 \u0645\u06a9\u0645\u0644 \u0633\u06cc\u0631\u062a \u0627\u0644\u0646\u0628\u06cc \ufdfa\n" +
                            "* \u062c\u0644\u06cc\u0644 \u0627\u0644\u0642\u062f\u0631 \u0635\u062d\u0627\u0628\u06c1 \u06a9\u0631\u0627\u0645 \u06a9\u06cc \u0633\u06cc\u0631\u062a \u0645\u0628\u0627\u0631\u06a9\u06c1\n" +
                            "* 38 \u0642\u0631\u0627\u0621 \u06a9\u06cc \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0622\u0648\u0627\u0632 \u0645\u06cc\u06ba \u062a\u0644\u0627\u0648\u062a \u0642\u0631\u0622\u0646\n" +
                            "* \u0635\u0628\u062d \u0648 \u0634\u0627\u0645 \u06a9\u06d2 \u0627\u0630\u06a9\u0627\u0631 \u0627\u0648\u0631 \u062f\u0639\u0627\u0626\u06cc\u06ba\n" +
                            "* \u0631\u0648\u0632\u0645\u0631\u06c1 \u06a9\u06d2 \u0641\u0642\u06c1\u06cc \u0645\u0633\u0627\u0626\u0644 \u0633\u06d2 \u0645\u062a\u0639\u0644\u0642 \u0631\u06c1\u0646\u0645\u0627\u0626\u06cc\n" +
                            "* \u062a\u0641\u0627\u0633\u06cc\u0631 \u0627\u0648\u0631 \u0627\u062d\u0627\u062f\u06cc\u062b \u0645\u06cc\u06ba \u062a\u06cc\u0632 \u0627\u0648\u0631 \u0633\u0645\u0627\u0631\u0679 \u0633\u0631\u0686\n" +
                            "* \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0627\u0648\u0631 \u062f\u06cc\u062f\u06c1 \u0632\u06cc\u0628 \u0639\u0631\u0628\u06cc \u0627\u0648\u0631 \u0627\u0631\u062f\u0648 \u0641\u0648\u0646\u0679\u0633\n" +
                            "* \u0622\u0633\u0627\u0646 \u06a9\u0627\u067e\u06cc \u0627\u0648\u0631 \u0634\u06cc\u0626\u0631 \u0645\u062e\u062a\u0644\u0641 \u0622\u067e\u0634\u0646\u0632 \u06a9\u06d2 \u0633\u0627\u062a\u06be\n" +
                            "* \u0627\u06cc\u067e customize \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0648\u0633\u06cc\u0639 \u0627\u062e\u062a\u06cc\u0627\u0631\u0627\u062a\n" +
                            "* \u0627\u0633 \u06a9\u06d2 \u0639\u0644\u0627\u0648\u06c1 \u0627\u0648\u0631 \u0628\u06be\u06cc \u0628\u06c1\u062a \u06a9\u0686\u06be\u06d4\u06d4\u06d4\n" +
                            "\n" +
                            "\u0627\u0644\u062d\u0645\u062f\u0644\u0644\u06c1 \u06c1\u0645 \u0646\u06d2 IslamOne \u0627\u06cc\u067e \u06a9\u0648 \u0641\u06cc \u0633\u0628\u06cc\u0644 \u0627\u0644\u0644\u06c1 \u0634\u0627\u0626\u0639 \u06a9\u06cc\u0627 \u06c1\u06d2\u06d4 \u06c1\u0645\u0627\u0631\u06cc \u062f\u0648\u0633\u0631\u06cc \u062a\u0645\u0627\u0645 \u0627\u06cc\u067e\u0633 \u06a9\u06cc \u0637\u0631\u062d \u06cc\u06c1 \u0628\u06be\u06cc \u0627\u06cc\u06a9 \u0645\u06a9\u0645\u0644 Non-profit \u0627\u06cc\u067e \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0627\u0634\u062a\u06c1\u0627\u0631\u0627\u062a \u0646\u06c1\u06cc\u06ba \u062f\u06a9\u06be\u0627\u0626\u06d2 \u062c\u0627\u062a\u06d2 \u0627\u0648\u0631 \u0646\u06c1 \u06c1\u06cc \u0639\u0637\u06cc\u0627\u062a \u0648\u063a\u06cc\u0631\u06c1 \u06a9\u0627 \u0645\u0637\u0627\u0644\u0628\u06c1 \u06a9\u06cc\u0627 \u062c\u0627\u062a\u0627 \u06c1\u06d2\u06d4 \u0622\u067e \u0633\u06d2 \u06af\u0632\u0627\u0631\u0634 \u06c1\u06d2 \u06a9\u06c1 \u062e\u0648\u062f \u0628\u06be\u06cc IslamOne \u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631 \u06a9\u06d2 \u0627\u0633 \u0633\u06d2 \u0627\u0633\u062a\u0641\u0627\u062f\u06c1 \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u0627\u067e\u0646\u06d2 \u0639\u0632\u06cc\u0632 \u0648 \u0627\u0642\u0627\u0631\u0628 \u0627\u0648\u0631 \u062f\u0648\u0633\u062a \u0627\u062d\u0628\u0627\u0628 \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0634\u06cc\u0626\u0631 \u0628\u06be\u06cc \u06a9\u0631\u06cc\u06ba\u06d4\n" +
                            "\n" +
                            "\u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 Google \u06cc\u0627 PlayStore \u067e\u0631 \u062c\u0627 \u06a9\u0631 IslamOne \u0633\u0631\u0686 \u06a9\u0631\u06cc\u06ba\u06d4\n" +
                            "\u062c\u0632\u0627\u06a9 \u0627\u0644\u0644\u06c1 \u062e\u06cc\u0631";
            alert.setMessage(msg);
            // The single neutral button only dismisses the dialog and changes no preference.
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The message TextView is part of the window only once the dialog is shown, so the
            // font styling must come after show().
            alert.show();
            // If the window is null, the styling and the shown flag are both skipped, so an
            // unforced call will offer the dialog again next time.
            if (alert.getWindow() != null) {
                // android.R.id.message is the platform id of the AlertDialog's message view, which
                // is why findViewById can reach the text set with setMessage.
                TextView textView = alert.getWindow().findViewById(android.R.id.message);
                textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
                // The dialog text is two units smaller than the user's Urdu text size setting. For
                // example, a setting of 20 gives 18.
                textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context) - 2);
                textView.setGravity(Gravity.RIGHT);
                // The flag is written only after the dialog has been displayed and styled, so an
                // unforced call that reaches this point makes every later unforced call a no-op.
                PreferenceUtil.setIslamOneIntroShown(context);
            }
        }
    }

    /**
     * Returns fixed text that shareApp appends to the headline. It ends with a newline, so the
     * store URL is separated from it in the shared message.
     */
    private static String getSubInfo() {
        return "\u0627\u0628 \u0627\u06cc\u0646\u0688\u0631\u0627\u0626\u0688 \u0627\u06cc\u067e \u06a9\u06cc \u0635\u0648\u0631\u062a \u0645\u06cc\u06ba \u062f\u0633\u062a\u06cc\u0627\u0628 \u06c1\u06d2 \u062c\u0633 \u06a9\u06d2 \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0688\u06cc\u0632\u0627\u0626\u0646 \u0627\u0648\u0631 \u0645\u0646\u0641\u0631\u062f \u0641\u06cc\u0686\u0631\u0632 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u0627\u0653\u067e \u0627\u0653\u0633\u0627\u0646\u06cc \u0627\u0648\u0631 \u0633\u06c1\u0648\u0644\u062a \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0642\u0631\u0627\u0653\u0646 \u0645\u062c\u06cc\u062f \u06a9\u06d2 \u062a\u0631\u062c\u0645\u06c1 \u0627\u0648\u0631 \u062a\u0641\u0633\u06cc\u0631 \u06a9\u0627 \u0645\u0637\u0627\u0644\u0639\u06c1 \u06a9\u0631 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4\n" +
                "\n" +
                "\u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u06a9\u06d2 \u0641\u0636\u0644 \u0633\u06d2 \u06cc\u06c1 \u0627\u06cc\u06a9 \u0645\u06a9\u0645\u0644 \u0641\u0631\u06cc \u0627\u0633\u0644\u0627\u0645\u06a9 \u0627\u06cc\u067e \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0627\u0634\u062a\u06c1\u0627\u0631\u0627\u062a \u0646\u06c1\u06cc\u06ba \u062f\u06a9\u06be\u0627\u0626\u06d2 \u062c\u0627\u062a\u06d2 \u0627\u0648\u0631 \u0646\u06c1 \u06c1\u06cc \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0645\u0627\u06c1\u0627\u0646\u06c1 \u0686\u0627\u0631\u062c\u0632 \u06cc\u0627 \u0639\u0637\u06cc\u0627\u062a \u06a9\u0627 \u0645\u0637\u0627\u0644\u0628\u06c1 \u06a9\u06cc\u0627 \u062c\u0627\u062a\u0627 \u06c1\u06d2\u06d4\n" +
                "\n" +
                "\u0627\u0653\u067e \u0633\u06d2 \u06af\u0632\u0627\u0631\u0634 \u06c1\u06d2 \u06a9\u06c1 \u062e\u0648\u062f \u0628\u06be\u06cc \u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631 \u06a9\u06d2 \u0627\u0633 \u0633\u06d2 \u0627\u0633\u062a\u0641\u0627\u062f\u06c1 \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u0627\u067e\u0646\u06d2 \u0639\u0632\u06cc\u0632 \u0648 \u0627\u0642\u0627\u0631\u0628 \u0627\u0648\u0631 \u062f\u0648\u0633\u062a \u0627\u062d\u0628\u0627\u0628 \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0627\u0633 \u0627\u06cc\u067e \u06a9\u0648 \u0634\u06cc\u0626\u0631 \u0628\u06be\u06cc \u06a9\u0631\u06cc\u06ba\u06d4 \u062c\u0632\u0627\u06a9\u0645 \u0627\u0644\u0644\u06c1 \u062e\u06cc\u0631\u0627\u064b\n" +
                "\n" +
                "\u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0646\u06cc\u0686\u06d2 \u062f\u06cc\u0626\u06d2 \u06af\u0626\u06d2 \u0644\u0646\u06a9 \u067e\u0631 \u06a9\u0644\u06a9 \u06a9\u0631\u06cc\u06ba:\n";
    }

}
