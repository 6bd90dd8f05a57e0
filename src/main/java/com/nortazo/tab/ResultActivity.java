/*
 * Shows a mock test's totals and its result comments on one screen. onCreate puts four intent
 * extras into labelled TextViews; they must be Strings, because getStringExtra gives null
 * otherwise and the label would then read null. It also copies the comment texts held in
 * PendingCache into a ListView, so the cache must be filled before the activity starts.
 */
package com.nortazo.tab;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortazo.model.ResultComment;
import com.nortazo.network.PendingCache;
import com.nortazo.newlifeclasses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A mock test's result: the counts TestListFragment passes as extras, and the result comments it
 * stored in PendingCache before starting this screen.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(R.string.title_result);
        ((TextView) findViewById(R.id.result_questions)).setText("Total Questions: " + getIntent().getStringExtra("tot_ques"));
        ((TextView) findViewById(R.id.result_time)).setText("Total Time: " + getIntent().getStringExtra("tot_time") + " Minutes");
        ((TextView) findViewById(R.id.result_correct)).setText("Correct: " + getIntent().getStringExtra("tot_correct"));
        ((TextView) findViewById(R.id.result_wrong)).setText("Wrong: " + getIntent().getStringExtra("tot_wrong"));

        // Only the comment text of each ResultComment is kept, in cache order, because the
        // ArrayAdapter shows each item's toString.
        List<String> comments = new ArrayList<>();
        for (ResultComment comment : PendingCache.getComments()) {
            comments.add(comment.getComment());
        }
        ((ListView) findViewById(R.id.result_comments)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, comments));
    }
}
