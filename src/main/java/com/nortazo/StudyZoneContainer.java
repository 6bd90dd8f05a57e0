/*
 * Only supplies the study zone title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Study zone screen, opened from its home tile.
 */
public class StudyZoneContainer extends TitledActivity {

    public StudyZoneContainer() {
        super(R.string.title_study_zone);
    }
}
