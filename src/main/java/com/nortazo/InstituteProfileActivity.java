/*
 * Only supplies the institute profile title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * Institute profile, opened from its home tile and the drawer's About Us.
 */
public class InstituteProfileActivity extends TitledActivity {

    public InstituteProfileActivity() {
        super(R.string.title_institute_profile);
    }
}
