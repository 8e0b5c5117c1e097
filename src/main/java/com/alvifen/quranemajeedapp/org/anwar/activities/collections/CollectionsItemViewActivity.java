/*
 * Shows the items of one collection, named by the "name" intent extra, with a search box that
 * narrows the list by label. onCreate sets up the search field before loading the items, because
 * loading ends by filtering with the field's text. After each delete the items are fetched again
 * and a new adapter is built. Taps on a row reach openCollectionItem or deleteCollectionItem,
 * which read the item id from the tag the adapter set on the tapped view.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.collections;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.CollectionService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionsItemViewActivity extends AppCompatActivity {
    /**
     * The activity itself, captured when it is constructed. It is used for service calls, dialogs
     * and toasts.
     */
    private final Context context = CollectionsItemViewActivity.this;
    private final CollectionService collectionService = new CollectionService();
    /**
     * This name is the toolbar subtitle and the key for fetching items. It is null if the starting
     * intent carried no "name" extra.
     */
    private String collectionName;

    /**
     * The full list from the last fetch. filter always reads from this list, so clearing search
     * text brings back every item.
     */
    private List<CollectionItem> collectionItemList;
    private CollectionItemRecyclerAdapter adapter;
    private EditText editTextSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_collections_item_view);

        collectionName = getIntent().getStringExtra("name");
        loadToolbar();
        // This must run before loadCollectionItems, which reads editTextSearch and would find the
        // field still unset if the order were swapped.
        initializeSearchField();
        loadCollectionItems();
    }

    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle("Collections");
            actionBar.setSubtitle(collectionName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Fetches the items again and builds a new adapter on every call, including after a delete, and
     * applies the search text to it. An empty list hides the items layout and shows the no-items
     * card instead.
     */
    private void loadCollectionItems() {
        collectionItemList = collectionService.getCollectionItems(context, collectionName);

        final RelativeLayout collectionItemsLayout = this.findViewById(R.id.collection_items_layout);
        final CardView noItemsCard = this.findViewById(R.id.no_items_card);

        // An empty result hides the items layout and shows the no-items card. One or more items
        // does the opposite.
        final boolean hasItems = collectionItemList.size() > 0;
        collectionItemsLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        noItemsCard.setVisibility(hasItems ? View.GONE : View.VISIBLE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_collections);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectionItemRecyclerAdapter(context, collectionItemList);
        recyclerView.setAdapter(adapter);
        // Reapplies the current search text so a reload keeps the filter. For example, if "ab" is
        // typed and an item is deleted, only the remaining labels containing "ab" appear.
        filter(editTextSearch.getText().toString());
    }

    public void openCollectionItem(View view) {
        try {
            // Parses the id string the adapter stored, so "42" becomes 42. Any exception from
            // parsing, lookup or opening is caught, and the tap then has no effect.
            final int collectionItemId = Integer.parseInt(view.getTag().toString());
            final CollectionItem collectionItemById = collectionService.getCollectionItemById(context, collectionItemId);
            CollectionUtil.openCollectionItem(context, collectionItemById);
        } catch (final Exception e) {
        }
    }

    public void deleteCollectionItem(View view) {
        // The id is read before the dialog opens, and the YES callback uses this captured value.
        final int collectionItemId = Integer.parseInt(view.getTag().toString());
        final AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);

        alertDialog.setTitle("Delete Item");
        alertDialog.setMessage("\nAre you sure?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final boolean deleted = collectionService.deleteCollectionItem(context, collectionItemId);
                final String message = deleted ? "Item deleted" : "Error deleting item";
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Reloads whether or not the delete succeeded, so the list and the empty-state
                // card match what the service now returns.
                loadCollectionItems();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create()
                .show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int id = menuItem.getItemId();

        // The toolbar's up button finishes this activity. The call still falls through to the
        // superclass.
        if (android.R.id.home == id) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initializeSearchField() {
        this.editTextSearch = this.findViewById(R.id.editTextSearch);

        this.editTextSearch.setText("");
        // The same hint is set again by the focus listener below whenever the field loses focus.
        this.editTextSearch.setHint("\u0639\u0646\u0648\u0627\u0646 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u062a\u0644\u0627\u0634 \u06a9\u0631\u06cc\u06ba");
        this.editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(context));
        this.editTextSearch.setTextSize(18F);
        this.editTextSearch.clearFocus();

        this.editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                // Filters the whole loaded list after every edit, using the field's full current
                // text.
                filter(s.toString());
            }
        });

        this.editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when focus leaves.
                if(hasFocus) {
                    CollectionsItemViewActivity.this.editTextSearch.setHint("");
                } else {
                    CollectionsItemViewActivity.this.editTextSearch.setHint("\u0639\u0646\u0648\u0627\u0646 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u062a\u0644\u0627\u0634 \u06a9\u0631\u06cc\u06ba");
                }
            }
        });
    }

    /**
     * Matches by case-insensitive substring against the full loaded list and keeps its order. Text
     * "AB" matches a label "xabc". Empty text matches every item, because every string contains
     * "".
     */
    private void filter(String text) {
        final List<CollectionItem> filteredList = new ArrayList<>();

        for (final CollectionItem item : this.collectionItemList) {
            if (item.getDisplayLabel().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        // The adapter gets a new list on each call, so collectionItemList itself is never
        // narrowed.
        this.adapter.filterList(filteredList);
    }
}
