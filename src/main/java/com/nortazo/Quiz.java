/*
 * Only supplies the quiz title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Quiz screen, opened from its home tile.
 */
public class Quiz extends TitledActivity {

    public Quiz() {
        super(R.string.title_quiz);
    }
}
