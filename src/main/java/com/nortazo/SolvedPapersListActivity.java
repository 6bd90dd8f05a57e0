/*
 * Only supplies the solved papers title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Solved papers screen, opened from its home tile.
 */
public class SolvedPapersListActivity extends TitledActivity {

    public SolvedPapersListActivity() {
        super(R.string.title_solved_papers);
    }
}
