/*
 * Lists the user's collections with a search field and a "Create Collection" link that opens a
 * naming dialog. onCreateView loads the list first, then sets the info card and search card from
 * its count. Typing in the search field filters the adapter with a case-insensitive match on
 * collection name, always starting from the collections field. Creating a collection rejects blank
 * and duplicate names by reopening the dialog. On success it reloads the list and, if the list was
 * empty before, switches the cards over.
 */
package com.alvifen.quranemajeedapp.org.anwar.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.collections.CollectionsRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.CollectionService;
import com.alvifen.quranemajeedapp.org.anwar.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.anwar.models.Collection;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionsIndexFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private CollectionsRecyclerAdapter adapter;
    private List<Collection> collections;
    /**
     * Used to load the list; the create dialog builds its own instance.
     */
    private final CollectionService collectionService = new CollectionService();

    private EditText editTextSearch;
    private CardView searchCard, infoCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_with_info, container, false);
        context = getActivity();

        searchCard = view.findViewById(R.id.search_field_card);
        infoCard = view.findViewById(R.id.info_card);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Fills the collections field that the card and search setup below read, so it must come
        // first.
        updateRecyclerView();

        handleInfoText(view);
        initializeSearchField(view);
        handleScrollForRecyclerView();
        setLinks(view);

        return view;
    }

    /**
     * Swaps in a new adapter, dropping any active filter. It does not touch the info card, which
     * is set from onCreateView and when the first collection is created.
     */
    private void updateRecyclerView() {
        collections = collectionService.getAllCollections(context);
        adapter = new CollectionsRecyclerAdapter(context, collections);
        recyclerView.setAdapter(adapter);
    }

    private void handleInfoText(View view) {
        // With no collections only the text is filled in, and the card keeps the visibility from
        // the layout.
        boolean hasCollections = collections.size() != 0;
        if (hasCollections) {
            infoCard.setVisibility(View.GONE);
        } else {
            TextView info = view.findViewById(R.id.info_text);
            info.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(context));
            info.setText("Your collections will appear here...");
            info.setTextSize(14.0f);
            info.setVisibility(View.VISIBLE);
        }
    }

    private void setLinks(View view) {
        // There is only one link, so position 0 is Create Collection.
        int[] icons = new int[]{R.drawable.ic_add};
        String[] text = new String[]{"Create Collection"};
        GridView linksGridView = view.findViewById(R.id.links_gridview);
        linksGridView.setAdapter(new LinksAdapter(context, text, icons));
        addLinksListener(linksGridView);
    }

    private void addLinksListener(GridView linksGridView) {
        linksGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showCreateCollectionDialog();
                }
            }
        });
    }

    private void handleScrollForRecyclerView() {
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Clears search focus whenever the scroll listener reports a hide.
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {
            }
        });
    }

    private void initializeSearchField(View view) {
        // Looked up before the count check, so editTextSearch is assigned even when the card is
        // hidden and no listeners are attached.
        editTextSearch = view.findViewById(R.id.editTextSearch);
        // Zero collections hide the card. This method runs again after the first collection is
        // created, which shows the card and attaches the listeners.
        if (collections.size() == 0) {
            searchCard.setVisibility(View.GONE);
        } else {
            searchCard.setVisibility(View.VISIBLE);
            editTextSearch.setText("");
            editTextSearch.setHint("عنوان کے ذریعے تلاش کریں");
            editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(context));
            editTextSearch.setTextSize(15);
            editTextSearch.clearFocus();
            editTextSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on each edit. An empty query matches every collection, so clearing the
                    // field restores the whole list.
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
        List<Collection> filteredList = new ArrayList<>();
        for (Collection collection : collections) {
            // Case-insensitive substring match on the name. For example, "fav" keeps "My
            // Favourites" but not "Daily".
            if (collection.getCollectionName().toLowerCase()
                    .contains(text.toLowerCase())) {
                filteredList.add(collection);
            }
        }
        adapter.filterList(filteredList);
    }

    /**
     * Builds a fresh dialog on every call, so each retry after a rejected name starts with an
     * empty field.
     */
    public void showCreateCollectionDialog() {

        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        CollectionService collectionService = new CollectionService();

        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        // The length filter below stops input beyond 100 characters, and the label text quotes the
        // same number.
        final int maxTitleCharacters = 100;
        final EditText collectionEditText = new EditText(context);
        // Text is white on the dark theme and colorPrimaryNight otherwise, applied to both the
        // label and the input field.
        int color = Settings.Theme.isDarkTheme(context) ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.colorPrimaryNight);
        collectionEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        collectionEditText.setTextColor(color);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxTitleCharacters);
        collectionEditText.setFilters(filterArray);
        collectionEditText.setGravity(Gravity.RIGHT);

        TextView textView = new TextView(context);
        textView.setText("\n   Enter Collection Name (Max " + maxTitleCharacters + " characters)");
        textView.setTextColor(color);
        parent.addView(textView);
        parent.addView(collectionEditText);
        alertDialog.setView(parent);

        alertDialog.setTitle("Create Collection");

        alertDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Leading and trailing spaces are trimmed, so a name made only of spaces counts as
                // empty.
                String collectionName = collectionEditText.getText().toString().trim();
                if (collectionName.equals("")) {
                    Toast.makeText(context, "Invalid Input. Please Try again", Toast.LENGTH_LONG).show();
                    // The dialog closes after a button click, so it is opened again to let the
                    // user retry.
                    showCreateCollectionDialog();
                } else {
                    // A non-null result means the name is already taken; only a null result leads
                    // to creation.
                    Collection collection = collectionService.getCollectionByName(context, collectionName);
                    if (collection == null) {
                        collectionService.createCollection(context, collectionName);
                        // Reload so the new collection shows in the list. The first one also
                        // hides the info card and shows the search card.
                        updateRecyclerView();
                        // A hidden search card means the list was empty before this creation, so
                        // both cards are reset from the new count using the fragment's inflated
                        // root view.
                        if (searchCard.getVisibility() == View.GONE) {
                            handleInfoText(getView());
                            initializeSearchField(getView());
                        }
                    } else {
                        Toast.makeText(context, "Collection with this name already exists", Toast.LENGTH_LONG).show();
                        showCreateCollectionDialog();
                    }
                }
            }
        });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without creating anything.
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }
}
