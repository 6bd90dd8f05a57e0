/*
 * Configures a TestListFragment directly through an argument bundle. The category is the
 * scholarship title, the subcategory is empty, the source is "Scholarship", and the exam id is
 * fixed at 100023, the same id AppDatabase.getScholarshipCount counts. The fragment is added only
 * on first creation, so a recreated activity keeps the restored one.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.nortazo.newlifeclasses.R;

/**
 * The scholarship tests: TestListFragment for exam 100023, the scholarship exam that ExamActivity
 * leaves out, with the "Scholarship" source.
 */
public class ScholarshipContainer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_screen);
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(R.string.title_scholarship);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("category", getString(R.string.title_scholarship));
            args.putString("subcategory", "");
            args.putString("exam_id", "100023");
            args.putString("src", "Scholarship");
            TestListFragment fragment = new TestListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.flFragment, fragment).commit();
        }
    }
}
