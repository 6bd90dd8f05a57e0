/*
 * Shows a screen without a title bar, with a heading and a button that opens the app's store
 * listing through an ACTION_VIEW intent on a market URI.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nortazo.newlifeclasses.R;

public class Update extends Activity {

    private Button updateButton = null;
    private TextView centerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform rejects
        // feature requests after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set current view
        setContentView(R.layout.activity_update);

        // Initialise resources
        updateButton = findViewById(R.id.update);

        centerText = findViewById(R.id.center_text2);
        centerText.setText("Update " + "Bright Path Academy");
        centerText.setVisibility(View.VISIBLE);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A market URI is handled by an installed store app, and the listing id is fixed
                // in this string.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.brightpath"));
                startActivity(intent);
            }
        });
    }
}
