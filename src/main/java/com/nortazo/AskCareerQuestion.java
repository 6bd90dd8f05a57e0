/*
 * Adds nothing to TitledActivity except the title resource its placeholder header shows.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Ask career question screen, opened from the career query tile while nothing is stored.
 */
public class AskCareerQuestion extends TitledActivity {

    public AskCareerQuestion() {
        super(R.string.title_ask_career_question);
    }
}
