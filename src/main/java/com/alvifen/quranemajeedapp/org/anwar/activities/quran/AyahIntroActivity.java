/*
 * Shows the introduction sections of one surah in a swipeable pager, with options to copy or share
 * them as text and to toggle full screen. onCreate parses the surah number from the intent and
 * loads that surah's info. It then builds the toolbar, whose title needs that info, and the pager,
 * which loads the list of intro sections. That same list is reused later to build the copy and
 * share text. The toolbar's visibility doubles as the full-screen state, and each toggle updates
 * the toolbar, the window flag and the tab strip style together.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

import java.util.List;

public class AyahIntroActivity extends AppCompatActivity {

    /**
     * Kept as a field because toggleFullScreen uses its visibility as the current full-screen
     * state.
     */
    private Toolbar toolbar;
    private PagerTabStrip pagerTabStrip;
    private Integer surahNumber;
    private SurahInfo selectedSurah;
    /**
     * Filled by loadViewPager and read again by getContentForShare, so sharing reflects the
     * sections shown in the pager.
     */
    private List<SurahIntro> surahIntroList;
    private final AyahTextService textService = new AyahTextService();
    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), true);
        setContentView(R.layout.activity_surah_intro);
        // The surah number arrives as a string extra; a value that is not numeric makes parseInt
        // throw here.
        this.surahNumber = Integer.parseInt(AyahUtil.getInputParam(getIntent(), "surahNumber", "1"));
        this.selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
        // Has to come after selectedSurah is loaded, because the title is built from it.
        loadToolbar();
        loadViewPager();
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(selectedSurah.getSurahNumber() + " - " + selectedSurah.getNameEnglish());
            actionBar.setSubtitle("Surah Introduction");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void loadViewPager() {
        // The intro query takes the surah number as a string.
        surahIntroList = textService.getIntroBySurahNumber(context, surahNumber.toString());
        SurahIntroPagerAdapter introAdapter = new SurahIntroPagerAdapter(getSupportFragmentManager(), surahIntroList);
        ViewPager introPager = findViewById(R.id.intro_pager);
        introPager.setAdapter(introAdapter);
        introPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        });
        pagerTabStrip = findViewById(R.id.tab_heading);
        // The tab strip starts in its normal style; toggleFullScreen switches it later.
        setPageTabStripStyle(false);
        // Passing the list size, one past the last index, makes ViewPager clamp to the last page;
        // for example three sections open on index 2.
        introPager.setCurrentItem(surahIntroList.size());
    }

    private void setPageTabStripStyle(boolean isFullScreen) {
        AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, Settings.UrduFont.getSelectedFont(context), isFullScreen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity but still returns the result of the superclass call.
        if (android.R.id.home == id)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void toggleFullScreen() {
        // The two branches mirror each other, so the toolbar, the window flag and the tab strip
        // style always change together.
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
            setPageTabStripStyle(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
            setPageTabStripStyle(false);
        }
    }

    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets or clears only FLAG_FULLSCREEN and leaves the other window flags unchanged.
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    public void showOptions(View view) {
        final CharSequence[] options = {"Copy Surah Introduction", "Share Surah Introduction", "Toggle Full Screen"};
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Dispatches on the option label, so each case string must match the array entry
                // exactly.
                switch (options[item].toString()) {
                    case "Copy Surah Introduction":
                        // Copy and share build the same text through getContentForShare.
                        String text = getContentForShare();
                        AyahUtil.setClipboard(context, text);
                        Toast.makeText(context, "Surah Introduction copied", Toast.LENGTH_SHORT).show();
                        break;
                    case "Share Surah Introduction":
                        String shareText = getContentForShare();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Surah Introduction");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // Wrapping the intent in a chooser lets the user pick the target app each
                        // time.
                        context.startActivity(Intent.createChooser(sharingIntent, "Share Surah Introduction"));
                        break;
                    case "Toggle Full Screen":
                        toggleFullScreen();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * The output is the app name, an author line and a surah line, then a blank line, then each
     * section's heading, a newline and its text, and a blank line before the next heading.
     */
    private String getContentForShare() {
        String app = context.getString(R.string.app_name_urdu);
        String author = "\u0645\u0641\u0633\u0631: " + context.getString(R.string.author_name_urdu);
        String surah = "\u062a\u0639\u0627\u0631\u0641: \u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631 "
                + selectedSurah.getSurahNumber() + " " + selectedSurah.getNameArabic();
        String text = app + "\n" + author + "\n" + surah + "\n\n";
        for (SurahIntro item : surahIntroList) {
            text += item.getHeading() + "\n" + item.getText() + "\n\n";
        }
        // trim drops the blank line left after the last section.
        return text.trim();
    }
}
