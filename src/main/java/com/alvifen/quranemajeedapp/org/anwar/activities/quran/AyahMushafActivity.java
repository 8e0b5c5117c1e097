/*
 * Shows one surah as continuous text: either the Arabic mushaf text from a starting ayah to the
 * surah's end, or the Urdu translation. It also handles surah navigation, full screen, bookmarks,
 * collections and ayah-by-ayah audio recitation. onCreate reads the surah, ayah and scroll offset
 * from the intent, then loadAyatText rebuilds the surah bounds, toolbar, text, colour and line
 * spacing; the next, previous, switch and jump actions rerun it. Audio runs as a chain: playAudio
 * prepares one clip asynchronously, and its completion listener calls playAudio again for the next
 * ayah. stopAudio releases the player and resets the shared playback fields, and onPause stops
 * audio and saves the scroll offset as the automatic last-read position.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.CollectionUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;
import com.google.android.material.snackbar.Snackbar;

public class AyahMushafActivity extends AppCompatActivity {

    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();

    private Toolbar toolbar;
    private TextView textView;
    private ScrollView scrollView;
    /**
     * Set from the intent in onCreate and reset to 1 on every surah change; it becomes
     * surahStartingAyah, so it bounds both the displayed text and where recitation starts.
     */
    private Integer ayahNumber = 1; //ayah 1 - will be treated as surah start
    private SurahInfo surahInfo;
    private boolean arabicMushaf = true;

    private Integer surahNumber;

    /**
     * Pixel offset restored after layout; -1 stands for "no saved offset" when the intent carries
     * no scrollPosition extra.
     */
    private int scrollY = -1;

    /* Audio Recitation */
    private boolean playingAudio = false;
    /**
     * True means no separate bismillah clip is still due; it starts true for surahs 1 and 9 and
     * turns true after the clip finishes for the others.
     */
    private boolean bismillahPlayed = false;
    /**
     * Recitation range: starts at the displayed starting ayah and ends at the surah's ayah count,
     * inclusive.
     */
    private Integer surahStartingAyah;
    private Integer surahEndingAyah;
    /**
     * Advances by one on each completed clip; stopAudio puts it back to surahStartingAyah.
     */
    private Integer currentPlayingAyah;
    private MediaPlayer mediaPlayer;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AyahUtil.setupTheme(context, getWindow(), true);

        setContentView(R.layout.activity_ayah_mushaf);

        /* Get surah number passed from intent */
        Intent intent = getIntent();
        // Intent values arrive as strings with defaults of surah 1 and ayah 1; a non-numeric value
        // makes parseInt throw NumberFormatException here.
        surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        ayahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "ayahNumber", "1"));
        scrollY = intent.hasExtra("scrollPosition") ? Integer.parseInt(AyahUtil.getInputParam(intent, "scrollPosition", "-1")) : -1;
        String type = intent.getStringExtra("type");

        textView = findViewById(R.id.text);
        scrollView = findViewById(R.id.content_scroll);

        arabicMushaf = Settings.Mushaf.isMushafArabic(type);
        loadAyatText();

        // Posted so the scroll runs after the text has been laid out; scrolling immediately would
        // hit a view with no measured content yet.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollY);
            }
        });

    }

    /**
     * Must run before setContent, which reads surahInfo.getAyahCount() for the Arabic text range.
     */
    private void setSurahStartingAndEndingAyah() {
        surahInfo = textService.getSurahInfoBySurah(context, surahNumber);

        surahStartingAyah = ayahNumber;
        surahEndingAyah = surahInfo.getAyahCount();
    }

    /**
     * The order matters: the surah info and bounds come first, then the toolbar and text, and the
     * styling last so it applies to the freshly set text.
     */
    private void loadAyatText() {
        setSurahStartingAndEndingAyah();
        loadToolbar();
        setContent();
        setTextColor();
        setLineSpacing();
    }

    /**
     * setLineSpacing takes (extra pixels, multiplier), so 1.3f adds 1.3 px and scales lines by
     * 1.3; fonts not matched here leave the spacing as it was.
     */
    private void setLineSpacing() {
        if (arabicMushaf) {
            if (Settings.ArabicFont.isMuhammadiFontSelected(context))
                textView.setLineSpacing(1.3f, 1.3f);
            else if (Settings.ArabicFont.isQalamFontSelected(context))
                textView.setLineSpacing(1.1f, 1.1f);
        } else {
            if (Settings.UrduFont.applyLineSpacing(context))
                textView.setLineSpacing(1.15f, 1.15f);

        }
    }

    private void setTextColor() {

        // Dark theme takes precedence over the user's chosen Arabic or Urdu text colour.
        if (Settings.Theme.isDarkTheme(context))
            textView.setTextColor(ContextCompat.getColor(context, R.color.textColorDarkTheme));

        else if (arabicMushaf)
            textView.setTextColor(Settings.TextColor.getSelectedArabicTextColor(context));

        else
            textView.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));

    }

    private void setContent() {
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        /* Get surah text */
        if (arabicMushaf) {

            // Fetches the Arabic text from ayahNumber through the last ayah of the surah, so
            // opening at ayah 5 hides ayahs 1–4.
            String surahText = textService.getAyahMushafTextBetweenAyahNumbers(context, surahNumber, ayahNumber, surahInfo.getAyahCount(), 1);

            textView.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
            TextUtil.setArabicText(context, textView, surahText);

        } else {

            // The translation view also starts at ayahNumber and is rendered as HTML rather than
            // as Arabic text.
            String surahText = textService.getAyahTranslationForMushaf(context, surahNumber, ayahNumber);

            textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
            TextUtil.setHtmlText(textView, surahText);
        }
    }

    /**
     * Reads its own SurahInfo for the current surahNumber; the subtitle reads like "2 - " followed
     * by the English name.
     */
    private void loadToolbar() {
        SurahInfo surahInfo = textService.getSurahInfoBySurah(context, surahNumber);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            actionBar.setSubtitle(surahInfo.getSurahNumber() + " - " + surahInfo.getNameEnglish());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Same behaviour as the private toggleFullScreen(): hides or shows the toolbar together with
     * the window's full-screen flag.
     */
    public void toggleFullScreen(View v) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN with bitwise OR / AND-NOT, leaving the other window
     * flags unchanged.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Runs for every menu item, so any action ends recitation; choosing play while audio runs
        // therefore restarts it from the starting ayah.
        stopAudio();

        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
            return true;
        }

        if (R.id.action_settings == id) {
            Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
            return true;
        }

        if (R.id.action_next_surah == id) {
            // 114 is the last surah, so there is no next one to load.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are reciting last surah", Toast.LENGTH_LONG).show();
            } else {
                surahNumber++;
                ayahNumber = 1;
                loadAyatText();
                // Scrolls to the top because the new surah's text starts from its first ayah.
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }

        if (R.id.action_previous_surah == id) {
            if (surahNumber.equals(1)) {
                Toast.makeText(context, "You are reciting first surah", Toast.LENGTH_LONG).show();
            } else {
                surahNumber--;
                ayahNumber = 1;
                loadAyatText();
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }

        if (R.id.action_mushaf_switch == id) {
            // Flips between Arabic and translation while keeping the same surah and starting ayah.
            arabicMushaf = !arabicMushaf;
            scrollView.smoothScrollTo(0, 0);
            loadAyatText();
            return true;
        }

        if (R.id.action_jump == id) {
            showJumpToSurahDialog(context);
            return true;
        }

        if (R.id.action_play_recitation == id) {

            // Rejects playback in translation mode, with a toast.
            if (!validateAudioPlay())
                return true;

            // Must precede playAudio because it builds the snackbar passed in and sets the ayah to
            // play first.
            initAudioPlayerFields();
            scrollView.smoothScrollTo(0, 0);
            playAudio(snackbar);
            return true;
        }

        if (R.id.action_tajweed_rules == id) {
            Intent intent = new Intent(context, RulesActivity.class);
            context.startActivity(intent);
            return true;
        }

        if (R.id.action_download_recitation == id) {
            DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);
            return true;
        }

        // Deleting returns through the final return true below.
        if (R.id.action_delete_recitation == id) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
        }

        return true;
    }

    private void initAudioPlayerFields() {
        playingAudio = true;
        // Surahs 1 and 9 get no separate bismillah clip; for surah 2 this is false, so the first
        // clip played is the bismillah and ayah 2:1 follows.
        bismillahPlayed = surahNumber.equals(1) || surahNumber.equals(9);
        currentPlayingAyah = surahStartingAyah;
        initSnackbar();
    }

    private void initSnackbar() {
        // Stays visible until dismissed, since one snackbar is reused across every clip of the
        // chain.
        snackbar = Snackbar.make(findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);

        int color;

        if (Settings.Theme.isDarkTheme(context))
            color = ContextCompat.getColor(context, R.color.wordByWordArabicDark);
        else
            color = ContextCompat.getColor(context, R.color.colorPrimary);

        snackbar.setActionTextColor(color);
    }

    /**
     * Returns true only for the Arabic mushaf with no playback active; in translation mode it also
     * clears playingAudio.
     */
    private boolean validateAudioPlay() {
        if (!arabicMushaf) {
            Toast.makeText(context, "Audio is available only for Arabic Mushaf", Toast.LENGTH_LONG).show();
            playingAudio = false;
            return false;
        }

        // Returns true only when nothing is playing; otherwise it stops playback and returns
        // false.
        if (!playingAudio && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
            return true;
        }
        stopAudio();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ayah_menu_mushaf, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopAudio();

        // Captured after stopping audio so the saved last-read position matches what was on
        // screen.
        scrollY = scrollView.getScrollY();

        /* Store in setting to continue reading from this position next time*/
        PreferenceUtil.setLastReadMushafPositionAuto(this, surahNumber, scrollY);
    }

    /**
     * A player kept from the previous clip is reset back to the idle state, which lets
     * setDataSource be called again; after stopAudio a new player is created.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void playAudio(final Snackbar snackbar) {
        try {

            // A network connection is required only when the current ayah's file is not stored
            // locally.
            boolean audioDownloaded = DownloadUtil.isAudioRecitationDownloaded(context, surahNumber, currentPlayingAyah);

            if (!audioDownloaded && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }

            initMediaPlayer();

            String filePath;

            /* if bismillah - 1, 1 */
            if (isPlayBismillah()) {
                // The bismillah clip is the recording of surah 1, ayah 1, played locally when
                // downloaded and otherwise streamed from the reciter URL.
                filePath = DownloadUtil.getRecitationFilePath(context, 1, 1);

                audioDownloaded = DownloadUtil.isFileDownloaded(filePath);

                mediaPlayer.setDataSource(audioDownloaded ? filePath : Settings.Reciter.getRecitationUrl(context, 1, 1));
            } else {
                filePath = DownloadUtil.getRecitationFilePath(context, surahNumber, currentPlayingAyah);

                audioDownloaded = DownloadUtil.isFileDownloaded(filePath);

                mediaPlayer.setDataSource(audioDownloaded ? filePath : Settings.Reciter.getRecitationUrl(context, surahNumber, currentPlayingAyah));
            }

            // Preparation runs asynchronously; playback starts only in onPrepared below.
            mediaPlayer.prepareAsync();

            // Looks up the snackbar's internal message view so its text can change between
            // "Buffering" and "Playing" without rebuilding it.
            final TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);

            snackbar.setAction("STOP", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopAudio();
                }
            });

            //If already buffered don't show buffering
            if (!audioDownloaded)
                snackBarText.setText("Buffering Audio...");

            // If the file is local, the text left from the previous clip stays, such as "Playing
            // Now..." from the ayah before.
            snackbar.show();

            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                public void onPrepared(MediaPlayer mp) {
                    try {
                        snackBarText.setText("Playing Now...");
                        mp.start();

                    } catch (Exception e) {
                        snackbar.dismiss();
                        Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Trace for surah 2 from ayah 1 (286 ayahs): the bismillah finishes and sets
                    // the flag, then 2:1 plays, and each completion moves on one ayah until the
                    // count reaches 287, which is past the end and stops playback.
                    if (!bismillahPlayed) {
                        bismillahPlayed = true;
                        playAudio(snackbar);
                    } else {

                        currentPlayingAyah++;

                        if (currentPlayingAyah <= surahEndingAyah) {
                            playAudio(snackbar);
                        } else {
                            snackbar.dismiss();
                            stopAudio();
                        }
                    }
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and move on to the next ayah.
            mediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    snackbar.dismiss();
                    stopAudio();
                    Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    return true;
                }
            });

        } catch (Exception e) {
            //Stop Playing audio
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();

        }
    }

    /* Condition For playing Bismillah */
    private boolean isPlayBismillah() {
        // The bismillah is due only once per playback run and never for surahs 1 and 9.
        return !surahNumber.equals(1)
                && !surahNumber.equals(9)
                && !bismillahPlayed;
    }

    /**
     * Safe to call repeatedly: each step checks for null, and the player is released and nulled so
     * the next run builds a new one.
     */
    private void stopAudio() {

        if (mediaPlayer != null) {

            try {
                // A player in the wrong state throws here; the error is swallowed so the release
                // and cleanup below still run.
                mediaPlayer.stop();
            } catch (Exception e) {
                //MediaPlayer is in wrong state. So, just ignore this
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (snackbar != null)
            snackbar.dismiss();

        // Resetting these fields lets the next play start cleanly from the starting ayah, with the
        // bismillah due again where it applies.
        currentPlayingAyah = surahStartingAyah;
        playingAudio = false;
        bismillahPlayed = false;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The storage permission for recitation downloads is the only request code handled; other
        // codes are ignored.
        switch (requestCode) {
            // Only the storage permission request is handled; on a grant the download is started
            // again.
            case DownloadUtil.PERMISSION_STORAGE_CODE_RECITATION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Retries the download that triggered the permission request, for the current
                    // surah.
                    DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);

                } else {
                    Toast.makeText(context, "App can not download audio without permission!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    /**
     * On an empty or out-of-range number, the dialog shows a toast and opens again; valid input
     * replaces the surah and reloads the text from ayah 1.
     */
    public void showJumpToSurahDialog(final Context context) {

        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);

        final int inputTextColor = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText surah = new EditText(context);
        // At most three characters, so values up to 999 can reach the range check below.
        surah.setFilters( new InputFilter[] {  new InputFilter.LengthFilter(3) });
        surah.setHintTextColor(Color.GRAY);
        surah.setInputType(InputType.TYPE_CLASS_NUMBER);
        surah.setTextColor(inputTextColor);

        TextView textView = new TextView(context);
        textView.setText("\n   Enter Surah Number");
        textView.setHint("1-114");
        textView.setTextColor(inputTextColor);

        layout.addView(textView);
        layout.addView(surah);

        alert.setView(layout);

        alert.setTitle("Jump to Surah");

        alert.setPositiveButton("Jump", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String value = surah.getText().toString().trim();
                if (value.equals("")) {
                    Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                    showJumpToSurahDialog(context);
                }
                else {
                    int surahNumber = Integer.parseInt(value);
                    if (surahNumber < 1 || surahNumber > 114) {
                        Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                        showJumpToSurahDialog(context);
                    } else {
                        // Qualified because the local surahNumber hides the field of the same
                        // name.
                        AyahMushafActivity.this.surahNumber = surahNumber;
                        ayahNumber = 1;
                        loadAyatText();
                    }
                }
            }
        });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alert.show();
    } 

    /**
     * In translation mode the options menu is skipped and the tap only toggles full screen.
     */
    public void showOptions(View v) {

        if (!arabicMushaf) {
            toggleFullScreen();
            return;
        }

        final CharSequence[] options = { "Save Current Position as Bookmark", "Add Current Position to Collection", "Set Manual Last Read", "Toggle Full Screen" };

        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);

        alert.setTitle("Select Option");

        alert.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Dispatches on the label text, so every case string must match an entry in
                // options exactly.
                switch (options[which].toString()) {
                    case "Save Current Position as Bookmark":
                        // Bookmarks store the surah with the pixel scroll offset, not an ayah
                        // number, so the same offset can land elsewhere after font-size changes.
                        SurahMushafBookmarksActivity.createBookmark(context, surahNumber, scrollView.getScrollY());
                        break;
                    case "Set Manual Last Read":
                        PreferenceUtil.setLastReadMushafPositionManual(AyahMushafActivity.this, surahNumber, scrollView.getScrollY());
                        Toast.makeText(context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
                        break;
                    case "Toggle Full Screen":
                        toggleFullScreen();
                        break;
                    case "Add Current Position to Collection":
                        addToCollection();
                        break;

                }
            }

        });
        alert.show();
    }

    private void addToCollection() {
        CollectionItem collectionItem = new CollectionItem();
        collectionItem.setSurahNumber(surahNumber);
        collectionItem.setSurahLocation(scrollView.getScrollY());
        // Marks the item as a whole-surah position, identified by surah number and scroll offset.
        collectionItem.setType(CollectionUtil.CollectionItemType.SURAH.getTypeNumber());
        CollectionUtil.handleAddToCollection(context, collectionItem);
    }

    private void toggleFullScreen() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

}
