/*
 * Immutable pair of surah and ayah numbers, both fixed at construction and stored without any
 * range or null check.
 */
package com.alvifen.quranemajeedapp.org.anwar.models;

public class AyahBookmark {
    private final Integer surahNumber;
    private final Integer ayahNumber;

    public AyahBookmark(Integer surahNumber, Integer ayahNumber) {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }
}
