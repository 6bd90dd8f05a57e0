/*
 * Names the test screen by handing R.string.title_test to the TitledActivity constructor.
 */
package com.nortazo.tab;

import com.nortazo.TitledActivity;
import com.nortazo.newlifeclasses.R;

/**
 * Mock test screen, opened from TestListFragment for an unattempted test.
 */
public class TestActivity extends TitledActivity {

    public TestActivity() {
        super(R.string.title_test);
    }
}
