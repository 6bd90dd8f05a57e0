/*
 * Each subclass passes a title string resource through its no-argument constructor. onCreate then
 * shows the shared placeholder layout with that title in its toolbar.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.nortazo.newlifeclasses.R;

/**
 * A screen that opens and shows its title in the app's header. The screens the app only starts
 * extend it and give their title.
 */
public abstract class TitledActivity extends AppCompatActivity {

    /**
     * A string resource id fixed at construction. The framework creates activities through
     * no-argument constructors, so each subclass has to supply the id there.
     */
    private final int titleRes;

    protected TitledActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        Toolbar toolbar = findViewById(R.id.screen_toolbar);
        toolbar.setTitle(titleRes);
    }
}
