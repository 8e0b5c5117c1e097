/*
 * Shows one parah (1 to 30) as either Arabic text or its translation in a scrolling text view,
 * with moves between parahs, a jump dialog, bookmarking options and ayah-by-ayah recitation. Every
 * content change goes through loadAyatText, which rebuilds the toolbar, text, colour and line
 * spacing from the shared parahNumber and arabicMushaf fields. Recitation starts from the play
 * menu item: validateAudioPlay gates it, initAudioPlayerFields rewinds to the first ayah, and
 * playAudio plays one ayah whose completion listener advances ayahIndex through ayahInfoMap and
 * calls playAudio again. stopAudio releases the player and resets that state, and onPause stores
 * the scroll position as the automatic last-read spot.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.mushaf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.CollectionUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

public class ParahMushafActivity extends AppCompatActivity
{
    /**
     * The activity itself, used for toasts, dialogs, settings lookups and resources.
     */
    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();

    /**
     * Kept within 1 to 30 by the next, previous and jump handlers; compared with equals because it
     * is a boxed Integer.
     */
    private Integer parahNumber;
    /**
     * Together with currentPlayingAyah, selects the local file path or reciter URL that playAudio
     * loads.
     */
    private int currentPlayingSurah;
    private int currentPlayingAyah;
    private ScrollView scrollView;
    private TextView textView;
    private Toolbar toolbar;
    /**
     * Maps a playback index to the surah and ayah it plays; filled only in Arabic mode and null in
     * translation mode.
     */
    private Map<Integer, ParahAyahInfo> ayahInfoMap;
    private Snackbar snackbar;
    private MediaPlayer mediaPlayer;
    private boolean arabicMushaf = true;
    /**
     * -1 stands for no saved position; it is applied once after the first layout and refreshed in
     * onPause.
     */
    private int scrollY = -1;
    /**
     * Position in ayahInfoMap of the ayah now playing; stopAudio resets it to 0.
     */
    private int ayahIndex = 0;
    /**
     * Set when a recitation run begins and cleared by stopAudio.
     */
    private boolean playingAudio = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the theme is in place when the layout is inflated.
        AyahUtil.setupTheme(context, getWindow(), true);
        setContentView(R.layout.activity_parah_mushaf);
        Intent intent = getIntent();
        // Falls back to parah 1 when no parameter is given; a non-numeric value makes parseInt
        // throw.
        parahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "parahNumber", "1"));
        // Without the extra the position stays -1.
        scrollY = intent.hasExtra("scrollPosition") ? Integer.parseInt(AyahUtil.getInputParam(intent, "scrollPosition", "1")) : -1;
        scrollView = findViewById(R.id.content_scroll);
        arabicMushaf = true;
        loadAyatText();
        // Restore the scroll position once the content has been laid out
        scrollView.post(
                new Runnable()
                {
                    public void run()
                    {
                        scrollView.scrollTo(0, scrollY);
                    }
                }
        );
    }

    /**
     * setContent assigns textView, so it must run before setTextColor and setLineSpacing, which
     * both use that field.
     */
    private void loadAyatText()
    {
        loadToolbar();
        setContent();
        setTextColor();
        setLineSpacing();
    }

    /**
     * Both values go to TextView.setLineSpacing as extra spacing and multiplier, for example 1.3f
     * and 1.3f for the Muhammadi font; with any other font choice nothing is set here, so the
     * earlier spacing stays.
     */
    private void setLineSpacing()
    {
        if (arabicMushaf)
        {
            if (Settings.ArabicFont.isMuhammadiFontSelected(context))
            {
                textView.setLineSpacing(1.3f, 1.3f);
            }
            else if (Settings.ArabicFont.isQalamFontSelected(context))
            {
                textView.setLineSpacing(1.1f, 1.1f);
            }
        }
        else
        {
            if (Settings.UrduFont.applyLineSpacing(context))
            {
                textView.setLineSpacing(1.15f, 1.15f);
            }
        }
    }

    /**
     * In the dark theme one fixed colour overrides the user's Arabic or Urdu colour choice.
     */
    private void setTextColor()
    {
        if (Settings.Theme.isDarkTheme(context))
        {
            textView.setTextColor(ContextCompat.getColor(context, R.color.textColorDarkTheme));
        }
        else
        {
            if (arabicMushaf)
            {
                textView.setTextColor(Settings.TextColor.getSelectedArabicTextColor(context));
            }
            else
            {
                textView.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));
            }
        }
    }

    private void setContent()
    {
        textView = findViewById(R.id.text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Cleared so the translation view keeps no stale ayah map.
        ayahInfoMap = null;
        if (this.arabicMushaf)
        {
            // The Arabic text comes with the index-to-ayah map that recitation walks.
            ParahTextDTO parahTextDTO = textService.getAyahTextByParah(context, parahNumber);
            ayahInfoMap = parahTextDTO.getAyahInfoMap();
            textView.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
            TextUtil.setArabicText(context, textView, parahTextDTO.getContent());
        }
        else
        {
            // Translation content is HTML and has no ayah map, so validateAudioPlay refuses
            // playback in this mode.
            String content = textService.getAyahTranslationByParah(context, parahNumber);
            textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
            TextUtil.setHtmlText(textView, content);
        }
    }

    /**
     * Runs on every reload so the subtitle follows the current parah, for example "Parah No. 7".
     */
    private void loadToolbar()
    {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setSubtitle("Parah No. " + parahNumber);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Public overload taking a View, matching the signature of a click handler declared in a
     * layout.
     */
    public void toggleFullScreen(View view)
    {
        toggleFullScreen();
    }

    private void toggleFullScreen()
    {
        if (toolbar.getVisibility() == View.VISIBLE)
        {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        }
        else
        {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    /**
     * OR sets only the fullscreen bit and AND with its complement clears only that bit, so other
     * window flags survive.
     */
    private void setFullscreen(boolean fullscreen)
    {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen)
        {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        else
        {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu choice, play included, first stops recitation and resets the playback state.
        stopAudio();
        final int id = item.getItemId();
        if (android.R.id.home == id)
        {
            finish();
            return true;
        }
        if (R.id.action_settings == id)
        {
            Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
            return true;
        }
        else if (R.id.action_next_surah == id)
        {
            // 30 is the last parah, so next is refused there; previous is refused at 1 below.
            if (parahNumber.equals(30))
            {
                Toast.makeText(context, "You are reciting last parah", Toast.LENGTH_LONG).show();
            }
            else
            {
                parahNumber = parahNumber + 1;
                loadAyatText();
                // A new parah starts from the top rather than at the old scroll offset.
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }
        else if (R.id.action_previous_surah == id)
        {
            if (parahNumber.equals(1))
            {
                Toast.makeText(context, "You are reciting first parah", Toast.LENGTH_LONG).show();
            }
            else
            {
                parahNumber = parahNumber - 1;
                loadAyatText();
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }
        else if (R.id.action_mushaf_switch == id)
        {
            // Flipping the mode and reloading swaps Arabic text for translation or back on the
            // same parah.
            arabicMushaf = !arabicMushaf;
            scrollView.smoothScrollTo(0, 0);
            loadAyatText();
            return true;
        }
        else if (R.id.action_jump == id)
        {
            showJumpToParahDialog(context);
            return true;
        }
        else if (R.id.action_tajweed_rules == id)
        {
            Intent intent = new Intent(context, RulesActivity.class);
            context.startActivity(intent);
            return true;
        } else if (R.id.action_play_recitation == id)
        {
            // A refusal has already shown its message and stopped audio, so the handler just
            // reports the item handled.
            if (!validateAudioPlay())
            {
                return true;
            }
            initAudioPlayerFields();
            playAudio(snackbar);
        }
        // Items with no matching branch are also reported as handled.
        return true;
    }

    /**
     * Returns true only in Arabic mode with no recitation running and a non-empty ayah map; each
     * refusal also calls stopAudio.
     */
    private boolean validateAudioPlay()
    {
        if (!arabicMushaf)
        {
            Toast.makeText(context, "Audio is available only for Arabic Mushaf", Toast.LENGTH_LONG).show();
            stopAudio();
            return false;
        }
        else if (playingAudio || (mediaPlayer != null && mediaPlayer.isPlaying()))
        {
            stopAudio();
            return false;
        }
        else if (ayahInfoMap == null || ayahInfoMap.size() == 0)
        {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            stopAudio();
            return false;
        }
        return true;
    }

    /**
     * Starts recitation at index 0 of the map, scrolls to the top so the text matches the first
     * ayah, and makes a new snackbar for the run.
     */
    private void initAudioPlayerFields()
    {
        playingAudio = true;
        ayahIndex = 0;
        ParahAyahInfo ayahInfo = ayahInfoMap.get(ayahIndex);
        if (ayahInfo != null)
        {
            currentPlayingSurah = ayahInfo.getSurahNumber();
            currentPlayingAyah = ayahInfo.getAyahNumber();
        }
        scrollView.smoothScrollTo(0, 0);
        initSnackbar();
    }

    /**
     * The snackbar is indefinite, so it stays until completion of the last ayah, an error or
     * stopAudio dismisses it.
     */
    private void initSnackbar()
    {
        snackbar = Snackbar.make(findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);
        int textColor = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.wordByWordArabicDark : R.color.colorPrimary);
        snackbar.setActionTextColor(textColor);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.ayah_menu_parah_mushaf, menu);
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Saved on every pause, including before rotation or leaving the app, so the automatic
        // last-read spot follows the reader.
        scrollY = scrollView.getScrollY();
        PreferenceUtil.setLastReadParahPositionAuto(this, parahNumber, scrollY);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Recitation may go on while the screen is only paused, but not after it is closed.
        stopAudio();
    }

    /**
     * In translation mode a tap only toggles full screen; in Arabic mode a dialog offers four
     * actions, three of which record the parah with the current scroll offset.
     */
    public void showOptions(View view)
    {
        if (!arabicMushaf)
        {
            toggleFullScreen();
            return;
        }
        // setup the alert builder
        CharSequence options[] = new CharSequence[]{"Save Current Position as Bookmark", "Add Current Position to Collection", "Set Manual Last Read", "Toggle Full Screen"};
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Dispatch is by label text, so each case string must match the options array
                // exactly or that choice does nothing.
                switch (options[which].toString())
                {
                case "Save Current Position as Bookmark":
                    ParahMushafBookmarksActivity.createBookmark(context, parahNumber, scrollView.getScrollY());
                    break;
                case "Add Current Position to Collection":
                    CollectionItem collectionItem = new CollectionItem();
                    collectionItem.setParahNumber(parahNumber);
                    collectionItem.setParahLocation(scrollView.getScrollY());
                    collectionItem.setType(CollectionUtil.CollectionItemType.PARAH.getTypeNumber());
                    CollectionUtil.handleAddToCollection(context, collectionItem);
                    break;
                case "Set Manual Last Read":
                    PreferenceUtil.setLastReadParahPositionManual(context, parahNumber, scrollView.getScrollY());
                    Toast.makeText(context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
                    break;
                case "Toggle Full Screen":
                    toggleFullScreen();
                }
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Plays one ayah, then the completion listener moves to the next index and calls this method
     * again, so a whole run is a chain of single-ayah plays on one reused player. With a map of
     * size 3, indices 0, 1 and 2 play; after index 2 ends ayahIndex becomes 3, which fails the
     * size check, and the run stops.
     */
    private void playAudio(final Snackbar snackbar)
    {
        try
        {
            // The network is needed only when this ayah is not on the device.
            if (!DownloadUtil.isAudioRecitationDownloaded(context, currentPlayingSurah, currentPlayingAyah) &&
                !DownloadUtil.isNetworkAvailable(context))
            {
                Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }
            // The player is reset first because setDataSource is accepted only in the idle state.
            initMediaPlayer();
            String path = DownloadUtil.getRecitationFilePath(context, currentPlayingSurah, currentPlayingAyah);
            boolean downloaded = DownloadUtil.isFileDownloaded(path);
            // A downloaded file plays from its local path; otherwise the selected reciter's URL is
            // streamed.
            String url = !downloaded ? Settings.Reciter.getRecitationUrl(context, currentPlayingSurah, currentPlayingAyah) : path;
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
            final TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbar.setAction("STOP", new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    stopAudio();
                }
            });
            // For a local file the text is left as is, which is "Buffering Audio..." on the first
            // ayah or "Playing Now..." from the ayah before.
            if (!downloaded)
            {
                snackBarText.setText("Buffering Audio...");
            }
            snackbar.show();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer player)
                {
                    try
                    {
                        snackBarText.setText("Playing Now...");
                        player.start();
                    }
                    catch (Exception e)
                    {
                        snackbar.dismiss();
                        Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer player)
                {
                    // Example: after index 4 completes, index 5 is played if the map holds more
                    // than 5 entries.
                    ayahIndex++;
                    if (ayahIndex < ayahInfoMap.size())
                    {
                        ParahAyahInfo ayahInfo = ayahInfoMap.get(ayahIndex);
                        if (ayahInfo != null)
                        {
                            currentPlayingSurah = ayahInfo.getSurahNumber();
                            currentPlayingAyah = ayahInfo.getAyahNumber();
                        }
                        playAudio(snackbar);
                    }
                    else
                    {
                        snackbar.dismiss();
                        stopAudio();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    snackbar.dismiss();
                    stopAudio();
                    Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    // Returning true marks the error as handled, so the player does not go on to
                    // call onCompletion.
                    return true;
                }
            });
        }
        catch (Exception e)
        {
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new player is made only when none exists; otherwise reset returns the existing one to the
     * idle state for the next ayah.
     */
    private void initMediaPlayer()
    {
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        else
        {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * stop can throw when the player was never prepared; the exception is swallowed so release
     * still runs. The field is nulled so the next run builds a new player.
     */
    private void stopAudio()
    {
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.stop();
            }
            catch (Exception e)
            {
                //ignored exception
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (snackbar != null)
        {
            snackbar.dismiss();
        }
        ayahIndex = 0;
        playingAudio = false;
    }

    /**
     * The field takes digits only, at most 2, so parseInt cannot overflow; empty or out-of-range
     * input shows a toast and reopens the dialog. A valid number clears the saved scroll position
     * and reloads the text.
     */
    public void showJumpToParahDialog(final Context context)
    {
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);
        final int color = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText parah = new EditText(context);
        int maxLength = 2;
        parah.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        parah.setHintTextColor(Color.GRAY);
        parah.setInputType(InputType.TYPE_CLASS_NUMBER);
        parah.setTextColor(color);
        TextView label = new TextView(context);
        label.setText("\n   Enter Parah Number");
        label.setHint("1-30");
        label.setTextColor(color);
        linearLayout.addView(label);
        linearLayout.addView(parah);
        alert.setView(linearLayout);
        alert.setTitle("Jump to Parah");
        alert.setPositiveButton("Jump", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String parahInput = parah.getText().toString().trim();
                if (parahInput.equals(""))
                {
                    Toast.makeText(context, "Invalid Input: Enter Parah Number between 1 and 30", Toast.LENGTH_LONG).show();
                    showJumpToParahDialog(context);
                }
                else
                {
                    int newParahNumber = Integer.parseInt(parahInput);
                    if (newParahNumber < 1 || newParahNumber > 30)
                    {
                        Toast.makeText(context, "Invalid Input: Enter Parah Number between 1 and 30", Toast.LENGTH_LONG).show();
                        showJumpToParahDialog(context);
                    }
                    else
                    {
                        parahNumber = newParahNumber;
                        scrollY = -1;
                        loadAyatText();
                    }
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Pairs the display text of a parah with its index-to-ayah map, as returned by
     * AyahTextService.
     */
    public static class ParahTextDTO
    {
        private final String content;
        private final Map<Integer, ParahAyahInfo> ayahInfoMap;

        public ParahTextDTO(String content, Map<Integer, ParahAyahInfo> ayahInfoMap)
        {
            this.content = content;
            this.ayahInfoMap = ayahInfoMap;
        }

        String getContent()
        {
            return content;
        }

        Map<Integer, ParahAyahInfo> getAyahInfoMap()
        {
            return ayahInfoMap;
        }
    }

    /**
     * An immutable surah and ayah pair identifying one recitation clip.
     */
    public static class ParahAyahInfo
    {
        private final int surahNumber;
        private final int ayahNumber;

        public ParahAyahInfo(int surahNumber, int ayahNumber)
        {
            this.surahNumber = surahNumber;
            this.ayahNumber = ayahNumber;
        }

        int getSurahNumber()
        {
            return surahNumber;
        }

        int getAyahNumber()
        {
            return ayahNumber;
        }
    }

}
