/*
 * Only supplies the view and edit profile title to TitledActivity's placeholder screen.
 */
package com.nortazo;

import com.nortazo.newlifeclasses.R;

/**
 * The user's own profile, opened from the drawer header and UserProfile.
 */
public class ViewNEditProfile extends TitledActivity {

    public ViewNEditProfile() {
        super(R.string.title_view_edit_profile);
    }
}
