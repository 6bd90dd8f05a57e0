/*
 * Only supplies the school test code title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * School test code screen, opened from its home tile.
 */
public class SchoolTestCodeActivity extends TitledActivity {

    public SchoolTestCodeActivity() {
        super(R.string.title_school_test_code);
    }
}
