/*
 * Only supplies the batch details title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Batch details screen, opened from its home tile.
 */
public class ShowBatchDetails extends TitledActivity {

    public ShowBatchDetails() {
        super(R.string.title_batch_details);
    }
}
