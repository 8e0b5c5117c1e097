/*
 * Mutable holder for a parah's number, two names and ayah count.
 */
package com.alvifen.quranemajeedapp.org.anwar.models;

public class ParahInfo {
    private Integer parahNumber;
    private String parahName;
    private Integer ayahCount;
    private String nameEnglish;

    public Integer getParahNumber() {
        return parahNumber;
    }

    public void setParahNumber(Integer parahNumber) {
        this.parahNumber = parahNumber;
    }

    public String getParahName() {
        // This getter and getNameEnglish trim surrounding whitespace on each read and keep the
        // stored value untrimmed. The name must be set first, since it is not checked for null.
        return parahName.trim();
    }

    public void setParahName(String parahName) {
        this.parahName = parahName;
    }

    public Integer getAyahCount() {
        return ayahCount;
    }

    public void setAyahCount(Integer ayahCount) {
        this.ayahCount = ayahCount;
    }

    public String getNameEnglish() {
        return nameEnglish.trim();
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }
}
