/*
 * Lists the stored posts and opens the tapped one, and the posts field ties the two together.
 * onResume reloads that field from AppDatabase and rebuilds the adapter from it. The click
 * listener, set once in onCreate, looks up rows by position in that same list, so each row maps to
 * the post it was built from. onCreate may first start a post sync, and whatever the database
 * holds at the next onResume is shown.
 */
package com.nortazo.edudiscussion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nortazo.HomeActivity;
import com.nortazo.db.AppDatabase;
import com.nortazo.model.Post;
import com.nortazo.network.AppUtils;
import com.nortazo.network.DataSync;
import com.nortazo.newlifeclasses.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The stored posts, newest first. A tap opens PostViewActivity on that post.
 */
public class PostListActivity extends AppCompatActivity {

    /**
     * Null until the first onResume; taps cannot come earlier because the list has no adapter
     * before then.
     */
    private List<Post> posts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(R.string.title_edu_discussion);
        // Checked only on creation, not on each return to the screen.
        checkPostSync();

        ListView listView = findViewById(R.id.lvList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Post post = posts.get(position);
                Intent intent = new Intent(PostListActivity.this, PostViewActivity.class);
                intent.putExtra("post_id", String.valueOf(post.getPostId()));
                intent.putExtra("post_type", post.getPostType());
                intent.putExtra("tag", post.getTag());
                intent.putExtra("community_id", post.getCommunityId());
                intent.putExtra("community_hash_tag", post.getHashTag());
                intent.putExtra("src", "PostListActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
    }

    /** The list is read again on every return, so posts that a sync stored meanwhile show. */
    @Override
    protected void onResume() {
        super.onResume();
        // The database is opened just for this read and closed again, so the list is held in
        // memory while it is shown.
        AppDatabase.getInstance().open();
        posts = AppDatabase.getInstance().getPosts();
        AppDatabase.getInstance().close();

        List<HashMap<String, String>> rows = new ArrayList<>();
        for (Post post : posts) {
            HashMap<String, String> row = new HashMap<>();
            // A post without a title is listed by its text.
            row.put("title", post.getTitle() == null || post.getTitle().isEmpty() ? post.getDescription() : post.getTitle());
            row.put("tag", post.getTag());
            rows.add(row);
        }
        ((ListView) findViewById(R.id.lvList)).setAdapter(new SimpleAdapter(this, rows, R.layout.row_list_item,
                new String[]{"title", "tag"}, new int[]{R.id.tvRowTitle, R.id.tvRowSubtitle}));
        findViewById(R.id.tvNoRecord).setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Starts the post sync when post_sync_date has passed (none stored counts as passed). */
    private void checkPostSync() {
        // Locale.ENGLISH keeps formatting and parsing the same whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String postSyncDate = getSharedPreferences("user", MODE_PRIVATE).getString("post_sync_date",
                dateFormat.format(new Date(System.currentTimeMillis() - 30 * 60 * 1000L)));
        try {
            // There is no sync without a network connection, even when the date has passed.
            if (dateFormat.parse(postSyncDate).before(new Date()) && AppUtils.isNetworkConnected(this)) {
                DataSync.syncPosts(this);
            }
        } catch (ParseException e) {
            Log.e("PostListActivity", "Exception in parsing date :" + e.getMessage());
        }
    }

    /**
     * Opened from a push ("gcm"), back goes to the home screen, as on the other screens a push
     * opens.
     */
    @Override
    public void onBackPressed() {
        // Comparing from the literal keeps a missing src extra from throwing.
        if ("gcm".equals(getIntent().getStringExtra("src"))) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        // Finishes in both cases, so this screen never stays behind the home screen it starts.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
