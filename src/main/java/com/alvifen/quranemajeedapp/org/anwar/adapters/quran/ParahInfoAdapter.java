/*
 * Shows parah summaries as rows with number, English name, ayah count and Arabic name, and starts
 * ParahMushafActivity when a row is tapped. filterList can swap the list, after which RecyclerView
 * rebinds every visible row through onBindViewHolder. Both fonts are loaded once in the
 * constructor and reused on each bind.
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
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.ParahInfo;

import java.util.List;

/**
 * Parah index rows. A tap opens the parah mushaf from its start.
 */
public class ParahInfoAdapter extends RecyclerView.Adapter<ParahInfoAdapter.ViewHolder> {
    private final Context context;
    private final Typeface arabicFont;
    private final Typeface englishFont;
    /**
     * Not final because filterList replaces it; getItemCount and onBindViewHolder always read the
     * current list.
     */
    private List<ParahInfo> parahInfoList;

    public ParahInfoAdapter(Context context, List<ParahInfo> parahInfoList) {
        this.context = context;
        this.parahInfoList = parahInfoList;
        this.arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        this.englishFont = Settings.EnglishFont.ROBOTO.getFont(context);
    }

    /**
     * Shows the list the caller has already filtered, since nothing is filtered here;
     * notifyDataSetChanged redraws all rows because the change is not tracked item by item.
     */
    public void filterList(List<ParahInfo> parahInfoList) {
        this.parahInfoList = parahInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parah_info_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ParahInfo parahInfo = parahInfoList.get(position);
        holder.number.setText(parahInfo.getParahNumber().toString());
        holder.nameEnglish.setText(parahInfo.getNameEnglish());
        // For an ayah count of 20 this shows "20 Ayahs"; the word is fixed and does not change
        // with the count.
        holder.details.setText(parahInfo.getAyahCount() + " Ayahs");
        holder.nameArabic.setText(parahInfo.getParahName());
        holder.number.setTypeface(englishFont);
        holder.nameEnglish.setTypeface(englishFont);
        holder.details.setTypeface(englishFont);
        holder.nameArabic.setTypeface(arabicFont);
        // A new listener replaces the old one on each bind, so a recycled row opens the parah it
        // now shows, captured through the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ParahMushafActivity.class);
                // Sent as a String, so the receiving activity must read this extra as a String,
                // not an int.
                intent.putExtra("parahNumber", parahInfo.getParahNumber().toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return parahInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number, nameEnglish, details, nameArabic;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.parah_number);
            nameEnglish = itemView.findViewById(R.id.parah_name_english);
            details = itemView.findViewById(R.id.parah_details);
            nameArabic = itemView.findViewById(R.id.parah_name_arabic);
        }
    }
}
