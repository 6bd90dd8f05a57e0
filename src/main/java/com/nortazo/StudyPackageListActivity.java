/*
 * Only supplies the study packages title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Study packages screen, opened from its home tile.
 */
public class StudyPackageListActivity extends TitledActivity {

    public StudyPackageListActivity() {
        super(R.string.title_study_packages);
    }
}
