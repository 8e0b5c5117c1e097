/*
 * Carries the state a reader screen passes to its adapters in one object: context and window, the
 * ayah list and query, the current surah and ayah, audio state and display settings. Instances are
 * made through the nested Builder, whose setters write straight into the one DataAdapterDTO that
 * build returns. After build, only the ayah number can be changed.
 */
package com.alvifen.quranemajeedapp.org.anwar.data;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerTabStrip;

import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

import java.util.List;

/**
 * What the list and slider readers hand to their adapters and to AyahUtil.showOptions. The list
 * reader leaves the slider fields (fragmentManager, selectedSurah, pagerTabStrip, ayahViewSettings)
 * null and the slider reader leaves the list fields null.
 */
public class DataAdapterDTO {
    private Context context;
    private Toolbar toolbar;
    private Window window;
    private List<Ayah> ayahList;
    private AyahQueryDTO queryDTO;
    /**
     * Integers rather than ints, so a surah or ayah number that was never set reads back as null
     * rather than 0.
     */
    private Integer surahNumber;
    private Integer ayahNumber;
    /**
     * Defaults to false when the builder's playingAudio is never called.
     */
    private boolean playingAudio;
    private AyahUtil.WordSettings wordSettings;
    private AyahListActivity.AyahListSettingsBuilder ayahListSettings;
    private FragmentManager fragmentManager;
    private SurahInfo selectedSurah;
    private PagerTabStrip pagerTabStrip;
    private AyahViewActivity.AyahViewSettingsBuilder ayahViewSettings;

    public Context getContext() {
        return context;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Window getWindow() {
        return window;
    }

    public List<Ayah> getAyahList() {
        return ayahList;
    }

    public AyahQueryDTO getQueryDTO() {
        return queryDTO;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    /**
     * The only setter on the built object, so every holder of the same instance sees the new
     * current ayah.
     */
    public void setAyahNumber(Integer ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public boolean isPlayingAudio() {
        return playingAudio;
    }

    public AyahUtil.WordSettings getWordSettings() {
        return wordSettings;
    }

    public AyahListActivity.AyahListSettingsBuilder getAyahListSettings() {
        return ayahListSettings;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public SurahInfo getSelectedSurah() {
        return selectedSurah;
    }

    public PagerTabStrip getPagerTabStrip() {
        return pagerTabStrip;
    }

    public AyahViewActivity.AyahViewSettingsBuilder getAyahViewSettings() {
        return ayahViewSettings;
    }

    /**
     * Each Builder owns a single instance created with it, and build returns that same object, not
     * a copy. Builder calls made after build therefore change the already built DTO, and one
     * Builder cannot produce two separate DTOs.
     */
    public static class Builder {
        private final DataAdapterDTO dto = new DataAdapterDTO();

        public Builder context(Context context) {
            dto.context = context;
            return this;
        }

        public Builder toolbar(Toolbar toolbar) {
            dto.toolbar = toolbar;
            return this;
        }

        public Builder window(Window window) {
            dto.window = window;
            return this;
        }

        /**
         * Stored by reference, with no copy, so later changes to the list are visible to every
         * reader of this DTO.
         */
        public Builder ayahList(List<Ayah> ayahList) {
            dto.ayahList = ayahList;
            return this;
        }

        public Builder queryDTO(AyahQueryDTO queryDTO) {
            dto.queryDTO = queryDTO;
            return this;
        }

        public Builder surahNumber(Integer surahNumber) {
            dto.surahNumber = surahNumber;
            return this;
        }

        public Builder ayahNumber(Integer ayahNumber) {
            dto.ayahNumber = ayahNumber;
            return this;
        }

        public Builder playingAudio(boolean playingAudio) {
            dto.playingAudio = playingAudio;
            return this;
        }

        /**
         * Stores the wordSettings field, read back through getWordSettings.
         */
        public Builder wordsBuilder(AyahUtil.WordSettings wordSettings) {
            dto.wordSettings = wordSettings;
            return this;
        }

        public Builder ayahListSettings(AyahListActivity.AyahListSettingsBuilder ayahListSettings) {
            dto.ayahListSettings = ayahListSettings;
            return this;
        }

        public Builder fragmentManager(FragmentManager fragmentManager) {
            dto.fragmentManager = fragmentManager;
            return this;
        }

        public Builder selectedSurah(SurahInfo selectedSurah) {
            dto.selectedSurah = selectedSurah;
            return this;
        }

        public Builder pagerTabStrip(PagerTabStrip pagerTabStrip) {
            dto.pagerTabStrip = pagerTabStrip;
            return this;
        }

        public Builder ayahViewSettings(AyahViewActivity.AyahViewSettingsBuilder ayahViewSettings) {
            dto.ayahViewSettings = ayahViewSettings;
            return this;
        }

        /**
         * No field is checked, so any value that was never set stays null, or false for
         * playingAudio.
         */
        public DataAdapterDTO build() {
            return dto;
        }
    }
}
