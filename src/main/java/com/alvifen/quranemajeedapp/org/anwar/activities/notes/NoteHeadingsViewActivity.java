/*
 * Shows the note headings for one category, optionally narrowed to one surah, and lets the user
 * open or delete a note. onCreate reads the optional "category" and "surahNumber" extras into
 * fields, and loadNoteHeadings then uses them to query NotesTextService and fill a RecyclerView.
 * Row clicks call openNote and deleteNote. Each handler reads a "surah:ayah" tag from the clicked
 * view. A confirmed delete runs loadNoteHeadings again, so the list and the empty-state text are
 * rebuilt from a fresh query.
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
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.adapters.notes.NoteHeadingsRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Note;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

import java.util.List;

public class NoteHeadingsViewActivity extends AppCompatActivity {

    /**
     * Fixed to the activity at construction, so the anonymous dialog listeners below can use it as
     * their Context.
     */
    private final Context context = this;
    private String category;
    /**
     * Stays null when the intent has no "surahNumber" extra. The null is passed to the notes
     * query, and it switches off the adapter flag in loadNoteHeadings.
     */
    private Integer surahNumber;
    private final NotesTextService notesTextService=new NotesTextService();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_headings_view);
        Intent intent = getIntent();

        if(intent.hasExtra("category")) {
            category=intent.getStringExtra("category");
        }
        // The extra is only parsed when present, so a missing extra leaves the field null rather
        // than taking the "1" default.
        if(intent.hasExtra("surahNumber")) {
            String number=AyahUtil.getInputParam(intent, "surahNumber", "1");
            surahNumber = Integer.parseInt(number);
        }

        loadToolbar();
        loadNoteHeadings();
    }

    private void loadToolbar(){
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Notes");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The list is queried again and a new adapter is built on every call, so calling this after a
     * change refreshes the screen fully.
     */
    private void loadNoteHeadings(){
        List<Note> noteHeadingList=notesTextService.getNotesByCategoryOrSurahNumber(context, category, surahNumber);

        TextView noteEmptyView = findViewById(R.id.no_notes);
        noteEmptyView.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        // The "no notes" text shows only when the query returns an empty list, and it hides
        // otherwise.
        noteEmptyView.setVisibility(noteHeadingList.size() == 0 ? View.VISIBLE : View.GONE);

        RecyclerView notesRecyclerView = findViewById(R.id.recycler_view_notes);

        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The last argument tells the adapter whether a surah filter is active.
        NoteHeadingsRecyclerAdapter adapter = new NoteHeadingsRecyclerAdapter(context, noteHeadingList, surahNumber!=null);
        notesRecyclerView.setAdapter(adapter);
    }

    /**
     * The tag must read "surah:ayah", for example "2:255", which is sent on as surahNumber "2" and
     * ayahNumber "255" in string form. A null tag or one without a colon throws, the exception is
     * caught, and nothing opens.
     */
    public void openNote(View view) {
        try {
            final String[] inputParams=view.getTag().toString().split(":");
            // The user's layout setting decides whether the ayah opens in the slider view or in
            // the list view.
            Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context)? AyahViewActivity.class : AyahListActivity.class);
            intent.putExtra("surahNumber", inputParams[0]);
            intent.putExtra("ayahNumber", inputParams[1]);
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    public void deleteNote(View view) {

        try {
            final String[] inputParams=view.getTag().toString().split(":");

            // These locals shadow the surahNumber field, so the delete uses the numbers from the
            // clicked row's tag and not the screen's filter.
            final Integer surahNumber=Integer.parseInt(inputParams[0]);
            final Integer ayahNumber=Integer.parseInt(inputParams[1]);

            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
            // Setting Dialog Title
            alertDialog.setTitle("Delete Note");
            // Setting Dialog Message
            alertDialog.setMessage("Are you sure?");
            // On pressing the YES button
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Runs only after the user confirms. The list is reloaded whether or not the
                    // delete succeeded.
                    boolean isSuccess=notesTextService.deleteNote(context, surahNumber, ayahNumber);

                    //display message
                    Toast.makeText(context, isSuccess ? "Note deleted" : "Error deleting note", Toast.LENGTH_LONG).show();

                    //refresh the note headings
                    loadNoteHeadings();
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
            // ignore
        }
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
