/*
 * Shows one surah's ayat in a vertical RecyclerView and plays its recitation one ayah clip at a
 * time. onCreate reads the surah and ayah numbers from the intent, loads the ayah list, and builds
 * an AyahListAdapter from a DataAdapterDTO snapshot of the activity's fields. Menu actions either
 * change a preference and rebuild the adapter, or start another activity, often by finishing this
 * one first. Scrolling, dialogs, audio progress and the last-read preference all read and write
 * the shared surahNumber and ayahNumber fields. During playback the completion listener starts the
 * next clip, and stopAudio ends the chain by clearing the audio flags and releasing the player.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.adapters.quran.AyahListAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.Ayah;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.ShareUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Keeps the current position in mutable fields that are not saved in the instance state; the
 * position survives only through intent extras and the last-read preference.
 */
public class AyahListActivity extends AppCompatActivity {


    private RecyclerView recyclerView;

    private List<Ayah> ayahList;
    private SurahInfo selectedSurah;

    private RecyclerView.LayoutManager layoutManager;

    private AyahUtil.WordSettings wordSettings;

    private AyahListSettingsBuilder settingsBuilder;

    private Snackbar snackbar;

    /**
     * The activity itself, captured once so that anonymous listeners and helper calls can use it
     * as their Context.
     */
    private final Context context = this;

    private final AyahTextService textService = new AyahTextService();

    private Toolbar toolbar;
    private Window window;
    private MediaPlayer mediaPlayer;
    /**
     * Both numbers are 1-based and start from the string extras; menu handlers, dialogs and audio
     * progression later overwrite them in place.
     */
    private Integer surahNumber;
    private Integer ayahNumber;
    /**
     * Set when recitation is handed to AudioActivity, so that onRestart knows to reopen the list
     * at the saved last-read position; updateRecyclerView and every menu selection clear it.
     */
    private boolean audioInitiated = false;
    /**
     * Copied into each new adapter through the DTO, so a change takes effect only once
     * updateRecyclerView builds a new adapter.
     */
    private boolean playingAudio = false;
    /**
     * True means no separate bismillah clip is due before the current ayah; initAudioPlayerFields
     * and startNextSurahAudio start it as true only for surahs 1 and 9.
     */
    private boolean bismillahPlayed = false;

    /**
     * Stays null unless the intent carries a "queryDTO" extra; it is passed unchanged to the
     * adapter.
     */
    private AyahQueryDTO queryDTO;

    /**
     * The call order matters: the theme is applied before setContentView, and surahNumber and the
     * toolbar must be set before loadDataAdapter, because getDataAdapterDTO reads both along with
     * the layout manager built in initRecyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        window = getWindow();
        AyahUtil.setupTheme(context, window, true);
        setContentView(R.layout.activity_ayah_list);

        initInputParams();
        initToolbar();
        initMediaPlayer();
        initRecyclerView();
        loadDataAdapter();
        AyahUtil.showHelpText(context);
    }

    /**
     * Creates a player on first use or after stopAudio has nulled it; otherwise it resets the held
     * player to the idle state so that setDataSource can be called again.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Keys:
     * surahNumber
     * ayahNumber
     */
    private void initInputParams() {
        Intent intent = getIntent();

        if (intent != null) {
            String surah = intent.getStringExtra("surahNumber");
            String ayah = intent.getStringExtra("ayahNumber");
            // A missing extra defaults to "1"; an extra that is not a number makes parseInt throw
            // NumberFormatException here, during onCreate.
            surahNumber = Integer.parseInt(surah == null ? "1" : surah);
            ayahNumber = Integer.parseInt(ayah == null ? "1" : ayah);
            // selectedSurah supplies the ayah count that the go-to dialog, its hint and audio
            // progression check against.
            selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
            if (intent.hasExtra("queryDTO")) {
                queryDTO = (AyahQueryDTO) intent.getSerializableExtra("queryDTO");
            }
        }
    }

    /**
     * Reloads the ayah list for the current surahNumber before rebuilding the adapter; it is used
     * when a surah changes or when a setting changes the row content.
     */
    private void loadDataAdapter() {
        ayahList = textService.getAyahListBySurah(context, surahNumber);
        updateRecyclerView();
    }

    private void initRecyclerView() {
        settingsBuilder = new AyahListSettingsBuilder(context);
        wordSettings = new AyahUtil.WordSettings(context);
        recyclerView = findViewById(R.id.ayah_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Each call creates a new adapter, so the current ayahNumber, playingAudio and settings are
     * captured again; the scroll is requested before the adapter is attached.
     */
    private void updateRecyclerView() {
        updateScrollPosition();
        AyahListAdapter adapter = new AyahListAdapter(getDataAdapterDTO());
        recyclerView.setAdapter(adapter);
        audioInitiated = false;
    }

    /**
     * A snapshot taken at call time: later field changes reach the list only through another
     * updateRecyclerView or loadDataAdapter.
     */
    private DataAdapterDTO getDataAdapterDTO() {
        return new DataAdapterDTO.Builder()
            .context(context)
            .toolbar(toolbar)
            .window(window)
            .ayahList(ayahList)
            .queryDTO(queryDTO)
            .surahNumber(surahNumber)
            .playingAudio(playingAudio)
            .ayahNumber(ayahNumber)
            .wordsBuilder(wordSettings)
            .ayahListSettings(settingsBuilder)
            .build();
    }

    /**
     * Ayah 1 always maps to position 0. Surahs 1 and 9 map ayah n to position n-1, and other
     * surahs map it to position n; for example, ayah 5 of surah 9 goes to 4 and ayah 5 of surah 2
     * goes to 5. updateAyahNumber applies the reverse mapping.
     */
    private void updateScrollPosition() {
        layoutManager.scrollToPosition(ayahNumber.equals(1) ? 0 :
            ((surahNumber.equals(9) || surahNumber.equals(1)) ? (ayahNumber - 1) : ayahNumber));
    }

    /**
     * The toolbar is also handed to the adapter through the DTO, so it must exist before the first
     * loadDataAdapter; the title is hidden and only the up button shows.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ayah_menu_view, menu);

        return true;
    }

    /**
     * Every selection first stops audio and records the first visible ayah into ayahNumber and the
     * last-read preference, so each action below starts from the scrolled position rather than the
     * one the activity opened at.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        stopAudio();
        updateAyahNumber();
        audioInitiated = false;

        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
            return true;
        } else if (R.id.action_goto_ayah == id) {
            showGoToAyahDialog(context);
            return true;
        } else if (R.id.action_surah_introduction == id) {
            Intent intent = new Intent(context, AyahIntroActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            context.startActivity(intent);
        } else if (R.id.action_select_view_mode == id) {
            showChangeViewModeDialog(context);
            return true;
        } else if (R.id.action_go_to_next_surah == id) {

            // 114 is treated as the last surah; for any other surah the field is incremented and
            // the activity restarts at ayah 1 of the next surah.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are viewing last surah", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(context, AyahListActivity.class);
                intent.putExtra("surahNumber", (surahNumber = (surahNumber + 1)).toString());
                intent.putExtra("ayahNumber", "1");
                forceRestartActivity(intent);
            }
            return true;
        } else if (R.id.action_read_continuous == id) {

            Intent intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            intent.putExtra("ayahNumber", "1");
            // Both Mushaf entries open AyahMushafActivity at ayah 1 of this surah; only the "type"
            // extra selects between the continuous Quran and translation modes.
            intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
            startActivity(intent);
            return true;
        } else if (R.id.action_translation_mode == id) {

            Intent intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("type", Settings.Mushaf.TRANSLATION_SURAH.toString());
            startActivity(intent);
            return true;
        } else if (R.id.action_share_multiple == id) {
            ShareUtil.shareMultipleAyat(this, selectedSurah);
            return true;
        } else if (R.id.action_goto_ruku == id) {

            showGoToRukuDialog(context);
            return true;
        } else if (R.id.search_surah == id) {

            Intent intent = new Intent(context, AyahSearchActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            startActivity(intent);
            return true;
        } else if (R.id.notes_manager == id) {

            Intent intent = new Intent(context, NoteHeadingsViewActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            startActivity(intent);
            return true;
        } else if (R.id.action_change_layout == id) {
            changeLayout();
            // changeLayout finishes this activity, so the toast is shown on the way out.
            Toast.makeText(context, "Changed to " + Settings.Layout.SLIDER.toString() + " layout", Toast.LENGTH_LONG).show();
            return true;
        } else if (R.id.action_change_ruku_parah_info == id) {

            // The preference is toggled first and then read back, so the snackbar message and
            // settingsBuilder both reflect the new value before loadDataAdapter rebuilds the rows.
            PreferenceUtil.changeRukuInfoPreference(context);
            boolean showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
            String message = showRukuInfo ? "Ruku/Parah Info Visible Now" : "Ruku/Parah Info Hidden";
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

            settingsBuilder.setShowRukuInfo(showRukuInfo);
            this.loadDataAdapter();
            return true;
        } else if (R.id.action_change_tajweed == id) {

            // Unlike the ruku and words toggles, this one calls no settingsBuilder setter; it only
            // rebuilds the adapter over the current list.
            PreferenceUtil.changeTajweedPreference(context);
            boolean showTajweed = Settings.AyahShowHide.showTajweed(context);
            String message = showTajweed ? "Tajweed Shown Now" : "Tajweed Hidden Now";
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            this.updateRecyclerView();
            return true;
        } else if (R.id.action_change_words == id) {

            PreferenceUtil.changeWordsPreference(context);
            boolean shown = Settings.AyahShowHide.showWords(context);
            String message = shown ? "Word by Word Translation Shown Now" : "Word by Word Translation Hidden Now";
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

            settingsBuilder.setShowWords(shown);
            this.loadDataAdapter();
            return true;
        } else if (R.id.action_change_theme == id) {
            showChangeThemesDialog(context);
            return true;
        } else if (R.id.action_play_recitation == id) {

            // When this check returns true, playback is handed to AudioActivity with Integer
            // extras, unlike the string extras used elsewhere, and audioInitiated makes onRestart
            // reload at the saved position afterwards.
            if (PreferenceUtil.isAndroidVersionGreaterThankitkat()) {
                audioInitiated = true;
                Intent intent = new Intent(context, AudioActivity.class);
                intent.putExtra("surahNumber", surahNumber);
                intent.putExtra("ayahNumber", ayahNumber);
                intent.putExtra("playRecitation", true);
                intent.putExtra("exitOnComplete", false);
                intent.putExtra("playSurahIntroduction", false);

                startActivity(intent);
                return true;
            }

            // Returns false, after stopping, when playback is already active, so this item also
            // works as a stop toggle.
            if (!validateAudioPlay()) {
                return true;
            }

            // The fields are set before updateRecyclerView so that the new adapter sees
            // playingAudio as true, and the snackbar exists before playAudio is handed it.
            initAudioPlayerFields();
            updateRecyclerView();

            playAudio(snackbar, true);
            return true;
        } else if (R.id.action_download_recitation == id) {

            // DownloadUtil receives this activity, and its storage-permission request code comes
            // back through onRequestPermissionsResult.
            DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);
            return true;
        } else if (R.id.action_delete_recitation == id) {

            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
            return true;
        }

        // Any id not matched above falls through to the shared main-menu handler.
        MenuUtil.handleMainMenuClick(context, id);
        return true;
    }

    private void initAudioPlayerFields() {
        playingAudio = true;
        // Surahs 1 and 9 get no separate bismillah clip, so for them the flag starts as already
        // played.
        bismillahPlayed = surahNumber.equals(1) || surahNumber.equals(9);
        initSnackbar();
    }

    private void initSnackbar() {
        // An indefinite snackbar stays on screen until stopAudio dismisses it; its STOP action is
        // attached in playAudio.
        snackbar = Snackbar.make(findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);
        int snackbarTextColor = ContextCompat.getColor(this.context, Settings.Theme.isDarkTheme(this.context) ? R.color.wordByWordArabicDark : R.color.colorPrimary);
        snackbar.setActionTextColor(snackbarTextColor);
    }

    /**
     * True only when nothing is playing; if either the flag or the player reports playback, it
     * stops everything and returns false.
     */
    private boolean validateAudioPlay() {
        if (playingAudio || (mediaPlayer != null && mediaPlayer.isPlaying())) {
            stopAudio();
            return false;
        }
        return true;
    }

    /**
     * Plays one clip for the current position, and the completion listener then moves the position
     * on and calls playAudio again. For surah 2 from ayah 1, it plays the bismillah clip (1:1),
     * then 2:1, then 2:2 and onward to the surah's ayah count. It then moves to surah 3, starting
     * with the bismillah again. Surah 9 skips the bismillah, and the end of surah 114 resets to
     * ayah 1 and stops.
     */
    private void playAudio(Snackbar snackbar, boolean playRecitation) {

        try {

            String path = getAudioFilePath();
            // An empty path ends the call with a toast, before any player or snackbar work is
            // done.
            if (TextUtil.isEmpty(path)) {
                Toast.makeText(context, "Audio is not available", Toast.LENGTH_LONG).show();
                return;
            }

            boolean downloaded = DownloadUtil.isFileDownloaded(path);

            // A clip that is not on disk can only be streamed, so without a network connection
            // playback is stopped instead of preparing a URL that cannot load.
            if (!downloaded && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }
            // A player still held from the previous ayah is reset before setDataSource; after
            // stopAudio a fresh one is created.
            initMediaPlayer();

            // The bismillah is played as the clip for surah 1 ayah 1, read from the local file if
            // present and streamed otherwise; downloaded is overwritten so that the buffering text
            // below reflects this clip.
            if (isPlayBismillah()) {
                path = DownloadUtil.getRecitationFilePath(context, 1, 1);
                downloaded = DownloadUtil.isFileDownloaded(path);
                mediaPlayer.setDataSource(downloaded ? path : Settings.Reciter.getRecitationUrl(context, 1, 1));
            } else {
                setMediaPlayerDataSource(path, downloaded);
            }

            // The listeners below are attached after prepareAsync; MediaPlayer delivers its
            // callbacks through the creating thread's looper, which can run them only after this
            // method returns.
            mediaPlayer.prepareAsync();

            // Uses the Material library's own text view id inside the snackbar, so the message can
            // be changed after the snackbar is shown.
            final TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);

            snackbar.setAction("STOP", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopAudio();
                }
            });

            // For a local file the text is left as it was: "Buffering Audio..." from initSnackbar,
            // or the previous clip's "Playing Now...".
            if (!downloaded) {
                snackBarText.setText("Buffering Audio...");
            }

            snackbar.show();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    try {
                        // With playRecitation false, the clip length is shown instead; for
                        // example, a 75000 ms duration becomes 75 seconds, which formatElapsedTime
                        // renders as "01:15".
                        if (playRecitation) {
                            snackBarText.setText("Playing Now...");
                        } else {
                            updateSnackbarTextWithTime(player);
                        }
                        player.start();
                    } catch (Exception exp) {
                        stopAudio();
                        Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    }
                }

                private void updateSnackbarTextWithTime(MediaPlayer player) {
                    String time = DateUtils.formatElapsedTime(player.getDuration() / 1000);
                    snackBarText.setText("Playing Now (" + time + " min)");
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {

                    // After the bismillah clip, the same ayahNumber is played again, this time as
                    // the ayah itself.
                    if (!bismillahPlayed) {
                        bismillahPlayed = true;
                        playAudio(snackbar, playRecitation);
                        return;
                    }

                    // Moving to the next ayah also rebuilds the adapter, which scrolls the list to
                    // the ayah about to play.
                    ayahNumber = ayahNumber + 1;

                    if (ayahNumber <= selectedSurah.getAyahCount()) {
                        updateRecyclerView();
                        playAudio(snackbar, playRecitation);
                    } else {
                        // Past the last ayah, playback continues into the next surah, except after
                        // surah 114, where the position returns to ayah 1 and the chain stops.
                        if (!surahNumber.equals(114)) {
                            startNextSurahAudio();
                        } else {
                            ayahNumber = 1;
                            bismillahPlayed = false;
                            loadDataAdapter();
                            stopAudio();
                        }
                    }
                }

                // Reloads selectedSurah so that the next ayah-count check uses the new surah; the
                // bismillah flag starts as played only for surah 9.
                private void startNextSurahAudio() {
                    surahNumber = surahNumber + 1;
                    ayahNumber = 1;
                    selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
                    bismillahPlayed = surahNumber.equals(9);
                    loadDataAdapter();
                    playAudio(snackbar, playRecitation);
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would otherwise advance to the next ayah.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {

                    stopAudio();
                    Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    return true;
                }
            });

        } catch (Exception exp) {
            // Catches failures from setDataSource, prepareAsync and the snackbar setup alike; all
            // of them end playback and show the same toast.
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    private String getAudioFilePath() {
        return DownloadUtil.getRecitationFilePath(context, surahNumber, ayahNumber);
    }

    /**
     * Chooses the local file when it exists, and otherwise the reciter URL for the current surah
     * and ayah.
     */
    private void setMediaPlayerDataSource(String path, boolean downloaded) throws IOException {
        if (downloaded) {
            mediaPlayer.setDataSource(path);
        } else {
            mediaPlayer.setDataSource(Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber));
        }
    }

    /**
     * True for every surah except 1 and 9 until the bismillah clip of that surah has finished.
     */
    private boolean isPlayBismillah() {
        return !surahNumber.equals(1) && !surahNumber.equals(9) && !bismillahPlayed;
    }

    private void showChangeThemesDialog(final Context context) {

        final CharSequence[] themes = Settings.Theme.getDialogOptions(context);
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Theme");
        builder.setItems(themes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    String selectedTheme = themes[item].toString().replace("\u2713  ", "");
                    String previousTheme = PreferenceUtil.getTheme(context);

                    if (!previousTheme.equalsIgnoreCase(selectedTheme)) {
                        PreferenceUtil.setTheme(context, selectedTheme);
                        // Reusing getIntent keeps any other extras, such as queryDTO, and the
                        // restarted activity applies the new theme in onCreate through setupTheme.
                        Intent intent = getIntent();
                        intent.putExtra("surahNumber", surahNumber.toString());
                        intent.putExtra("ayahNumber", ayahNumber.toString());
                        AyahListActivity.this.forceRestartActivity(intent);
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    return;
                }
            });
        builder.show();
    }

    private void showChangeViewModeDialog(final Context context) {

        final CharSequence[] items = Settings.ViewMode.getDialogOptions(context);

        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select View Mode");
        builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    String selectedMode = items[item].toString().replace("\u2713  ", "");
                    String previousMode = PreferenceUtil.getViewMode(context);

                    // Choosing the mode that is already active does nothing, which avoids
                    // reloading the list.
                    if (previousMode.equalsIgnoreCase(selectedMode)) {
                        return;
                    }

                    PreferenceUtil.setViewMode(context, selectedMode);

                    // The three flags are each true only for a matching mode name, so at most one
                    // is set; a name matching none leaves all three false.
                    boolean viewModeWithTafseer = Settings.ViewMode.QURAN_AND_TAFSEER.toString().equalsIgnoreCase(selectedMode);
                    settingsBuilder.setViewModeWithTafseer(viewModeWithTafseer);

                    boolean viewModeWithTranslation = Settings.ViewMode.QURAN_AND_TRANSLATION.toString().equalsIgnoreCase(selectedMode);
                    settingsBuilder.setViewModeWithTranslation(viewModeWithTranslation);

                    settingsBuilder.setViewModeWithQuran(Settings.ViewMode.QURAN.toString().equalsIgnoreCase(selectedMode));
                    AyahListActivity.this.loadDataAdapter();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                return;
            }
        });
        builder.show();
    }

    /**
     * Runs only after recitation was handed to AudioActivity. It reads the "surah:ayah" last-read
     * value, so "2:255" reopens surah 2 at ayah 255; a value without a colon or digits makes the
     * split or parse throw. The local variables shadow the fields.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (!audioInitiated) {
            return;
        }

        audioInitiated = false;

        String[] readingProgress = PreferenceUtil.getLastReadAuto(context).split(":");
        Integer surahNumber = Integer.parseInt(readingProgress[0]);
        Integer ayahNumber = Integer.parseInt(readingProgress[1]);

        Intent intent = getIntent();
        intent.putExtra("surahNumber", Integer.toString(surahNumber));
        intent.putExtra("ayahNumber", Integer.toString(ayahNumber));
        forceRestartActivity(intent);
    }

    /**
     * Finishing before starting means the new instance reruns onCreate from the intent extras,
     * replacing this one rather than stacking on top of it.
     */
    private void forceRestartActivity(Intent intent) {
        finish();
        startActivity(intent);
    }

    private void changeLayout() {
        // Saving the slider layout preference before opening AyahViewActivity records the chosen
        // layout along with the switch.
        PreferenceUtil.setLayout(context, Settings.Layout.SLIDER.toString());

        Intent intent = new Intent(context, AyahViewActivity.class);
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", ayahNumber.toString());

        forceRestartActivity(intent);
    }

    /**
     * Turns the first visible row back into an ayah: for surahs 1 and 9 position p becomes p+1,
     * and for others p itself, so position 5 becomes ayah 6 in surah 9 and ayah 5 in surah 2.
     */
    private void updateAyahNumber() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            ayahNumber = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (surahNumber.equals(1) || surahNumber.equals(9)) {
                ayahNumber = ayahNumber + 1;
            }
        }
        // The preference is written even when the recycler view is unavailable, using the
        // ayahNumber already held.
        PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
    }

    private void showGoToAyahDialog(final Context context) {
        final EditText editText = new EditText(context);

        int textColor = getDialogTextColor(context);
        // Three digits cover the ayah numbers that the range check below accepts.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        editText.setHint("1-" + selectedSurah.getAyahCount());
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(textColor);

        AlertDialog dialog = AyahUtil.getAlertDialog(context)
            .setMessage("Enter Ayah Number")
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton("GO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Integer userInput = Integer.parseInt(editText.getText().toString());

                    // Input outside 1 to the ayah count shows a toast and reopens the dialog; for
                    // a surah of 7 ayat, 9 is rejected. Entering the current ayah skips the
                    // rebuild.
                    if (userInput >= 1 && userInput <= selectedSurah.getAyahCount()) {

                        if (!userInput.equals(ayahNumber)) {
                            ayahNumber = userInput;
                            AyahListActivity.this.updateRecyclerView();
                        }
                    } else {
                        Toast.makeText(context, "Invalid Input. Please Enter Ayah Number Between 1 and " +
                            selectedSurah.getAyahCount(), Toast.LENGTH_LONG).show();
                        AyahListActivity.this.showGoToAyahDialog(context);
                    }
                }
            }).setCancelable(true)
            .setView(editText)
            .create();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps GO disabled while the field is empty, so parseInt is not given an empty
                // string.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(editable.toString().length() != 0);
            }
        });

        dialog.show();
        // AlertDialog creates its buttons only in show(), so the initial disabling has to come
        // after it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    private int getDialogTextColor(Context context) {
        // The text color is chosen by theme: white on the dark theme, and colorPrimaryNight
        // otherwise.
        return ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);


    }

    /**
     * Leaving the foreground always ends playback and saves the scrolled position as the last-read
     * value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAudio();
        updateAyahNumber();
    }

    /**
     * Both flags are reset so that the next playback starts fresh, and the player is released and
     * nulled so that initMediaPlayer builds a new one.
     */
    private void stopAudio() {
        playingAudio = false;
        bismillahPlayed = false;

        // stop() throws on a player that was never prepared; it is released all the same, and
        // initMediaPlayer builds a new one.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception exp) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showGoToRukuDialog(final Context context) {

        // The map's size is used as the number of rukus; the value under key k plus one is taken
        // as the first ayah of ruku k+1.
        final Map<Integer, Integer> rukuInfo = new AyahTextService().getRukuInformation(context, surahNumber);
        final int rukuCount = rukuInfo.size();

        // A surah with a single ruku gets a toast instead of a dialog.
        if (rukuCount == 1) {
            Toast.makeText(context, "Current surah has 1 ruku only", Toast.LENGTH_LONG).show();
            return;
        }

        String hint = "1-" + rukuCount;

        final EditText editText = new EditText(context);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        editText.setHint(hint);
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(getDialogTextColor(context));

        AlertDialog dialog = AyahUtil.getAlertDialog(context)
            .setMessage("Enter Ruku Number")
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton("GO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    int userInput = Integer.parseInt(editText.getText().toString());

                    // Ruku 1 always maps to ayah 1; for example, entering 3 with entries {1→7,
                    // 2→14, 3→20} reads the value under 2 and jumps to ayah 15. Out-of-range input
                    // shows a toast and reopens the dialog.
                    if (userInput >= 1 && userInput <= rukuCount) {
                        if (userInput == 1) {
                            ayahNumber = 1;
                        } else {
                            ayahNumber = rukuInfo.get(userInput - 1) + 1;
                        }
                        AyahListActivity.this.updateRecyclerView();

                    } else {
                        Toast.makeText(context, "Invalid Input. Please enter ruku number between 1 and " + rukuCount, Toast.LENGTH_LONG).show();
                        AyahListActivity.this.showGoToRukuDialog(context);
                    }
                }
            }).setCancelable(true)
            .setView(editText)
            .create();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(editable.toString().length() != 0);
            }
        });

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * A granted storage permission retries the surah download that requested it; a denial shows a
     * toast, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant of the storage permission the surah download is retried.
        if (requestCode == DownloadUtil.PERMISSION_STORAGE_CODE_RECITATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);
            } else {
                Toast.makeText(context, "App can not download audio without permission!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Adds two typefaces to the view settings, loaded once at construction; the Arabic one follows
     * the selected-font preference as it stood when this builder was created.
     */
    public static class AyahListSettingsBuilder extends AyahViewActivity.AyahViewSettingsBuilder implements Serializable {
        private final Typeface arabicFont;
        private final Typeface montserratFont;

        public AyahListSettingsBuilder(Context context) {
            super(context);
            arabicFont = Settings.ArabicFont.getSelectedFont(context);
            montserratFont = Settings.EnglishFont.MONTSERRAT.getFont(context);
        }

        public Typeface getArabicFont() {
            return arabicFont;
        }

        public Typeface getMontserratFont() {
            return montserratFont;
        }
    }
}
