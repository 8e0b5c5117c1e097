/*
 * Reads a '#'-separated string of '{number:scrollY}' entries from preferences and parses it into
 * MushafBookmark objects sorted by number. They are shown in a RecyclerView whose rows call
 * openBookmark and deleteBookmark by name. Three package-private hooks, isParah, getBookmarks and
 * setBookmarks, choose the title, the store and the screen a bookmark opens, which is how the
 * parah subclass reuses everything. Adding and deleting both edit the stored string as text, and
 * the list is re-parsed after a delete and whenever the screen comes back into view.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.mushaf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.adapters.mushaf.MushafBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.MushafBookmark;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the surah mushaf bookmarks (scroll positions), stored as "{surah:scrollY}#" per entry.
 * ParahMushafBookmarksActivity reuses this screen for parahs.
 */
public class SurahMushafBookmarksActivity extends AppCompatActivity {

    private final Context context = this;
    /**
     * Theme at creation; onRestart recreates the screen when the stored theme no longer equals it.
     */
    private String theme;

    public static void createBookmark(Context context, Integer surahNumber, int scrollY) {
        String bookmarks = addBookmark(context, PreferenceUtil.getSurahMushafBookmarks(context), surahNumber, scrollY);
        if (bookmarks != null) {
            PreferenceUtil.setSurahMushafBookmarks(context, bookmarks);
        }
    }

    /**
     * Returns the bookmarks with the new entry appended, or null (after a toast) when it exists.
     */
    static String addBookmark(Context context, String bookmarks, Integer number, int scrollY) {
        // Surah 2 at scroll 1500 becomes "{2:1500}#". The braces keep "{2:1500}#" from matching
        // inside "{12:1500}#", so the contains check only finds the exact same entry.
        String bookmark = "{" + number + ":" + scrollY + "}#";
        if (bookmarks.contains(bookmark)) {
            Toast.makeText(context, "Bookmark already exist", Toast.LENGTH_SHORT).show();
            return null;
        }
        Toast.makeText(context, "Bookmark created", Toast.LENGTH_SHORT).show();
        // Appending keeps storage order as creation order; the caller writes the returned string
        // back to its store.
        return bookmarks + bookmark;
    }

    /**
     * Overridden in the parah subclass; it decides the title, the adapter's row mode and which
     * screen openBookmark starts.
     */
    boolean isParah() {
        return false;
    }

    String getBookmarks() {
        return PreferenceUtil.getSurahMushafBookmarks(context);
    }

    void setBookmarks(String bookmarks) {
        PreferenceUtil.setSurahMushafBookmarks(context, bookmarks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = PreferenceUtil.getTheme(context);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_mushaf_bookmarks);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(isParah() ? "Parah Bookmarks" : "Surah Bookmarks");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        loadBookmarks();
    }

    private void loadBookmarks() {
        List<MushafBookmark> bookmarks = new ArrayList<>();
        // An empty store splits into one empty string, which yields one part and is skipped, so no
        // bookmarks means an empty list rather than a parse error.
        for (String bookmark : getBookmarks().split("#")) {
            String[] parts = bookmark.replace("{", "").replace("}", "").split(":");
            if (parts.length == 2) {
                bookmarks.add(new MushafBookmark(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
            }
        }
        // Sorted by number only, and Collections.sort is stable, so several bookmarks in one surah
        // or parah keep their stored order.
        Collections.sort(bookmarks, new Comparator<MushafBookmark>() {
            public int compare(MushafBookmark obj1, MushafBookmark obj2) {
                return obj1.getSurahNumber() - obj2.getSurahNumber();
            }
        });
        TextView infoText = findViewById(R.id.mushaf_bookmarks_info);
        infoText.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        // The info text shows only when nothing parsed.
        infoText.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recycler = findViewById(R.id.mushaf_bookmarks_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // A new layout manager and adapter are attached on every load, so a reload replaces the
        // list rather than updating it.
        recycler.setAdapter(new MushafBookmarksRecyclerAdapter(context, bookmarks, isParah()));
    }

    /**
     * The tag is "number:scrollY".
     */
    public void openBookmark(View v) {
        // For a tag "2:1500", bookmark[0] is the surah or parah number and bookmark[1] is the
        // scroll position, both passed on as strings.
        String[] bookmark = v.getTag().toString().split(":");
        Intent intent;
        if (isParah()) {
            intent = new Intent(context, ParahMushafActivity.class);
            intent.putExtra("parahNumber", bookmark[0]);
        } else {
            intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", bookmark[0]);
            // The surah mushaf opens at ayah "1"; the stored scroll position, not the ayah,
            // restores the place.
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        }
        intent.putExtra("scrollPosition", bookmark[1]);
        startActivity(intent);
    }

    public void deleteBookmark(View v) {
        // Rebuilds the stored form from the row tag, so "2:1500" becomes "{2:1500}#" and replace
        // removes that entry wherever it occurs.
        final String bookmark = "{" + v.getTag().toString() + "}#";
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Delete Bookmark");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes back first, then reloads, so the list is parsed from the updated store.
                setBookmarks(getBookmarks().replace(bookmark, ""));
                dialog.dismiss();
                loadBookmarks();
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A bookmark may have been added in the mushaf, or the theme changed in its settings.
        if (!PreferenceUtil.getTheme(context).equals(theme)) {
            recreate();
        } else {
            loadBookmarks();
        }
    }
}
