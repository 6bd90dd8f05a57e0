/*
 * Shows the app name in the toolbar over a title and a description, both taken unchanged from the
 * starting intent's extras. A missing extra gives null, which leaves that text view empty.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.nortazo.newlifeclasses.R;

/**
 * Shown instead of the home screen once the app has expired: the "title" and "desc" extras that
 * HomeActivity.openAppExpiredScreen passes.
 */
public class AppExpiredActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_expired);
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(R.string.app_name);
        ((TextView) findViewById(R.id.expired_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.expired_desc)).setText(getIntent().getStringExtra("desc"));
    }
}
