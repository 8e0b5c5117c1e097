/*
 * Takes a typed query, a source (Quran text, translation or tafseer), an exact or partial match
 * choice and an optional one-surah limit. It packs them into an AyahQueryDTO and asks
 * AyahTextService for matching ayahs. An inner adapter lists the hits and formats their text with
 * TextUtil; a tap opens the reader at that ayah with the same query. The last query and its
 * results live in fields that the adapter and openResult both read, so each search replaces both
 * and installs a new adapter.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahSearchDTO;
import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the Quran text, the translation or the tafseer ("&" joins terms with AND, "+" with OR),
 * in the whole Quran or in the surah given as "surahNumber". A result opens the reader with the
 * query, so the terms are marked there.
 */
public class AyahSearchActivity extends AppCompatActivity {

    private final Context context = this;
    /**
     * Null unless the intent carries "surahNumber"; it decides whether the in-surah check box is
     * shown.
     */
    private Integer surahNumber;
    private EditText queryText;
    private RadioGroup sourceGroup, matchGroup;
    private CheckBox inSurahCheck;
    private TextView infoText;
    private RecyclerView recyclerView;
    /**
     * The last executed query. It stays null until the first search, and the adapter relies on
     * that to pick its mode.
     */
    private AyahQueryDTO queryDTO;
    /**
     * Starts empty, so the adapter installed in onCreate shows no rows.
     */
    private List<AyahSearchDTO> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_ayah_search);
        Intent intent = getIntent();
        String source = AyahUtil.getInputParam(intent, "source", "quran");
        if (intent.hasExtra("surahNumber")) {
            surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        }
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Search");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        queryText = findViewById(R.id.search_query);
        sourceGroup = findViewById(R.id.search_source);
        matchGroup = findViewById(R.id.search_match);
        inSurahCheck = findViewById(R.id.search_in_surah);
        infoText = findViewById(R.id.search_info);
        // The source extra only preselects a radio button; any value other than translation or
        // tafseer, compared ignoring case, selects the Quran text.
        sourceGroup.check("translation".equalsIgnoreCase(source) ? R.id.search_translation
                : "tafseer".equalsIgnoreCase(source) ? R.id.search_tafseer : R.id.search_quran);
        if (surahNumber != null) {
            inSurahCheck.setText("Only in Surah " + surahNumber + " "
                    + new AyahTextService().getSurahInfoBySurah(context, surahNumber).getNameEnglish());
            inSurahCheck.setVisibility(View.VISIBLE);
        }
        recyclerView = findViewById(R.id.search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ResultAdapter());
    }

    /** The "Search" button. */
    public void search(View view) {
        // Leading and trailing spaces are trimmed, so a query of only spaces counts as empty and
        // nothing is searched.
        String query = queryText.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(context, "Enter text to search", Toast.LENGTH_SHORT).show();
            return;
        }
        int source = sourceGroup.getCheckedRadioButtonId();
        queryDTO = new AyahQueryDTO();
        queryDTO.setSearchQuery(query);
        // Any source button other than translation or tafseer searches the Quran text; any match
        // button other than exact gives a partial match.
        queryDTO.setSearchSource(source == R.id.search_translation ? "translation" : source == R.id.search_tafseer ? "tafseer" : "quran");
        queryDTO.setSearchMatch(matchGroup.getCheckedRadioButtonId() == R.id.search_exact ? "exact match" : "partial match");
        // The surah limit is sent only when a surah was passed in and the box is ticked; otherwise
        // null is sent as the surah number.
        queryDTO.setSurahNumber(surahNumber != null && inSurahCheck.isChecked() ? surahNumber : null);
        results = new AyahTextService().getSearchResult(context, queryDTO);
        // A size of 1 reads "1 result", 3 reads "3 results", and zero reads "No results found".
        infoText.setText(results.isEmpty() ? "No results found"
                : results.size() + (results.size() == 1 ? " result" : " results"));
        infoText.setVisibility(View.VISIBLE);
        // A new adapter is needed, not notifyDataSetChanged, because ResultAdapter fixes its mode,
        // font and size from queryDTO when it is constructed.
        recyclerView.setAdapter(new ResultAdapter());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
        }
    }

    private void openResult(AyahSearchDTO result) {
        Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
        intent.putExtra("surahNumber", String.valueOf(result.getSurahNumber()));
        intent.putExtra("ayahNumber", String.valueOf(result.getAyahNumber()));
        // Passing the same queryDTO that produced the list keeps the reader's marking in line with
        // what was shown here.
        intent.putExtra("queryDTO", queryDTO);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** One row per hit: "surah name  surah:ayah" and the matched text. */
    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        /**
         * Evaluated once per adapter. In onCreate queryDTO is null, so the mode is not Arabic, and
         * results is empty then.
         */
        private final boolean arabic = queryDTO != null && "quran".equals(queryDTO.getSearchSource());
        private final Typeface font = arabic ? Settings.ArabicFont.getSelectedFont(context) : Settings.UrduFont.getSelectedFont(context);
        /**
         * Rows are smaller than reader text: a stored Arabic size of 28 shows at 24, and an Urdu
         * size of 20 at 18.
         */
        private final int fontSize = arabic ? PreferenceUtil.getArabicTextFontSize(context) - 4 : PreferenceUtil.getUrduTextFontSize(context) - 2;
        private final Typeface titleFont = Settings.ArabicFont.ALQALAM.getFont(context);

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ayah_search_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final AyahSearchDTO result = results.get(position);
            holder.title.setText(result.getSurahName() + "   " + result.getSurahNumber() + ":" + result.getAyahNumber());
            holder.title.setTypeface(titleFont);
            if (arabic) {
                TextUtil.setArabicText(context, holder.text, result.getTextWithAraab());
            } else if ("tafseer".equals(queryDTO.getSearchSource())) {
                TextUtil.setTafseer(context, queryDTO, result.getText(), holder.text);
            } else {
                TextUtil.setTranslation(context, queryDTO, result.getText(), holder.text);
            }
            // Applied after the text is set, so these are the typeface and size the row ends with.
            holder.text.setTypeface(font);
            holder.text.setTextSize(fontSize);
            // The listener captures this row's result, so a recycled holder gets a fresh listener
            // on each bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResult(result);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title, text;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.search_row_title);
                text = itemView.findViewById(R.id.search_row_text);
            }
        }
    }
}
