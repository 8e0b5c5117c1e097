/*
 * Supplies one `AyahFragment` per ayah of the selected surah, in reverse order, so position 0 is
 * the last ayah. Page titles use the Arabic name and the same reversed number. The ayah count and
 * name are taken from `dto.getSelectedSurah()` once, at construction.
 */
package com.alvifen.quranemajeedapp.org.anwar.adapters.quran;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahFragment;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;

public class AyahPagerAdapter extends FragmentStatePagerAdapter {
    private final AyahTextService textService = new AyahTextService();
    private final Integer ayahCount;
    private final String nameArabic;
    private final DataAdapterDTO dto;

    public AyahPagerAdapter(DataAdapterDTO dto) {
        // With this behaviour flag, only the visible page's fragment reaches the resumed state.
        super(dto.getFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.dto = dto;
        SurahInfo surahInfo = dto.getSelectedSurah();
        ayahCount = surahInfo.getAyahCount();
        nameArabic = surahInfo.getNameArabic();
    }

    @Override
    public Fragment getItem(int position) {
        // Reverses the order: with 7 ayahs, position 0 gives ayah 7 and position 6 gives ayah 1.
        int ayahNumber = ayahCount - position;
        // The surah number is read from `dto` on every call, while the count and name were fixed
        // at construction.
        int surahNumber = dto.getSurahNumber();
        return AyahFragment.newInstance(
                textService.getAyah(dto.getContext(), surahNumber, ayahNumber), dto);
    }

    @Override
    public int getCount() {
        return ayahCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same reversal as `getItem`, so each title matches its page's ayah.
        return nameArabic + "   " + (ayahCount - position);
    }
}
