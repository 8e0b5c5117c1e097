/*
 * Mutable bean for one entry of a named collection, holding one integer type plus fields for
 * several kinds of location: surah and ayah, parah and ruku, hadith book and number, and seerah,
 * azkaar and fiqh chapter ids. Nothing here ties a type value to the fields that are filled, so
 * callers decide which ones to set and read. Unset int fields read as 0 and id as null. Every
 * string getter except getLabel returns null when unset.
 */
package com.alvifen.quranemajeedapp.org.anwar.models;

public class CollectionItem {
    /**
     * Boxed, unlike the other numbers, so it stays null until setId is called.
     */
    private Integer id;
    private String collectionName;
    /**
     * Plain int code; this class defines no constants and no checks for its values.
     */
    private int type;
    private int surahNumber;
    private int ayahNumber;
    /**
     * Stored apart from parahNumber and surahNumber; every int here is kept as given, with no
     * range check.
     */
    private int parahLocation;
    private int surahLocation;
    private int rukuNumber;
    private int hadithBookId;
    private String hadithBookName;
    private int hadithNumber;
    private int seerahChapterId;
    private int azkaarChapterId;
    private int fiqhChapterId;
    private String label;
    private String comments;
    private int parahNumber;
    private String displayLabel;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public int getParahLocation() {
        return parahLocation;
    }

    public void setParahLocation(int parahLocation) {
        this.parahLocation = parahLocation;
    }

    public int getSurahLocation() {
        return surahLocation;
    }

    public void setSurahLocation(int surahLocation) {
        this.surahLocation = surahLocation;
    }

    public int getRukuNumber() {
        return rukuNumber;
    }

    public void setRukuNumber(int rukuNumber) {
        this.rukuNumber = rukuNumber;
    }

    public int getHadithBookId() {
        return hadithBookId;
    }

    public void setHadithBookId(int hadithBookId) {
        this.hadithBookId = hadithBookId;
    }

    public int getHadithNumber() {
        return hadithNumber;
    }

    public void setHadithNumber(int hadithNumber) {
        this.hadithNumber = hadithNumber;
    }

    public int getSeerahChapterId() {
        return seerahChapterId;
    }

    public void setSeerahChapterId(int seerahChapterId) {
        this.seerahChapterId = seerahChapterId;
    }

    public int getAzkaarChapterId() {
        return azkaarChapterId;
    }

    public void setAzkaarChapterId(int azkaarChapterId) {
        this.azkaarChapterId = azkaarChapterId;
    }

    public int getFiqhChapterId() {
        return fiqhChapterId;
    }

    public void setFiqhChapterId(int fiqhChapterId) {
        this.fiqhChapterId = fiqhChapterId;
    }

    /**
     * The only string getter that replaces null. It returns "" so callers can use the label
     * without a null check.
     */
    public String getLabel() {
        return label == null ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getParahNumber() {
        return parahNumber;
    }

    public void setParahNumber(int parahNumber) {
        this.parahNumber = parahNumber;
    }

    public String getHadithBookName() {
        return hadithBookName;
    }

    public void setHadithBookName(String hadithBookName) {
        this.hadithBookName = hadithBookName;
    }

    public String getDisplayLabel() {
        // Kept apart from label and returned as is, null included; neither value is derived from
        // the other.
        return displayLabel;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }
}
