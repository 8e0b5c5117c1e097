/*
 * Lists note categories, optionally limited to one surah, and opens the headings screen for the
 * category tapped. onCreate reads an optional surah number, and loadNotesCategories fills a
 * RecyclerView from NotesTextService, showing an empty-state text when there are no categories.
 * Row clicks call openNotesCategory, which forwards the category and surah to
 * NoteHeadingsViewActivity. They also call deleteCategory, which confirms the delete and then
 * reloads the list.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.notes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.alvifen.quranemajeedapp.org.anwar.adapters.notes.NoteCategoriesRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

import java.util.List;

public class NotesViewActivity extends AppCompatActivity {

    private final Context context = this;
    /**
     * Stays null when no "surahNumber" extra is given. The null is passed straight to the category
     * query.
     */
    private Integer surahNumber;
    private final NotesTextService notesTextService=new NotesTextService();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_notes_view);
        Intent intent = getIntent();
        if(intent.hasExtra("surahNumber")) {
            String number=AyahUtil.getInputParam(intent, "surahNumber", "1");
            surahNumber = Integer.parseInt(number);
        }
        loadToolbar();
        loadNotesCategories();
    }

    private void loadToolbar(){
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Note Categories");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The list is queried again and a new adapter is built on every call, so calling this after a
     * delete refreshes the screen.
     */
    private void loadNotesCategories(){
        List<String> noteCategoriesList=notesTextService.getCategoriesListBySurah(context, surahNumber);
        TextView noteEmptyView = findViewById(R.id.no_notes);
        noteEmptyView.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        // The "no notes" text shows only when the category list is empty.
        noteEmptyView.setVisibility(noteCategoriesList.size() == 0 ? View.VISIBLE : View.GONE);

        RecyclerView notesRecyclerView = findViewById(R.id.recycler_view_notes);

        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        NoteCategoriesRecyclerAdapter adapter = new NoteCategoriesRecyclerAdapter(context, noteCategoriesList);
        notesRecyclerView.setAdapter(adapter);
    }

    /**
     * Method to open the note headings of a note category in the {@link NoteHeadingsViewActivity}
     * when clicked on the any note category.
     *
     * @param view The note category view, tagged with the category name.
     */
    public void openNotesCategory(View view) {
        try {

            final String category = view.getTag().toString();
            Intent intent = new Intent(context, NoteHeadingsViewActivity.class);
            intent.putExtra("category", category);
            // The surah is forwarded as a string because NoteHeadingsViewActivity parses it back
            // from a string extra. When no surah is set the extra is left out, so that screen's
            // field stays null too.
            if (surahNumber != null)
                intent.putExtra("surahNumber", surahNumber.toString());

            context.startActivity(intent);

        } catch (Exception e) {

        }
    }

    /**
     * The view's tag must hold the category name. The full list is fetched only to find out
     * whether any category besides the first, which is treated as the default, exists.
     */
    public void deleteCategory(View view) {

        //fetch the categories list
        List<String> categoryList = notesTextService.getCategoriesList(context);

        //remove default category
        categoryList.remove(0);

        //in case of empty
        if(categoryList.isEmpty()){
            Toast.makeText(context, "Only default category available", Toast.LENGTH_SHORT).show();
            return;
        }

        //selected category
        final String category=view.getTag().toString();

        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        // Setting Dialog Title
        alertDialog.setTitle("Delete Category");
        // Setting Dialog Message
        alertDialog.setMessage("The notes added in this category will be moved to default category.\n\nAre you sure?");
        // on pressing ok button
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Runs only after the user confirms. The categories are reloaded whether or not
                // the delete succeeded.
                boolean isSuccess=notesTextService.deleteCategory(context, category);

                //display message
                Toast.makeText(context, isSuccess ? "Category deleted" : "Error deleting category", Toast.LENGTH_LONG).show();

                //refresh the note categories
                loadNotesCategories();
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

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The call still falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
