/*
 * Reads surah, parah, intro and ayah rows from a bundled SQLite database and turns them into model
 * objects, HTML-marked text for Mushaf pages, plain text for sharing, and search results. Each
 * public method opens its own DatabaseHelper through getDatabaseHelper, runs one query, walks the
 * cursor from the first row to the last, and closes the cursor and the helper in a finally block,
 * so no connection is shared between calls. Which columns are read, and whether translation,
 * tafseer, words and ruku info are filled, depends on Settings values read from the Context at
 * call time. Search builds its WHERE text in getSelection from the query DTO and returns an empty
 * list when no clause results.
 */
package com.alvifen.quranemajeedapp.org.anwar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.ParahInfo;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so an instance keeps no state between calls and every method depends only on
 * its arguments, the Settings read through the Context, and the database contents.
 */
public class AyahTextService {

    /**
     * Reads every row of the surah table by column position: 1 is the number, 2 the ayah count, 4
     * the Arabic name, 5 the English name and 7 the type, while columns 0, 3 and 6 are skipped. An
     * empty table gives an empty list. An exception stops the loop and returns the rows already
     * added.
     */
    public List<SurahInfo> getSurahInfoList(Context context) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);

        // Passing null for the columns selects all of them, so the positional indexes below rely
        // on the table's column order; no ORDER BY is given, so rows come in the database's own
        // order.
        Cursor cur = mDbHelper.query("surah", null, null, null);
        List<SurahInfo> surah_arraylist = new ArrayList<>();
        try {
            if (cur.moveToFirst()) {
                do {
                    SurahInfo surahInfo = new SurahInfo();
                    surahInfo.setSurahNumber(cur.getInt(1));
                    surahInfo.setAyahCount(cur.getInt(2));
                    surahInfo.setNameArabic(cur.getString(4));
                    surahInfo.setNameEnglish(cur.getString(5));
                    surahInfo.setType(cur.getString(7));
                    surah_arraylist.add(surahInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return surah_arraylist;

    }

    /**
     * The surah number arrives as a String and is pasted unquoted into the WHERE text. Every
     * matching intro row becomes one SurahIntro, with the heading from column 2 and the text from
     * column 3, in the order the database returns them.
     */
    public List<SurahIntro> getIntroBySurahNumber(Context context, String surahNumber) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Cursor cur = mDbHelper.query("surahintro", null, "surahnumber = " + surahNumber, null);
        List<SurahIntro> surahIntroList = new ArrayList<>();
        try {
            if (cur.moveToFirst()) {
                do {
                    SurahIntro surahIntro = new SurahIntro();
                    surahIntro.setHeading(cur.getString(2));
                    surahIntro.setText(cur.getString(3));
                    surahIntroList.add(surahIntro);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }

        return surahIntroList;
    }


    /**
     * Rows are ordered by parahnumber ascending, and columns 0 to 3 map to number, name, English
     * name and ayah count.
     */
    public List<ParahInfo> getParahInfoList(Context context) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Cursor cur = mDbHelper.query("parah", null, null, "parahnumber ASC");
        List<ParahInfo> parahInfoList = new ArrayList<>();
        try {
            if (cur.moveToFirst()) {
                do {
                    ParahInfo parahInfo = new ParahInfo();
                    parahInfo.setParahNumber(cur.getInt(0));
                    parahInfo.setParahName(cur.getString(1));
                    parahInfo.setNameEnglish(cur.getString(2));
                    parahInfo.setAyahCount(cur.getInt(3));
                    parahInfoList.add(parahInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return parahInfoList;
    }


    /**
     * Returns null when no surah row matches. If several rows matched, each pass replaces
     * surahInfo, so the last row read would be returned.
     */
    public SurahInfo getSurahInfoBySurah(Context context, Integer surahNumber) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);

        Cursor cur = mDbHelper.query("surah", null, "surahnumber = " + surahNumber, null);
        SurahInfo surahInfo = null;
        try {
            if (cur.moveToFirst()) {
                do {
                    surahInfo = new SurahInfo();
                    surahInfo.setSurahNumber(cur.getInt(1));
                    surahInfo.setAyahCount(cur.getInt(2));
                    surahInfo.setNameArabic(cur.getString(4));
                    surahInfo.setNameEnglish(cur.getString(5));
                    surahInfo.setType(cur.getString(7));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return surahInfo;
    }


    /**
     * Reads one ayah using the column list from Settings.Column.getOptions and finds each value
     * through that enum's getIndex, so the array order must match those indexes. When no row
     * matches, a blank Ayah is returned rather than null. Unlike getAyahListBySurah, translation
     * and words are always filled here, and only the tafseer and the ruku info depend on settings.
     */
    public Ayah getAyah(Context context, Integer surahNumber, Integer ayahNumber) {
        String columns[] = Settings.Column.getOptions(context);
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Cursor cur = mDbHelper.query("ayah", columns, "surahnumber = " + surahNumber + " AND ayahnumber = " + ayahNumber, null);
        boolean showTafseer = Settings.ViewMode.isViewModeWithTafseer(context);
        boolean hideTafseer = !showTafseer;
        boolean hideRukuInfo = !Settings.AyahShowHide.showRukuInfo(context);
        Ayah ayah = new Ayah();
        try {
            if (cur.moveToFirst()) {
                ayah.setSurahNumber(surahNumber);
                ayah.setAyahNumber(ayahNumber);
                ayah.setAyahText(cur.getString(Settings.Column.AYAH_TEXT.getIndex()));
                ayah.setAyahTextForShare(cur.getString(Settings.Column.AYAH_TEXT_FOR_SHARE.getIndex()));
                ayah.setTranslation(cur.getString(Settings.Column.TRANSLATION.getIndex()));
                // The tafseer column is read only when the view mode includes tafseer; otherwise
                // an empty string is stored.
                ayah.setTafseer(hideTafseer ? "" : cur.getString(Settings.Column.TAFSEER.getIndex()));
                ayah.setWords(cur.getString(Settings.Column.WORDS.getIndex()));
                String surahName = cur.getString(Settings.Column.SURAH_NAME.getIndex());
                ayah.setSurahName(surahName);
                ayah.setRukuEnd(cur.getInt(Settings.Column.RUKU.getIndex()) == 1);
                ayah.setSajdaAyat(cur.getInt(Settings.Column.SAJDA.getIndex()) == 1);
                // When ruku info is shown, AyahUtil formats it from the surah and ayah numbers,
                // the surah name, the parah number and the two ruku counts in this row.
                ayah.setAyahInfo(hideRukuInfo ? "" : AyahUtil.getFormattedRukuInfo(surahNumber, ayahNumber, surahName, cur.getInt(Settings.Column.PARAH_NUMBER.getIndex())
                        , cur.getInt(Settings.Column.RUKU_PARAH_NUMBER.getIndex()), cur.getInt(Settings.Column.RUKU_SURAH_NUMBER.getIndex())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return ayah;
    }

    /**
     * Builds the full list for one surah, ordered by ayah number. Quran view mode blanks both
     * translation and tafseer. Outside that mode, tafseer is still blanked unless the view mode
     * includes it. Words and ruku info follow their own show settings. After the cursor is closed,
     * a heading item may be put in front of the list.
     */
    public List<Ayah> getAyahListBySurah(Context context, Integer surahNumber) {
        String columns[] = Settings.Column.getOptions(context);
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Cursor cur = mDbHelper.query("ayah", columns, "surahnumber = " + surahNumber, "ayahnumber ASC");
        List<Ayah> ayahList = new ArrayList<>();
        String rukuInfo = "";
        boolean viewModeQuran = Settings.ViewMode.isViewModeQuran(context);
        // For example, Quran mode gives true at once; in any other mode the value is true unless
        // isViewModeWithTafseer returns true.
        boolean hideTafseer = viewModeQuran || !Settings.ViewMode.isViewModeWithTafseer(context);
        boolean hideRukuInfo = !Settings.AyahShowHide.showRukuInfo(context);
        boolean showWords = Settings.AyahShowHide.showWords(context);

        boolean hideTranslation = viewModeQuran;
        boolean hideWords = !showWords;
        try {
            if (cur.moveToFirst()) {
                do {
                    rukuInfo = "";
                    Ayah ayah = new Ayah();
                    ayah.setSurahNumber(surahNumber);
                    // The ayah number comes from the row itself here, while getAyah takes it from
                    // its parameter. The value is also passed to the ruku formatter.
                    Integer ayahNumber = cur.getInt(Settings.Column.AYAH_NUMBER.getIndex());
                    ayah.setAyahNumber(ayahNumber);
                    ayah.setAyahText(cur.getString(Settings.Column.AYAH_TEXT.getIndex()));
                    ayah.setAyahTextForShare(cur.getString(Settings.Column.AYAH_TEXT_FOR_SHARE.getIndex()));
                    ayah.setTranslation(hideTranslation ? "" : cur.getString(Settings.Column.TRANSLATION.getIndex()));
                    ayah.setTafseer(hideTafseer ? "" : cur.getString(Settings.Column.TAFSEER.getIndex()));
                    ayah.setWords(hideWords ? "" : cur.getString(Settings.Column.WORDS.getIndex()));
                    String surahName = cur.getString(Settings.Column.SURAH_NAME.getIndex());
                    ayah.setSurahName(surahName);
                    ayah.setRukuEnd(cur.getInt(Settings.Column.RUKU.getIndex()) == 1);
                    ayah.setSajdaAyat(cur.getInt(Settings.Column.SAJDA.getIndex()) == 1);
                    rukuInfo = hideRukuInfo ? "" : AyahUtil.getFormattedRukuInfo(surahNumber, ayahNumber, surahName, cur.getInt(Settings.Column.PARAH_NUMBER.getIndex())
                            , cur.getInt(Settings.Column.RUKU_PARAH_NUMBER.getIndex()), cur.getInt(Settings.Column.RUKU_SURAH_NUMBER.getIndex()));
                    ayah.setAyahInfo(rukuInfo);
                    ayahList.add(ayah);

                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        // This runs even when the query failed or returned nothing, so an empty result for surah 2
        // still comes back as a one-item list holding only the heading.
        addBismillahInStart(surahNumber, ayahList);
        return ayahList;
    }

    /**
     * Puts a synthetic Ayah at index 0 for every surah except 1 and 9. Only its text is set; the
     * numbers and other fields keep the Ayah defaults. For surah 2, index 0 is this item and index
     * 1 is ayah 1. For surah 9, index 0 is ayah 1 itself.
     */
    private void addBismillahInStart(Integer surahNumber, List<Ayah> ayahList) {
        if (!surahNumber.equals(1) && !surahNumber.equals(9)) {  //not Al-Faatiyah and not At-Tawbah (no Bismillah)
            Ayah ayah = new Ayah();
            ayah.setAyahText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650");
            ayahList.add(0, ayah);
        }

    }

    /**
     * Returns the tafseer of the first matching row. It returns "" when no row matches or an
     * exception is caught. This ignores the view-mode settings used by getAyah.
     */
    public String getTafseer(Context context, Integer surahNumber, Integer ayahNumber) {
        String columns[] = {"tafseer"};
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Cursor cur = mDbHelper.query("ayah", columns, "surahnumber = " + surahNumber + " AND ayahnumber = " + ayahNumber, null);
        try {
            if (cur.moveToFirst()) {
                // The value is read before returning, and the finally block still closes the
                // cursor and the helper after this return.
                return cur.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return "";
    }


    /**
     * Always reads the PDMS font column and formats through PDMS, whatever font the user selected.
     * Each ayah from startAyah to endAyah inclusive goes through formatForShare with its number,
     * text, ruku flag and sajda flag. The pieces are joined in database order and the result is
     * trimmed.
     */
    public String getMultipleAyahTextForShare(Context context, Integer surahNumber, Integer startAyah, Integer endAyah) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        String columns[] = {"AyahNumber", Settings.ArabicFont.PDMS.getColumn(), "Ruku", "Sajda"};
        String where = "surahnumber = " + surahNumber + " AND ayahnumber >= " + startAyah + " AND ayahnumber <= " + endAyah;
        Cursor cur = mDbHelper.query("ayah", columns, where, null);
        StringBuilder ayatText = new StringBuilder();
        try {
            if (cur.moveToFirst()) {
                do {
                    ayatText.append(Settings.ArabicFont.PDMS.formatForShare(cur.getInt(0), cur.getString(1), cur.getInt(2) == 1, cur.getInt(3) == 1));
                }
                while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return ayatText.toString().trim();
    }


    /**
     * Uses the user's selected Arabic font for both the column and the formatting. Every row is
     * passed to formatForMushaf with an empty surah name and -1 as the surah number, unlike
     * getAyahTextByParah, which passes real values.
     */
    public String getAyahMushafTextBetweenAyahNumbers(Context context, Integer surahNumber, Integer from, Integer to, Integer pageSurah) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Settings.ArabicFont arabicFont = Settings.ArabicFont.getSelectedArabicFontEnum(context);
        String columns[] = {"AyahNumber", arabicFont.getColumn(), "Ruku", "Sajda"};
        String where = "surahnumber = " + surahNumber + " AND ayahnumber >= " + from + " AND ayahnumber <= " + to;
        Cursor cur = mDbHelper.query("ayah", columns, where, null);
        StringBuilder sbString = new StringBuilder();
        try {
            if (cur.moveToFirst()) {
                do {
                    sbString.append(arabicFont.formatForMushaf(cur.getInt(0), cur.getString(1), "", -1, cur.getInt(2) == 1, cur.getInt(3) == 1));
                }
                while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }

        // The Bismillah heads the text only when it starts at ayah 1 of a surah other than 1 and
        // 9: for pageSurah 1, surah 2 and from 1 it is added; for surah 1, surah 9 or from 5 it
        // is not.
        if (pageSurah.equals(1) && !surahNumber.equals(1) && !surahNumber.equals(9) && from.equals(1)) {
            sbString.insert(0, "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650" + "\n");
        }
        return sbString.toString().trim();
    }

    /**
     * Collects translations from startAyah to the end of the surah, with no upper bound. After
     * each translation comes its ayah number, wrapped in nested small and bold HTML tags and
     * padded with spaces. A ruku-ending ayah gets a fixed sign character and a newline after the
     * marker, and any other ayah gets one extra leading space instead.
     */
    public String getAyahTranslationForMushaf(Context context, Integer surahNumber, Integer startAyah) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        String columns[] = {"ayahnumber", "translation", "Ruku"};
        String where = "surahnumber = " + surahNumber + " AND ayahnumber >= " + startAyah;
        Cursor cur = mDbHelper.query("ayah", columns, where, null);
        StringBuilder ayatText = new StringBuilder();
        // The variable is declared outside the loop but is set from each row before it is used in
        // that row's marker.
        int ayahNumber = 0;
        try {
            if (cur.moveToFirst()) {
                do {
                    ayahNumber = cur.getInt(0);
                    boolean ruku = cur.getInt(2) == 1;
                    String markerText = "   <small>(<b><small><small>" + ayahNumber + "</small></small></b>)</small>   ";
                    String em = ruku
                            ? markerText + " \u060f\n"
                            : " " + markerText + " ";
                    ayatText.append(cur.getString(1) + em);
                }
                while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        // The same rule as the Mushaf text, without the page check: the heading line is added only
        // when the range starts at ayah 1 of a surah other than 1 and 9.
        if (!surahNumber.equals(1) && !surahNumber.equals(9) && startAyah.equals(1)) {
            ayatText.insert(0, "\u0634\u0631\u0648\u0639 \u0627\u0644\u0644\u0647 \u06a9\u0627 \u0646\u0627\u0645 \u0644\u06d2 \u06a9\u0631 \u062c\u0648 \u0628\u0691\u0627 \u0645\u06c1\u0631\u0628\u0627\u0646 \u0646\u06c1\u0627\u06cc\u062a \u0631\u062d\u0645 \u0648\u0627\u0644\u0627 \u06c1\u06d2" + "\n");
        }
        return ayatText.toString().trim();
    }

    /**
     * Builds one HTML string for a whole parah, plus a map from a running index to a ParahAyahInfo
     * of surah and ayah. Rows are ordered by id. When the surah changes, it appends a coloured
     * title and, unless the surah is 1 in parah 1 or surah 9, a heading line that also takes a map
     * index stored as (1, 1). For a parah that opens on surah 2, index 0 is that heading and index
     * 1 is the first ayah.
     */
    public ParahMushafActivity.ParahTextDTO getAyahTextByParah(Context context, Integer parahNumber) {
        Map<Integer, ParahMushafActivity.ParahAyahInfo> ayahInfoMap = new HashMap<Integer, ParahMushafActivity.ParahAyahInfo>();
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Settings.ArabicFont arabicFont = Settings.ArabicFont.getSelectedArabicFontEnum(context);
        String[] columns = {"surahnumber", "ayahnumber", arabicFont.getColumn(), "ruku", "sajda", "surahname"};
        String where = "parahNumber = " + parahNumber;
        Cursor cur = mDbHelper.query("ayah", columns, where, "id ASC");
        StringBuilder sbString = new StringBuilder();
        String surahNameLocal = "";
        int surahNumberLocal = 0;
        int previousSurahNumber = 0;
        String bismillahText = "";
        // The colour for titles follows the theme: one code for dark, another otherwise.
        String colorCode = Settings.Theme.isDarkTheme(context) ? "#FFFFC0" : "#009688";
        int surahStartCount = 0;
        int ayahInfoIndex = 0;
        try {
            if (cur.moveToFirst()) {
                do {
                    bismillahText = "";
                    surahNameLocal = cur.getString(5);
                    surahNumberLocal = cur.getInt(0);
                    // surahStartCount of 0 forces a title on the first row even when the parah
                    // opens in the middle of a surah; later titles appear only when the surah
                    // number differs from the previous row's.
                    if ((surahStartCount == 0) ||
                            (surahNumberLocal != previousSurahNumber)) {

                        String surahTitle = "<small>\ufd3f \u067e\u0627\u0631\u06c1 " + parahNumber + " \u0633\u0648\u0631\u06c3 " + surahNameLocal + " " + surahNumberLocal + "\ufd3e</small>";

                        // Surah 1 skips the heading only in parah 1, and surah 9 skips it in every
                        // parah.
                        if ((surahNumberLocal == 1 && parahNumber == 1) || (surahNumberLocal == 9)) { //All surah except At-Taubah and Al-Faatiyah starts with Bismillah
                            bismillahText = "";
                        } else {
                            bismillahText = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u0652\u0645\u0650<br/>";
                        }

                        //In parah 1 or surah Taubah there is no bismillah.. hence no need to add bismillah to page not array
                        if (!bismillahText.equals("")) {
                            //Add Bismillah to ayahInfoMap
                            ayahInfoMap.put(ayahInfoIndex, new ParahMushafActivity.ParahAyahInfo(1, 1));
                            // The heading takes an index slot, so the ayah indexes after it shift
                            // by one.
                            ayahInfoIndex = ayahInfoIndex + 1;
                        }

                        // A line break goes before the title only when text already exists, so the
                        // first title does not start with an empty line.
                        sbString.append("<font color=\"" + colorCode + "\">" + ((!"".equals(sbString.toString())) ? "<br/>" : "") + surahTitle + "</font><br/>" + bismillahText);
                        surahStartCount = surahStartCount + 1;
                    }

                    int ayahNumber = cur.getInt(1);
                    sbString.append(arabicFont.formatForMushaf(ayahNumber, cur.getString(2), surahNameLocal, surahNumberLocal, cur.getInt(3) == 1, cur.getInt(4) == 1));
                    ayahInfoMap.put(ayahInfoIndex, new ParahMushafActivity.ParahAyahInfo(surahNumberLocal, ayahNumber));
                    ayahInfoIndex = ayahInfoIndex + 1;
                    // This is set after the check above, so the next row compares against this
                    // row's surah.
                    previousSurahNumber = surahNumberLocal;
                }
                while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        // If an exception was caught, the text and the map built so far are still returned
        // together.
        return new ParahMushafActivity.ParahTextDTO(sbString.toString().trim(), ayahInfoMap);
    }

    /**
     * Builds the translation for a whole parah with a bound parameter and no ORDER BY. Before each
     * surah it writes a bold coloured title and, unless skipped, a translated heading line. Each
     * ayah is followed by the same number marker as getAyahTranslationForMushaf. This skip rule
     * differs from getAyahTextByParah: the first surah met in parah 1 and surah 9 anywhere start
     * without the heading.
     */
    public String getAyahTranslationByParah(Context context, Integer parahNumber) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Cursor cur = mDbHelper.rawQuery("Select translation, surahnumber, ayahnumber, ruku, surahname from ayah where parahnumber = ?", new String[]{String.valueOf(parahNumber)});
        String bismillah = "";
        int surahStartCount = 0;
        // The title colour follows the theme, as in getAyahTextByParah.
        String colorCode = Settings.Theme.isDarkTheme(context) ? "#FFFFC0" : "#009688";
        StringBuilder ayatText = new StringBuilder();
        try {
            if (cur.moveToFirst()) {
                int surahNumber = 0;
                do {
                    int newSurahNumber = cur.getInt(1);
                    if ((surahStartCount == 0) || (surahNumber != newSurahNumber)) {
                        String surahTitle = "\ufd3f \u067e\u0627\u0631\u06c1 " + parahNumber + " \u0633\u0648\u0631\u06c3 " + cur.getString(4) + " \ufd3e";

                        // surahNumber still holds the previous surah here
                        if ((surahNumber == 0 && parahNumber == 1) || newSurahNumber == 9) { //Al-Faatiyah & At-Tawbah start without Bismillah
                            bismillah = "";
                        } else {
                            bismillah = "\u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u062c\u0648 \u0631\u062d\u0645\u0627\u0646 \u0648 \u0631\u062d\u06cc\u0645 \u06c1\u06d2" + "<br/>";
                        }
                        ayatText.append("<b><font color=\"" + colorCode + "\">" + surahTitle + "</font></b><br/>" + bismillah);
                        surahStartCount = surahStartCount + 1;
                    }
                    // This update must stay after the heading check. That is what lets the check
                    // above see the previous row's surah. For example, the first row of parah 1
                    // sees 0.
                    surahNumber = cur.getInt(1);
                    // The marker uses the ayah number from column 2. The ruku flag in column 3
                    // picks between a sign-and-newline ending and a space-padded one.
                    String markerText = "   <small>(<b><small><small>" + cur.getInt(2) + "</small></small></b>)</small>   ";
                    String em = (cur.getInt(3) == 1)
                            ? markerText + " \u060f\n"
                            : " " + markerText + " ";
                    ayatText.append(cur.getString(0) + em);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }

        return ayatText.toString().trim();
    }

    /**
     * Joins the translations of startAyah to endAyah inclusive, using bound parameters. Digits are
     * removed from each one with TextUtil.removeDigits. Each translation is followed by a fixed
     * sign, and a ruku-ending ayah also gets a second sign. The trailing space is removed by trim.
     */
    public String getMultipleAyahTranslationForShare(Context context, Integer surahNumber, Integer startAyah, Integer endAyah) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        Cursor cur = mDbHelper.rawQuery("Select translation, ruku from ayah WHERE surahnumber = ? AND ayahnumber >= ? AND ayahnumber <= ?",
                new String[]{String.valueOf(surahNumber), String.valueOf(startAyah), String.valueOf(endAyah)});
        StringBuilder ayatTranslationText = new StringBuilder();
        try {
            if (cur.moveToFirst()) {
                do {
                    boolean ruku = cur.getInt(1) == 1;
                    String em = (ruku) ? "\u06de \u060f " : " \u06de ";
                    ayatTranslationText.append(TextUtil.removeDigits(cur.getString(0)) + em);
                }
                while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return ayatTranslationText.toString().trim();
    }

    /**
     * Makes a helper on the application context, then calls createDataBase and after it
     * openDataBase, in that order. An IOException from creation becomes an Error. The caller owns
     * the returned helper and must close it, as every method here does in its finally block.
     */
    private DatabaseHelper getDatabaseHelper(Context context) throws SQLException {
        DatabaseHelper mDbHelper = new DatabaseHelper(context.getApplicationContext());
        try {
            mDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        mDbHelper.openDataBase();
        return mDbHelper;
    }

    /**
     * Runs a search. Both the column searched and the match rule come from the query DTO. An empty
     * WHERE text closes the helper at once and returns an empty list. When the source is "quran",
     * ignoring case, a fifth column is fetched and stored as the text with marks. Results are
     * ordered by surah number only.
     */
    public List<AyahSearchDTO> getSearchResult(Context context, AyahQueryDTO queryDTO) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        String searchSource = queryDTO.getSearchSource();
        String sourceColumnName = getSourceColumn(searchSource);
        String where = getSelection(queryDTO, sourceColumnName);
        // getSelection returns an empty string when it builds no clause, for example when the
        // match mode is neither "exact match" nor "partial match".
        if (where.equals("")) {
            mDbHelper.close();
            return new ArrayList<>();
        }
        boolean showArabic = "quran".equalsIgnoreCase(searchSource);
        String[] columns = getSelectColumns(sourceColumnName, showArabic);
        String orderBy = " surahnumber ASC ";
        // The cursor starts as null because the query runs inside the try; if the query throws,
        // the finally block must skip closing it.
        Cursor cur = null;
        List<AyahSearchDTO> ayahSearchResultList = new ArrayList<>();
        try {
            cur = mDbHelper.query("ayah", columns, where, orderBy);
            if (cur.moveToFirst()) {
                do {
                    AyahSearchDTO ayahSearchDTO = new AyahSearchDTO();
                    ayahSearchDTO.setSurahNumber(cur.getInt(0));
                    ayahSearchDTO.setAyahNumber(cur.getInt(1));
                    ayahSearchDTO.setText(cur.getString(2));
                    ayahSearchDTO.setSurahName(cur.getString(3));
                    if (showArabic) {
                        ayahSearchDTO.setTextWithAraab(cur.getString(4));
                    }
                    ayahSearchResultList.add(ayahSearchDTO);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            mDbHelper.close();
        }
        return ayahSearchResultList;
    }

    /**
     * Maps "tafseer" and "translation", in any case, to their own columns; every other source,
     * including "quran", searches ayahtextplain.
     */
    private String getSourceColumn(String searchSource) {
        String columnName = "ayahtextplain";
        switch (searchSource.toLowerCase()) {
            case "tafseer":
                columnName = "tafseer";
                break;
            case "translation":
                columnName = "translation";
                break;
        }
        return columnName;
    }

    /**
     * Builds the WHERE text. Terms split on '&' are joined with AND, and terms split on '+' are
     * joined with OR; '&' is checked first, so text holding both is split on '&' only. An exact
     * match finds the term as a whole space-bounded word, or as the whole column. A partial match
     * uses LIKE with % on both sides. Example: "mercy & lord", partial, on translation gives "(
     * translation LIKE '%mercy%') AND ( translation LIKE '%lord%')".
     */
    private String getSelection(AyahQueryDTO ayahQueryDTO, String sourceColumnName) {
        StringBuilder where = new StringBuilder();
        String searchText = ayahQueryDTO.getSearchQuery();
        String searchMatch = ayahQueryDTO.getSearchMatch();
        try {
            // escape single quotes so the search text stays inside the SQL literals
            searchText = searchText.replace("'", "''");
            if (searchText.contains("&")) {
                // A plain "&" works as the split pattern because it has no regex meaning, while
                // '+' below must be escaped.
                String[] parts = searchText.split("&");
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i].trim();
                    // An empty term, as from a doubled or leading separator, adds no clause.
                    if ("".equals(part)) {
                        continue;
                    }
                    if (where.length() > 0) {
                        where.append(" AND ");
                    }
                    switch (searchMatch.toLowerCase()) {
                        case "exact match":
                            where.append("( " + sourceColumnName + " LIKE '" + part + " %' OR " + sourceColumnName + " LIKE '% " + part + "' OR " + sourceColumnName + " LIKE '% " + part + " %' OR " + sourceColumnName + " = '" + part + "') ");
                            break;
                        case "partial match":
                            where.append("( " + sourceColumnName + " LIKE '%" + part + "%')");
                            break;
                    }
                }
            } else if (searchText.contains("+")) {
                // The plus sign is a regex quantifier, so it is escaped for split.
                String[] parts = searchText.split("\\+");
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i].trim();
                    // An empty term, as from a doubled or leading separator, adds no clause.
                    if ("".equals(part)) {
                        continue;
                    }
                    if (where.length() > 0) {
                        where.append(" OR ");
                    }
                    switch (searchMatch.toLowerCase()) {
                        case "exact match":
                            where.append("( " + sourceColumnName + " LIKE '" + part + " %' OR " + sourceColumnName + " LIKE '% " + part + "' OR " + sourceColumnName + " LIKE '% " + part + " %' OR " + sourceColumnName + " = '" + part + "') ");
                            break;
                        case "partial match":
                            where.append("( " + sourceColumnName + " LIKE '%" + part + "%') ");
                            break;
                    }
                }
            } else {
                switch (searchMatch.toLowerCase()) {
                    case "exact match":
                        where = new StringBuilder(sourceColumnName + " LIKE '" + searchText + " %' OR " + sourceColumnName + " LIKE '% " + searchText + "' OR " + sourceColumnName + " LIKE '% " + searchText + " %' OR " + sourceColumnName + " = '" + searchText + "'");
                        break;
                    case "partial match":
                        where = new StringBuilder(sourceColumnName + " LIKE '%" + searchText + "%'");
                        break;
                }
            }
            // With a surah number, the whole condition is wrapped: for surah 2 this gives
            // "surahnumber = 2 AND ( ... )".
            Integer surahNumber = ayahQueryDTO.getSurahNumber();
            if (surahNumber != null) {
                where = new StringBuilder("surahnumber = " + surahNumber + " AND ( " + where + " )");
            }
        } catch (Exception e) {
        }
        // If an exception occurs, the text built up to that point is returned, because the catch
        // block is empty.
        return where.toString();
    }

    /**
     * Maps each ruku's position in the surah, counting from 1, to the number of the ayah that ends
     * it (ruku = 1), in ascending ayah order. If ayahs 7 and 20 are flagged, the result is {1=7,
     * 2=20}. A surah with no flagged ayah gives an empty map.
     */
    public Map<Integer, Integer> getRukuInformation(Context context, Integer surahNumber) {
        DatabaseHelper mDbHelper = getDatabaseHelper(context);
        int counter = 1;
        String orderBy = "ayahnumber";
        String where = "surahnumber = " + surahNumber + " AND ruku = 1";
        Cursor cur = mDbHelper.query("ayah", new String[]{"ayahnumber"}, where, orderBy);
        Map<Integer, Integer> rukuInfo = new HashMap<>();
        try {
            if (cur.moveToFirst()) {
                do {
                    int ayah = cur.getInt(0);
                    rukuInfo.put(counter, ayah);
                    counter = counter + 1;
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cur.close();
            mDbHelper.close();
        }
        return rukuInfo;
    }

    /**
     * The order is fixed because getSearchResult reads by position: 0 surah number, 1 ayah number,
     * 2 the searched column, 3 surah name, and 4 ayahtextqalam, which is present only when
     * showArabic is true.
     */
    private String[] getSelectColumns(String sourceColumnName, boolean showArabic) {
        if (showArabic) {
            return new String[]{"surahnumber", "ayahnumber", sourceColumnName, "surahname", "ayahtextqalam"};
        }
        return new String[]{"surahnumber", "ayahnumber", sourceColumnName, "surahname"};
    }
}
