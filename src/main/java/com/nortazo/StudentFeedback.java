/*
 * Only supplies the student feedback title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Student feedback screen, opened from its home tile.
 */
public class StudentFeedback extends TitledActivity {

    public StudentFeedback() {
        super(R.string.title_student_feedback);
    }
}
