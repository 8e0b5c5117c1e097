/*
 * Grid adapter that binds parallel arrays of link labels and drawable ids into cells inflated from
 * gridview_layout. The theme flag and English font are read once in the constructor and reused for
 * every cell, so a theme or font change needs a new adapter. Items carry no data objects or ids,
 * so callers route clicks by position.
 */
package com.alvifen.quranemajeedapp.org.anwar.gridview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;

public class LinksAdapter extends BaseAdapter {
    private final Context context;
    private final String[] linkNames;
    /**
     * The cell count comes from linkNames, so linkImages needs at least as many entries, at
     * matching positions.
     */
    private final int[] linkImages;
    private final Typeface englishFont;
    private final boolean darkTheme;

    public LinksAdapter(Context context, String[] linkNames, int[] linkImages) {
        this.context = context;
        darkTheme = Settings.Theme.isDarkTheme(context);
        this.linkNames = linkNames;
        this.linkImages = linkImages;
        englishFont = Settings.EnglishFont.getDefaultFont().getFont(context);
    }

    @Override
    public int getCount() {
        return linkNames.length;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null here, and getItemId returns 0 for every position; nothing in this adapter
        // maps a position to an object.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if ((convertView == null) && (inflater != null)) {
            convertView = inflater.inflate(R.layout.gridview_layout, parent, false);
        }
        // A recycled cell is bound again for its new position.
        if (convertView != null) {
            TextView linkText = convertView.findViewById(R.id.gridview_link_text);
            ImageView linkImage = convertView.findViewById(R.id.gridview_link_image);
            linkText.setText(linkNames[position]);
            linkText.setTypeface(englishFont);
            linkImage.setImageResource(linkImages[position]);
            // The icon tint is the separator color under the dark theme and the fieldHint color
            // otherwise.
            ImageViewCompat.setImageTintList(linkImage, ColorStateList.valueOf(ContextCompat.getColor(context, (darkTheme ? R.color.separator : R.color.fieldHint))));
        }

        return convertView;
    }
}
