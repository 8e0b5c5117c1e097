/*
 * Points the surah bookmark screen at the parah store. The three overrides switch its title,
 * storage and opened screen, and the static createBookmark adds an entry for a parah and scroll
 * position.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.mushaf;

import android.content.Context;

import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

/**
 * The parah mushaf bookmarks: the surah screen with the parah store, "{parah:scrollY}#" per entry.
 */
public class ParahMushafBookmarksActivity extends SurahMushafBookmarksActivity {

    public static void createBookmark(Context context, Integer parahNumber, int scrollY) {
        String bookmarks = addBookmark(context, PreferenceUtil.getParahMushafBookmarks(context), parahNumber, scrollY);
        // Null means the same parah and scroll position is already stored, so nothing is written.
        if (bookmarks != null) {
            PreferenceUtil.setParahMushafBookmarks(context, bookmarks);
        }
    }

    @Override
    boolean isParah() {
        return true;
    }

    @Override
    String getBookmarks() {
        return PreferenceUtil.getParahMushafBookmarks(this);
    }

    @Override
    void setBookmarks(String bookmarks) {
        PreferenceUtil.setParahMushafBookmarks(this, bookmarks);
    }
}
