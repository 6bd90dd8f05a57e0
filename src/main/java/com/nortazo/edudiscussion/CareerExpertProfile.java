/*
 * Passes the career expert profile title resource to TitledActivity and adds no behaviour of its
 * own.
 */
package com.nortazo.edudiscussion;

import com.nortazo.TitledActivity;
import com.nortazo.newlifeclasses.R;

/**
 * Career expert profile, opened from CareerQueryInstListActivity.
 */
public class CareerExpertProfile extends TitledActivity {

    public CareerExpertProfile() {
        super(R.string.title_career_expert_profile);
    }
}
