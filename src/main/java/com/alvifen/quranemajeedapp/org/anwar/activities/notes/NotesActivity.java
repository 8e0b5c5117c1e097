/*
 * Creates, edits or deletes the note attached to one ayah, and manages the note categories.
 * onCreate reads the surah and ayah numbers and looks up an existing note, which puts the screen
 * in create or update mode. It then fills the heading and text fields and the category spinner.
 * The category field starts at the default, takes the stored note's category, and then follows
 * spinner selections through onItemSelected. createOrUpdateNote saves whatever that field holds at
 * the time. The create-category and delete-category dialogs rebuild the spinner, so a new category
 * appears in it and a deleted one leaves it.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.notes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Note;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.util.List;

public class NotesActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    //services
    private static final NotesTextService notesTextService=new NotesTextService();
    /**
     * Both services are static, so every instance of this activity shares the same pair.
     */
    private static final AyahTextService ayahTextService=new AyahTextService();

    private EditText notesEditText, headingEditText;
    private final Context context = this;
    /**
     * Written by onCreate, by onItemSelected and by deleteCategory, and read when the note is
     * saved.
     */
    private String category=NotesTextService.DEFAULT_CATEGORY;
    private Integer surahNumber;
    private Integer ayahNumber;
    /**
     * Stays false unless onCreate finds a stored note. It sets the button label, whether the
     * delete button shows, and the toolbar title.
     */
    private boolean ayahHasNotes;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_notes);

        //retrieve method params
        Intent intent = getIntent();
        String number=AyahUtil.getInputParam(intent, "surahNumber", "1");
        // Integer.parseInt throws if the value is not a decimal integer, and onCreate does not
        // catch that.
        surahNumber = Integer.parseInt(number);
        number=AyahUtil.getInputParam(intent, "ayahNumber", "1");
        ayahNumber = Integer.parseInt(number);

        // A null result means this ayah has no note, so the screen stays in create mode with the
        // default category.
        final Note note = notesTextService.getNote(context, surahNumber, ayahNumber);
        if(note!=null){
            ayahHasNotes=true;
            category=note.getCategory();
        }

        //Button
        Button button = findViewById(R.id.create_update_button);
        button.setText(ayahHasNotes ? "Update":"Create");
        //delete button
        button = findViewById(R.id.delete_note_button);
        button.setVisibility(ayahHasNotes ? View.VISIBLE:View.GONE);

        //note view
        notesEditText = findViewById(R.id.notes);
        notesEditText.setHint(R.string.note_hint);

        headingEditText = findViewById(R.id.note_heading);
        headingEditText.setHint(R.string.heading_hint);

        // In create mode both fields start empty, and in update mode they start with the stored
        // text and heading.
        AyahUtil.initialzeEditText(context, notesEditText, note!=null? note.getNote() :"");
        AyahUtil.initialzeEditText(context, headingEditText, note!=null? note.getHeading() :"");

        loadToolbar(ayahHasNotes);
        // The stored note's category, or the default one, is passed in so the spinner opens on it.
        initializeCategorySpinner(category);
    }

    private void loadToolbar(boolean ayahHasNotes){
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ayahHasNotes ? "Update Note" : "Create Note");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void initializeCategorySpinner(String category){
        //category
        Spinner categorySpinner = findViewById(R.id.category_spinner);
        // Registering this activity as the listener is what lets spinner choices write back to the
        // category field.
        categorySpinner.setOnItemSelectedListener(this);
        final List<String> categoriesList = notesTextService.getCategoriesList(context);
        // The spinner row layout depends on the Android version check in PreferenceUtil.
        int spinnerLayoutId=PreferenceUtil.isAndroidVersionGreaterThankitkat() ? R.layout.spinner_item_white_bg : R.layout.spinner_item;
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, spinnerLayoutId, categoriesList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(dataAdapter);
        // The position comes from looking up the name in the freshly fetched list, so it follows
        // the list's current order.
        categorySpinner.setSelection(categoriesList.indexOf(category));
    }

    /**
     * Both inputs are trimmed before the checks. The heading is checked first, so if both are
     * blank only the heading message shows. The screen closes only after a save has been
     * attempted.
     */
    public void createOrUpdateNote(View view) {
        String heading = headingEditText.getText().toString().trim();
        String noteText=notesEditText.getText().toString().trim();

        if (TextUtil.isEmpty(heading)) {
            Toast.makeText(context, "Please enter note heading", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtil.isEmpty(noteText)) {
            Toast.makeText(context, "Please enter the note", Toast.LENGTH_LONG).show();
            return;
        }

        createOrUpdateNote(heading, noteText);
        this.finish();
    }

    /**
     * Whether to create or update is decided again at save time with getCompleteNote, and not
     * taken from the lookup in onCreate. The Arabic surah name comes from AyahTextService and is
     * stored with the note either way.
     */
    private void createOrUpdateNote(String heading, String noteText){
        final SurahInfo surahInfo=ayahTextService.getSurahInfoBySurah(context, surahNumber);

        Note note=notesTextService.getCompleteNote(context, surahNumber, ayahNumber);
        boolean isNoteExists=(note!=null);

        if (!isNoteExists) {
            // For a new note on surah 2, ayah 255, the Note is built from those numbers, the
            // trimmed text, the current category, the heading and the surah's Arabic name.
            note=new Note(surahNumber,ayahNumber,noteText,category, heading, surahInfo.getNameArabic());
            notesTextService.createNote(context, note);
            Toast.makeText(context, "Note created", Toast.LENGTH_LONG).show();
        } else {
            // On update only the text, heading, category and surah name are overwritten. Any other
            // data the fetched note carries is kept.
            note.setNote(noteText);
            note.setHeading(heading);
            note.setCategory(category);
            note.setSurahName(surahInfo.getNameArabic());
            notesTextService.updateNote(context, note);
            Toast.makeText(context, "Note updated", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog content is built in code: a prompt TextView above an EditText, stacked in a
     * vertical LinearLayout.
     */
    public void createCategory(View view) {

        final AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText editText = new EditText(context);
        // Both views use one colour, white on the dark theme and colorPrimaryNight otherwise.
        int color = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context)? R.color.white : R.color.colorPrimaryNight);
        editText.setImeOptions(android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        editText.setTextColor(color);

        //prompt text
        final TextView textView = new TextView(context);
        textView.setText("\nPlease enter new category name");
        textView.setPadding(40, 0, 40, 0);
        textView.setTextColor(color);

        layout.addView(textView);
        layout.addView(editText);

        alertDialog.setView(layout);

        alertDialog.setTitle("Create New Category");

        alertDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                try {
                    // The name is trimmed before the duplicate check. List.contains compares with
                    // String.equals, so the check is case-sensitive.
                    String newCategory=editText.getText().toString().trim();

                    //check whether input category is the new
                    if(notesTextService.getCategoriesList(context).contains(newCategory)){
                        Toast.makeText(context, "Category already exist", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // On success the spinner is rebuilt with the new category selected. On failure
                    // it is left as it was.
                    boolean status= notesTextService.createCategory(context, newCategory);

                    if(status) {
                        Toast.makeText(context, "New category created", Toast.LENGTH_SHORT).show();
                        //refresh the list
                        initializeCategorySpinner(newCategory);
                    }else
                        Toast.makeText(context, "Error occured while creating category", Toast.LENGTH_SHORT).show();
                } catch (ActivityNotFoundException ex) {
                    // Only ActivityNotFoundException is caught here, and any other exception
                    // escapes the click handler.
                    Toast.makeText(context, "Error occured while creating category", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
        alertDialog.show();
    }

    /**
     * Method to delete the existing category. It will take the categories list and pass them into
     * {@link AlertDialog} to display all the available categories except the default one and call the delete.
     *
     * @param view The clicked view.
     */
    public void deleteCategory(View view) {

        //fetch the categories list
        List<String> categoryList = notesTextService.getCategoriesList(context);

        //remove default category
        categoryList.remove(0);

        //assign it to charsequence
        final CharSequence[] options = categoryList.toArray(new CharSequence[categoryList.size()]);

        //in case of empty
        if(categoryList.isEmpty()){
            // The first entry was removed as the default, so an empty list means nothing can be
            // deleted and no dialog opens.
            Toast.makeText(context, "Only default category available", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Category");
        // The clicked index refers to the options array, which was built from the list after the
        // first entry was removed.
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                //selected category
                final String category=options[item].toString().trim();

                // A second confirmation dialog appears, so picking a name alone deletes nothing.
                AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
                // Setting Dialog Title
                alertDialog.setTitle("Delete Category");
                // Setting Dialog Message
                alertDialog.setMessage("The notes added in this category will be moved to default category.\n\nAre you sure?");
                // on pressing ok button
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If the deleted category is the one selected on this screen, the field
                        // falls back to the initial value. The spinner is rebuilt either way, so
                        // the deleted category leaves it. The note itself is not saved at that
                        // point.
                        boolean isSuccess=notesTextService.deleteCategory(context, category);

                        //refresh the list
                        if(NotesActivity.this.category.equals(category))
                            NotesActivity.this.category=NotesTextService.DEFAULT_CATEGORY;
                        initializeCategorySpinner(NotesActivity.this.category);

                        //display message
                        Toast.makeText(context, isSuccess ? "Category deleted" : "Error deleting category", Toast.LENGTH_LONG).show();
                    }
                });
                // on pressing cancel button
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Showing Alert Message
                alertDialog.create().show();
            }
        });
        builder.show();
    }

    /**
     * Method to cancel the current activity.
     *
     * @param view The clicked view.
     */
    public void cancel(View view) {
        this.finish();
    }

    /**
     * Deletes the note at this activity's surah and ayah once the user confirms. Any exception
     * while building the dialog is swallowed.
     */
    public void deleteNote(View view) {

        try {

            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
            // Setting Dialog Title
            alertDialog.setTitle("Delete Note");
            // Setting Dialog Message
            alertDialog.setMessage("Are you sure?");
            // On pressing the YES button
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The screen closes after the message whether or not the delete succeeded.
                    boolean isSuccess=notesTextService.deleteNote(context, surahNumber, ayahNumber);

                    //display message
                    Toast.makeText(context, isSuccess ? "Note deleted" : "Error deleting note", Toast.LENGTH_LONG).show();

                    //close the note screen
                    NotesActivity.this.finish();
                }
            });
            // on pressing cancel button
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Showing Alert Message
            alertDialog.create().show();

        } catch (Exception e) {

        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the label at the chosen position. It is stored only when the callback comes from
        // the category spinner.
        final String selectedCategory=adapterView.getItemAtPosition(i).toString();

        if (adapterView.getId() == R.id.category_spinner) {
            category=selectedCategory;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
