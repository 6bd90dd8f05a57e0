/*
 * Only supplies the knowledge title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Knowledge screen, opened from its home tile.
 */
public class KnowledgeActivity extends TitledActivity {

    public KnowledgeActivity() {
        super(R.string.title_knowledge);
    }
}
