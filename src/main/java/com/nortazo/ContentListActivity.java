/*
 * Hosts one ContentListFragment for the category named in the intent, with an empty subcategory
 * and an empty exam id, so the fragment takes its category branch and lists every reading of that
 * category. The fragment is added only on first creation; after a configuration change the
 * fragment manager restores the existing one.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.nortazo.newlifeclasses.R;

/**
 * The stored content of the "category" extra, listed by ContentListFragment; a tap opens Content.
 */
public class ContentListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_screen);
        String category = getIntent().getStringExtra("category");
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(category);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flFragment,
                    ContentListFragment.newInstance(category, "", "", getIntent().getStringExtra("activity"), category)).commit();
        }
    }
}
