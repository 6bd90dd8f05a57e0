package com.nortazo.edudiscussion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.nortazo.newlifeclasses.R;

/**
 * Edits the "comment" extra. Save returns the edited text as the "comment" extra with result
 * code 111, which PostViewActivity.onActivityResult puts in place of the old text.
 */
public class EditComment extends AppCompatActivity {

    private EditText commentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_toolbar);
        toolbar.setTitle(R.string.title_edit_comment);
        commentInput = (EditText) findViewById(R.id.edit_comment_text);
        commentInput.setText(getIntent().getStringExtra("comment"));
        findViewById(R.id.edit_comment_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("comment", commentInput.getText().toString());
                setResult(111, data);
                finish();
            }
        });
    }
}
