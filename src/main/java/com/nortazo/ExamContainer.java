/*
 * Hosts one exam's content as swipeable tabs: a fixed mock-test tab followed by one tab for each
 * content kind the database holds for the exam. onCreate reads the launch extras, then looks up
 * the exam name and four content counts between AppDatabase open and close calls. It builds
 * tabTitles and hands a shared argument bundle to TabPagerAdapter. The adapter also reads
 * tabTitles, examId and examName from the activity, so all three are set before it is attached.
 * When opened with src "gcm", the screen picks its first tab from the type extra, starts a data
 * sync, and goes back to HomeActivity on back.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.nortazo.db.AppDatabase;
import com.nortazo.network.DataSync;
import com.nortazo.newlifeclasses.R;

import java.util.ArrayList;
import java.util.List;

public class ExamContainer extends AppCompatActivity {

    private static final String logTag = ExamContainer.class.getSimpleName();

    /**
     * type, source and subcategory are copied from the launch intent in onCreate; source decides
     * the notification-specific behaviour here and in onBackPressed.
     */
    public String type;
    public String source;
    public String subcategory;
    /**
     * Each ExamContainer keeps its own exam and tabs. Its TabPagerAdapter reads them directly
     * instead of from its arguments.
     */
    private String examId;
    private String examName;
    private List<String> tabTitles;
    /**
     * Index of the tab shown first; it stays 0 unless the "gcm" branch finds a tab title equal to
     * type.
     */
    private int selectedTab = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(logTag, "onCreate: ");
        
        subcategory = getIntent().getStringExtra("subcategory");
        examId = getIntent().getStringExtra("exam_id");
        source = getIntent().getStringExtra("src");
        type = getIntent().getStringExtra("type");

        TextView centerText = findViewById(R.id.tvCenterText);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPager viewPager = findViewById(R.id.viewpager);

        Log.d(logTag, "onCreate: " + examId + " " + examName + " " + subcategory);
        AppDatabase.getInstance().open();


            // Id 99999 gets a fixed display name instead of a database lookup.
            if (examId.equals("99999")) {
                if ("MCLTest".equals("MCLTest")) {
                    examName = "New Life Classes";
                } else {
                    examName = "MCLTest";
                }
            } else {
                examName = AppDatabase.getInstance().getExamName(examId);
            }

        // One count per content kind for this exam; each count decides below whether its tab
        // exists.
        long articleCount = AppDatabase.getInstance().getCount(examId, "article");
        long faqCount = AppDatabase.getInstance().getCount(examId, "faq");
        long notificationCount = AppDatabase.getInstance().getCount(examId, "notification");
        long modelTestPaperCount = AppDatabase.getInstance().getCount(examId, "model_test_paper");
        AppDatabase.getInstance().close();

         centerText.setText(examName);

        // The tab order is fixed, and each tab after Mock Test is added only when its count is
        // above zero. For example, counts 3, 0, 1, 0 give [Mock Test, article, notification].
        tabTitles = new ArrayList<>();
        tabTitles.add("Mock Test");

        if (articleCount > 0) tabTitles.add("article");
        if (faqCount > 0) tabTitles.add("faq");
        if (notificationCount > 0) tabTitles.add("notification");
        if (modelTestPaperCount > 0) tabTitles.add("model_test_paper");

        if (source.equals("gcm")) {
            // The last matching title wins. A type of "test" matches no title, since the first tab
            // is "Mock Test", so selectedTab stays 0.
            for (int i = 0; i < tabTitles.size(); i++) {
                if (tabTitles.get(i).equals(type))
                    selectedTab = i;
            }

            if (type.equals("test")) {
                DataSync.syncTestList(ExamContainer.this);
                } else {
                DataSync.syncAppReading(ExamContainer.this);
            }
        }

        Bundle args = new Bundle();
        args.putString("category", examName);
        args.putString("subcategory", subcategory);
        args.putString("exam_id", examId);
        // Fragments see src "gcm" only for notification launches; every other launch is labelled
        // "ExamContainer".
        if (source.equals("gcm")) {
            args.putString("src", source);
        } else {
            args.putString("src", "ExamContainer");
        }

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), args));
        // The adapter is attached first so that the selected index exists when it is applied.
        viewPager.setCurrentItem(selectedTab);
        tabLayout.setupWithViewPager(viewPager);
        // Three or more tabs scroll, and one or two tabs fill the width. For example, Mock Test,
        // article and faq make three tabs, which scroll.
        if (tabTitles.size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

    }


    private class TabPagerAdapter extends FragmentPagerAdapter {
        private Bundle arguments;

        private TabPagerAdapter(FragmentManager fm, Bundle arguments) {
            super(fm);
            this.arguments = arguments;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Log.v(logTag, "getItem => " + position + " " + getPageTitle(position));

            // Only the first tab uses the shared bundle; the other tabs build their own arguments
            // from the activity fields through newInstance.
            if (position == 0) {
                fragment = new TestListFragment();
                fragment.setArguments(arguments);
            } else {
                Log.d(logTag, "position " + position + "  " + tabTitles.get(position));
                fragment = ContentListFragment.newInstance("",
                        tabTitles.get(position),
                        examId,
                        "ExamContainer",
                        examName
                );
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The raw title gets an "s" suffix, with one special case: "article" becomes
            // "articles", "Mock Test" becomes "Mock Tests", and "model_test_paper" becomes "Model
            // Test Papers".
            return tabTitles.get(position).equals("model_test_paper") ?
                    "Model Test Papers" : (tabTitles.get(position) + "s");
        }
    }

    @Override
    public void onBackPressed() {

        // A notification launch may have no screen beneath it, so HomeActivity is started at
        // position 0 before this one finishes.
        if (source.equals("gcm")) {
            Intent intent = new Intent(ExamContainer.this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
