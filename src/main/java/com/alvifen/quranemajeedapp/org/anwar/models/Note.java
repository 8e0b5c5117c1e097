/*
 * Mutable holder for a note on one ayah, identified by surah and ayah numbers fixed at
 * construction. The three constructors fill different subsets: all fields, all but markedWords, or
 * only markedWords. Fields a constructor skips stay null until their setter is called.
 */
package com.alvifen.quranemajeedapp.org.anwar.models;

public class Note {
    private final Integer surahNumber;
    private final Integer ayahNumber;
    private String note;
    private String category;
    private String heading;
    private String surahName;
    private String markedWords;

    public Note(Integer surahNumber, Integer ayahNumber, String note, String category, String heading, String surahName, String markedWords) {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
        this.note = note;
        this.heading = heading;
        this.category = category;
        this.surahName = surahName;
        this.markedWords = markedWords;
    }

    /**
     * Leaves markedWords null, which getMarkedWords turns into an empty string.
     */
    public Note(Integer surahNumber, Integer ayahNumber, String note, String category, String heading, String surahName) {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
        this.note = note;
        this.heading = heading;
        this.category = category;
        this.surahName = surahName;
    }

    /**
     * Leaves note, category, heading and surahName null.
     */
    public Note(Integer surahNumber, Integer ayahNumber, String markedWords) {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
        this.markedWords = markedWords;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Joins heading and note with a colon and a space, so heading Patience and note text give
     * "Patience: text".
     */
    public String getNoteForDisplay() {
        return heading + ": " + note;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSurahName() {
        return surahName;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public String getMarkedWords() {
        // Null gives "". Otherwise the text is trimmed and repeated spaces are collapsed to one.
        return markedWords == null ? "" : markedWords.trim().replaceAll(" +", " ");
    }

    public void setMarkedWords(String markedWords) {
        this.markedWords = markedWords;
    }
}
