/*
 * Hosts a two-tab pager of career-option content lists, one tab English and one Hindi, set up from
 * the intent extras src, subcategory and category. initData sets the header and fills the static
 * tabItems list, which the static nested adapter reads for tab titles, tab count and fragment
 * arguments. It may then start a reading sync and opens the tab that matches category. The adapter
 * turns each tab descriptor into a ContentListFragment whose source label depends on src.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.nortazo.network.AppUtils;
import com.nortazo.network.DataSync;
import com.nortazo.newlifeclasses.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CareerOptionContainer extends AppCompatActivity {
    private static final String TAG = CareerOptionContainer.class.getSimpleName();
    private TextView centerText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public String title, subcategory, category, src;
    /**
     * Static so the static nested adapter can read it; initData replaces it with a new list of two
     * descriptors, each holding a title, a category key and the subcategory.
     */
    private static List<HashMap<String, String>> tabItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");
        initViews();
        initData();
    }

    private void initViews() {
        centerText = findViewById(R.id.tvCenterText);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
    }

    private void initData() {
        src = getIntent().getStringExtra("src");
        subcategory = getIntent().getStringExtra("subcategory");
        category = getIntent().getStringExtra("category");
        Log.d(TAG, "initData: " + subcategory + " " + category + " " + src);
        // The header shows the generic label for launches from the home screen or side menu, or
        // when the subcategory is empty; otherwise it shows the subcategory.
        if (src.equals("HomeFragment") || src.equals("LeftMenu") || subcategory.isEmpty()) {
            centerText.setText("Career Options");
        } else {
            centerText.setText(subcategory);
        }

        tabItems = new ArrayList<>();
        title = centerText.getText().toString();
        HashMap<String, String> item = new HashMap<>();
        item.put("title", "English");
        item.put("category", "career_options");
        item.put("subcategory", subcategory);
        tabItems.add(item);
        item = new HashMap<>();
        item.put("title", "Hindi");
        item.put("category", "career_options_hin");
        item.put("subcategory", subcategory);
        tabItems.add(item);

        if (AppUtils.isNetworkConnected(this)) {
            // A launch from a notification always syncs; any other launch syncs only when the
            // stored sync time is earlier than now.
            if (src.equals("gcm")) {
                DataSync.syncAppReading(this);
            } else {
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.ENGLISH);

                // When no sync time is stored, the default is the current time minus 30 minutes
                // (1000 * 60 * 30 = 1,800,000 ms), formatted with the same pattern, so the parse
                // below succeeds and the sync runs.
                String date = sp.getString("app_reading_sync_date", format.format(new Date((System
                        .currentTimeMillis() - 1000 * 60 * 30))) + "");
                Log.d(TAG, "app_reading_sync_date :" + date);

                try {
                    Date parsedDate = format.parse(date);
                    Date current = new Date();

                    // A stored time later than now skips the sync; a stored string that does not
                    // match the pattern goes to the ParseException branch and also skips it.
                    if (parsedDate.before(current)) {
                        Log.d(TAG, "Calling  app reading sync service: ");
                        DataSync.syncAppReading(this);
                    }

                } catch (ParseException e) {
                    Log.e(TAG, "Exception in parsing date :" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception ex) {
                    Log.e(TAG, "Exception in storing date in prefs :" + ex.getMessage());
                    ex.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "onReceive: No network available");
        }

        int index = 0;
        // Only the exact key career_options opens the English tab at index 0; any other category
        // opens the Hindi tab at index 1, which matches the order the descriptors were added.
        if (category.equals("career_options")) {
            index = 0;
        } else {
            index = 1;
        }

        CareerOptionPagerAdapter pagerAdapter = new CareerOptionPagerAdapter(getSupportFragmentManager(), src);
        // A limit of 2 keeps both tabs' fragments alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(index);

        tabLayout.setupWithViewPager(viewPager);
        // With the two descriptors added above this chooses fixed mode; scrollable mode applies
        // only when more than two tabs are listed.
        if (CareerOptionContainer.tabItems.size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

    }

    @Override
    public void onBackPressed() {

        // When the screen was opened from a notification, home is started at position 0 before
        // this screen finishes, so back leads into the app rather than out of it.
        if (src.equals("gcm")) {
            Intent in = new Intent(this, HomeActivity.class);
            in.putExtra("position", 0);
            startActivity(in);
        }

        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }


    private static class CareerOptionPagerAdapter extends FragmentPagerAdapter {
        private String src="";
        CareerOptionPagerAdapter(FragmentManager fm, String src) {

            super(fm);
            this.src = src;
        }

        @Override
        public Fragment getItem(int position) {

            // Fragments get the FEContainer label when opened from the category list, or from a
            // notification that carries a non-empty subcategory; every other source gets
            // COContainer. The subcategory is passed as both the second and the last argument.
            if (src.equals("CareerOptionCategoryListActivity") || ( src.equals("gcm") && !tabItems.get
                    (position).get("subcategory").isEmpty())) {
                return ContentListFragment.newInstance(tabItems.get(position).get("category"), tabItems.get(position)
                        .get("subcategory"), "","FEContainer",tabItems.get(position).get("subcategory"));
            } else {
              return ContentListFragment.newInstance(tabItems.get(position).get("category"), tabItems.get(position)
                        .get("subcategory"), "","COContainer",tabItems.get(position).get("subcategory"));
            }

        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).get("title");
        }
    }
}
