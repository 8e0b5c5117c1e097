/*
 * Serializable value holder for one ayah whose getters format the stored text instead of returning
 * it raw. The Arabic text goes through the selected Arabic font setting, and the share text always
 * goes through the PDMS formatter. The translation gets marker characters appended from the ruku
 * and sajda flags, and the other string getters give an empty string for null.
 */
package com.alvifen.quranemajeedapp.org.anwar.models;

import android.content.Context;

import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.io.Serializable;

/**
 * One ayah with its text, translation, tafseer and word meanings. It is Serializable, so every
 * field type added here must be serializable too.
 */
public class Ayah implements Serializable {
    private Integer ayahNumber;
    private Integer surahNumber;
    private String ayahText;
    private String ayahTextForShare;
    private String translation;
    private String tafseer;
    private String words;
    private String surahName;
    private String ayahInfo;
    /**
     * These flags have no getters and only shape the formatted text. They are unboxed when a
     * non-null or non-empty translation is read, so they must be set before that.
     */
    private Boolean rukuEnd, sajdaAyat;

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(Integer ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(Integer surahNumber) {
        this.surahNumber = surahNumber;
    }

    public String getAyahText(Context context) {
        // The result depends on the Arabic font selected at call time, which is why a Context is
        // needed.
        return Settings.ArabicFont.getSelectedArabicFontEnum(context).formatAyah(ayahText, rukuEnd, sajdaAyat);
    }

    public void setAyahText(String ayahText) {
        this.ayahText = ayahText;
    }

    public String getAyahTextForShare() {
        return Settings.ArabicFont.PDMS.formatForShare(ayahNumber, ayahTextForShare, rukuEnd, sajdaAyat);
    }

    public void setAyahTextForShare(String ayahTextForShare) {
        this.ayahTextForShare = ayahTextForShare;
    }

    public String getTranslation() {
        // An empty or null translation gives "" with no markers. Otherwise the sajda marker is
        // appended before the ruku marker when both flags are true.
        return TextUtil.isEmpty(translation) ? "" : (translation + (sajdaAyat ? "    \u06de" : "") + (rukuEnd ? "  \u060f" : ""));
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getSimpleTranslation() {
        // Digits are stripped through TextUtil.removeDigits, and only the ruku marker is added,
        // never the sajda one.
        return translation != null ? (TextUtil.removeDigits(translation) + (rukuEnd ? "  \u060f" : "")) : "";
    }

    public String getTafseer() {
        return tafseer != null ? tafseer.replace("\u06dd", "") : "";
    }

    public void setTafseer(String tafseer) {
        this.tafseer = tafseer;
    }

    public String getWords() {
        // Trims and collapses runs of spaces, so "  a   b " becomes "a b".
        return words == null ? "" : words.trim().replaceAll(" +", " ");
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getAyahInfo() {
        return ayahInfo == null ? "" : ayahInfo;
    }

    public void setAyahInfo(String ayahInfo) {
        this.ayahInfo = ayahInfo;
    }

    public String getSurahName() {
        return surahName == null ? "" : surahName;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public void setRukuEnd(Boolean rukuEnd) {
        this.rukuEnd = rukuEnd;
    }

    public void setSajdaAyat(Boolean sajdaAyat) {
        this.sajdaAyat = sajdaAyat;
    }
}
