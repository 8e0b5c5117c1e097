/*
 * Mutable holder for a surah's number, ayah count, Arabic and English names and a type string. The
 * surah list filter matches against its names and number.
 */
package com.alvifen.quranemajeedapp.org.anwar.models;

public class SurahInfo {
    private Integer surahNumber;
    private Integer ayahCount;
    private String nameArabic;
    private String nameEnglish;
    private String type;

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(Integer surahNumber) {
        this.surahNumber = surahNumber;
    }

    public Integer getAyahCount() {
        return ayahCount;
    }

    public void setAyahCount(Integer ayahCount) {
        this.ayahCount = ayahCount;
    }

    public String getNameArabic() {
        // Every double quote becomes a single quote on read, so a"b reads as a'b, and
        // getNameEnglish does the same. The name must be set first, since it is not checked for
        // null.
        return nameArabic.replace("\"", "'");
    }

    public void setNameArabic(String nameArabic) {
        this.nameArabic = nameArabic;
    }

    public String getNameEnglish() {
        return nameEnglish.replace("\"", "'");
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
