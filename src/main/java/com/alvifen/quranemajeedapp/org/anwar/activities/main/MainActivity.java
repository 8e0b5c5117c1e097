/*
 * Hosts the home screen: a five-page tab pager over the surah, parah, bookmark and collection
 * indexes, a menu that starts other screens, and click handlers that the tab row layouts call by
 * name. Bookmark and collection deletions go through a shared yes/no dialog, then ask the pager
 * adapter to rebuild the tabs that read from storage. The theme read at creation is kept, so
 * returning to this screen can tell whether settings changed it. If so the activity is recreated;
 * otherwise the same rebuild refreshes data changed elsewhere.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsItemViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.CollectionService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.fragments.BookmarksIndexFragment;
import com.alvifen.quranemajeedapp.org.anwar.fragments.CollectionsIndexFragment;
import com.alvifen.quranemajeedapp.org.anwar.fragments.ParahIndexFragment;
import com.alvifen.quranemajeedapp.org.anwar.fragments.SurahIndexFragment;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

/**
 * The launcher: tabs for the surah index (Quran and Mushaf), the parah index, the ayah bookmarks
 * and the collections, plus the main menu. The bookmark and collection rows of the tabs call the
 * public handlers below through android:onClick.
 */
public class MainActivity extends AppCompatActivity {

    private final Context context = this;
    /**
     * Theme value read in onCreate; onRestart compares the current preference against it to choose
     * between recreate and a tab refresh.
     */
    private String theme;
    private HomePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so onRestart can detect a theme change made while another screen was in
        // front.
        theme = PreferenceUtil.getTheme(context);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ViewPager pager = findViewById(R.id.main_pager);
        // The adapter is kept in a field because the delete handlers and onRestart call
        // notifyDataSetChanged on it.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        PagerTabStrip tabStrip = findViewById(R.id.main_tab_strip);
        tabStrip.setTabIndicatorColorResource(R.color.white);

        MenuUtil.showIslamOneIntro(context, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.action_main_bookmarks == id) {
            startActivity(new Intent(context, AyahBookmarksActivity.class));
        } else if (R.id.action_main_collections == id) {
            startActivity(new Intent(context, CollectionsViewActivity.class));
        } else if (R.id.action_main_notes == id) {
            startActivity(new Intent(context, NotesViewActivity.class));
        } else {
            // Every other item id is passed to MenuUtil, and the method reports every item as
            // handled by returning true.
            MenuUtil.handleMainMenuClick(context, id);
        }
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A changed theme is applied by recreating the activity, and the tabs come back fresh with
        // it, so no refresh is needed in that branch.
        if (!PreferenceUtil.getTheme(context).equals(theme)) {
            recreate();
        } else {
            // Bookmarks and collections may have changed in other screens.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /** bookmark_row: the tag is "surah:ayah". */
    public void openBookmark(View v) {
        // For a tag such as "2:255" the extras are the strings "2" and "255"; the layout setting
        // picks the slider reader or the list reader.
        String[] bookmark = v.getTag().toString().split(":");
        Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
        intent.putExtra("surahNumber", bookmark[0]);
        intent.putExtra("ayahNumber", bookmark[1]);
        startActivity(intent);
    }

    public void deleteBookmark(View v) {
        // The whole "surah:ayah" tag is handed to AyahBookmarkUtil unchanged, and nothing is
        // removed until YES is pressed.
        final String bookmark = v.getTag().toString();
        confirm("Delete Bookmark", "Are you sure?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AyahBookmarkUtil.deleteBookmark(context, bookmark);
                // Rebuilds the Bookmarks and Collections pages, because getItemPosition reports
                // them as POSITION_NONE.
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /** collection_row: the tag is the collection name. */
    public void openCollection(View v) {
        Intent intent = new Intent(context, CollectionsItemViewActivity.class);
        intent.putExtra("name", v.getTag().toString());
        startActivity(intent);
    }

    public void deleteCollection(View v) {
        final String collectionName = v.getTag().toString();
        confirm("Delete Collection", "The items added in this collection will also be deleted.\n\nAre you sure?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The service result only chooses the toast text; the tabs are refreshed whether
                // or not the deletion succeeded.
                boolean deleted = new CollectionService().deleteCollection(context, collectionName);
                Toast.makeText(context, deleted ? "Collection deleted" : "Error deleting collection", Toast.LENGTH_LONG).show();
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a two-button dialog built from the themed AlertDialog builder; onYes runs on YES,
     * while NO only dismisses.
     */
    private void confirm(String title, String message, DialogInterface.OnClickListener onYes) {
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("YES", onYes);
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Creates new fragments on demand. The bookmark and collection tabs report POSITION_NONE, so
     * notifyDataSetChanged rebuilds them from storage.
     */
    private static class HomePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Page titles in tab order. Their count is the page count, so a new title needs a matching
         * case in getItem.
         */
        private static final String[] TITLES = {"Quran", "Mushaf", "Parah", "Bookmarks", "Collections"};

        HomePagerAdapter(FragmentManager fragmentManager) {
            // With this behaviour only the page on screen is moved to the resumed state;
            // neighbouring pages stay started.
            super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created each time the adapter asks. Positions 0 and 1 share
            // SurahIndexFragment, with the flag set for the Mushaf page, and any position past 3
            // gets the collections index.
            switch (position) {
                case 0:
                    return new SurahIndexFragment(false);
                case 1:
                    return new SurahIndexFragment(true);
                case 2:
                    return new ParahIndexFragment();
                case 3:
                    return new BookmarksIndexFragment();
                default:
                    return new CollectionsIndexFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the adapter drop and recreate the bookmark and collection pages
            // on notifyDataSetChanged, so they reload; the three index pages keep their existing
            // fragments.
            return object instanceof BookmarksIndexFragment || object instanceof CollectionsIndexFragment
                    ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }
}
