/*
 * Only supplies the institute notification title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Institute notifications screen, opened from its home tile.
 */
public class InstituteNotification extends TitledActivity {

    public InstituteNotification() {
        super(R.string.title_institute_notification);
    }
}
