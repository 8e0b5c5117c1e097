/*
 * Displays one of three fixed introduction texts in a themed screen with an up arrow. The intent
 * extra picks the title and body string resources, which default to the app introduction, and the
 * up arrow simply finishes the activity.
 */
package com.alvifen.quranemajeedapp.org.anwar.activities.main;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.anwar.R;
import com.alvifen.quranemajeedapp.org.anwar.utils.AyahUtil;

/**
 * Shows the app, author or tafseer introduction, chosen by the String extra "type" ("appIntro",
 * "authorIntro" or "tafseerIntro"; anything else shows the app introduction).
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(this, getWindow(), false);
        setContentView(R.layout.activity_about);

        String type = getIntent().getStringExtra("type");
        // These defaults cover a missing extra or any unknown value. The comparisons below are
        // written constant-first, so a null extra falls through to the defaults.
        int title = R.string.about_app_title;
        int text = R.string.about_app_text;
        if ("authorIntro".equals(type)) {
            title = R.string.about_author_title;
            text = R.string.about_author_text;
        } else if ("tafseerIntro".equals(type)) {
            title = R.string.about_tafseer_title;
            text = R.string.about_tafseer_text;
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title and up arrow are set only when the toolbar became the action bar; the body
            // text is set regardless.
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView textView = findViewById(R.id.about_text);
        textView.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
