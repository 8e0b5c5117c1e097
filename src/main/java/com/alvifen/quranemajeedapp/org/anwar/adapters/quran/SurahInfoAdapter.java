/*
 * Shows surah summaries as rows of number, English name, type with ayah count, and Arabic name,
 * and opens a reader at the start of the tapped surah. onBindViewHolder attaches a listener that
 * calls openSurah. openSurah picks the target activity from the mushafMode flag fixed at
 * construction and, outside that mode, from the layout setting at tap time. filterList swaps the
 * shown list and triggers a full rebind.
 */
package com.alvifen.quranemajeedapp.org.anwar.adapters.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;

import java.util.List;

/**
 * Surah index rows. A tap opens the surah mushaf in mushaf mode, otherwise the ayah reader of the
 * selected layout, always at ayah 1.
 */
public class SurahInfoAdapter extends RecyclerView.Adapter<SurahInfoAdapter.ViewHolder> {
    private final Context context;
    /**
     * Chosen once per adapter, so switching between mushaf and reader targets needs a new adapter.
     */
    private final boolean mushafMode;
    private final Typeface arabicFont;
    private final Typeface englishFont;
    private List<SurahInfo> surahInfoList;

    public SurahInfoAdapter(Context context, List<SurahInfo> surahInfoList, boolean mushafMode) {
        this.context = context;
        this.surahInfoList = surahInfoList;
        this.mushafMode = mushafMode;
        this.arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        this.englishFont = Settings.EnglishFont.ROBOTO.getFont(context);
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it also show after the
     * next notify.
     */
    public void filterList(List<SurahInfo> surahInfoList) {
        this.surahInfoList = surahInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.surah_info_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SurahInfo surahInfo = surahInfoList.get(position);
        holder.number.setText(surahInfo.getSurahNumber().toString());
        holder.nameEnglish.setText(surahInfo.getNameEnglish());
        // Two spaces sit on each side of the bar; for a count of 7 the text ends in "|  7 Ayahs".
        holder.details.setText(surahInfo.getType() + "  |  " + surahInfo.getAyahCount() + " Ayahs");
        holder.nameArabic.setText(surahInfo.getNameArabic());
        holder.number.setTypeface(englishFont);
        holder.nameEnglish.setTypeface(englishFont);
        holder.details.setTypeface(englishFont);
        holder.nameArabic.setTypeface(arabicFont);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSurah(surahInfo.getSurahNumber());
            }
        });
    }

    /**
     * Settings.Layout.isSliderLayout is called on each tap rather than cached, so its current
     * answer picks the reader.
     */
    private void openSurah(Integer surahNumber) {
        Intent intent;
        if (mushafMode) {
            intent = new Intent(context, AyahMushafActivity.class);
            // Only the mushaf target receives a type extra, set to the QURAN_SURAH mushaf value in
            // string form.
            intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        } else {
            intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
        }
        // Both extras are Strings, so every target activity must read them as Strings; the surah
        // number comes from the SurahInfo captured for the tapped row.
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", "1");
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return surahInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number, nameEnglish, details, nameArabic;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.surah_number);
            nameEnglish = itemView.findViewById(R.id.surah_name_english);
            details = itemView.findViewById(R.id.surah_details);
            nameArabic = itemView.findViewById(R.id.surah_name_arabic);
        }
    }
}
