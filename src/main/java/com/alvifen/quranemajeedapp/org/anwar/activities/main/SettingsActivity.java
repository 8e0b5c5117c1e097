/*
 * Builds the settings form in code: each choice is a label plus a spinner, each flag is a switch,
 * and a text field for the audio base URL comes last, all appended to one container in creation
 * order. One shared spinner listener and one shared switch listener pick the preference to write
 * from the view's tag. Adding a setting therefore means a new add call plus a matching tag case.
 * Spinner values are written on every selection, switches on every toggle, and the URL only in
 * onPause.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.main;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import java.util.Arrays;

/**
 * Edits what Settings and PreferenceUtil read. Every choice is stored as soon as it is made; the
 * audio base URL is stored when the screen is left. A theme change recreates this screen.
 */
public class SettingsActivity extends AppCompatActivity {

    private final Context context = this;
    /**
     * Vertical holder that addLabel, addChoice, addSwitch and the URL field append to; views
     * appear in call order.
     */
    private LinearLayout container;
    private EditText audioUrlInput;

    /** Spinners carry their setting's key as tag; enum items are stored by label or by name. */
    private final AdapterView.OnItemSelectedListener choiceListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The item is the raw array element: an enum constant for most keys, and a String for
            // the size lists. The label is its display text.
            Object value = parent.getItemAtPosition(position);
            String label = value.toString();
            switch ((String) parent.getTag()) {
                case "theme":
                    // Comparing against the stored theme first means reselecting the current theme
                    // writes nothing and does not restart the screen. A real change is stored, and
                    // then recreate rebuilds the screen with the new theme.
                    if (!label.equalsIgnoreCase(PreferenceUtil.getTheme(context))) {
                        PreferenceUtil.setTheme(context, label);
                        recreate();
                    }
                    break;
                case "viewMode":
                    PreferenceUtil.setViewMode(context, label);
                    break;
                case "layout":
                    PreferenceUtil.setLayout(context, label);
                    break;
                case "arabicFont":
                    // Fonts and colours are stored by enum name; view mode, layout and reciter are
                    // stored by display text.
                    PreferenceUtil.setArabicFont(context, ((Enum<?>) value).name());
                    break;
                case "arabicSize":
                    // Size items are the strings built by sizes, so parseInt receives a plain even
                    // number such as "22".
                    PreferenceUtil.setArabicTextFontSize(context, Integer.parseInt(label));
                    break;
                case "urduFont":
                    PreferenceUtil.setUrduFont(context, ((Enum<?>) value).name());
                    break;
                case "urduSize":
                    PreferenceUtil.setUrduTextFontSize(context, Integer.parseInt(label));
                    break;
                case "arabicColor":
                    PreferenceUtil.setArabicTextColor(context, ((Enum<?>) value).name());
                    break;
                case "urduColor":
                    PreferenceUtil.setUrduTextColor(context, ((Enum<?>) value).name());
                    break;
                case "tafseerColor":
                    PreferenceUtil.setTafseerTextColor(context, ((Enum<?>) value).name());
                    break;
                case "reciter":
                    PreferenceUtil.setSelectedReciter(context, label);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /** Switches carry their Settings.AyahShowHide part as tag; the one without is play translation. */
    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // The tag is an AyahShowHide constant for the four show/hide switches and null for the
            // translation-audio switch, so instanceof sends null to the else branch.
            if (button.getTag() instanceof Settings.AyahShowHide) {
                PreferenceUtil.setShown(context, (Settings.AyahShowHide) button.getTag(), checked);
            } else {
                PreferenceUtil.setPlayTranslation(context, checked);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Settings");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        container = findViewById(R.id.settings_container);

        // Each current value is the stored preference; addChoice preselects the matching item
        // before attaching the listener.
        addChoice("Theme", "theme", Settings.Theme.values(), PreferenceUtil.getTheme(context));
        addChoice("View mode", "viewMode", Settings.ViewMode.values(), PreferenceUtil.getViewMode(context));
        addChoice("Layout", "layout", Settings.Layout.values(), PreferenceUtil.getLayout(context));
        addChoice("Arabic font", "arabicFont", Settings.ArabicFont.values(), PreferenceUtil.getArabicFont(context));
        // sizes(16, 48) gives 17 items, 16 to 48 in steps of 2. The stored int is turned into a
        // string to match one of them.
        addChoice("Arabic font size", "arabicSize", sizes(16, 48), String.valueOf(PreferenceUtil.getArabicTextFontSize(context)));
        addChoice("Urdu font", "urduFont", Settings.UrduFont.values(), PreferenceUtil.getUrduFont(context));
        addChoice("Urdu font size", "urduSize", sizes(12, 36), String.valueOf(PreferenceUtil.getUrduTextFontSize(context)));
        addChoice("Arabic text colour", "arabicColor", Settings.TextColor.values(), PreferenceUtil.getArabicTextColor(context));
        addChoice("Urdu text colour", "urduColor", Settings.TextColor.values(), PreferenceUtil.getUrduTextColor(context));
        addChoice("Tafseer text colour", "tafseerColor", Settings.TextColor.values(), PreferenceUtil.getTafseerTextColor(context));
        // The last reciter is the Urdu translation voice, not a recitation, so it is not offered.
        Settings.Reciter[] reciters = Settings.Reciter.values();
        // copyOf with length minus one keeps every constant but the last, in declaration order.
        addChoice("Reciter", "reciter", Arrays.copyOf(reciters, reciters.length - 1), PreferenceUtil.getSelectedReciter(context));

        addSwitch("Show ruku/parah info", Settings.AyahShowHide.RUKU_INFO, Settings.AyahShowHide.showRukuInfo(context));
        addSwitch("Show word by word meanings", Settings.AyahShowHide.WORDS, Settings.AyahShowHide.showWords(context));
        addSwitch("Show tajweed colours", Settings.AyahShowHide.TAJWEED, Settings.AyahShowHide.showTajweed(context));
        addSwitch("Show notes", Settings.AyahShowHide.NOTES, Settings.AyahShowHide.showNotes(context));
        // Passing null as the part is what routes this switch to setPlayTranslation in
        // switchListener.
        addSwitch("Play Urdu translation audio", null, PreferenceUtil.isPlayTranslation(context));

        addLabel("Audio base URL");
        audioUrlInput = new EditText(context);
        // The URI variation asks for a URL-style keyboard; the field starts with the stored base
        // URL.
        audioUrlInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        audioUrlInput.setText(PreferenceUtil.getAudioBaseUrl(context));
        container.addView(audioUrlInput);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause covers both the up arrow and leaving the app. A blank or whitespace-only
        // entry is ignored, so the stored URL stays as it was.
        String url = audioUrlInput.getText().toString().trim();
        if (!url.isEmpty()) {
            PreferenceUtil.setAudioBaseUrl(context, url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addLabel(String text) {
        TextView label = new TextView(context);
        label.setText(text);
        // 16dp of top padding, converted to pixels with the display density; for example, 32 px at
        // density 2.0.
        label.setPadding(0, (int) (16 * getResources().getDisplayMetrics().density), 0, 0);
        container.addView(label);
    }

    /** A label and a spinner of values (shown by toString); current matches a label or an enum name. */
    private void addChoice(String text, String key, Object[] values, String current) {
        addLabel(text);
        Spinner spinner = new Spinner(context);
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A value matches when its display text equals current ignoring case, or when it is an
        // enum whose name equals current exactly. The loop does not stop at a match, so a later
        // match overrides an earlier one. With no match the spinner keeps its first item.
        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().equalsIgnoreCase(current)
                    || (values[i] instanceof Enum && ((Enum<?>) values[i]).name().equals(current))) {
                spinner.setSelection(i, false);
            }
        }
        // The key tag is what choiceListener switches on. It must equal one of its case strings,
        // or selections on this spinner write nothing.
        spinner.setTag(key);
        spinner.setOnItemSelectedListener(choiceListener);
        container.addView(spinner);
    }

    private void addSwitch(String text, Settings.AyahShowHide part, boolean checked) {
        SwitchCompat switchView = new SwitchCompat(context);
        switchView.setText(text);
        // The checked state is set before the listener is attached, so the initial value is not
        // written back.
        switchView.setChecked(checked);
        switchView.setTag(part);
        switchView.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        switchView.setOnCheckedChangeListener(switchListener);
        container.addView(switchView);
    }

    private static String[] sizes(int from, int to) {
        // The count is (to - from) / 2 + 1, so sizes(12, 36) gives 13 strings, "12" through "36".
        // An odd span drops the odd end; for example, sizes(12, 15) stops at "14".
        String[] sizes = new String[(to - from) / 2 + 1];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = String.valueOf(from + 2 * i);
        }
        return sizes;
    }
}
