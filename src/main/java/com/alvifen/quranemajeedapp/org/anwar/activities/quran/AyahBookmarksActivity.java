/*
 * Shows the saved ayah bookmarks in a list and lets the user open one, delete one, or delete all
 * of them after a confirmation dialog. onCreate records the current theme, applies the theme, sets
 * up the toolbar and builds the list through loadBookmarks. The open and delete handlers read the
 * bookmark key from the clicked view's tag. Each confirmed deletion calls loadBookmarks again so
 * the list and the empty-state text are rebuilt. onRestart compares the stored theme with the
 * current preference and recreates the screen if they differ.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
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
import com.alvifen.quranemajeedapp.org.anwar.adapters.quran.AyahBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.List;

public class AyahBookmarksActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, so the dialog listeners and utility calls can use it without
     * qualifying this.
     */
    private final Context context = this;
    /**
     * Theme preference captured at creation, used only by onRestart to detect a theme change made
     * on another screen.
     */
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupTheme so the stored value matches the theme actually applied to this
        // instance.
        theme = PreferenceUtil.getTheme(context);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_ayah_bookmarks);
        loadToolbar();
        loadBookmarks();
    }

    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Quran Bookmarks");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Receives the clicked view, whose tag holds the bookmark key that is passed unchanged to
     * AyahBookmarkUtil.deleteBookmark.
     */
    public void deleteBookmark(View v) {
        try {
            // The tag is read before the dialog opens and kept final so the YES listener can
            // capture it; a null tag throws here, the catch swallows it, and no dialog appears.
            final String bookmark = v.getTag().toString();
            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(this);
            alertDialog.setTitle("Delete Bookmark");
            alertDialog.setMessage("Are you sure?");
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AyahBookmarkUtil.deleteBookmark(context, bookmark);
                    dialog.dismiss();
                    // Rebuilds the list after the delete so the removed row disappears and the
                    // empty-state text can show.
                    loadBookmarks();
                }
            });
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception ignored) { }
    }

    public void openBookmark(View v) {
        try {
            // The tag is expected as "surah:ayah"; for example "2:255" gives bookmark[0] = "2" and
            // bookmark[1] = "255", while a tag without a colon throws on bookmark[1] and nothing
            // opens.
            String[] bookmark = v.getTag().toString().split(":");
            // Chooses the single-ayah pager or the list screen according to the slider layout
            // setting.
            Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
            // Both numbers are passed as strings, not ints.
            intent.putExtra("surahNumber", bookmark[0]);
            intent.putExtra("ayahNumber", bookmark[1]);
            // Tells the opened screen that it was launched from bookmarks.
            intent.putExtra("activity", "bookmarks");
            context.startActivity(intent);
        } catch (Exception ignored) { }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
            return true;
        }
        // This item comes from bookmarks_menu, which onCreateOptionsMenu inflates.
        if (R.id.action_delete_all == id) {
            deleteAllBookmark();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmarks_menu, menu);
        return true;
    }

    private void deleteAllBookmark() {
        try {
            // With no bookmarks, only a toast is shown and no dialog opens.
            if (AyahBookmarkUtil.isAyahBookmarksEmpty(context)) {
                Toast.makeText(context, "No bookmarks!", Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
            alertDialog.setTitle("Delete All Bookmarks");
            alertDialog.setMessage("Are you sure?");
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AyahBookmarkUtil.deleteAllBookmark(context);
                    Toast.makeText(context, "All bookmarks deleted!", Toast.LENGTH_SHORT).show();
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
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception ignored) { }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // If the theme was changed while this screen was stopped, it restarts with the same intent
        // so onCreate applies the new theme.
        if (!PreferenceUtil.getTheme(context).equals(theme)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Called from onCreate and after each deletion; it creates a new layout manager and adapter on
     * every call instead of updating the old ones.
     */
    private void loadBookmarks() {
        List<AyahBookmark> bookmarks = AyahBookmarkUtil.getBookmarkList(context);
        TextView infoText = findViewById(R.id.info_text);
        infoText.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        // The info text is visible only when the list is empty.
        infoText.setVisibility(bookmarks.size() == 0 ? View.VISIBLE : View.GONE);
        RecyclerView recycler = findViewById(R.id.recycler_view_bookmark);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new AyahBookmarksRecyclerAdapter(context, bookmarks));
    }
}
