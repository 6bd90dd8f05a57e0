/*
 * Lists the stored responses to one career query; the tag extra is both the toolbar title and the
 * database key. Each Career becomes a two-key map that SimpleAdapter binds to a row's title and
 * subtitle views, in the order getCareers returns.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nortazo.db.AppDatabase;
import com.nortazo.model.Career;
import com.nortazo.newlifeclasses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stored career query responses of the "tag" extra, each with its author and date.
 */
public class CareerQueryResponse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        String tag = getIntent().getStringExtra("tag");
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(tag);

        AppDatabase.getInstance().open();
        List<Career> careers = AppDatabase.getInstance().getCareers(tag);
        AppDatabase.getInstance().close();

        List<HashMap<String, String>> rows = new ArrayList<>();
        for (Career career : careers) {
            HashMap<String, String> row = new HashMap<>();
            row.put("comment", career.getComment());
            // The subtitle joins user name and date with a comma: name "R" and date "D" give "R,
            // D". A null part prints as "null" through string concatenation.
            row.put("author", career.getUserName() + ", " + career.getCommentDate());
            rows.add(row);
        }
        ListView listView = findViewById(R.id.lvList);
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.row_list_item,
                new String[]{"comment", "author"}, new int[]{R.id.tvRowTitle, R.id.tvRowSubtitle}));
        // An unknown tag yields no rows, so the no-record text appears.
        if (careers.isEmpty()) {
            findViewById(R.id.tvNoRecord).setVisibility(View.VISIBLE);
        }
    }
}
