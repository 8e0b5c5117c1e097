/*
 * Lists every saved collection with a search box and an add action in the menu that opens a create
 * dialog. Per-row open and delete handlers read the collection name from the tapped view's tag.
 * onCreate sets up the search field before loading, because loading ends by filtering with its
 * text. After a create or a delete, the collections are fetched again and a new adapter is built.
 * Opening a collection starts CollectionsItemViewActivity with the name in the "name" extra.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.collections;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.CollectionService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Collection;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionsViewActivity extends AppCompatActivity {
    /**
     * The full list from the last fetch. filter always starts from it, and only filtered copies
     * reach the adapter.
     */
    private List<Collection> collections;
    private CollectionsRecyclerAdapter adapter;
    private EditText editTextSearch;

    /**
     * The activity itself, captured when it is constructed. It is used for service calls, dialogs,
     * toasts and starting activities.
     */
    private final Context context = CollectionsViewActivity.this;
    private final CollectionService collectionService = new CollectionService();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_collections_view);

        loadToolbar();
        // This must run before loadCollections, which reads editTextSearch's text at its end.
        initializeSearchField();
        loadCollections();
    }

    private void loadToolbar() {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle("Collections");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Fetches the collections again and builds a new adapter on every call, including after create
     * and delete, and applies the search text to it. With no collections, the empty-state text
     * shows and the search card is hidden.
     */
    private void loadCollections() {
        collections = collectionService.getAllCollections(context);

        final TextView noCollectionText = findViewById(R.id.no_collections);
        // The empty-state text uses the Roboto English font, not the Urdu font used by the rows
        // and the search box.
        final Typeface typeface = Settings.EnglishFont.ROBOTO.getFont(context);
        noCollectionText.setTypeface(typeface);

        final boolean hasCollections = collections.size() > 0;
        final RecyclerView recyclerView = findViewById(R.id.recycler_view_collections);
        final CardView searchCard = findViewById(R.id.search_card);

        // With no collections, the empty text shows and the search card is hidden. With one or
        // more, the reverse holds.
        noCollectionText.setVisibility(hasCollections ? View.GONE : View.VISIBLE);
        searchCard.setVisibility(hasCollections ? View.VISIBLE : View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectionsRecyclerAdapter(context, collections);
        recyclerView.setAdapter(adapter);
        // Reapplies the current search text, so a collection created or deleted while a search is
        // typed shows only if its name matches.
        filter(editTextSearch.getText().toString());
    }

    public void openCollection(final View view) {
        try {
            // Reads the name the adapter stored and passes it under the "name" key that the item
            // screen reads. Any exception is caught, and the tap then does nothing.
            final String collectionName = view.getTag().toString();
            final Intent intent = new Intent(context, CollectionsItemViewActivity.class);
            intent.putExtra("name", collectionName);
            context.startActivity(intent);
        } catch (final Exception e) {
        }
    }

    public void deleteCollection(final View view) {
        // The name is read before the dialog opens, and the YES callback uses this captured value.
        final String collectionName = view.getTag().toString();
        final AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);

        alertDialog.setTitle("Delete Collection");
        alertDialog.setMessage("The items added in this collection will also be deleted.\n\nAre you sure?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final boolean deleted = collectionService.deleteCollection(context, collectionName);
                final String message = deleted ? "Collection deleted" : "Error deleting collection";
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Reloads whatever the result, so the rows and the empty state match what the
                // service returns.
                loadCollections();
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
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int id = menuItem.getItemId();

        // Up finishes this activity, and the add action opens the create dialog. Both paths still
        // return the superclass result.
        if (android.R.id.home == id) {
            this.finish();
        } else if (R.id.action_add == id) {
            showCreateCollectionDialog(context);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds a dialog with a prompt and a single-line, right-aligned text field. The text colour
     * is white in the dark theme and colorPrimaryNight otherwise. The dialog uses its own
     * CollectionService instance and the passed context, both of which shadow the activity's
     * fields.
     */
    public void showCreateCollectionDialog(final Context context) {
        final AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        final CollectionService collectionService = new CollectionService();

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText collectionEditText = new EditText(context);

        final boolean isDarkTheme = Settings.Theme.isDarkTheme(context);
        final int fontColor = ContextCompat.getColor(context, isDarkTheme ? R.color.white : R.color.colorPrimaryNight);
        collectionEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        collectionEditText.setTextColor(fontColor);
        // Caps input at 100 characters, the limit the prompt states.
        collectionEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        collectionEditText.setGravity(Gravity.RIGHT);

        final TextView messageView = new TextView(context);
        messageView.setText("\n   Enter Collection Name (Max 100 characters)");
        messageView.setTextColor(fontColor);

        layout.addView(messageView);
        layout.addView(collectionEditText);

        alertDialog.setView(layout);
        alertDialog.setTitle("Create Collection");

        // Invalid or duplicate names reopen the dialog.
        alertDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming makes a field of spaces count as empty, and saves "  Duas " as "Duas".
                final String collectionName = collectionEditText.getText()
                                                                .toString()
                                                                .trim();
                if(!collectionName.equals("")) {
                    // A non-null result means the name is already taken, so nothing is created and
                    // the dialog is shown again.
                    final Collection collection = collectionService.getCollectionByName(context, collectionName);

                    if(collection == null) {
                        collectionService.createCollection(context, collectionName);
                        // Reloads so the new collection appears, still subject to any search text.
                        CollectionsViewActivity.this.loadCollections();
                    } else {
                        Toast.makeText(context, "Collection with this name already exists", Toast.LENGTH_LONG).show();
                        // Reopening builds a fresh dialog with an empty field, so the rejected
                        // name is not carried over.
                        showCreateCollectionDialog(context);
                    }
                } else {
                    Toast.makeText(context, "Invalid Input. Please Try again", Toast.LENGTH_LONG).show();
                    showCreateCollectionDialog(context);
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The builder creates and shows the dialog in one call.
        alertDialog.show();
    }

    private void initializeSearchField() {
        this.editTextSearch = this.findViewById(R.id.editTextSearch);

        this.editTextSearch.setText("");
        // The focus listener below puts this hint back whenever the field loses focus.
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
                // Filters after every edit, using the field's whole current text.
                filter(s.toString());
            }
        });

        this.editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when focus leaves.
                if(hasFocus) {
                    CollectionsViewActivity.this.editTextSearch.setHint("");
                } else {
                    CollectionsViewActivity.this.editTextSearch.setHint("\u0639\u0646\u0648\u0627\u0646 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u062a\u0644\u0627\u0634 \u06a9\u0631\u06cc\u06ba");
                }
            }
        });
    }

    /**
     * Matches by case-insensitive substring against the full list and keeps its order. For
     * example, "DUA" matches both "Daily Duas" and "Quran Duas". Empty text keeps every
     * collection.
     */
    private void filter(String text) {
        final List<Collection> filteredList = new ArrayList<>();

        for(final Collection item : this.collections) {
            if (item.getCollectionName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        // The adapter gets a new list on each call, so the collections list itself is never
        // narrowed.
        this.adapter.filterList(filteredList);
    }
}
