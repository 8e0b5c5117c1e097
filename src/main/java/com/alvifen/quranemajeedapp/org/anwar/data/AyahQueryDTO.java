package com.alvifen.quranemajeedapp.org.anwar.data;

import java.io.Serializable;

/**
 * A search request: source ("quran", "translation" or "tafseer"), query text, match mode ("exact
 * match" or "partial match") and an optional surah (null = whole Quran).
 */
public class AyahQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String searchSource;
    private String searchQuery;
    private String searchMatch;
    private Integer surahNumber;

    public String getSearchSource() {
        return searchSource;
    }

    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getSearchMatch() {
        return searchMatch;
    }

    public void setSearchMatch(String searchMatch) {
        this.searchMatch = searchMatch;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(Integer surahNumber) {
        this.surahNumber = surahNumber;
    }
}
