/*
 * Builds the Urdu display label for a saved collection item, opens the screen that item points to,
 * and runs the dialog chain that files an item into a named collection. The add flow starts at
 * handleAddToCollection. It goes either to a list of existing collections or to a
 * create-collection dialog. Each path stores the item through CollectionService, re-reads the
 * newest stored item, and ends in a dialog that can attach a comment to it. Every branch keys off
 * the item's integer type code, matched against CollectionItemType.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.CollectionService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;

import java.util.List;

public class CollectionUtil {

    /**
     * Maps each kind of saved location to the integer code that CollectionItem.getType() is
     * compared against, so the numbers here must match the codes items carry.
     */
    public enum CollectionItemType {
        AYAH(1), PARAH(2), SURAH(3);

        private final int typeNumber;

        CollectionItemType(int typeNumber) {
            this.typeNumber = typeNumber;
        }

        public int getTypeNumber() {
            return typeNumber;
        }
    }

    /**
     * Chooses a template by type code: ayah items show label, surah number and ayah number; parah
     * and surah items show only their number after a fixed label. An unmatched code leaves the
     * name empty. For example, a parah item with number 5 becomes the parah label followed by "
     * 5".
     */
    public static String getFormattedCollectionItemName(CollectionItem collectionItem) {
        String formattedName = "";
        if (CollectionItemType.AYAH.getTypeNumber() == collectionItem.getType()) {
            formattedName = String.format("%s %s  %d  %s  %d", "\u0633\u0648\u0631\u06c3 ", collectionItem.getLabel(),
                    collectionItem.getSurahNumber(), "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631", collectionItem.getAyahNumber());
        } else if (CollectionItemType.PARAH.getTypeNumber() == collectionItem.getType()) {
            formattedName = String.format("%s %d", "\u067e\u0627\u0631\u06c1 \u0646\u0645\u0628\u0631", collectionItem.getParahNumber());
        } else if (CollectionItemType.SURAH.getTypeNumber() == collectionItem.getType()) {
            formattedName = String.format("%s %d", "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631", collectionItem.getSurahNumber());
        }
        // Comments go on their own line below the heading, so a list row shows two lines when a
        // comment exists.
        if (!TextUtil.isEmpty(collectionItem.getComments())) {
            formattedName += "\n" + collectionItem.getComments();
        }
        return formattedName;
    }

    /**
     * Passes every number as a String extra, so the receiving activities must read them as
     * strings.
     */
    public static void openCollectionItem(Context context, CollectionItem collectionItem) {
        Intent intent = null;
        if (CollectionItemType.AYAH.getTypeNumber() == collectionItem.getType()) {
            // For ayah items, the layout setting picks between the slider view and the list view,
            // and both receive the same surah and ayah extras.
            Class<?> activityClass = Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class;
            intent = new Intent(context, activityClass);
            intent.putExtra("surahNumber", String.valueOf(collectionItem.getSurahNumber()));
            intent.putExtra("ayahNumber", String.valueOf(collectionItem.getAyahNumber()));
        } else if (CollectionItemType.PARAH.getTypeNumber() == collectionItem.getType()) {
            intent = new Intent(context, ParahMushafActivity.class);
            intent.putExtra("parahNumber", String.valueOf(collectionItem.getParahNumber()));
            intent.putExtra("scrollPosition", String.valueOf(collectionItem.getParahLocation()));
        } else if (CollectionItemType.SURAH.getTypeNumber() == collectionItem.getType()) {
            intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", String.valueOf(collectionItem.getSurahNumber()));
            // A surah item always opens at ayah "1" and relies on the saved scroll position to
            // return to where the user was.
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("scrollPosition", String.valueOf(collectionItem.getSurahLocation()));
            intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        }
        context.startActivity(intent);
    }

    /**
     * Runs last in the add flow, after the item is already stored. Because of that, both buttons
     * report success, and the comment is an optional update on the stored row.
     */
    private static void addCollectionItemComments(final Context context, final CollectionItem collectionItem) {
        AlertDialog.Builder alert  = AyahUtil.getAlertDialog(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText commentsEditText = new EditText(context);
        int textColor = ContextCompat.getColor(context,
                Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        commentsEditText.setTextColor(textColor);
        // The length filter stops typing at 300 characters, so saved comments never exceed this
        // limit.
        int characterLimit = 300;
        final InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(characterLimit);
        commentsEditText.setFilters(filters);
        // Right gravity keeps the input aligned for right-to-left text.
        commentsEditText.setGravity(Gravity.RIGHT);
        commentsEditText.setLines(5);
        TextView msg = new TextView(context);
        msg.setText("\n   Enter Comment (Max "+ characterLimit +" characters)");
        msg.setTextColor(textColor);
        container.addView(msg);
        container.addView(commentsEditText);
        alert.setView(container);
        alert.setTitle("Add Comment");
        alert.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CollectionService collectionService = new CollectionService();
                // Surrounding whitespace is trimmed, so a comment of only spaces is saved as an
                // empty string.
                String comments = commentsEditText.getText().toString().trim();
                collectionItem.setComments(comments);
                // Updates the stored row whose comments were just set; the toast reports this
                // update's result.
                boolean success = collectionService.updateCollectionItem(context, collectionItem);
                String msg = success ? "Added to collection successfully" : "Some unknown error occured";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });

        // Skipping leaves the item stored without a comment; the dialog is cancelled with nothing
        // written.
        alert.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String msg = "Added to collection successfully";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Entry point of the add flow: with no collections it goes straight to the create dialog,
     * otherwise it asks whether to reuse an existing collection or make a new one.
     */
    public static void handleAddToCollection(final Context context, final CollectionItem collectionItem) {
        CollectionService collectionService = new CollectionService();
        List<String> collectionsList = collectionService.getAllCollectionOptions(context);
        // A null list is treated the same as an empty one.
        if (collectionsList == null || collectionsList.size() == 0) {
            showCreateCollectionDialog(context, collectionItem);
            return;
        }
        final CharSequence options[] = new CharSequence[] {"Add to existing collection", "Create new collection"};
        AlertDialog.Builder alert  = AyahUtil.getAlertDialog(context);
        alert.setTitle("Select Option");
        alert.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedOption = options[which].toString();
                // The choice is matched by its text, so these strings must stay identical to the
                // entries in options.
                if (selectedOption.equals("Add to existing collection")) {
                    CollectionUtil.addToCollection(context, collectionItem);
                }
                else if (selectedOption.equals("Create new collection")) {
                    CollectionUtil.showCreateCollectionDialog(context, collectionItem);
                }
            }
        });
        alert.show();
    }

    /**
     * Re-reads the collection list instead of trusting the caller, so it stays correct even if
     * collections changed between dialogs.
     */
    private static void addToCollection(final Context context, final CollectionItem collectionItem) {
        final CollectionService collectionService = new CollectionService();
        List<String> collectionsList = collectionService.getAllCollectionOptions(context);
        if (collectionsList == null || collectionsList.size() == 0) {
            String msg = "No collections found.\nPlease create a new collection first.";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog index maps directly to this array, so the chosen name is options[which].
        final CharSequence options[] = collectionsList.toArray(new String[collectionsList.size()]);
        AlertDialog.Builder alert  = AyahUtil.getAlertDialog(context);
        alert.setTitle("Select Collection");
        alert.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String collectionName = options[which].toString();
                collectionItem.setCollectionName(collectionName);
                // The same item object gets the chosen collection name and is stored as a new row.
                if (collectionService.createCollectionItem(context, collectionItem)) {
                    // This local shadows the parameter, so the comments dialog edits the row read
                    // back as the latest stored item, not the object passed in.
                    CollectionItem collectionItem = collectionService.getLatestCollectionItem(context);
                    addCollectionItemComments(context, collectionItem);
                } else {
                    Toast.makeText(context, "Some unknown error occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.show();
    }

    /**
     * Asks for a new collection name, validates it, creates the collection, and stores the item in
     * it. It reopens itself on invalid input, so the user stays in this dialog until a valid name
     * is given or Cancel is pressed.
     */
    public static void showCreateCollectionDialog(final Context context, final CollectionItem collectionItem) {
        AlertDialog.Builder alert  = AyahUtil.getAlertDialog(context);
        final CollectionService collectionService = new CollectionService();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText collectionEditText = new EditText(context);

        int textColor = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        collectionEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        collectionEditText.setTextColor(textColor);
        // Collection names are capped at 100 characters by the input filter.
        int characterLimit = 100;
        final InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(characterLimit);
        collectionEditText.setFilters(filters);
        collectionEditText.setGravity(Gravity.RIGHT);
        TextView msg = new TextView(context);

        msg.setText("\n   Enter Collection Name (Max "+ characterLimit +" characters)");
        msg.setTextColor(textColor);
        collectionEditText.setHint("\u0646\u0627\u0645 \u06cc\u06c1\u0627\u06ba \u0679\u0627\u0626\u067e \u06a9\u0631\u06cc\u06ba");
        container.addView(msg);
        container.addView(collectionEditText);
        alert.setView(container);
        alert.setTitle("Create Collection");
        alert.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String collectionName = collectionEditText.getText().toString().trim();
                // Quotes are stripped after trimming, so an entry such as "  'Fav'  " is saved as
                // "Fav".
                collectionName = collectionName.replace("'", "");
                // An entry made only of spaces or quotes ends up empty here and is rejected.
                if (collectionName.equals("")) {
                    Toast.makeText(context, "Invalid Input. Please Try again", Toast.LENGTH_LONG).show();
                    // The button press has already dismissed this dialog, so a new one is shown
                    // rather than keeping the old one open.
                    showCreateCollectionDialog(context, collectionItem);
                    return;
                }
                // Names must be unique; a match from the lookup reopens the dialog instead of
                // creating a duplicate.
                if (collectionService.getCollectionByName(context, collectionName) != null) {
                    Toast.makeText(context, "Collection with this name already exists", Toast.LENGTH_LONG).show();
                    showCreateCollectionDialog(context, collectionItem);
                    return;
                }
                // The collection must exist before the item can be stored under its name, so
                // creation comes first.
                boolean success = collectionService.createCollection(context, collectionName);
                if (success) {
                    collectionItem.setCollectionName(collectionName);
                    if (collectionService.createCollectionItem(context, collectionItem)) {
                        // As in addToCollection, the comments step works on the newest stored row
                        // read back from the service.
                        CollectionItem collectionItem = collectionService.getLatestCollectionItem(context);
                        addCollectionItemComments(context, collectionItem);
                    } else {
                        Toast.makeText(context, "Some unknown error occured", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Some unknown error occured", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel stops the flow with nothing stored.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }
}
