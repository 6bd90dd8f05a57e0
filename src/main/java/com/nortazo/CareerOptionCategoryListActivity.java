/*
 * Reads the distinct subcategories of the two career option categories from the local database
 * once in onCreate, lists them, and starts CareerOptionContainer for the tapped one. The database
 * is opened and closed around that single query, so the list is a snapshot that does not change
 * while the screen is shown.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortazo.db.AppDatabase;
import com.nortazo.newlifeclasses.R;

import java.util.List;

/**
 * The stored career option categories. A tap opens CareerOptionContainer on that category.
 */
public class CareerOptionCategoryListActivity extends AppCompatActivity {

    /**
     * Kept as a field because the click listener maps the tapped position back to its subcategory
     * string; the adapter shows this same list, so positions line up.
     */
    private List<String> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(R.string.title_career_options);

        AppDatabase.getInstance().open();
        // The quoted, comma-separated form is what getCategories expects; it strips the quotes and
        // binds each name as a separate parameter.
        categories = AppDatabase.getInstance().getCategories("'career_options','career_options_hin'");
        AppDatabase.getInstance().close();

        ListView listView = findViewById(R.id.lvList);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.row_list_item, R.id.tvRowTitle, categories));
        if (categories.isEmpty()) {
            findViewById(R.id.tvNoRecord).setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Intent intent = new Intent(CareerOptionCategoryListActivity.this, CareerOptionContainer.class);
                // The category extra is always the base key, even when the tapped subcategory came
                // from the other category.
                intent.putExtra("category", "career_options");
                intent.putExtra("subcategory", categories.get(position));
                intent.putExtra("src", "CareerOptionCategoryListActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
    }
}
