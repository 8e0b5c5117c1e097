/*
 * Binds a list of collection items to rows of a RecyclerView. Each row shows the item's display
 * label, with numbers formatted, in the user's selected Urdu font and size. Both the label and the
 * row image are tagged with the item's id as text. The owning screen swaps in a new list through
 * filterList, which redraws every row. Font and size are read only once, when the adapter is
 * built, so a later preference change shows only in a new adapter.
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
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.util.List;

public class CollectionItemRecyclerAdapter extends RecyclerView.Adapter<CollectionItemRecyclerAdapter.ViewHolder> {
    /**
     * Not final, because filterList replaces it. getItemCount and onBindViewHolder always read the
     * list currently held.
     */
    private List<CollectionItem> collectionItemList;
    private final Typeface urduFont;
    private final int urduFontSize;

    public CollectionItemRecyclerAdapter(final Context context, final List<CollectionItem> collectionItemList) {
        this.collectionItemList = collectionItemList;
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    /**
     * Keeps the passed list itself instead of copying it, and redraws all rows because no per-item
     * change is tracked. An empty list leaves the RecyclerView with no rows.
     */
    public void filterList(final List<CollectionItem> collectionItemList) {
        this.collectionItemList = collectionItemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.collection_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CollectionItem item = this.collectionItemList.get(position);

        TextUtil.setTextWithFormattedNumbers(holder.name, item.getDisplayLabel());
        holder.name.setTypeface(this.urduFont);
        holder.name.setTextSize(this.urduFontSize);
        // The tag holds the id as text, such as "42". A click handler on the label or the image
        // can parse it back to an int and fetch the item.
        final String itemId = String.valueOf(item.getId());
        holder.name.setTag(itemId);
        holder.image.setTag(itemId);
    }

    @Override
    public int getItemCount() {
        return this.collectionItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.collection_name);
            // The image is looked up by the delete_collection id, the same id the collections row
            // uses.
            image = itemView.findViewById(R.id.delete_collection);
        }
    }
}
