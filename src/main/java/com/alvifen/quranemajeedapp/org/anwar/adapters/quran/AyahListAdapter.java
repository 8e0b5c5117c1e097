/*
 * Renders the ayahs of one surah as rows. Each row can show Arabic text, number, note, translation
 * or tafseer, ruku info and word-by-word text, driven by the flags in
 * `AyahListActivity.AyahListSettingsBuilder` and by `AyahUtil.WordSettings`. For surahs other than
 * 1 and 9, row 0 is a start card showing fixed Arabic text instead of an ayah. `onBindViewHolder`
 * first stores the row's ayah, number and note in fields, then calls the `set*` helpers, which
 * read those fields. Each helper sets visibility explicitly because rows are recycled, and later
 * helpers override earlier ones. Clicks turn the adapter position into an ayah number, store it in
 * the shared `dto`, then open the options.
 */
package com.alvifen.quranemajeedapp.org.anwar.adapters.quran;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.Note;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.util.List;

public class AyahListAdapter extends RecyclerView.Adapter<AyahListAdapter.ViewHolder> {
    private final Context context;
    private final List<Ayah> ayahList;
    private final Integer surahNumber;
    private final AyahQueryDTO queryDTO;
    private final AyahUtil.WordSettings wordSettings;
    private final AyahListActivity.AyahListSettingsBuilder settings;
    /**
     * One service serves every bind; a note is looked up again on each bind.
     */
    private final NotesTextService notesTextService = new NotesTextService();
    private final DataAdapterDTO dto;
    /**
     * Per-bind scratch state: `ayah`, `ayahNumber` and `note` are valid only from their assignment
     * in `onBindViewHolder` until the next bind. The click handler also overwrites `ayahNumber`.
     */
    private Ayah ayah;
    private Integer ayahNumber;
    private Note note;

    public AyahListAdapter(DataAdapterDTO dto) {
        this.dto = dto;
        this.context = dto.getContext();
        this.ayahList = dto.getAyahList();
        this.surahNumber = dto.getSurahNumber();
        this.queryDTO = dto.getQueryDTO();
        this.wordSettings = dto.getWordSettings();
        this.settings = dto.getAyahListSettings();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ayah_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The displayed number comes from the `Ayah` object here, while the click handler derives
        // its number from the row position.
        ayah = ayahList.get(position);
        ayahNumber = ayah.getAyahNumber();
        // May be null. `setNotes` and `getAyahWords` both check for null before reading it.
        note = notesTextService.getCompleteNote(context, surahNumber, ayahNumber);
        // Colours are set before the start-card check, so the card row is coloured as well.
        setDefaultTextviewColors(holder);
        // The start card returns early, skipping every ayah-specific step below.
        if (showStartCard(holder, position))
            return;
        setTextViewStyles(holder);
        setNotes(holder);
        setAyahText(holder);
        setAyahNumber(holder);
        setTranslationAndTafseer(holder);
        setRukuInfo(holder);
        setWordByWord(holder);
    }

    /**
     * True only for position 0 of surahs other than 1 and 9: surah 2 at position 0 shows the card,
     * while surah 9 at position 0 binds a normal ayah. Comparing with `!=` unboxes `surahNumber`,
     * so it must not be null.
     */
    private boolean showStartCard(ViewHolder holder, int position) {
        if (position == 0 && surahNumber != 1 && surahNumber != 9) {
            setStartCard(holder);
            return true;
        }
        return false;
    }

    /**
     * Surahs 1 and 9 have no start card, so position p is ayah p + 1. In other surahs row 0 is the
     * card, so position p is ayah p. For example, surah 1 position 0 gives 1, and surah 2 position
     * 3 gives 3.
     */
    private void initAyahNumber(ViewHolder holder) {
        if (surahNumber.equals(9) || surahNumber.equals(1))
            ayahNumber = holder.getAdapterPosition() + 1;
        else
            ayahNumber = holder.getAdapterPosition();
    }

    private void setNotes(ViewHolder holder) {
        // Shown only when a note exists, its text is non-empty and notes are not hidden. Otherwise
        // both views are set to GONE, so a recycled row never keeps an older note.
        if (note != null && !TextUtil.isEmpty(note.getNote()) && !settings.isHideNotes()) {
            TextUtil.setTranslation(context, queryDTO, note.getNoteForDisplay(), holder.notesTextView);
            holder.notesTextView.setVisibility(View.VISIBLE);
            holder.notesSeparatorView.setVisibility(View.VISIBLE);
        } else {
            holder.notesTextView.setVisibility(View.GONE);
            holder.notesSeparatorView.setVisibility(View.GONE);
        }
    }

    private void setTranslationAndTafseer(ViewHolder holder) {
        // The mode flags are tested in order and the first true one wins. In Quran-only mode,
        // `hideTranslationAndTafseer` removes the side separators. They come back with the number
        // only when ruku info is hidden; otherwise the number is hidden too.
        if (settings.isViewModeWithQuran()) {
            hideTranslationAndTafseer(holder);
            if (settings.isHideRukuInfo()) {
                holder.ayahNumberTextView.setVisibility(View.VISIBLE);
                holder.leftSeparatorView.setVisibility(View.VISIBLE);
                holder.rightSeparatorView.setVisibility(View.VISIBLE);
            } else {
                holder.ayahNumberTextView.setVisibility(View.GONE);
            }
        } else if (settings.isViewModeWithTafseer()) {
            TextUtil.setTranslation(context, queryDTO, ayah.getTranslation(), holder.translationTextView);
            holder.translationTextView.setVisibility(View.VISIBLE);
            String tafseer = ayah.getTafseer();
            if (!tafseer.equals("")) {
                TextUtil.setTafseer(context, queryDTO, tafseer, holder.tafseerTextView);
                holder.tafseerTextView.setVisibility(View.VISIBLE);
                holder.tafseerSeparatorView.setVisibility(View.VISIBLE);
            } else {
                holder.tafseerTextView.setVisibility(View.GONE);
                holder.tafseerSeparatorView.setVisibility(View.GONE);
            }
        } else if (settings.isViewModeWithTranslation()) {
            TextUtil.setTranslation(context, queryDTO, ayah.getSimpleTranslation(), holder.translationTextView);
            holder.translationTextView.setVisibility(View.VISIBLE);
            holder.tafseerTextView.setVisibility(View.GONE);
            holder.tafseerSeparatorView.setVisibility(View.GONE);
        } else
            hideTranslationAndTafseer(holder);
    }

    /**
     * Runs last, so its visibility wins. Showing words brings back the number and side separators
     * even if Quran-only mode hid them, and the words separator stays only when a translation or
     * tafseer is also shown.
     */
    private void setWordByWord(ViewHolder holder) {
        if (!settings.isShowWords()) {
            holder.wordsTextView.setVisibility(View.GONE);
            holder.wordsSeparatorView.setVisibility(View.GONE);
        } else {
            // `wordSettings` is one shared object. `setVariables` loads this row's view and words
            // into it before `showWordByWordTranslation` reads it, so the two calls must stay
            // together.
            wordSettings.setVariables(holder.wordsTextView, getAyahWords());
            AyahUtil.showWordByWordTranslation(wordSettings);
            holder.ayahNumberTextView.setVisibility(View.VISIBLE);
            holder.leftSeparatorView.setVisibility(View.VISIBLE);
            holder.rightSeparatorView.setVisibility(View.VISIBLE);
            holder.wordsSeparatorView.setVisibility(View.VISIBLE);
            if (!settings.isViewModeWithTranslation() && !settings.isViewModeWithTafseer())
                holder.wordsSeparatorView.setVisibility(View.GONE);
        }
    }

    /**
     * A note's non-empty marked words take priority over the ayah's own words.
     */
    private String getAyahWords() {
        return (note != null && !TextUtil.isEmpty(note.getMarkedWords()))
                ? note.getMarkedWords()
                : ayah.getWords();
    }

    /**
     * Leaves the ayah number and notes views untouched.
     */
    private void hideTranslationAndTafseer(ViewHolder holder) {
        holder.translationTextView.setVisibility(View.GONE);
        holder.tafseerTextView.setVisibility(View.GONE);
        holder.tafseerSeparatorView.setVisibility(View.GONE);
        holder.leftSeparatorView.setVisibility(View.GONE);
        holder.rightSeparatorView.setVisibility(View.GONE);
    }

    private void setTextViewStyles(ViewHolder holder) {
        Typeface font = wordSettings.getUrduFont();
        holder.translationTextView.setTypeface(font);
        holder.notesTextView.setTypeface(font);
        holder.tafseerTextView.setTypeface(font);
        int fontSize = wordSettings.getUrduFontSize();
        holder.translationTextView.setTextSize(fontSize);
        holder.notesTextView.setTextSize(fontSize);
        holder.tafseerTextView.setTextSize(fontSize);
        // Resets these to visible because a recycled row may have come from the start card or from
        // a mode that hid them; later steps may hide them again.
        holder.ayahNumberTextView.setVisibility(View.VISIBLE);
        holder.leftSeparatorView.setVisibility(View.VISIBLE);
        holder.rightSeparatorView.setVisibility(View.VISIBLE);
        if (wordSettings.isApplyLineSpacing()) {
            // The `setLineSpacing` arguments are extra pixels and a multiplier, both 1.15 here.
            final float add = 1.15f, multiply = 1.15f;
            holder.translationTextView.setLineSpacing(add, multiply);
            holder.notesTextView.setLineSpacing(add, multiply);
            holder.tafseerTextView.setLineSpacing(add, multiply);
        }
        // Only these two Arabic fonts change ayah line spacing (1.3 and 1.09). Any other font
        // leaves the spacing the view already had.
        if (settings.isMuhammadiFontSelected())
            holder.ayahTextView.setLineSpacing(1.3f, 1.3f);
        else if (settings.isQalamFontSelected())
            holder.ayahTextView.setLineSpacing(1.09f, 1.09f);
    }

    private void setAyahNumber(ViewHolder holder) {
        holder.ayahNumberTextView.setText(ayahNumber.toString());
        holder.ayahNumberTextView.setTypeface(settings.getMontserratFont());
    }

    private void setAyahText(ViewHolder holder) {
        holder.ayahTextView.setTypeface(settings.getArabicFont());
        holder.ayahTextView.setTextSize(wordSettings.getArabicFontSize());
        String ayahText = ayah.getAyahText(context);
        TextUtil.setArabicText(context, holder.ayahTextView, ayahText);
    }

    private void setRukuInfo(ViewHolder holder) {
        if (settings.isHideRukuInfo()) {
            holder.rukuInfoTextView.setVisibility(View.GONE);
            holder.rukuInfoTextSeparatorView.setVisibility(View.GONE);
        } else {
            holder.rukuInfoTextView.setText(ayah.getAyahInfo());
            holder.rukuInfoTextView.setTypeface(wordSettings.getArabicFont());
            // Nine below the Urdu size: 20 gives 11 sp.
            holder.rukuInfoTextView.setTextSize(wordSettings.getUrduFontSize() - 9);
            holder.rukuInfoTextView.setVisibility(View.VISIBLE);
            holder.rukuInfoTextSeparatorView.setVisibility(View.VISIBLE);
        }
    }

    private void setStartCard(ViewHolder holder) {
        // The start card shows this fixed Arabic string in the ayah view and hides the number,
        // translation, tafseer, notes, words and ruku views.
        holder.ayahTextView.setText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650");
        holder.ayahTextView.setTypeface(settings.getArabicFont());
        holder.ayahTextView.setTextSize(wordSettings.getArabicFontSize());
        holder.ayahNumberTextView.setVisibility(View.GONE);
        hideTranslationAndTafseer(holder);
        holder.notesTextView.setVisibility(View.GONE);
        holder.notesSeparatorView.setVisibility(View.GONE);
        holder.wordsTextView.setVisibility(View.GONE);
        holder.wordsSeparatorView.setVisibility(View.GONE);
        holder.rukuInfoTextView.setVisibility(View.GONE);
        holder.rukuInfoTextSeparatorView.setVisibility(View.GONE);
    }

    private void setDefaultTextviewColors(ViewHolder holder) {
        holder.ayahTextView.setTextColor(settings.getArabicTextColor());
        holder.translationTextView.setTextColor(settings.getTranslationTextColor());
        holder.tafseerTextView.setTextColor(settings.getTafseerTextColor());
    }

    @Override
    public int getItemCount() {
        return ayahList.size();
    }

    /**
     * Non-static because the click listener reads `surahNumber` and `dto` and writes `ayahNumber`
     * on the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ayahTextView, translationTextView, wordsTextView, tafseerTextView, notesTextView, ayahNumberTextView,
                rukuInfoTextView;
        final View tafseerSeparatorView, notesSeparatorView, wordsSeparatorView, leftSeparatorView, rightSeparatorView,
                rukuInfoTextSeparatorView;

        ViewHolder(View itemView) {
            super(itemView);
            ayahTextView = itemView.findViewById(R.id.ayah_text);
            translationTextView = itemView.findViewById(R.id.ayah_translation);
            wordsTextView = itemView.findViewById(R.id.ayah_words);
            tafseerTextView = itemView.findViewById(R.id.ayah_tafseer);
            notesTextView = itemView.findViewById(R.id.ayah_notes);
            tafseerSeparatorView = itemView.findViewById(R.id.tafseer_separator);
            notesSeparatorView = itemView.findViewById(R.id.notes_separator);
            wordsSeparatorView = itemView.findViewById(R.id.translation_separator);
            leftSeparatorView = itemView.findViewById(R.id.left_separator);
            rightSeparatorView = itemView.findViewById(R.id.right_separator);
            ayahNumberTextView = itemView.findViewById(R.id.ayah_number);
            rukuInfoTextView = itemView.findViewById(R.id.ruku_info_text);
            rukuInfoTextSeparatorView = itemView.findViewById(R.id.ruku_info_text_separator);
            // Registered once per holder. It reads the adapter position at click time, so it stays
            // correct after the row is reused.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initAyahNumber(ViewHolder.this);
                    // Ignores clicks on the start card, which is position 0 in surahs other than 1
                    // and 9.
                    if (getAdapterPosition() != 0 || surahNumber.equals(9) || surahNumber.equals(1)) {
                        // The shared `dto` must carry the clicked number before `showOptions`
                        // reads it.
                        dto.setAyahNumber(ayahNumber);
                        AyahUtil.showOptions(dto);
                    }
                }
            });
        }
    }
}
