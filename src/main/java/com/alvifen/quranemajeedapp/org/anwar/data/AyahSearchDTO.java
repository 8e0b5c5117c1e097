/*
 * Plain mutable holder for a single search result, filled through its setters and read back
 * through its getters with no checks or derived values.
 */
package com.alvifen.quranemajeedapp.org.anwar.data;

/**
 * One search hit. textWithAraab (the Arabic with diacritics) is set only for Quran searches.
 */
public class AyahSearchDTO {
    /**
     * Both numbers are primitives, so a hit whose numbers were never set reports 0 rather than
     * null.
     */
    private int surahNumber;
    private int ayahNumber;
    private String text;
    private String surahName;
    /**
     * Stays null when not set, so readers of non-Quran hits must handle a null.
     */
    private String textWithAraab;

    public int getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSurahName() {
        return surahName;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public String getTextWithAraab() {
        return textWithAraab;
    }

    public void setTextWithAraab(String textWithAraab) {
        this.textWithAraab = textWithAraab;
    }
}
