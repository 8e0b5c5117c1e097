/*
 * Shows the parah list from AyahTextService with a search field and three links: two resume
 * reading and one opens parah bookmarks. onCreateView loads the list once into parahInfoList and
 * the adapter, then sets up search, scrolling and links in that order. Each edit in the search
 * field builds a filtered list from parahInfoList and hands it to the adapter, so clearing the
 * query brings back every parah. Link clicks hand off to MenuUtil or start
 * ParahMushafBookmarksActivity.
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
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.adapters.quran.ParahInfoAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.anwar.models.ParahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.MenuUtil;

import java.util.ArrayList;
import java.util.List;

public class ParahIndexFragment extends Fragment {

    /**
     * Source of the parah list, read once each time the view is created.
     */
    private final AyahTextService textService = new AyahTextService();
    private Context context;
    private RecyclerView recyclerView;
    private ParahInfoAdapter adapter;

    private EditText editTextSearch;
    /**
     * The full list is kept so that every filter starts from all parahs, not from the rows
     * currently on screen.
     */
    private List<ParahInfo> parahInfoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parah_mushaf_index, container, false);

        context = getActivity();

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Unlike the bookmark screen, the search field is always set up here, so
        // editTextSearch is assigned before the scroll listener can fire.
        parahInfoList = textService.getParahInfoList(context);
        adapter = new ParahInfoAdapter(context, parahInfoList);
        recyclerView.setAdapter(adapter);

        initializeSearchField(view);
        handleScrollForRecyclerView();
        setLinks(view);

        return view;
    }

    private void setLinks(View view) {
        // Icons and labels are paired by index, and the click handler maps positions 0, 1 and 2 to
        // these three entries in order.
        int[] icons = new int[]{R.drawable.ic_auto_history_link_icon, R.drawable.ic_history, R.drawable.ic_bookmark_link_icon};
        String[] text = new String[]{"Resume Auto", "Resume Manual", "Bookmarks"};
        GridView linksGridView = view.findViewById(R.id.links_gridview);
        linksGridView.setAdapter(new LinksAdapter(context, text, icons));
        addLinksListener(linksGridView);
    }

    private void addLinksListener(GridView linksGridView) {
        linksGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 resume reading through MenuUtil's auto and manual helpers;
                // position 2 opens the parah bookmarks screen.
                if (position == 0)
                    MenuUtil.goToLastReadParahAuto(context);
                else if (position == 1) {
                    MenuUtil.goToLastReadParahManual(context);
                } else if (position == 2) {
                    Intent myIntent = new Intent(context, ParahMushafBookmarksActivity.class);
                    context.startActivity(myIntent);
                }
            }
        });
    }

    private void handleScrollForRecyclerView() {
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Clears focus when the scroll listener reports a hide, which also restores the
                // hint through the focus listener.
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {
            }
        });
    }


    private void initializeSearchField(View view) {
        editTextSearch = view.findViewById(R.id.editTextSearch);
        // Starts with an empty query, so the list shows every parah.
        editTextSearch.setText("");
        editTextSearch.setHint("Filter Parah List by Number or Name");
        editTextSearch.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        editTextSearch.setTextSize(15);
        editTextSearch.clearFocus();
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }

            public void beforeTextChanged(CharSequence ch, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence ch, int a, int b, int c) {
            }
        });
        editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blanks the hint while the field has focus and restores the same hint when focus
                // leaves.
                if (hasFocus) {
                    editTextSearch.setHint("");
                } else {
                    editTextSearch.setHint("Filter Parah List by Number or Name");
                }
            }
        });
    }

    private void filter(String text) {
        List<ParahInfo> filteredList = new ArrayList<>();
        for (ParahInfo parahInfo : parahInfoList) {
            // English and parah names match case-insensitively, while the number matches as raw
            // text. For example, typing 3 keeps parahs 3, 13 and 23.
            if (parahInfo.getNameEnglish().toLowerCase().contains(text.toLowerCase()) ||
                    parahInfo.getParahName().toLowerCase().contains(text.toLowerCase()) ||
                    (parahInfo.getParahNumber().toString().contains(text))) {
                filteredList.add(parahInfo);
            }
        }
        adapter.filterList(filteredList);
    }
}
