/*
 * Plays Quran audio one ayah at a time while showing that ayah's Arabic text, translation,
 * optional tafseer, ruku info and word-by-word meanings. It continues through the surah and into
 * the next one. onCreate reads the intent extras, builds and styles the views, loads the ayah text
 * and starts playback. playAudio prepares a MediaPlayer asynchronously, and its completion
 * listener decides whether to repeat the clip, play the translation clip, play the ayah after a
 * Bismillah clip, or advance. Shared fields carry the playback state between the button listeners
 * and the player callbacks: surahNumber, ayahNumber, bismillahPlayed, translationPlayed,
 * repeatPlayCount and preparingAudio. Pausing the activity stops and releases the player.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.audio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.io.IOException;

/**
 * Implements the seek bar listener so that a user dragging the bar seeks the player to that
 * position in milliseconds.
 */
public class AudioActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Alias of the activity, used for toasts, preferences, settings lookups and the text service.
     */
    private final Context context = this;
    private Toolbar toolbar;

    private final AyahTextService ayahTextService = new AyahTextService();

    private MediaPlayer mediaPlayer;
    /**
     * Created on the thread that builds the activity, so the one-second seek bar refresh runnables
     * posted in updateSeekBar run on the UI thread.
     */
    private final Handler seekBarHandler = new Handler();
    private ImageButton buttonPlay;
    private ImageButton buttonForward;
    private ImageButton buttonRewind;
    private ImageButton buttonRepeat;
    private ImageButton buttonNext;
    private ImageButton buttonPrevious;
    private ImageButton buttonTranslation;
    private SeekBar seekBar;
    /**
     * infoText shows the buffering message while a streamed clip prepares, and the playing message
     * once it starts.
     */
    private TextView currentTime, totalTime, infoText;
    private TextView repeatText;
    private boolean showRukuInfo;
    private boolean applyLineSpacing;
    private CardView tafseerCardView;
    private boolean showWords;
    private CardView wordsCardView;
    private CardView startCardView;

    /**
     * From the intent. When false, the translation button is hidden and the forward and rewind
     * step doubles.
     */
    private boolean playRecitation;
    private int surahNumber, ayahNumber;

    private TextView translationTextView;
    private TextView tafseerTextView;
    private TextView rukuInfoTextView;
    private TextView ayahWordsTextView;
    private TextView ayahTextView;
    private Integer arabicFontSize;
    private Integer urduFontSize;

    private Typeface arabicFont;
    private Typeface urduFont;
    private Typeface alQalamFont;

    private boolean muhammadiFontSelected;
    private boolean qalamFontSelected;
    private Ayah ayah;
    /**
     * Milliseconds the forward and rewind buttons move: 5000 when recitation is played, 10000
     * otherwise.
     */
    private int seekTime;
    /**
     * From the intent. When true, next and previous are hidden, no Bismillah clip is played, and
     * the activity finishes once the clip and its repeats are done.
     */
    private boolean exitOnComplete;
    /**
     * Set true by initAudioPlayerFields and false by initStyles and stopAudio. The play, forward
     * and rewind listeners act on the player only while it is true.
     */
    private boolean playingAudio;
    private SurahInfo selectedSurah;
    /**
     * Extra plays already done for the current ayah, compared against the stored repeat count when
     * a clip completes. It is reset whenever the ayah changes.
     */
    private int repeatPlayCount = 0;
    /**
     * True from just before a data source is set until onPrepared or stopAudio. While it is true,
     * the play button only shows a buffering toast and seek bar drags are ignored.
     */
    private boolean preparingAudio = false;
    /**
     * Set once the translation clip of the current ayah has started, so its own completion moves
     * on instead of playing it again.
     */
    private boolean translationPlayed = false;
    /**
     * False means a Bismillah clip must precede the current ayah's recitation (see
     * isPlayBismillah). It is set true after that clip finishes or when moving past ayah 1.
     */
    private boolean bismillahPlayed = false;
    private Integer arabicTextColor;
    private Integer urduTextColor;
    private View separatorView;
    /**
     * When true, the full translation and the tafseer card are shown; otherwise only the simple
     * translation is shown.
     */
    private boolean viewModeTafseer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. setInputParams must run before initViewComponents, which reads
        // playRecitation and exitOnComplete. The views must exist before updateAyahText fills
        // them. initAudioPlayerFields must follow initStyles, which clears playingAudio, and must
        // precede playAudio, which reads bismillahPlayed.
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), true);
        setContentView(R.layout.activity_audio);
        loadToolbar();
        setInputParams();
        initViewComponents();
        updateAyahText();
        initAudioPlayerFields();
        playAudio(infoText, playRecitation, false);
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void initAudioPlayerFields() {
        playingAudio = true;
        // Surah 1 and surah 9 never get a leading Bismillah clip, and neither does an ayah other
        // than the first (the start card rule) or a single-ayah exit-on-complete session. Marking
        // it as already played makes isPlayBismillah false.
        bismillahPlayed = this.surahNumber == 1 || this.surahNumber == 9 || this.ayahNumber != 1 || exitOnComplete;
    }

    /**
     * Any exception from the lookup or the rendering steps shows a toast and closes the activity.
     * saveLastRead runs last, so the position is stored only after the earlier steps succeed.
     */
    private void updateAyahText() {
        try {
            adjustSurahAndAyahNumber();
            ayah = ayahTextService.getAyah(context, this.surahNumber, this.ayahNumber);
            setAyahText();
            setTranslationAndTafseer();
            setRukuInfo();
            setStartCard();
            setWordByWord();
            setTextLineSpacing();
            saveLastRead();
        } catch (Exception ex) {
            Toast.makeText(context, "Some unknown error occured", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Clamps the position to something the text service can load. A surah outside 1..114 becomes
     * surah 1 and its info is reloaded. An ayah outside 1..ayahCount of selectedSurah becomes 1,
     * so ayah 0 or a number past the surah's end opens ayah 1.
     */
    private void adjustSurahAndAyahNumber() {
        if (surahNumber < 1 || surahNumber > 114) {
            surahNumber = 1;
            selectedSurah = ayahTextService.getSurahInfoBySurah(context, surahNumber);
        }

        if (ayahNumber < 1 || ayahNumber > selectedSurah.getAyahCount()) {
            ayahNumber = 1;
        }
    }


    private void saveLastRead() {
        PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
    }

    /**
     * Defaults when extras are absent: surah 1, ayah 1, recitation on, exitOnComplete off.
     * selectedSurah is looked up here, before any range check, for the raw surah number.
     */
    private void setInputParams() {
        Intent intent = getIntent();
        surahNumber = intent.getIntExtra("surahNumber", 1);
        ayahNumber = intent.getIntExtra("ayahNumber", 1);
        playRecitation = intent.getBooleanExtra("playRecitation", true);
        exitOnComplete = intent.getBooleanExtra("exitOnComplete", false);
        selectedSurah = ayahTextService.getSurahInfoBySurah(context, surahNumber);
        seekTime = playRecitation ? 5000 : 10000;
    }

    /**
     * Reads every display setting once into fields. initTextComponents and the text setters then
     * apply these cached values, so setting changes made elsewhere are picked up only when the
     * activity is recreated.
     */
    private void initStyles() {
        arabicTextColor = Settings.TextColor.getSelectedArabicTextColor(context);
        urduTextColor = Settings.TextColor.getSelectedUrduTextColor(context);
        arabicFont = Settings.ArabicFont.getSelectedFont(context);
        urduFont = Settings.UrduFont.getSelectedFont(context);
        arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
        alQalamFont = Settings.ArabicFont.ALQALAM.getFont(context);
        showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
        showWords = Settings.AyahShowHide.showWords(context);
        applyLineSpacing = Settings.UrduFont.applyLineSpacing(context);
        muhammadiFontSelected = Settings.ArabicFont.isMuhammadiFontSelected(context);
        qalamFontSelected = Settings.ArabicFont.isQalamFontSelected(context);
        viewModeTafseer = Settings.ViewMode.isViewModeWithTafseer(context);
        // Set back to true by initAudioPlayerFields before onCreate starts playback.
        playingAudio = false;
    }

    /**
     * The view lookups in initTextComponents and initAudioControls must come first, because every
     * listener below captures those view fields.
     */
    private void initViewComponents() {
        initStyles();
        initTextComponents();
        initAudioControls();
        addNextAyahChangeListener();
        addPreviousAyahChangeListener();
        addForwardButtonListerner();
        addRewindButtonListerner();
        addRepeatButtonListener();
        addTranslationButtonListener();
        addPlayButtonListerner();
        hideButtonsForExitOnComplete();
    }

    private void hideButtonsForExitOnComplete() {
        if (exitOnComplete) {
            buttonNext.setVisibility(View.GONE);
            buttonPrevious.setVisibility(View.GONE);
        }
    }

    /**
     * Handles three cases. A playing clip is paused. A paused player resumes and restarts the seek
     * bar refresh. When stopAudio has released the player (onPause, an error, or the end of surah
     * 114), the session state is rebuilt and playback restarts from the current ayah.
     */
    private void addPlayButtonListerner() {
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preparingAudio) {
                    Toast.makeText(context, "Buffering Audio...", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (playingAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    buttonPlay.setImageResource(R.drawable.ic_play);
                } else if (mediaPlayer != null) {
                    mediaPlayer.start();
                    updateSeekBar();
                    buttonPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    initAudioPlayerFields();
                    playAudio(infoText, playRecitation, false);
                }
            }
        });
    }

    /**
     * The displayed repeat number is the source of truth for the cycle. Empty text fails to parse
     * and counts as 0. The stored preference is what the completion listener reads.
     */
    private void addRepeatButtonListener() {
        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int repeatCount = 0;
                try {
                    repeatCount = Integer.parseInt(repeatText.getText().toString());
                } catch (Exception e) {
                }
                // Cycles the repeat count 0 -> 1 -> 3 -> 5 -> 0
                switch (repeatCount) {
                    case 0:
                        setRepeatValue(1);
                        break;
                    case 1:
                        setRepeatValue(3);
                        break;
                    case 3:
                        setRepeatValue(5);
                        break;
                    case 5:
                        // At 5 the cycle returns to off: the number is cleared, the button is
                        // grayed, and a stored count of 0 disables repeating.
                        repeatText.setText("");
                        setRepeatButtonTint(R.color.separator);
                        PreferenceUtil.setRepeatCount(context, 0);
                        break;
                }
            }

            private void setRepeatValue(Integer val) {
                repeatText.setText("" + val);
                TypedValue typedValue = new TypedValue();
                // Resolves the theme's icon_color attribute to a color resource, so an active
                // repeat button uses the theme's icon color.
                getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
                setRepeatButtonTint(typedValue.resourceId);
                PreferenceUtil.setRepeatCount(context, val);
            }

            private void setRepeatButtonTint(int colorResId) {
                ImageViewCompat.setImageTintList(buttonRepeat, ColorStateList.valueOf(ContextCompat.getColor(context, colorResId)));
            }

        });
    }

    /**
     * Toggles the stored translation preference, which the completion listener reads at the end of
     * the next recitation clip. Turning it on also restyles and reloads the ayah text. Both paths
     * refresh the button tint.
     */
    private void addTranslationButtonListener() {
        buttonTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceUtil.isPlayTranslation(context)) {
                    PreferenceUtil.setPlayTranslation(context, false);
                    Toast.makeText(context, "Play Translation: OFF", Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtil.setPlayTranslation(context, true);
                    initTextComponents();
                    updateAyahText();
                    Toast.makeText(context, "Play Translation: ON", Toast.LENGTH_SHORT).show();
                }
                initTranslationButton();
            }
        });
    }

    /**
     * Called from setup and again from the translation toggle. Each call re-finds the views and
     * applies the style values cached by initStyles.
     */
    private void initTextComponents() {
        ayahTextView = findViewById(R.id.ayah_text);
        ayahTextView.setTypeface(arabicFont);
        ayahTextView.setTextSize(arabicFontSize);
        ayahTextView.setTextColor(arabicTextColor);
        ayahWordsTextView = findViewById(R.id.ayah_words);
        wordsCardView = findViewById(R.id.words_card_view);
        startCardView = findViewById(R.id.start_card);
        tafseerCardView = findViewById(R.id.tafseer_card_view);
        rukuInfoTextView = findViewById(R.id.ruku_info_text);
        separatorView = findViewById(R.id.ruku_info_text_separator);
        translationTextView = findViewById(R.id.ayah_translation);
        translationTextView.setTextColor(urduTextColor);
        translationTextView.setTypeface(urduFont);
        translationTextView.setTextSize(urduFontSize);
        tafseerTextView = findViewById(R.id.ayah_tafseer);
        tafseerTextView.setTextColor(urduTextColor);
        tafseerTextView.setTypeface(urduFont);
        tafseerTextView.setTextSize(urduFontSize);
        TextView startTextView = findViewById(R.id.start_text);
        startTextView.setTypeface(arabicFont);
        startTextView.setTextSize(arabicFontSize);
        startTextView.setTextColor(arabicTextColor);
        translationTextView.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    private void initAudioControls() {
        buttonNext = findViewById(R.id.buttonNext);
        buttonPrevious = findViewById(R.id.buttonPrevious);
        buttonForward = findViewById(R.id.buttonFastNext);
        buttonRewind = findViewById(R.id.buttonFastPrevious);
        buttonRepeat = findViewById(R.id.buttonRepeat);
        buttonTranslation = findViewById(R.id.buttonUrduTranslation);
        buttonPlay = findViewById(R.id.buttonPlay);
        seekBar = findViewById(R.id.playerSeekBar);
        currentTime = findViewById(R.id.textCurrentTime);
        totalTime = findViewById(R.id.textTotalTime);
        infoText = findViewById(R.id.textInfo);
        initRepeatButton();
        initTranslationButton();
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Hidden when playRecitation is false, because the completion listener only queues a
     * translation clip after a recitation. Otherwise it is tinted with the theme icon color when
     * translation is on, and with the separator color when off.
     */
    private void initTranslationButton() {
        if (!playRecitation) {
            buttonTranslation.setVisibility(View.GONE);
            return;
        }
        buttonTranslation.setVisibility(View.VISIBLE);
        boolean val = PreferenceUtil.isPlayTranslation(context);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
        if (val) {
            ImageViewCompat.setImageTintList(buttonTranslation, ColorStateList.valueOf(ContextCompat.getColor(context, typedValue.resourceId)));
        } else {
            ImageViewCompat.setImageTintList(buttonTranslation, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.separator)));
        }
    }

    /**
     * Also clears repeatPlayCount, and shows the stored count with an active tint only when it is
     * above zero.
     */
    private void initRepeatButton() {
        repeatText = findViewById(R.id.textRepeat);
        repeatPlayCount = 0;
        int val = PreferenceUtil.getRepeatCount(context);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
        if (val > 0) {
            repeatText.setText(String.valueOf(val));
            ImageViewCompat.setImageTintList(buttonRepeat, ColorStateList.valueOf(ContextCompat.getColor(context, typedValue.resourceId)));
        } else {
            repeatText.setText("");
            ImageViewCompat.setImageTintList(buttonRepeat, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.separator)));
        }
    }


    /**
     * Acts only while a clip is playing and clamps at the start. For example, at 3000 ms with
     * seekTime 5000, it seeks to max(-2000, 0) = 0.
     */
    private void addRewindButtonListerner() {
        buttonRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playingAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.seekTo(Math.max(currentPosition - seekTime, 0));
                }
            }
        });
    }

    /**
     * Acts only while a clip is playing and clamps at the clip's end. For example, at 12000 ms of
     * a 15000 ms clip with seekTime 5000, it seeks to min(17000, 15000) = 15000.
     */
    private void addForwardButtonListerner() {
        buttonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playingAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.seekTo(Math.min(currentPosition + seekTime, mediaPlayer.getDuration()));
                }
            }
        });
    }

    /**
     * Stays within the current surah: at ayah 1 it only shows a toast. It does not change
     * bismillahPlayed.
     */
    private void addPreviousAyahChangeListener() {
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ayahNumber == 1) {
                    Toast.makeText(context, "Viewing first ayah of Surah", Toast.LENGTH_LONG).show();
                    return;
                }
                --ayahNumber;
                // The new ayah gets its own repeats and translation.
                repeatPlayCount = 0;
                translationPlayed = false;
                resetTimeAndPlayButton(true);
                updateAyahText();
                // playAudio reuses the existing player by resetting it in initMediaPlayer.
                playAudio(infoText, playRecitation, false);
            }
        });
    }

    /**
     * Repeats pass false so the total duration label stays while the same clip plays again.
     */
    private void resetTimeAndPlayButton(boolean resetTotalTime) {
        currentTime.setText(R.string.zero_time);
        if (resetTotalTime)
            totalTime.setText(R.string.zero_time);
        buttonPlay.setImageResource(R.drawable.ic_play);
    }

    /**
     * Past the last ayah it moves to ayah 1 of the next surah; at the end of surah 114 it only
     * shows a toast. Within a surah, advancing marks the Bismillah as played, so no Bismillah clip
     * precedes a later ayah.
     */
    private void addNextAyahChangeListener() {
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ayahNumber == selectedSurah.getAyahCount()) {
                    if (surahNumber == 114) {
                        Toast.makeText(context, "Viewing last Surah", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        ayahNumber = 1;
                        ++surahNumber;
                        selectedSurah = ayahTextService.getSurahInfoBySurah(context, surahNumber);
                        // Opens the new surah with a Bismillah clip unless it is surah 9. For
                        // example, going from surah 2 to 3 sets false, and going from 8 to 9 sets
                        // true.
                        bismillahPlayed = surahNumber == 9;
                    }
                } else {
                    ++ayahNumber;
                    if (!bismillahPlayed)
                        bismillahPlayed = true;
                }
                // The new ayah gets its own repeats and translation.
                repeatPlayCount = 0;
                translationPlayed = false;
                resetTimeAndPlayButton(true);
                updateAyahText();
                playAudio(infoText, playRecitation, false);

            }
        });
    }

    /**
     * In tafseer mode the full translation is shown, and the tafseer card appears only when the
     * tafseer text is non-empty. Otherwise the simple translation is shown and the card is hidden.
     */
    private void setTranslationAndTafseer() {
        if (viewModeTafseer) {
            TextUtil.setTranslation(context, null, this.ayah.getTranslation(), translationTextView);
            String tafseer = this.ayah.getTafseer();
            if (TextUtil.isEmpty(tafseer)) {
                tafseerCardView.setVisibility(View.GONE);
            } else {
                tafseerCardView.setVisibility(View.VISIBLE);
                TextUtil.setTafseer(context, null, tafseer, tafseerTextView);
            }
        } else {
            TextUtil.setTranslation(context, null, this.ayah.getSimpleTranslation(), translationTextView);
            tafseerCardView.setVisibility(View.GONE);
        }
    }

    private void setAyahText() {
        TextUtil.setArabicText(context, ayahTextView, this.ayah.getAyahText(context));
    }

    /**
     * setLineSpacing takes extra spacing and then a multiplier. If both font flags were set, the
     * Muhammadi spacing wins because it is checked first.
     */
    private void setTextLineSpacing() {
        if (applyLineSpacing)
            translationTextView.setLineSpacing(1.15f, 1.15f);
        if (muhammadiFontSelected)
            ayahTextView.setLineSpacing(1.3f, 1.3f);
        else if (qalamFontSelected)
            ayahTextView.setLineSpacing(1.1f, 1.1f);
    }

    /**
     * Shown under the same rule isPlayBismillah uses: ayah 1 of any surah except 1 and 9.
     */
    private void setStartCard() {
        if (surahNumber != 1 && surahNumber != 9 && ayahNumber == 1) {
            startCardView.setVisibility(View.VISIBLE);
        } else {
            startCardView.setVisibility(View.GONE);
        }
    }

    private void setWordByWord() {
        if (!showWords) {
            wordsCardView.setVisibility(View.GONE);
            ayahWordsTextView.setVisibility(View.GONE);
        } else {
            final AyahUtil.WordSettings wordSettings = new AyahUtil.WordSettings(context);
            wordSettings.setVariables(ayahWordsTextView, this.ayah.getWords());
            AyahUtil.showWordByWordTranslation(wordSettings);
        }
    }


    /**
     * The ruku text is drawn in the Al Qalam font, 9 sp smaller than the Urdu text; for example,
     * an Urdu size of 24 gives 15. When hidden, its separator line is hidden too.
     */
    private void setRukuInfo() {
        if (showRukuInfo) {
            rukuInfoTextView.setText(this.ayah.getAyahInfo());
            rukuInfoTextView.setTypeface(alQalamFont);
            rukuInfoTextView.setTextSize(urduFontSize - 9);
        } else {
            rukuInfoTextView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses any playing clip first. Home finishes the activity, and download and delete return
     * with the player left paused. Only other items reach the resume step.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resumePlaying = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resumePlaying = true;
            mediaPlayer.pause();
        }
        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            finish();
            return true;
        } else if (R.id.action_download_recitation == itemId) {
            // The activity is passed in, and onRequestPermissionsResult repeats this download once
            // the recitation storage permission is granted.
            DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);
            return true;
        } else if (R.id.action_delete_recitation == itemId) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
            return true;
        }
        if (resumePlaying)
            mediaPlayer.start();
        return true;
    }

    /**
     * Ends playback and clears the session flags and disables the controls. It is called from
     * onPause, the error paths, the offline case and after the last ayah of surah 114.
     */
    private void stopAudio() {
        playingAudio = false;
        // The play button recomputes this through initAudioPlayerFields before playing again.
        bismillahPlayed = false;
        preparingAudio = false;
        buttonPlay.setImageResource(R.drawable.ic_play);
        changeButtonsEnabledState(false);
        // The player is released and set to null, even when stop throws in an error or idle state.
        // The play button then builds a fresh one through initAudioPlayerFields and playAudio.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private String getAudioFilePath(boolean playTranslation) {
        if (playTranslation)
            return DownloadUtil.getTranslationFilePath(context, surahNumber, ayahNumber);
        else
            return DownloadUtil.getRecitationFilePath(context, surahNumber, ayahNumber);
    }

    /**
     * The first call creates the player. Later calls reset it back to the idle state, which is
     * required before setDataSource can be called for the next clip. A failure here closes the
     * activity.
     */
    private void initMediaPlayer() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Some unknown error occured", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    // Surah 1 starts with the Bismillah and Surah 9 has none, so it is only played before other surahs
    private boolean isPlayBismillah() {
        return surahNumber != 1 && surahNumber != 9 && !bismillahPlayed;
    }

    /**
     * A downloaded file is played from its path; otherwise the clip is streamed from the URL the
     * reciter settings build for this surah and ayah.
     */
    private void setMediaPlayerDataSource(boolean playTranslation, String filePath, boolean fileDownloaded) throws IOException {
        if (fileDownloaded)
            mediaPlayer.setDataSource(filePath);
        else if (playTranslation)
            mediaPlayer.setDataSource(Settings.Reciter.getTranslationUrl(context, surahNumber, ayahNumber));
        else
            mediaPlayer.setDataSource(Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber));
    }

    /**
     * Starts one clip: the recitation, the translation when playTranslation is set, or the
     * Bismillah clip before ayah 1. The playRecitation parameter shadows the field and is carried
     * into the completion listener. Because prepareAsync returns immediately, the clip starts in
     * onPrepared, and what plays next is decided in onCompletion.
     */
    private void playAudio(TextView infoText, boolean playRecitation, boolean playTranslation) {
        try {
            String filePath = getAudioFilePath(playTranslation);
            // With no path for this ayah it returns without touching the player or preparingAudio.
            if (TextUtil.isEmpty(filePath)) {
                Toast.makeText(context, "Audio is not available", Toast.LENGTH_LONG).show();
                return;
            }
            // Set before the network check; stopAudio clears it again on the offline path.
            preparingAudio = true;
            boolean fileDownloaded = DownloadUtil.isFileDownloaded(filePath);
            if (!fileDownloaded && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }
            initMediaPlayer();
            changeButtonsEnabledState(false);
            // Captured as final so the completion listener knows whether the clip that just ended
            // was the Bismillah. A Bismillah clip is never repeated and is never followed by a
            // translation clip.
            final boolean playBismillah = isPlayBismillah();
            if (playBismillah && !playTranslation) {
                // The Bismillah is the first ayah of the first surah
                String bismillahFile = DownloadUtil.getRecitationFilePath(context, 1, 1);
                // fileDownloaded is reassigned to the Bismillah file's state, so the buffering
                // message below matches the clip actually being prepared.
                fileDownloaded = DownloadUtil.isFileDownloaded(bismillahFile);
                mediaPlayer.setDataSource(!fileDownloaded ? Settings.Reciter.getRecitationUrl(context, 1, 1) : bismillahFile);
            } else {
                setMediaPlayerDataSource(playTranslation, filePath, fileDownloaded);
            }
            mediaPlayer.prepareAsync();
            // Local files skip the buffering message, and infoText keeps its earlier text until
            // onPrepared sets the playing label.
            if (!fileDownloaded)
                infoText.setText("Buffering Audio...");

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        preparingAudio = false;
                        infoText.setText(R.string.playing_now);
                        mp.start();
                        changeButtonsEnabledState(true);
                        buttonPlay.setImageResource(R.drawable.ic_pause);
                        // The seek bar's range is the clip duration in milliseconds, so a progress
                        // value is a playback position.
                        seekBar.setMax(mp.getDuration());
                        totalTime.setText(createTimerLabel(mp.getDuration()));
                        updateSeekBar();
                    } catch (Exception ex) {
                        stopAudio();
                        Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Checks run in a fixed order: repeat the clip, finish for a single-ayah
                    // session, play the translation, play the ayah after the Bismillah, then
                    // advance to the next ayah or surah.
                    int repeatCount = PreferenceUtil.getRepeatCount(context);
                    // With a stored count of 3, repeats happen while repeatPlayCount is 0, 1 and
                    // 2, so the recitation plays 4 times in all before the check fails.
                    boolean repeat = repeatCount > 0 && repeatPlayCount < repeatCount && !playBismillah;
                    resetTimeAndPlayButton(!repeat);
                    if (repeat) {
                        mp.seekTo(0);
                        seekBar.setProgress(0);
                        mp.start();
                        buttonPlay.setImageResource(R.drawable.ic_pause);
                        repeatPlayCount++;
                    } else if (exitOnComplete) {
                        finish();
                    } else {
                        // Plays the translation only after a recitation clip, never after the
                        // Bismillah, and once per ayah. When that translation clip ends,
                        // repeatPlayCount has already reached the stored count, so unless the
                        // count is raised meanwhile it moves on without repeating.
                        if (playRecitation &&
                                !playBismillah &&
                                PreferenceUtil.isPlayTranslation(context) &&
                                !translationPlayed) {
                            playAudio(infoText, true, true);
                            // Set right after playAudio. The next completion callback is delivered
                            // later on the same thread, so it already sees true.
                            translationPlayed = true;
                            return;
                        } else {
                            repeatPlayCount = 0;
                            translationPlayed = false;
                        }
                        // A Bismillah clip has just ended while bismillahPlayed is still false.
                        // For example, at surah 2 ayah 1 this plays the Bismillah, then ayah 1,
                        // then its translation if enabled, then ayah 2.
                        if (!bismillahPlayed) {
                            bismillahPlayed = true;
                            playAudio(infoText, playRecitation, false);
                        } else {
                            // The new ayah's text is loaded before its audio, so updateAyahText
                            // also records it as last read.
                            ++ayahNumber;
                            if (ayahNumber <= selectedSurah.getAyahCount()) {
                                updateAyahText();
                                playAudio(infoText, playRecitation, false);
                            } else {
                                if (surahNumber != 114)
                                    startNextSurahAudio();
                                else {
                                    // After the last ayah of surah 114 the view returns to its
                                    // first ayah and playback stops; the play button restarts from
                                    // there.
                                    ayahNumber = 1;
                                    bismillahPlayed = false;
                                    updateAyahText();
                                    stopAudio();
                                }
                            }
                        }
                    }
                }

                // Mirrors the next button's surah change: the Bismillah clip is queued for every
                // new surah except 9.
                private void startNextSurahAudio() {
                    ++surahNumber;
                    ayahNumber = 1;
                    selectedSurah = ayahTextService.getSurahInfoBySurah(context, surahNumber);
                    bismillahPlayed = surahNumber == 9;
                    updateAyahText();
                    playAudio(infoText, playRecitation, false);
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio();
                    Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        } catch (Exception e) {
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The next and previous buttons stay enabled, so the ayah can be changed while a clip buffers.
     */
    private void changeButtonsEnabledState(boolean enabled) {
        buttonPlay.setEnabled(enabled);
        buttonForward.setEnabled(enabled);
        buttonRewind.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    /**
     * Takes milliseconds and truncates to whole seconds before formatting; for example, 83500 ms
     * becomes 83 s, shown as 1:23.
     */
    private String createTimerLabel(int millis) {
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    /**
     * Updates the progress now and, while the clip is playing, posts a runnable one second later
     * that calls this method again and refreshes the elapsed time label. The chain ends once the
     * player is paused or released.
     */
    private void updateSeekBar() {
        if (mediaPlayer != null) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            if (mediaPlayer.isPlaying()) {
                Runnable seekBarUpdater = new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBar();
                        if (mediaPlayer != null)
                            currentTime.setText(createTimerLabel(mediaPlayer.getCurrentPosition()));
                    }
                };
                seekBarHandler.postDelayed(seekBarUpdater, 1000);
            }
        }
    }

    /**
     * Only user drags seek, and only while a clip is playing and not preparing. Since max is the
     * duration, progress is used directly as milliseconds. Exceptions from the player are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (fromUser && !preparingAudio) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(progress);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Leaving the screen stops and releases the player, so playback does not continue in the
     * background. On return, the play button rebuilds it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAudio();
    }

    /**
     * Takes a View, the signature of a layout onClick handler. The toolbar's visibility serves as
     * the current fullscreen state.
     */
    public void toggleFullScreen(View view) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    /**
     * Sets or clears only the fullscreen bit, leaving the window's other flags unchanged.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Re-enables the controls that stopAudio disabled in onPause. With no player, the play button
     * then starts a fresh one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        changeButtonsEnabledState(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.audio_menu, menu);
        return true;
    }

    /**
     * Handles only the recitation storage request, repeating the download when the first
     * permission was granted and showing a toast otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == DownloadUtil.PERMISSION_STORAGE_CODE_RECITATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);
            } else {
                Toast.makeText(context, "App can not download audio without permission!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
