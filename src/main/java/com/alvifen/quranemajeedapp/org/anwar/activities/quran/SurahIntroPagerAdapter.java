/*
 * Supplies surah introduction pages to a view pager in reverse list order. Each position builds a
 * new SurahIntroFragment together with its matching heading as the title.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvifen.quranemajeedapp.org.anwar.models.SurahIntro;

import java.util.List;

public class SurahIntroPagerAdapter extends FragmentStatePagerAdapter {

    private final List<SurahIntro> surahIntroList;
    /**
     * List size captured at construction and used to map pager positions back to list indices.
     */
    private final Integer count;

    public SurahIntroPagerAdapter(FragmentManager fragmentManager, List<SurahIntro> surahIntroList) {
        // With this behaviour, only the page on screen is moved to the resumed state.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.surahIntroList = surahIntroList;
        count = this.surahIntroList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Reversed indexing: with 3 intros, position 0 shows index 2 and position 2 shows index 0.
        return SurahIntroFragment.newInstance(surahIntroList.get(count - position - 1));
    }

    @Override
    public int getCount() {
        return surahIntroList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same reversed index as getItem, so each title matches its page.
        return surahIntroList.get(count - (position + 1)).getHeading();
    }
}
