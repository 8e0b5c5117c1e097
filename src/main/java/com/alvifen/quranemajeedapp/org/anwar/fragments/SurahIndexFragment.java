/*
 * Shows the surah list in a RecyclerView with a text filter above it and a grid of shortcut links,
 * in one of two modes. onCreateView reads the mode from the fragment arguments and loads the full
 * SurahInfo list from AyahTextService. It then wires the search field, the scroll listener and the
 * link grid, in that order. The full list stays in surahInfoList, and each edit of the search text
 * hands a filtered copy to the adapter. The link labels built in setLinks and the click indices in
 * addLinksListener both follow the mode flag, so their order must match.
 */
package com.alvifen.quranemajeedapp.org.anwar.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahSearchActivity;
import com.alvifen.quranemajeedapp.org.anwar.adapters.quran.SurahInfoAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.MenuUtil;

import java.util.ArrayList;
import java.util.List;

public class SurahIndexFragment extends Fragment {
    private Context context;
    private final AyahTextService textService = new AyahTextService();
    private SurahInfoAdapter adapter;
    private RecyclerView recyclerView;
    private EditText editTextSearch;
    /**
     * Unfiltered source list. filter always reads from it and passes a new list to the adapter, so
     * this list is never changed here, and clearing the search text shows every surah again.
     */
    private List<SurahInfo> surahInfoList;
    /**
     * Chooses between the three-link and six-link grids and how link clicks are routed. It is set
     * again from the arguments in onCreateView.
     */
    private boolean mushafMode;

    public SurahIndexFragment() {
        // Required empty public constructor
    }

    public SurahIndexFragment(boolean mushafMode) {
        this.mushafMode = mushafMode;
        // Kept in the arguments too, so a fragment rebuilt through the empty constructor keeps it.
        Bundle arguments = new Bundle();
        arguments.putBoolean("mushafMode", mushafMode);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_surah_index, container, false);
        // Activity context shared by the adapters, the font lookup and every link that starts an
        // activity.
        context = getActivity();
        // Reading the argument here overrides the field, so a fragment built with the empty
        // constructor and no arguments runs in the non-mushaf mode.
        mushafMode = getArguments() != null && getArguments().getBoolean("mushafMode");

        // Recycler view
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        surahInfoList = textService.getSurahInfoList(context);
        // The adapter starts with the full list. Later filtering only swaps what it shows through
        // filterList.
        adapter = new SurahInfoAdapter(context, surahInfoList, mushafMode);
        recyclerView.setAdapter(adapter);

        // Search
        initializeSearchField(rootView);

        // Runs after initializeSearchField because the listener's onHide uses editTextSearch,
        // which that call assigns.
        handleScrollForRecyclerView();
        setLinks(rootView);
        return rootView;
    }

    private void setLinks(View rootView) {
        // Mushaf defaults with three links. Labels and icons are parallel arrays and must keep the
        // same length and order, because LinksAdapter indexes both by position and
        // addLinksListener routes clicks by that same position.
        String[] linksTexts = {"Resume Auto", "Resume Manual", "Bookmarks"};
        int[] linksImages = {R.drawable.ic_auto_history_link_icon, R.drawable.ic_history, R.drawable.ic_bookmark_link_icon};

        if (!mushafMode) {
            // The non-mushaf grid replaces both arrays with six entries, from Go to Ayah at index
            // 0 to Notes at index 5, matching the switch cases in addLinksListener.
            linksTexts = new String[]{"Go to Ayah", "Search", "Share App", "Resume Auto", "Resume Manual", "Notes"};
            linksImages = new int[]{
                    R.drawable.ic_goto_icon,
                    R.drawable.ic_search_link_icon,
                    R.drawable.ic_share_link_icon,
                    R.drawable.ic_auto_history_link_icon,
                    R.drawable.ic_history,
                    R.drawable.ic_notes_link_icon
            };
        }

        GridView gridView = rootView.findViewById(R.id.links_gridview);
        gridView.setAdapter(new LinksAdapter(context, linksTexts, linksImages));

        addLinksListener(gridView);
    }

    private void addLinksListener(GridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The mushaf grid has only three items, so indices 0 to 2 are all it can send.
                // Each branch returns, so the switch below never runs for them.
                if (mushafMode) {
                    if (index == 0) {
                        MenuUtil.goToLastReadMushafAuto(context);
                        return;
                    } else if (index == 1) {
                        MenuUtil.goToLastReadMushafManual(context);
                        return;
                    } else if (index == 2) {
                        //goToBookmarks
                        Intent myIntent = new Intent(context, SurahMushafBookmarksActivity.class);
                        context.startActivity(myIntent);
                        return;
                    }
                }

                // Reached only in non-mushaf mode. The case numbers follow the order of the six
                // labels in setLinks; for example, index 1 is Search and opens AyahSearchActivity.
                switch (index) {
                    case 0:
                        MenuUtil.showJumpToAyahDialog(context);
                        break;
                    case 1:
                        //goToSearch
                        Intent myIntent = new Intent(context, AyahSearchActivity.class);
                        myIntent.putExtra("source", "quran");
                        context.startActivity(myIntent);
                        break;
                    case 2:
                        MenuUtil.shareApp(context);
                        break;
                    case 3:
                        MenuUtil.goToLastReadAyahAuto(context);
                        break;
                    case 4:
                        MenuUtil.goToLastReadAyahManual(context);
                        break;
                    case 5:
                        //goToNotes
                        Intent myIntent2 = new Intent(context, NotesViewActivity.class);
                        context.startActivity(myIntent2);
                        break;
                }
            }
        });
    }

    private void handleScrollForRecyclerView() {
        // When the scroll triggers onHide, focus leaves the search field, so its focus listener
        // puts the hint back. onShow makes no change.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {
                //do nothing
            }
        });
    }

    private void initializeSearchField(View rootView) {
        editTextSearch = rootView.findViewById(R.id.editTextSearch);
        // Cleared before the TextWatcher is attached, so this reset does not start a filter pass.
        editTextSearch.setText("");
        editTextSearch.setHint("Filter Surah List by Number or Name");
        editTextSearch.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        editTextSearch.setTextSize(15);
        editTextSearch.clearFocus();

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Runs after every edit with the whole current text, so each keystroke rebuilds
                // the filtered list from the full list.
                filter(e.toString());
            }
        });

        editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint is hidden while the field has focus. It comes back with the same text
                // initializeSearchField sets once focus leaves.
                if (hasFocus) {
                    editTextSearch.setHint("");
                } else {
                    editTextSearch.setHint("Filter Surah List by Number or Name");
                }
            }
        });
    }

    /**
     * Matches names case-insensitively as substrings, and the surah number as a plain substring of
     * its decimal text. For example, "2" keeps surahs 2, 12, 20 to 29, 32 and so on. An empty
     * string keeps every surah, since every string contains it. The order of the full list is
     * kept.
     */
    private void filter(String text) {
        List<SurahInfo> filteredList = new ArrayList<>();

        for (SurahInfo item : surahInfoList) {
            if (item.getNameEnglish().toLowerCase().contains(text.toLowerCase()) || item.getNameArabic().toLowerCase().contains(text.toLowerCase()) || item.getSurahNumber().toString().contains(text)) {
                filteredList.add(item);
            }
        }

        adapter.filterList(filteredList);
    }
}
