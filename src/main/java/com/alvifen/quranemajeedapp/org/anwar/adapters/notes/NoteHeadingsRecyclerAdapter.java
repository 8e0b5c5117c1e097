/*
 * Lists note headings, one row per `Note`, in the `note_heading_row` layout. Each label is the
 * ayah number and the heading, optionally preceded by the surah name and number.
 * `TextUtil.setTextWithFormattedNumbers` sets the finished text. The Urdu font and size are read
 * once at construction. The text and the delete image both carry a "surah:ayah" tag.
 */
package com.alvifen.quranemajeedapp.org.anwar.adapters.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Note;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.util.List;

public class NoteHeadingsRecyclerAdapter extends RecyclerView.Adapter<NoteHeadingsRecyclerAdapter.ViewHolder> {
    private final List<Note> notesList;
    /**
     * When true, the surah part is dropped and the heading follows the ayah number after ": " on
     * the same line. When false, the heading starts on a new line.
     */
    private final boolean hideSurahNumber;
    private final Typeface urduFont;
    private final int urduFontSize;


    public NoteHeadingsRecyclerAdapter(Context context, List<Note> notesList, boolean hideSurahNumber) {
        this.notesList = notesList;
        this.hideSurahNumber = hideSurahNumber;
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Note note = notesList.get(position);
        // With the flag false this is fixed text + surah name + " " + surah number. With it true
        // the label starts empty.
        String label = hideSurahNumber ? "" : "\u0633\u0648\u0631\u06c3 " + note.getSurahName() + " " + note.getSurahNumber();
        // The ayah part begins with a space, so a hidden-surah label starts with a space, which
        // `trim()` removes. For example, ayah 7 with heading "X" becomes "<fixed> 7: X".
        label = label + " \u0622\u06cc\u062a \u0646\u0645\u0628\u0631 " + note.getAyahNumber() + (hideSurahNumber ? ": " : "\n") + note.getHeading();
        TextUtil.setTextWithFormattedNumbers(holder.name, label.trim());
        holder.name.setTypeface(urduFont);
        // Uses the full Urdu preference size; the bookmark adapters subtract 8 from their Arabic
        // size.
        holder.name.setTextSize(urduFontSize);
        // The tag is "surah:ayah", for example "3:14".
        holder.name.setTag(note.getSurahNumber() + ":" + note.getAyahNumber());
        holder.image.setTag(note.getSurahNumber() + ":" + note.getAyahNumber());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_heading_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.delete_note);
        }
    }
}
