/*
 * Renders a single ayah page: the Arabic text, an optional opening card, translation or tafseer,
 * the user's note, ruku info and word-by-word meanings. newInstance stores the query DTO, the ayah
 * and the view settings as Serializable fragment arguments. onCreateView then unpacks them through
 * initializeObjects and runs the setup methods in a fixed order. setTextViewStyles reads the
 * settings and assigns every view field, so it has to run after initializeObjects and before the
 * methods that use those views. When the ayah has a note with marked words, those words replace
 * the ayah's own words in the word-by-word view.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.Note;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

public class AyahFragment extends Fragment {

    private TextView ayahTextView, translationTextView, tafseerTextView, ayahWordsTextView, notesTextView, rukuInfoTextView;
    private CardView translationCardView, tafseerCardView, startCardView, wordsCardView, notesCardView;
    private View separatorView;
    private Context context;
    private AyahUtil.WordSettings wordSettings;
    private boolean showTafseer, showTranslation, showQuranOnly;
    private Ayah ayah;
    private Note note;
    /**
     * Used once per view creation to load the note for this ayah.
     */
    private final NotesTextService notesTextService = new NotesTextService();
    private AyahViewActivity.AyahViewSettingsBuilder settings;
    private AyahQueryDTO queryDTO;

    /**
     * Everything the page needs goes into the arguments Bundle rather than fields, because Android
     * keeps fragment arguments when it recreates the fragment.
     */
    public static AyahFragment newInstance(Ayah ayah, DataAdapterDTO dataAdapter) {
        AyahFragment fragment = new AyahFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("queryDTO", dataAdapter.getQueryDTO());
        bundle.putSerializable("ayah", ayah);
        bundle.putSerializable("settings", dataAdapter.getAyahViewSettings());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ayah_slide, container, false);
        // Set first because WordSettings, the note lookup and all text setters need the hosting
        // activity.
        context = getActivity();
        wordSettings = new AyahUtil.WordSettings(context);
        // Has to run before setTextViewStyles, which reads the colours from settings.
        initializeObjects();
        // Assigns the view fields, so every setter after this depends on it.
        setTextViewStyles(rootView);
        setStartCard();
        setAyahText();
        setTranslationAndTafseer();
        setNotes();
        setRukuInfo();
        setWordByWord();
        setTextLineSpacing();
        return rootView;
    }

    private void initializeObjects() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.queryDTO = (AyahQueryDTO) bundle.getSerializable("queryDTO");
            ayah = (Ayah) bundle.getSerializable("ayah");
            settings = (AyahViewActivity.AyahViewSettingsBuilder) bundle.getSerializable("settings");
            if (ayah != null) {
                // Looks up the note by surah and ayah number; the result may be null, and setNotes
                // and getAyahWords allow for that.
                note = notesTextService.getCompleteNote(context, ayah.getSurahNumber(), ayah.getAyahNumber());
            }
        }
        // With no settings, all three mode flags stay false.
        showTafseer = settings != null && settings.isViewModeWithTafseer();
        showTranslation = settings != null && settings.isViewModeWithTranslation();
        showQuranOnly = (settings != null) && settings.isViewModeWithQuran();
    }

    private void setTranslationAndTafseer() {
        // The branches give priority in this order: Quran-only, then tafseer, then translation.
        if (showQuranOnly) {
            wordsCardView.setVisibility(View.GONE);
            translationCardView.setVisibility(View.GONE);
            tafseerCardView.setVisibility(View.GONE);
            notesCardView.setVisibility(View.GONE);
        } else if (showTafseer) {
            // Tafseer mode uses the full translation text, while translation-only mode below uses
            // getSimpleTranslation.
            TextUtil.setTranslation(context, queryDTO, ayah.getTranslation(), translationTextView);
            String tafseer = ayah.getTafseer();
            // An ayah without tafseer hides the card instead of showing an empty box.
            if (TextUtil.isEmpty(tafseer)) {
                tafseerCardView.setVisibility(View.GONE);
            } else {
                tafseerCardView.setVisibility(View.VISIBLE);
                TextUtil.setTafseer(context, queryDTO, tafseer, tafseerTextView);
            }
        } else if (showTranslation) {
            tafseerCardView.setVisibility(View.GONE);
            translationCardView.setVisibility(View.VISIBLE);
            TextUtil.setTranslation(context, queryDTO, ayah.getSimpleTranslation(), translationTextView);
        } else {
            tafseerCardView.setVisibility(View.GONE);
            translationCardView.setVisibility(View.GONE);
        }
    }

    private void setNotes() {
        // Hidden when there is no note, when its text is empty, or when notes are turned off;
        // otherwise the display form of the note is rendered with the translation styling.
        if (note == null || TextUtil.isEmpty(note.getNote()) || settings.isHideNotes())
            notesCardView.setVisibility(View.GONE);
        else
            TextUtil.setTranslation(context, queryDTO, note.getNoteForDisplay(), notesTextView);
    }

    private void setAyahText() {
        TextUtil.setArabicText(context, ayahTextView, ayah.getAyahText(context));
    }

    private void setTextLineSpacing() {
        // Extra spacing applies to the three Urdu text views only when enabled in the word
        // settings.
        if (wordSettings.isApplyLineSpacing()) {
            translationTextView.setLineSpacing(1.15f, 1.15f);
            tafseerTextView.setLineSpacing(1.15f, 1.15f);
            notesTextView.setLineSpacing(1.15f, 1.15f);
        }
        // Arabic line spacing depends on the chosen font; any other font keeps the layout's
        // default spacing.
        if (settings.isMuhammadiFontSelected()) {
            ayahTextView.setLineSpacing(1.3f, 1.3f);
        } else if (settings.isQalamFontSelected()) {
            ayahTextView.setLineSpacing(1.1f, 1.1f);
        }
    }

    private void setStartCard() {
        // The opening card shows only on the first ayah of surahs other than 1 and 9; for example
        // surah 2 ayah 1 shows it, while surah 9 ayah 1 and surah 2 ayah 5 hide it.
        if (ayah.getSurahNumber() == 1 || ayah.getSurahNumber() == 9 || ayah.getAyahNumber() != 1)
            startCardView.setVisibility(View.GONE);
    }

    private void setWordByWord() {
        if (!settings.isShowWords()) {
            wordsCardView.setVisibility(View.GONE);
            ayahWordsTextView.setVisibility(View.GONE);
        } else {
            wordsCardView.setVisibility(View.VISIBLE);
            wordSettings.setVariables(ayahWordsTextView, getAyahWords());
            AyahUtil.showWordByWordTranslation(wordSettings);
        }
    }

    /**
     * Marked words from the note take precedence; with no note, or a note with empty marked words,
     * the ayah's own words are used.
     */
    private String getAyahWords() {
        return (note == null || TextUtil.isEmpty(note.getMarkedWords())) ? ayah.getWords() : note.getMarkedWords();
    }

    private void setRukuInfo() {
        if (settings.isHideRukuInfo()) {
            rukuInfoTextView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        } else {
            rukuInfoTextView.setText(ayah.getAyahInfo());
            rukuInfoTextView.setTypeface(Settings.ArabicFont.ALQALAM.getFont(context));
            // The ruku line is drawn smaller than the Urdu text; for example an Urdu size of 20
            // gives 11.
            rukuInfoTextView.setTextSize(wordSettings.getUrduFontSize() - 9);
        }
    }

    /**
     * Fonts and sizes come from wordSettings and the selected Arabic font, and colours come from
     * the view settings.
     */
    private void setTextViewStyles(View rootView) {
        int arabicTextSize = wordSettings.getArabicFontSize();
        int urduTextSize = wordSettings.getUrduFontSize();
        Typeface urduFont = wordSettings.getUrduFont();
        Typeface arabicFont = Settings.ArabicFont.getSelectedFont(context);
        int arabicColor = settings.getArabicTextColor();
        int urduColor = settings.getTranslationTextColor();
        int tafseerColor = settings.getTafseerTextColor();

        ayahTextView = rootView.findViewById(R.id.ayah_text);
        ayahTextView.setTypeface(arabicFont);
        ayahTextView.setTextSize(arabicTextSize);
        ayahTextView.setTextColor(arabicColor);
        ayahWordsTextView = rootView.findViewById(R.id.ayah_words);
        startCardView = rootView.findViewById(R.id.start_card);
        tafseerCardView = rootView.findViewById(R.id.tafseer_card_view);
        translationCardView = rootView.findViewById(R.id.translation_card_view);
        notesCardView = rootView.findViewById(R.id.notes_card_view);
        wordsCardView = rootView.findViewById(R.id.words_card_view);
        rukuInfoTextView = rootView.findViewById(R.id.ruku_info_text);
        separatorView = rootView.findViewById(R.id.ruku_info_text_separator);

        // Kept local because no other method uses it; it is styled the same as the ayah text.
        TextView startText = rootView.findViewById(R.id.start_text);
        startText.setTypeface(arabicFont);
        startText.setTextSize(arabicTextSize);
        startText.setTextColor(arabicColor);

        translationTextView = rootView.findViewById(R.id.ayah_translation);
        translationTextView.setTextColor(urduColor);
        translationTextView.setTypeface(urduFont);
        translationTextView.setTextSize(urduTextSize);

        notesTextView = rootView.findViewById(R.id.ayah_notes);
        notesTextView.setTextColor(urduColor);
        notesTextView.setTypeface(urduFont);
        notesTextView.setTextSize(urduTextSize);

        // Tafseer has its own colour but shares the Urdu font and size.
        tafseerTextView = rootView.findViewById(R.id.ayah_tafseer);
        tafseerTextView.setTextColor(tafseerColor);
        tafseerTextView.setTypeface(urduFont);
        tafseerTextView.setTextSize(urduTextSize);
    }
}
