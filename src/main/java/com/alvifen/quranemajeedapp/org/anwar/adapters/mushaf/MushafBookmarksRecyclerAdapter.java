/*
 * Lists mushaf bookmarks as rows of `bookmark_row`. Each row shows a label with the 1-based row
 * index and the bookmark's surah number. The word between them is one of two fixed strings, chosen
 * by `parahMushaf`. The font and size are read once in the constructor, so a preference changed
 * later only shows up in a new adapter. The row's text and delete image get the same "surah:ruku"
 * tag string.
 */
package com.alvifen.quranemajeedapp.org.anwar.adapters.mushaf;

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
import com.alvifen.quranemajeedapp.org.anwar.data.MushafBookmark;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.List;

public class MushafBookmarksRecyclerAdapter extends RecyclerView.Adapter<MushafBookmarksRecyclerAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. `getItemCount` and `onBindViewHolder` read it live, so
     * whoever changes the list must notify the adapter.
     */
    private final List<MushafBookmark> bookmarks;
    private final int arabicFontSize;
    private final Typeface font;
    /**
     * Picks which of the two fixed strings sits between the row index and the surah number.
     */
    private final boolean parahMushaf;

    public MushafBookmarksRecyclerAdapter(Context context, List<MushafBookmark> bookmarks, boolean parahMushaf) {
        this.bookmarks = bookmarks;
        this.font = Settings.ArabicFont.ALQALAM.getFont(context);
        this.arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        this.parahMushaf = parahMushaf;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MushafBookmark bookmark = bookmarks.get(position);
        // The label is fixed text, then `position + 1`, then the string chosen by `parahMushaf`,
        // then `getSurahNumber()`. For example, row 0 with surah number 5 reads "... 1 ... 5".
        holder.name.setText(
                "\u0628\u06a9  \u0645\u0627\u0631\u06a9  \u0646\u0645\u0628\u0631  " + (position + 1)
                        + (parahMushaf ? "     \u067e\u0627\u0631\u06c1  \u0646\u0645\u0628\u0631  "
                                : "     \u0633\u0648\u0631\u06c3  \u0646\u0645\u0628\u0631  ")
                        + bookmark.getSurahNumber());
        holder.name.setTypeface(font);
        // Eight below the preferred Arabic size: a preference of 28 gives 20 sp.
        holder.name.setTextSize(arabicFontSize - 8);
        // The tag joins surah and ruku with a colon; surah 2, ruku 3 gives "2:3".
        holder.image.setTag(bookmark.getSurahNumber() + ":" + bookmark.getRukuNumber());
        holder.name.setTag(bookmark.getSurahNumber() + ":" + bookmark.getRukuNumber());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // `attachToRoot` is false because RecyclerView adds the row itself; attaching here as well
        // would give the view two parents.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * Looks up the two child views once per inflated row, so rebinding a recycled row skips the
     * `findViewById` calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.bookmark_name);
            image = itemView.findViewById(R.id.delete_bookmark);
        }
    }
}
