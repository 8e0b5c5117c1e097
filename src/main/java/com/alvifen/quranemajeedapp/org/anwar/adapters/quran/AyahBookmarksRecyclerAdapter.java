/*
 * Lists ayah bookmarks in `bookmark_row` rows. For each row, `onBindViewHolder` looks up the surah
 * through `AyahTextService` to show its Arabic name next to the surah and ayah numbers.
 * `filterList` swaps in a whole new list and redraws every row. Font and size are read once at
 * construction, and both the row text and the delete image carry a "surah:ayah" tag.
 */
package com.alvifen.quranemajeedapp.org.anwar.adapters.quran;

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
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.List;

public class AyahBookmarksRecyclerAdapter extends RecyclerView.Adapter<AyahBookmarksRecyclerAdapter.ViewHolder> {
    private final int arabicFontSize;
    private final Typeface arabicFont;
    private final Context context;
    /**
     * Not final, because `filterList` replaces it.
     */
    private List<AyahBookmark> bookmarks;

    public AyahBookmarksRecyclerAdapter(Context context, List<AyahBookmark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
        this.arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        this.arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
    }

    /**
     * Uses the given list directly, without copying. `notifyDataSetChanged` rebinds every visible
     * row rather than diffing old and new.
     */
    public void filterList(List<AyahBookmark> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A fresh service is created on every bind, so the surah lookup below repeats each time a
        // row scrolls into view.
        AyahTextService textService = new AyahTextService();
        AyahBookmark bookmark = bookmarks.get(position);
        Integer ayahNumber = bookmark.getAyahNumber();
        Integer surahNumber = bookmark.getSurahNumber();
        SurahInfo surahInfo = textService.getSurahInfoBySurah(context, surahNumber);
        // The label is fixed text, Arabic surah name, surah number, fixed text, then ayah number.
        holder.name.setText("\u0633\u0648\u0631\u06c3    " + surahInfo.getNameArabic() + "  " + surahNumber
                + "    \u0627\u0653\u06cc\u062a   \u0646\u0645\u0628\u0631  " + ayahNumber);
        holder.name.setTypeface(arabicFont);
        // Eight below the Arabic preference, the same offset the mushaf bookmark adapter uses.
        holder.name.setTextSize(arabicFontSize - 8);
        // The tag is "surah:ayah"; surah 2, ayah 255 gives "2:255".
        holder.image.setTag(surahNumber + ":" + ayahNumber);
        holder.name.setTag(surahNumber + ":" + ayahNumber);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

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
