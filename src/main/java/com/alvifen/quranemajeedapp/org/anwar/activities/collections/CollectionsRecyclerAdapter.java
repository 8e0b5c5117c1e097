/*
 * Binds a list of collections to rows of a RecyclerView. Each row shows the collection's name in
 * the user's selected Urdu font and size. Both the label and the row image are tagged with that
 * name. The owning screen replaces the list through filterList, which redraws every row. Font
 * settings are read once in the constructor.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.collections;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Collection;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.List;

public class CollectionsRecyclerAdapter extends RecyclerView.Adapter<CollectionsRecyclerAdapter.ViewHolder> {
    /**
     * Reassigned by filterList. Binding and counting always use the list currently held.
     */
    private List<Collection> collections;
    private final Typeface urduFont;
    private final int urduFontSize;

    public CollectionsRecyclerAdapter(final Context context, final List<Collection> collections) {
        this.collections = collections;
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    /**
     * Stores the given list itself and redraws every row. An empty list shows no rows.
     */
    public void filterList(final List<Collection> filteredCollections) {
        this.collections = filteredCollections;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.collection_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String collectionName = this.collections.get(position).getCollectionName();
        holder.name.setText(collectionName);
        holder.name.setTypeface(this.urduFont);
        holder.name.setTextSize(this.urduFontSize);
        // The tag holds the name, not an id. The screen's open and delete handlers read it as the
        // key, and the create dialog rejects names that already exist.
        holder.name.setTag(collectionName);
        holder.image.setTag(collectionName);
    }

    @Override
    public int getItemCount() {
        return this.collections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.collection_name);
            image = itemView.findViewById(R.id.delete_collection);
        }
    }
}
