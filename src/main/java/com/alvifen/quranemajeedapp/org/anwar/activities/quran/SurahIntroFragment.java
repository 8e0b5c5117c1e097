/*
 * Displays one surah introduction page as HTML using the user's Urdu font, text size, colour and
 * line spacing. newInstance stores only the intro text in the fragment's arguments. onCreateView
 * reads that text back and shows empty text when there are no arguments.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

public class SurahIntroFragment extends Fragment {

    /**
     * The text goes into arguments rather than a field, because the framework restores arguments
     * when it recreates the fragment.
     */
    public static SurahIntroFragment newInstance(SurahIntro surahIntro) {
        SurahIntroFragment surahIntroFragment = new SurahIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", surahIntro.getText());
        surahIntroFragment.setArguments(bundle);
        return surahIntroFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.surah_intro_slide, container, false);
        TextView textView = rootView.findViewById(R.id.intro);

        Bundle bundle = getArguments();

        // Falls back to an empty string when the fragment has no arguments.
        TextUtil.setHtmlText(textView, null != bundle ? bundle.getString("text") : "");

        FragmentActivity context = getActivity();

        textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
        textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
        textView.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));

        // Extra spacing is applied only when the selected Urdu font asks for it, with the same
        // 1.15 values as the mushaf translation view.
        if (Settings.UrduFont.applyLineSpacing(context))
            textView.setLineSpacing(1.15f, 1.15f);

        return rootView;
    }

}
