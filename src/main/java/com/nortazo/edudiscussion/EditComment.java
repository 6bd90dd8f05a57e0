/*
 * Loads one comment into an editor. On Save it posts the new text with the user_id from the "user"
 * preferences and the comment_id extra. The text goes back to the caller only once the server
 * confirms. The text is unescaped for editing and escaped again before sending, so the server and
 * the caller both keep receiving the escaped form.
 */
package com.nortazo.edudiscussion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nortazo.constants.URL;
import com.nortazo.model.ApiService;
import com.nortazo.model.ResetResponse;
import com.nortazo.network.RetrofitClient;
import com.nortazo.newlifeclasses.R;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the comment_id comment, whose stored (Java-escaped) text is the "comment" extra. Save
 * sends the edit to the server; on flag 1 the escaped text goes back as the "comment" extra with
 * result code 111, which PostViewActivity.onActivityResult puts in place of the old text.
 */
public class EditComment extends AppCompatActivity {

    private EditText commentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(R.string.title_edit_comment);
        commentInput = findViewById(R.id.edit_comment_text);
        commentInput.setText(StringEscapeUtils.unescapeJava(getIntent().getStringExtra("comment")));
        findViewById(R.id.edit_comment_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Escaped once per tap and kept final, so the callback hands back exactly the
                // string the server accepted.
                final String comment = StringEscapeUtils.escapeJava(commentInput.getText().toString());
                // An empty user_id is still sent when no user is stored.
                String userId = getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "");
                ApiService service = RetrofitClient.createRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(ApiService.class);
                service.updateComment(userId, 1208L, getIntent().getStringExtra("comment_id"), comment).enqueue(new Callback<ResetResponse>() {
                    @Override
                    public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                        // Only a successful HTTP reply carrying flag 1 counts. Any other flag, an
                        // error status or onFailure keeps the screen open with the same toast, so
                        // the user can tap Save again.
                        if (response.isSuccessful() && response.body().getFlag() == 1) {
                            Intent data = new Intent();
                            data.putExtra("comment", comment);
                            // No result is set on any other path, so leaving by back returns
                            // RESULT_CANCELED instead of 111.
                            setResult(111, data);
                            finish();
                        } else {
                            Toast.makeText(EditComment.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResetResponse> call, Throwable t) {
                        Toast.makeText(EditComment.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
