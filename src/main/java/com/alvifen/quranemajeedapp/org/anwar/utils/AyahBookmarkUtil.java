/*
 * Keeps ayah bookmarks as one preference string of entries like {6:6}#, with operations to create,
 * check, list, delete one and clear all. Each operation reads the whole string from
 * PreferenceUtil, edits or parses it, and writes the whole string back.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.content.Context;
import android.widget.Toast;

import com.alvifen.quranemajeedapp.org.anwar.models.AyahBookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AyahBookmarkUtil {

    public static boolean isAyahBookmarksEmpty(Context context){
        String stringBookmarks= PreferenceUtil.getAyahBookmarks(context);
        return TextUtil.isEmpty(stringBookmarks);
    }

    public static void deleteAllBookmark(Context context){
        PreferenceUtil.setAyahBookmarks(context,"");
    }

    public static List<AyahBookmark> getBookmarkList(Context context){
        try {
            String stringBookmarks = PreferenceUtil.getAyahBookmarks(context);
            // Splitting on # drops the trailing empty piece, so "{1:1}#{2:5}#" yields two entries.
            // An empty store yields one empty piece, which fails parseInt and falls to the catch,
            // returning an empty list.
            String[] surahAyahArr = stringBookmarks.split("#");
            List<AyahBookmark> bookmarkList = new ArrayList<AyahBookmark>();
            for(String bookmarkString: surahAyahArr){
                bookmarkString = bookmarkString.replace("{", "");
                bookmarkString = bookmarkString.replace("}", "");
                bookmarkList.add(new AyahBookmark(Integer.parseInt(bookmarkString.split(":")[0]), Integer.parseInt(bookmarkString.split(":")[1])));
            }
            // Only surah numbers are compared. Collections.sort is stable, so ayahs in the same
            // surah keep the order they were saved in.
            Collections.sort(bookmarkList,new Comparator<AyahBookmark>(){
                public int compare(AyahBookmark obj1, AyahBookmark obj2) {
                    return obj1.getSurahNumber()-obj2.getSurahNumber();
                }
            });
            return bookmarkList;
        }catch(Exception ex){
            return new ArrayList<AyahBookmark>();
        }
    }

    /**
     * bookMarkString is given without braces, e.g. "2:5", which removes "{2:5}#". An entry that is
     * not present leaves the string unchanged.
     */
    public static void deleteBookmark(Context context,String bookMarkString){
        try {
            String stringBookmarks = PreferenceUtil.getAyahBookmarks(context);
            stringBookmarks = stringBookmarks.replace("{" + bookMarkString + "}#", "");
            PreferenceUtil.setAyahBookmarks(context, stringBookmarks);
        }catch(Exception ex){}
    }

    public static void createBookmark(Context context,Integer surahNumber,Integer ayahNumber){
        String bookMarkString="{" + surahNumber + ":" + ayahNumber+"}"; //Ex. "{1:1}"
        String stringBookmarks= PreferenceUtil.getAyahBookmarks(context);
        // Saved entries are compared whole, so {1:1} does not count as a match for {1:10}.
        if(checkBookmarkExist(context,bookMarkString,stringBookmarks)) {
            return;
        }
        stringBookmarks=stringBookmarks+bookMarkString+"#"; //Ex.if bookmarks not found that will be after save {6:6}#
        PreferenceUtil.setAyahBookmarks(context,stringBookmarks);
        Toast.makeText(context,"Bookmark created",Toast.LENGTH_SHORT).show();
    }

    private static boolean checkBookmarkExist(Context context,String stringAyahBookmark,String stringBookmarks){
        String[] surahAyahArr=stringBookmarks.split("#");
        for(String savedBookmark:surahAyahArr){
            if(savedBookmark.equals(stringAyahBookmark)) {
                Toast.makeText(context,"Bookmark already exist",Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

}
