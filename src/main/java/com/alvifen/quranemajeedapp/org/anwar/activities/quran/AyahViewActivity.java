/*
 * Shows one surah as a ViewPager with one page per ayah, keeps the last-read position in
 * preferences, and drives a large options menu for navigation, display toggles, themes, downloads
 * and recitation. The fields surahNumber, ayahNumber, ayahCount and selectedSurah are the shared
 * position state; page changes, the go-to dialogs and the audio completion chain all write
 * ayahNumber, and loadViewPager turns it into a page index of ayahCount - ayahNumber. Display
 * toggles update AyahViewSettingsBuilder and rebuild the pager adapter, while theme, layout and
 * next-surah changes restart the activity through forceRestartActivity. Recitation is handed to
 * AudioActivity on newer Android versions; otherwise a MediaPlayer plays the bismillah and then
 * each ayah in turn, chaining through its completion listener.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.adapters.quran.AyahPagerAdapter;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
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
import java.util.Map;

public class AyahViewActivity extends AppCompatActivity {
	/**
	 * The activity itself, kept as a final field so the anonymous listeners below can pass it to
	 * helpers and toasts.
	 */
	private final Context context = this;
	
	/**
	 * Current surah and ayah, parsed from string intent extras; ayahNumber is rewritten by page
	 * swipes, both go-to dialogs and the audio chain, and surahNumber advances when audio runs
	 * into the next surah.
	 */
	private Integer surahNumber;
	private Integer ayahNumber;
	private Toolbar toolbar;
	private Window window;
	private PagerTabStrip pagerTabStrip;
	private ViewPager pager;
	private SurahInfo selectedSurah;
	/**
	 * Cached from selectedSurah and used in both directions of the page/ayah mapping, so it must
	 * be refreshed whenever selectedSurah changes, as startNextSurahAudio does.
	 */
	private Integer ayahCount;
	/**
	 * Mutable display settings handed to every new pager adapter; menu toggles change a field here
	 * and then call loadViewPager so the new value is picked up.
	 */
	private AyahViewSettingsBuilder settingsBuilder;
	private AyahQueryDTO queryDTO;
	/**
	 * True from initAudioPlayerFields until stopAudio; validateAudioPlay reads it to make the play
	 * menu item act as a toggle.
	 */
	private boolean playingAudio = false;
	/**
	 * True once the bismillah clip has played for the current surah, or when none is needed
	 * (surahs 1 and 9), so the next completed clip moves on to the ayat.
	 */
	private boolean bismillahPlayed = false;
	/**
	 * Set only when playback is handed to AudioActivity, so that onRestart reopens this screen at
	 * the saved last-read ayah.
	 */
	private boolean audioInitiated = false;
	private Snackbar snackbar;
	private final AyahTextService textService = new AyahTextService();
	/**
	 * Null after stopAudio releases it; initMediaPlayer creates a new one on the next play.
	 */
	private MediaPlayer mediaPlayer;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		window = getWindow();
		AyahUtil.setupTheme(context, window, true);
		
		setContentView(R.layout.activity_ayah_view);
		
		// Order matters: the surah and ayah must be parsed before the pager is loaded, and
		// initPager creates settingsBuilder, which loadViewPager passes to the adapter.
		initInputParams();
		initToolbar();
		initMediaPlayer();
		initPager();
		loadViewPager();
		AyahUtil.showHelpText(context);
	}
	
	/**
	 * Missing surah or ayah extras default to 1; a non-numeric extra makes parseInt throw. The
	 * ayah count is read from the surah info for the page mapping.
	 */
	private void initInputParams() {
		final Intent intent = getIntent();
		if (intent != null) {
			String surahString = intent.getStringExtra("surahNumber");
			final String ayahString = intent.getStringExtra("ayahNumber");
			
			if (surahString == null) {
				surahString = "1";
			}
			
			surahNumber = Integer.parseInt(surahString);
			ayahNumber = Integer.parseInt(ayahString == null ? "1" : ayahString);
			
			// queryDTO stays null unless the extra is present, and it is passed to the adapter
			// either way.
			if (intent.hasExtra("queryDTO")) {
				queryDTO = (AyahQueryDTO) intent.getSerializableExtra("queryDTO");
			}
		}
		
		selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
		ayahCount = selectedSurah.getAyahCount();
	}
	
	/**
	 * An existing player is reset back to the idle state so setDataSource can be called again;
	 * playAudio calls this before every clip.
	 */
	private void initMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	private void initToolbar() {
		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}
	
	/**
	 * Builds a fresh adapter each time, so changed settings and a new ayahNumber take effect.
	 * Pages run in reverse ayah order: for a 7-ayah surah, ayah 1 is page 6 and ayah 7 is page 0.
	 */
	private void loadViewPager() {
		final int pageNo = ayahCount - ayahNumber;
		pager.setAdapter(new AyahPagerAdapter(getDataAdapterDTO()));
		pager.setCurrentItem(pageNo);
	}
	
	/**
	 * Packs the current position, views and settings into one DTO; it is built anew on each call,
	 * so it reflects the state at that moment.
	 */
	private DataAdapterDTO getDataAdapterDTO() {
		return new DataAdapterDTO.Builder()
			.context(context)
			.fragmentManager(getSupportFragmentManager())
			.selectedSurah(selectedSurah)
			.queryDTO(queryDTO)
			.surahNumber(surahNumber)
			.ayahNumber(ayahNumber)
			.pagerTabStrip(pagerTabStrip)
			.toolbar(toolbar)
			.window(window)
			.ayahViewSettings(settingsBuilder)
			.build();
	}
	
	private void initPager() {
		pager = findViewById(R.id.pager);
		pagerTabStrip = findViewById(R.id.tab_heading);
		settingsBuilder = new AyahViewSettingsBuilder(context);
		
		AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, false);
		addPageChangeListener();
	}
	
	private void addPageChangeListener() {
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// Inverse of the mapping in loadViewPager: with 7 ayat, position 6 gives ayah 1.
				// Each selection is saved as the automatic last-read position, which onRestart
				// reads back.
				ayahNumber = ayahCount - position;
				PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
			}
			
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.ayah_menu_view, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		
		// Any menu action but play first stops running audio and clears the flag that makes
		// onRestart reload; play toggles the audio itself in validateAudioPlay.
		if (R.id.action_play_recitation != id) {
			stopAudio();
			audioInitiated = false;
		}
		
		if (android.R.id.home == id) {
			finish();
			
		} else if (R.id.action_goto_ayah == id) {
			showGoToAyahDialog(context);
			
		} else if (R.id.action_surah_introduction == id) {
			final Intent intent = new Intent(context, AyahIntroActivity.class);
			intent.putExtra("surahNumber", surahNumber.toString());
			context.startActivity(intent);
			MenuUtil.handleMainMenuClick(context, id);
			
		} else if (R.id.action_select_view_mode == id) {
			showChangeViewModeDialog(context);
			
		} else if (R.id.action_go_to_next_surah == id) {
			// 114 is the highest surah number handled; otherwise the activity is restarted with a
			// new intent at ayah 1 of the next surah.
			if (surahNumber.equals(114)) {
				Toast.makeText(context, "You are viewing last surah", Toast.LENGTH_LONG).show();
			} else {
				final Intent intent = new Intent(context, AyahViewActivity.class);
				surahNumber = surahNumber + 1;
				
				intent.putExtra("surahNumber", surahNumber.toString());
				intent.putExtra("ayahNumber", "1");
				forceRestartActivity(intent);
			}
			
		} else if (R.id.action_read_continuous == id) {
			final Intent intent = new Intent(context, AyahMushafActivity.class);
			intent.putExtra("surahNumber", surahNumber.toString());
			intent.putExtra("ayahNumber", "1");
			intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
			startActivity(intent);
		} else if (R.id.action_translation_mode == id) {
			final Intent intent = new Intent(context, AyahMushafActivity.class);
			intent.putExtra("surahNumber", surahNumber.toString());
			intent.putExtra("ayahNumber", "1");
			intent.putExtra("type", Settings.Mushaf.TRANSLATION_SURAH.toString());
			startActivity(intent);
		} else if (R.id.action_share_multiple == id) {
			ShareUtil.shareMultipleAyat(this, selectedSurah);
		} else if (R.id.action_goto_ruku == id) {
			showGoToRukuDialog(context);
		} else if (R.id.search_surah == id) {
			final Intent searchIntent = new Intent(context, AyahSearchActivity.class);
			searchIntent.putExtra("surahNumber", surahNumber.toString());
			startActivity(searchIntent);
		} else if (R.id.notes_manager == id) {
			final Intent intent = new Intent(context, NoteHeadingsViewActivity.class);
			intent.putExtra("surahNumber", surahNumber.toString());
			startActivity(intent);
		} else if (R.id.action_change_layout == id) {
			// changeLayout stores the list layout and restarts into AyahListActivity, so this
			// toast shows while the screen is being replaced.
			changeLayout();
			Toast.makeText(context, "Changed to " + Settings.Layout.LIST.toString() + " layout", Toast.LENGTH_LONG).show();
		} else if (R.id.action_change_ruku_parah_info == id) {
			// The preference is flipped and then read back, so the snackbar text and
			// settingsBuilder get the new value before the pager is reloaded.
			PreferenceUtil.changeRukuInfoPreference(context);
			final boolean showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
			final String msg = showRukuInfo ? "Ruku/Parah Info Visible Now" : "Ruku/Parah Info Hidden";
			
			Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
			
			settingsBuilder.setShowRukuInfo(showRukuInfo);
			loadViewPager();
		} else if (R.id.action_change_tajweed == id) {
			// settingsBuilder has no tajweed field, so only the pager reload follows this
			// preference change.
			PreferenceUtil.changeTajweedPreference(context);
			final String msg = Settings.AyahShowHide.showTajweed(context) ? "Tajweed Shown Now" : "Tajweed Hidden Now";
			Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
			loadViewPager();
		} else if (R.id.action_change_words == id) {
			PreferenceUtil.changeWordsPreference(context);
			final boolean showWords = Settings.AyahShowHide.showWords(context);
			final String msg = showWords ? "Word by Word Translation Shown Now" : "Word by Word Translation Hidden Now";
			Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
			
			settingsBuilder.setShowWords(showWords);
			loadViewPager();
		} else if (R.id.action_change_theme == id) {
			showChangeThemesDialog(context);
			
		} else if (R.id.action_play_recitation == id) {
			
			 // Above KitKat, playback is handed to AudioActivity. audioInitiated makes
			 // onRestart reopen this screen at the ayah saved as last read.
			 if (PreferenceUtil.isAndroidVersionGreaterThankitkat()) {
				audioInitiated = true;
				final Intent intent = new Intent(context, AudioActivity.class);
				// These extras are ints, whereas the intents this activity builds for itself carry
				// strings.
				intent.putExtra("surahNumber", surahNumber);
				intent.putExtra("ayahNumber", ayahNumber);
				intent.putExtra("playRecitation", true);
				intent.putExtra("exitOnComplete", false);
				intent.putExtra("playSurahIntroduction", false);
				startActivity(intent);
				
				return true;
			}
			
			// If audio is already playing, validateAudioPlay stops it and returns false, so a
			// second tap on play acts as stop.
			if (!validateAudioPlay()) {
				return true;
			}
			
			// Creates the snackbar that playAudio reads through this.snackbar, so it must run
			// first.
			initAudioPlayerFields();
			playAudio(this.snackbar, true);
			
		} else if (R.id.action_download_recitation == id) {
			
			DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);
			
		} else if (R.id.action_delete_recitation == id) {
			
			DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
			
		} else {
			MenuUtil.handleMainMenuClick(context, id);
		}
		return true;
	}
	
	private void initAudioPlayerFields() {
		this.playingAudio = true;
		// Surahs 1 and 9 are marked as having no separate bismillah; isPlayBismillah excludes them
		// as well.
		this.bismillahPlayed = this.surahNumber.equals(1) || this.surahNumber.equals(9);
		initSnackbar();
	}
	
	private void initSnackbar() {
		// Indefinite, so it stays on screen for the whole chain of clips until stopAudio dismisses
		// it.
		snackbar = Snackbar.make(findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);
		final int textColor = Settings.Theme.isDarkTheme(context)
			? ContextCompat.getColor(context, R.color.wordByWordArabicDark)
			: ContextCompat.getColor(context, R.color.colorPrimary);
		snackbar.setActionTextColor(textColor);
	}
	
	private boolean validateAudioPlay() {
		if (playingAudio || (mediaPlayer != null && mediaPlayer.isPlaying())) {
			stopAudio();
			return false;
		}
		return true;
	}
	
	/**
	 * Plays exactly one clip, either the bismillah or the current ayah; the completion listener
	 * calls this again for the next clip. The menu path passes playRecitation as true and each
	 * chained call passes it on, which picks the plain "Playing Now" label over the timed one.
	 */
	private void playAudio(final Snackbar snackbar, final boolean playRecitation) {
		try {
			final String path = getAudioFilePath();
			
			if (TextUtil.isEmpty(path)) {
				Toast.makeText(context, "Audio is not available", Toast.LENGTH_LONG).show();
				return;
			}
			
			// A locally stored file is played directly; otherwise the reciter URL is streamed,
			// which needs a network connection.
			boolean downloaded = DownloadUtil.isFileDownloaded(path);
			
			if (!downloaded && !DownloadUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
				stopAudio();
				return;
			}
			
			initMediaPlayer();
			
			if (isPlayBismillah()) {
				// The bismillah reuses the clip for surah 1, ayah 1, and downloaded is recomputed
				// for that file so the buffering label matches the clip actually played.
				final String bismillahPath = DownloadUtil.getRecitationFilePath(context, 1, 1);
				downloaded = DownloadUtil.isFileDownloaded(bismillahPath);
				mediaPlayer.setDataSource(downloaded ? bismillahPath : Settings.Reciter.getRecitationUrl(context, 1, 1));
			} else {
				setMediaPlayerDataSource(path, downloaded);
			}
			
			// Returns at once; playback starts in onPrepared once the source is ready.
			mediaPlayer.prepareAsync();
			final TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
			snackbar.setAction("STOP", new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					stopAudio();
				}
			});
			
			// The buffering text is set again only when streaming, because the same snackbar is
			// reused across chained clips.
			if (!downloaded) {
				snackBarText.setText("Buffering Audio...");
			}
			
			snackbar.show();
			
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(final MediaPlayer mediaPlayer) {
					try {
						if (playRecitation) {
							snackBarText.setText("Playing Now...");
						} else {
							updateSnackbarTextWithTime(mediaPlayer);
						}
						mediaPlayer.start();
					} catch (Exception e) {
						stopAudio();
						Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
					}
				}
				
				private void updateSnackbarTextWithTime(final MediaPlayer mediaPlayer) {
					final long durationMillis = mediaPlayer.getDuration();
					// The duration is in milliseconds and is turned into seconds for formatting:
					// 95000 ms gives 95 s, shown as 1:35.
					final String timeLabel = DateUtils.formatElapsedTime(durationMillis / 1000);
					snackBarText.setText("Playing Now (" + timeLabel + " min)");
				}
			});
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(final MediaPlayer mediaPlayer) {
					// Completion order: the bismillah first if still pending, then the next ayah
					// with the pager moved to it, then the next surah. For example, starting at
					// surah 2, ayah 5 plays the bismillah, then ayat 5, 6 and so on.
					if (!bismillahPlayed) {
						bismillahPlayed = true;
						playAudio(snackbar, playRecitation);
						return;
					}
					
					ayahNumber = ayahNumber + 1;
					
					if (ayahNumber <= selectedSurah.getAyahCount()) {
						loadViewPager();
						playAudio(snackbar, playRecitation);
						return;
					}
					
					if (!surahNumber.equals(114)) {
						startNextSurahAudio();
					} else {
						// After the last ayah of surah 114, the pager goes back to ayah 1 and
						// playback ends.
						ayahNumber = 1;
						bismillahPlayed = false;
						loadViewPager();
						stopAudio();
					}
				}
				
				private void startNextSurahAudio() {
					surahNumber = surahNumber + 1;
					ayahNumber = 1;
					selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
					ayahCount = selectedSurah.getAyahCount();
					// Only surah 9 skips the bismillah here; surah 1 can never be the next surah.
					bismillahPlayed = surahNumber.equals(9);
					
					loadViewPager();
					playAudio(snackbar, playRecitation);
				}
			});
			
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(final MediaPlayer mediaPlayer, final int i, final int i1) {
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call the completion listener and continue the chain.
					stopAudio();
					Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
					return true;
				}
			});
		} catch (Exception e) {
			// Catches failures from setDataSource or prepareAsync, such as an IOException or a
			// player in the wrong state.
			stopAudio();
			Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
		}
	}
	
	private String getAudioFilePath() {
		return DownloadUtil.getRecitationFilePath(context, surahNumber, ayahNumber);
	}
	
	private void setMediaPlayerDataSource(final String path, final boolean downloaded) throws IOException {
		if (downloaded) {
			mediaPlayer.setDataSource(path);
		} else {
			mediaPlayer.setDataSource(Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber));
		}
	}
	
	/**
	 * True only for surahs other than 1 and 9 whose bismillah has not yet played in this run.
	 */
	private boolean isPlayBismillah() {
		return !this.surahNumber.equals(1) && !this.surahNumber.equals(9) && !bismillahPlayed;
	}
	
	private void showChangeThemesDialog(final Context context) {
		final CharSequence[] options = Settings.Theme.getDialogOptions(context);
		
		final AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
		alertDialog.setTitle("Select Theme");
		
		alertDialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int selectedValue) {
				// The current option carries a "✓  " prefix, which is stripped to recover the
				// theme name. The restart happens only when the theme actually changes, and it
				// goes through this activity's own intent updated with the current position,
				// because the theme is applied in onCreate.
				final String themeName = options[selectedValue].toString().replace("✓  ", "");
				final String theme = PreferenceUtil.getTheme(context);
				
				if (!theme.equalsIgnoreCase(themeName)) {
					PreferenceUtil.setTheme(context, themeName);
					
					final Intent intent = getIntent();
					intent.putExtra("surahNumber", AyahViewActivity.this.surahNumber.toString());
					intent.putExtra("ayahNumber", AyahViewActivity.this.ayahNumber.toString());
					
					forceRestartActivity(intent);
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
			}
		});
		
		alertDialog.show();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		
		// Runs only when returning from AudioActivity; the flag is cleared first so later restarts
		// behave normally.
		if (!audioInitiated) {
			return;
		}
		
		audioInitiated = false;
		
		final String lastReadAuto = PreferenceUtil.getLastReadAuto(context);
		// The stored value is "surah:ayah", split into the two parts; a value without a colon
		// would make splitStr[1] fail.
		final String[] splitStr = lastReadAuto.split(":");
		
		final int surah = Integer.parseInt(splitStr[0]);
		final int ayah = Integer.parseInt(splitStr[1]);
		
		final Intent intent = getIntent();
		intent.putExtra("surahNumber", Integer.toString(surah));
		intent.putExtra("ayahNumber", Integer.toString(ayah));
		
		forceRestartActivity(intent);
	}
	
	/**
	 * Finishes before starting the intent, so no second copy of the screen stays on the back
	 * stack; the intent may target this class or another activity.
	 */
	private void forceRestartActivity(final Intent intent) {
		finish();
		startActivity(intent);
	}
	
	private void changeLayout() {
		PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
		
		final Intent intent = new Intent(context, AyahListActivity.class);
		intent.putExtra("surahNumber", surahNumber.toString());
		intent.putExtra("ayahNumber", ayahNumber.toString());
		
		forceRestartActivity(intent);
	}
	
	public void toggleFullScreen(final View view) {
		// Toolbar visibility serves as the fullscreen state, so the two branches stay in step with
		// the window flag.
		if (toolbar.getVisibility() == View.VISIBLE) {    //HIDE
			toolbar.setVisibility(View.GONE);
			setFullscreen(true);
			AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, true);
		} else {    //SHOW
			toolbar.setVisibility(View.VISIBLE);
			setFullscreen(false);
			AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, false);
		}
	}
	
	/**
	 * Sets or clears only the fullscreen bit and leaves the other window flags untouched.
	 */
	private void setFullscreen(final boolean enabled) {
		final WindowManager.LayoutParams params = window.getAttributes();
		if (enabled) {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		window.setAttributes(params);
	}
	
	/**
	 * A fresh DTO is built so the options reflect the ayah shown right now.
	 */
	public void showOptions(final View view) {
		AyahUtil.showOptions(getDataAdapterDTO());
	}
	
	private void showGoToAyahDialog(final Context context) {
		
		final EditText field = new EditText(context);
		final int textColor = Settings.Theme.isDarkTheme(context)
			? ContextCompat.getColor(context, R.color.white)
			: ContextCompat.getColor(context, R.color.colorPrimaryNight);
		
		// Input is limited to three digits and numbers only, and GO stays disabled while the field
		// is empty, so parseInt receives digits.
		field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		field.setHint("1-" + selectedSurah.getAyahCount());
		field.setHintTextColor(Color.GRAY);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setTextColor(textColor);
		
		final AlertDialog dialog = AyahUtil.getAlertDialog(context)
			.setMessage("Enter Ayah Number")
			.setNegativeButton(android.R.string.cancel, null)
			.setPositiveButton("GO", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					final Integer newAyahNumber = Integer.parseInt(field.getText().toString());
					
					// An out-of-range number shows a toast and reopens the dialog; the same ayah
					// number does nothing. Moving the pager triggers onPageSelected, which
					// recomputes ayahNumber and saves it as last read.
					if (newAyahNumber >= 1 && newAyahNumber <= selectedSurah.getAyahCount()) {
						if (!newAyahNumber.equals(ayahNumber)) {
							ayahNumber = newAyahNumber;
							final int pageNumber = ayahCount - ayahNumber;
							pager.setCurrentItem(pageNumber);
						}
					} else {
						Toast.makeText(context, "Invalid Input. Please Enter Ayah Number Between 1 and " + selectedSurah.getAyahCount(), Toast.LENGTH_LONG).show();
						showGoToAyahDialog(context);
					}
				}
			})
			.setCancelable(true)
			.setView(field)
			.create();
		
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setEnabled(s.toString().length() != 0);
			}
		});
		
		dialog.show();
		// The dialog's buttons exist only after show(), so GO is disabled here rather than before.
		final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setEnabled(false);
	}
	
	private void showChangeViewModeDialog(final Context context) {
		final CharSequence[] options = Settings.ViewMode.getDialogOptions(context);
		final AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
		alertDialog.setTitle("Select View Mode");
		
		alertDialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int selectedValue) {
				final String viewModeName = options[selectedValue].toString().replace("✓  ", "");
				final String viewMode = PreferenceUtil.getViewMode(context);
				
				if (!viewMode.equalsIgnoreCase(viewModeName)) {
					PreferenceUtil.setViewMode(context, viewModeName);
					
					// Each flag is true only when the chosen name matches its mode; a name that
					// matches none leaves all three false.
					settingsBuilder.setViewModeWithTafseer(Settings.ViewMode.QURAN_AND_TAFSEER.toString().equalsIgnoreCase(viewModeName));
					settingsBuilder.setViewModeWithTranslation(Settings.ViewMode.QURAN_AND_TRANSLATION.toString().equalsIgnoreCase(viewModeName));
					settingsBuilder.setViewModeWithQuran(Settings.ViewMode.QURAN.toString().equalsIgnoreCase(viewModeName));
					
					loadViewPager();
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
			}
		});
		
		alertDialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Local playback never runs on after the activity loses the foreground.
		stopAudio();
	}
	
	/**
	 * Resets both audio flags even when no player exists. stop() can throw if the player never
	 * reached a playable state, which is ignored so that release and the snackbar dismissal still
	 * run.
	 */
	private void stopAudio() {
		playingAudio = false;
		bismillahPlayed = false;
		
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				// Ignore
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if (snackbar != null) {
			snackbar.dismiss();
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void showGoToRukuDialog(final Context context) {
		// A surah with one ruku gets a toast instead of the dialog.
		final Map<Integer, Integer> rukuInformation = textService.getRukuInformation(context, surahNumber);
		final int rukuCount = rukuInformation.size();
		if (rukuCount == 1) {
			Toast.makeText(context, "Current surah has 1 ruku only", Toast.LENGTH_LONG).show();
			return;
		}
		
		final EditText field = new EditText(context);
		// Two digits at most; the bismillah-free logic below maps a ruku number to its first ayah.
		field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		field.setHint("1-" + rukuCount);
		field.setHintTextColor(Color.GRAY);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		final int textColor = Settings.Theme.isDarkTheme(context)
			? ContextCompat.getColor(context, R.color.white)
			: ContextCompat.getColor(context, R.color.colorPrimaryNight);
		
		field.setTextColor(textColor);
		
		final AlertDialog dialog = AyahUtil.getAlertDialog(context)
			.setMessage("Enter Ruku Number")
			.setNegativeButton(android.R.string.cancel, null)
			.setPositiveButton("GO", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					final int rukuNumber = Integer.parseInt(field.getText().toString());
					
					if (rukuNumber >= 1 && rukuNumber <= rukuCount) {
						// Ruku 1 starts at ayah 1; later rukus start one past the value stored
						// under the previous ruku number. For example, if key 1 maps to 7, ruku 2
						// opens at ayah 8. Unlike the ayah dialog, the pager is moved even when
						// the ayah is unchanged.
						if (rukuNumber == 1) {
							ayahNumber = 1;
						} else {
							ayahNumber = rukuInformation.get(rukuNumber - 1) + 1;
						}
						final int pageNumber = ayahCount - ayahNumber;
						pager.setCurrentItem(pageNumber);
					} else {
						Toast.makeText(context, "Invalid Input. Please enter ruku number between 1 and " + rukuCount, Toast.LENGTH_LONG).show();
						showGoToRukuDialog(context);
					}
				}
			})
			.setCancelable(true)
			.setView(field)
			.create();
		
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setEnabled(s.toString().length() != 0);
			}
		});
		
		dialog.show();
		final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setEnabled(false);
	}
	
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// The download is retried once the storage permission is granted.
		if (requestCode == DownloadUtil.PERMISSION_STORAGE_CODE_RECITATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				DownloadUtil.downloadSurahAudioRecitation(context, this, surahNumber);
			} else {
				Toast.makeText(context, "App can not download audio without permission!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Snapshot of display preferences read once at construction. Only the view-mode, word and
	 * ruku-info flags have setters; the notes and font flags and the colours are final, so those
	 * changes show up only when a new instance is built, for example after a restart.
	 */
	public static class AyahViewSettingsBuilder implements Serializable {
		protected boolean viewModeWithTafseer;
		protected boolean viewModeWithTranslation;
		protected boolean viewModeWithQuran;
		protected final boolean showNotes;
		protected final boolean muhammadiFontSelected;
		protected final boolean qalamFontSelected;
		protected boolean showWords;
		protected boolean showRukuInfo;
		protected final int arabicTextColor;
		protected final int translationTextColor;
		protected final int tafseerTextColor;
		
		
		public AyahViewSettingsBuilder(final Context context) {
			viewModeWithTafseer = Settings.ViewMode.isViewModeWithTafseer(context);
			viewModeWithTranslation = Settings.ViewMode.isViewModeWithTranslation(context);
			viewModeWithQuran = Settings.ViewMode.isViewModeQuran(context);
			showNotes = Settings.AyahShowHide.showNotes(context);
			muhammadiFontSelected = Settings.ArabicFont.isMuhammadiFontSelected(context);
			qalamFontSelected = Settings.ArabicFont.isQalamFontSelected(context);
			showWords = Settings.AyahShowHide.showWords(context);
			showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
			arabicTextColor = Settings.TextColor.getSelectedArabicTextColor(context);
			// Reads the selected Urdu text colour and exposes it as the translation colour.
			translationTextColor = Settings.TextColor.getSelectedUrduTextColor(context);
			tafseerTextColor = Settings.TextColor.getSelectedTafseerTextColor(context);
		}
		
		public boolean isViewModeWithTafseer() {
			return viewModeWithTafseer;
		}
		
		public void setViewModeWithTafseer(final boolean viewModeWithTafseer) {
			this.viewModeWithTafseer = viewModeWithTafseer;
		}
		
		public boolean isViewModeWithQuran() {
			return viewModeWithQuran;
		}
		
		public void setViewModeWithQuran(final boolean viewModeWithQuran) {
			this.viewModeWithQuran = viewModeWithQuran;
		}
		
		public boolean isViewModeWithTranslation() {
			return viewModeWithTranslation;
		}
		
		public void setViewModeWithTranslation(final boolean viewModeWithTranslation) {
			this.viewModeWithTranslation = viewModeWithTranslation;
		}
		
		/**
		 * Inverts the stored show flag so callers ask whether to hide; isHideRukuInfo works the
		 * same way.
		 */
		public boolean isHideNotes() {
			return !showNotes;
		}
		
		public boolean isMuhammadiFontSelected() {
			return muhammadiFontSelected;
		}
		
		public boolean isQalamFontSelected() {
			return qalamFontSelected;
		}
		
		public boolean isShowWords() {
			return showWords;
		}
		
		public void setShowWords(final boolean showWords) {
			this.showWords = showWords;
		}
		
		public boolean isHideRukuInfo() {
			return !showRukuInfo;
		}
		
		public void setShowRukuInfo(final boolean showRukuInfo) {
			this.showRukuInfo = showRukuInfo;
		}
		
		public int getArabicTextColor() {
			return arabicTextColor;
		}
		
		public int getTranslationTextColor() {
			return translationTextColor;
		}
		
		public int getTafseerTextColor() {
			return tafseerTextColor;
		}
		
	}
	
}
