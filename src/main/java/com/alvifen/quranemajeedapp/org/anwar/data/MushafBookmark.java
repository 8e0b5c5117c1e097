package com.alvifen.quranemajeedapp.org.anwar.data;

/**
 * A mushaf bookmark. In parah mode surahNumber holds the parah number, and rukuNumber holds the
 * saved scroll offset.
 */
public class MushafBookmark {
    private final Integer surahNumber;
    private final Integer rukuNumber;

    public MushafBookmark(Integer surahNumber, Integer rukuNumber) {
        this.surahNumber = surahNumber;
        this.rukuNumber = rukuNumber;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public Integer getRukuNumber() {
        return rukuNumber;
    }
}
