/*
 * Static help screen: it applies the theme, inflates the rules layout and sets a fixed toolbar
 * title, with no data loaded or saved.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.mushaf;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

/**
 * Explains the three tajweed rules that TextUtil.setArabicText colours (ghunna, qalqalah, madd),
 * each in its colour; the texts and colours are in activity_rules.
 */
public class RulesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(this, getWindow(), false);
        setContentView(R.layout.activity_rules);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title and up arrow are only set when the toolbar was installed as the support action
        // bar.
        if (actionBar != null) {
            actionBar.setTitle("Tajweed Rules");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, returning to whichever screen started it; other
        // items go to the default handling.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
