/*
 * Binds a list of note category names to rows that show each name in the user's Urdu font and
 * size, with a delete icon beside it. The font and size are read once in the constructor;
 * onCreateViewHolder inflates a row whose ViewHolder looks up both views, and onBindViewHolder
 * fills them for each position.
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
import com.alvifen.quranemajeedapp.org.anwar.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.List;

/**
 * Note category rows for NotesViewActivity. The name and the delete icon are both tagged with the
 * category; the default category "قرآن" cannot be deleted, so its icon is hidden.
 */
public class NoteCategoriesRecyclerAdapter extends RecyclerView.Adapter<NoteCategoriesRecyclerAdapter.ViewHolder> {
    /**
     * Held by reference, so the caller must call a notify method after changing it for
     * getItemCount and binding to stay in step.
     */
    private final List<String> categories;
    private final Typeface urduFont;
    private final int urduFontSize;

    public NoteCategoriesRecyclerAdapter(Context context, List<String> categories) {
        this.categories = categories;
        // Font and size are read only here, so a settings change shows only in a newly built
        // adapter.
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String category = categories.get(position);
        holder.name.setText(category);
        holder.name.setTypeface(urduFont);
        holder.name.setTextSize(urduFontSize);
        // Tagging both views lets a listener on either one read the category through getTag
        // instead of tracking the position.
        holder.name.setTag(category);
        holder.image.setTag(category);
        // Set on every bind because holders are recycled, so a holder last used for the default
        // row would otherwise keep its icon hidden. INVISIBLE, unlike GONE, keeps the icon's space
        // so names stay aligned.
        holder.image.setVisibility(NotesTextService.DEFAULT_CATEGORY.equals(category) ? View.INVISIBLE : View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_category_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_name);
            image = itemView.findViewById(R.id.delete_category);
        }
    }
}
