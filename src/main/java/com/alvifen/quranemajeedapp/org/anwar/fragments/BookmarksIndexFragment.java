/*
 * Shows the saved ayah bookmarks in a vertical list with a search field and a single "Delete All"
 * link. onCreateView loads the list through updateRecyclerView, which also decides whether the
 * empty-state info card is shown. Only after that does it set up the search card, which stays
 * hidden when nothing is bookmarked. Typing in the search field narrows the adapter to bookmarks
 * whose ayah or surah number contains the text, always filtering from the bookmarks field.
 * Deleting everything goes through a confirmation dialog and then rebuilds the list from storage.
 */
package com.alvifen.quranemajeedapp.org.anwar.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.adapters.quran.AyahBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.anwar.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

import java.util.ArrayList;
import java.util.List;

public class BookmarksIndexFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private AyahBookmarksRecyclerAdapter adapter;

    /**
     * Last list read from storage. filter works on this list, not on the adapter's current rows,
     * so clearing the search brings back every bookmark.
     */
    private List<AyahBookmark> bookmarks;
    private TextView info;
    /**
     * Assigned only when at least one bookmark exists at view creation. Otherwise the whole search
     * card is hidden and this stays unset.
     */
    private EditText editTextSearch;
    private CardView searchCard, infoCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_with_info, container, false);
        context = getActivity();

        searchCard = view.findViewById(R.id.search_field_card);
        infoCard = view.findViewById(R.id.info_card);
        info = view.findViewById(R.id.info_text);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Must run before initializeSearchField, which reads the bookmarks field that this call
        // fills.
        updateRecyclerView();

        initializeSearchField(view);
        handleScrollForRecyclerView();
        setLinks(view);

        return view;
    }

    /**
     * Reloads bookmarks from storage into a new adapter, so any active filter is dropped, then
     * updates the info card to match the new count.
     */
    private void updateRecyclerView() {
        bookmarks = AyahBookmarkUtil.getBookmarkList(context);
        adapter = new AyahBookmarksRecyclerAdapter(context, bookmarks);
        recyclerView.setAdapter(adapter);
        handleInfoText();
    }

    private void handleInfoText() {
        // An empty list shows the info card with placeholder text in the default English font,
        // while any bookmark hides the card.
        boolean hasBookmarks = bookmarks.size() != 0;
        if (hasBookmarks) {
            infoCard.setVisibility(View.GONE);
        } else {
            infoCard.setVisibility(View.VISIBLE);
            info.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(context));
            info.setText("Your bookmarks will appear here...");
            info.setTextSize(14.0f);
            info.setVisibility(View.VISIBLE);
        }
    }

    private void setLinks(View view) {
        // Icons and labels are paired by index, so the clicked grid position maps to an entry
        // here; position 0 is Delete All.
        int[] icons = new int[]{R.drawable.ic_clear_all_link};
        String[] text = new String[]{"Delete All"};
        GridView linksGridView = view.findViewById(R.id.links_gridview);
        linksGridView.setAdapter(new LinksAdapter(context, text, icons));
        addLinksListener(linksGridView);
    }

    private void addLinksListener(GridView linksGridView) {
        linksGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {
                        // Re-read from storage so the empty check reflects what is saved now, not
                        // what was loaded when the view was created.
                        bookmarks = AyahBookmarkUtil.getBookmarkList(context);
                        if (bookmarks.size() == 0) {
                            Toast.makeText(context, "No bookmarks available.", Toast.LENGTH_LONG).show();
                        } else {
                            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
                            alertDialog.setTitle("Delete All Bookmarks");
                            alertDialog.setMessage("Are you sure?");

                            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    AyahBookmarkUtil.deleteAllBookmark(context);
                                    // Rebuild after deleting so the list empties, the info card
                                    // becomes visible and the search card is hidden.
                                    updateRecyclerView();
                                    // The search card is hidden here because updateRecyclerView
                                    // only handles the info card.
                                    searchCard.setVisibility(View.GONE);
                                    Toast.makeText(context, "All bookmarks deleted.", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create().show();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    private void handleScrollForRecyclerView() {
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Clears focus from the search field when the scroll listener reports a hide,
                // which also swaps the hint through the focus listener below.
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {
            }
        });
    }

    private void initializeSearchField(View view) {
        // Decided from the count loaded at creation: zero bookmarks hide the whole search card and
        // skip the field setup.
        if (bookmarks.size() == 0) {
            searchCard.setVisibility(View.GONE);
        } else {
            searchCard.setVisibility(View.VISIBLE);
            editTextSearch = view.findViewById(R.id.editTextSearch);
            editTextSearch.setText("");
            editTextSearch.setHint("عنوان کے ذریعے تلاش کریں");
            editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(context));
            editTextSearch.setTextSize(15);
            editTextSearch.clearFocus();
            editTextSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Filters on every edit, including deletions. An empty string matches every
                    // bookmark, so clearing the field restores the full list.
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
                    // The hint is blanked while the field has focus and replaced with an English
                    // hint when focus leaves.
                    if (hasFocus) {
                        editTextSearch.setHint("");
                    } else {
                        editTextSearch.setHint("Filter Surah List by Number or Name");
                    }
                }
            });
        }
    }

    private void filter(String text) {
        List<AyahBookmark> filteredList = new ArrayList<>();
        for (AyahBookmark ayahBookmark : bookmarks) {
            // Substring match on the number text. For example, typing 1 keeps ayah 12 of surah 31
            // and ayah 5 of surah 1.
            if (ayahBookmark.getAyahNumber().toString().contains(text.toLowerCase()) ||
                    ayahBookmark.getSurahNumber().toString().contains(text.toLowerCase())) {
                filteredList.add(ayahBookmark);
            }
        }
        adapter.filterList(filteredList);
    }
}
