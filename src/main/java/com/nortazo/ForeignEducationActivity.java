/*
 * Only supplies the foreign education title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Foreign education screen, opened from its home tile.
 */
public class ForeignEducationActivity extends TitledActivity {

    public ForeignEducationActivity() {
        super(R.string.title_foreign_education);
    }
}
