/*
 * Shows one institution's screen as a tabbed pager, choosing the heading and the set of tabs from
 * the "category" intent extra. onCreate binds the views and calls initData, which reads the
 * extras, fills tabList through initUniversityTabs, and then attaches ContainerPagerAdapter to the
 * ViewPager and the TabLayout. The adapter is a static nested class, so it reaches the category,
 * the institution name, the institution hash and the tab list through static fields, and initData
 * must fill these before the adapter is set. Each tab is a map whose "title" decides whether its
 * page is an about fragment or a content list. Pressing back may open HomeActivity first,
 * depending on the "src" extra.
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

import com.nortazo.newlifeclasses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniversityContainer extends AppCompatActivity {

    private static final String TAG = UniversityContainer.class.getSimpleName();

    /**
     * These four fields are static so that the static ContainerPagerAdapter can read them without
     * holding an activity reference. A later instance of this activity overwrites them, and every
     * pager that reads them afterwards sees the new values.
     */
    private static String category;
    /**
     * Starts empty and is set from the heading by each matched case. If no case matches, it keeps
     * whatever value it last held, and that value is passed to the content list fragments.
     */
    private static String universityName = "";
    private static String instHash;
    /**
     * Each entry maps "title", "category" and "subcategory". An entry's index in the list is its
     * page position, and getCount, getItem and getPageTitle all index into this list.
     */
    private static List<HashMap<String, String>> tabList;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleText;

    public String subcategory;
    /**
     * Holds the "src" extra, which onBackPressed compares with "gcm" to decide whether to open
     * HomeActivity before closing.
     */
    public String source;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tvCenterText, tablayout and viewpager. All three are looked up
        // before initData runs, because initUniversityTabs writes the heading and initData wires
        // the pager and the tabs.
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");
        titleText = findViewById(R.id.tvCenterText);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {
        // The four extras are read on every creation, and an extra the intent does not carry comes
        // back as null.
        subcategory = getIntent().getStringExtra("subcategory");
        category = getIntent().getStringExtra("category");
        source = getIntent().getStringExtra("src");
        instHash = getIntent().getStringExtra("inst_hash");
        Log.d(TAG, "initData: " + category + "  " + subcategory + "  " + source + " " + instHash);

        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("src", "FEContainer");

        // A fresh list on each initData keeps tabs from piling up when the activity is created
        // again, because the static list would otherwise still hold the previous instance's
        // entries.
        tabList = new ArrayList<>();
        // This call must come before setAdapter, because attaching the adapter asks getCount, and
        // getCount reads tabList.size().
        initUniversityTabs();
        ContainerPagerAdapter containerPagerAdapter = new ContainerPagerAdapter(getSupportFragmentManager(), bundle);
        // Keeps up to two pages on each side of the current one alive. With the two tabs built
        // here, both fragments stay created while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(containerPagerAdapter);
        // setupWithViewPager creates one tab per adapter page and labels each tab with
        // getPageTitle for that position.
        tabLayout.setupWithViewPager(viewPager);
        // Every case in initUniversityTabs adds exactly two tabs, so the test 2 > 2 is false and
        // the tabs use fixed mode. Adding a third entry to a case would switch the tab strip to
        // scrolling mode.
        if (tabList.size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }


    }

    /**
     * Matches the category code against a fixed set of institution codes. Each match sets the
     * heading, copies it into universityName, and appends an "About Us" tab and a "Notification"
     * tab, both with an empty subcategory. A code that matches no case leaves the heading as the
     * layout set it and leaves tabList empty, so the pager shows no pages.
     */
    private void initUniversityTabs() {
        Log.d(TAG, "initChhattisgarhUniversity: ");
        switch (category) {
            case "CG_KVC":
                titleText.setText("Chhattisgarh Kamdhenu Vishwavidyalaya");
                // Reading the name back from the TextView keeps universityName identical to the
                // heading on screen, and every later case repeats this step.
                universityName = titleText.getText().toString();

                HashMap<String, String> map11 = new HashMap<>();
                // The title doubles as the page type. getItem turns exactly the text "About Us"
                // into the about fragment, so changing this text changes which fragment the page
                // shows.
                map11.put("title", "About Us");
                map11.put("category", category);
                map11.put("subcategory", "");
                tabList.add(map11);

                HashMap<String, String> map12 = new HashMap<>();
                // Any title other than "About Us" produces a content list page for this category,
                // filtered by the empty subcategory stored here.
                map12.put("title", "Notification");
                map12.put("category", category);
                map12.put("subcategory", "");
                tabList.add(map12);
                break;

            case "CG_KTPAJV":
                titleText.setText("Kushabhau Thakre Patrakarita Avam Jansanchar Vishwavidyalaya");
                universityName = titleText.getText().toString();

                HashMap<String, String> map13 = new HashMap<>();
                map13.put("title", "About Us");
                map13.put("category", category);
                map13.put("subcategory", "");
                tabList.add(map13);

                HashMap<String, String> map14 = new HashMap<>();
                map14.put("title", "Notification");
                map14.put("category", category);
                map14.put("subcategory", "");
                tabList.add(map14);

                break;

            case "CG_ITMUR":
                titleText.setText("ITM University Raipur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map1 = new HashMap<>();
                map1.put("title", "About Us");
                map1.put("category", category);
                map1.put("subcategory", "");
                tabList.add(map1);

                HashMap<String, String> map2 = new HashMap<>();
                map2.put("title", "Notification");
                map2.put("category", category);
                map2.put("subcategory", "");
                tabList.add(map2);
                break;

            case "CG_KUR":
                titleText.setText("Kalinga University Raipur");
                universityName = titleText.getText().toString();
                HashMap<String, String> map7 = new HashMap<>();
                map7.put("title", "About Us");
                map7.put("category", category);
                map7.put("subcategory", "");
                tabList.add(map7);

                HashMap<String, String> map8 = new HashMap<>();
                map8.put("title", "Notification");
                map8.put("category", category);
                map8.put("subcategory", "");
                tabList.add(map8);
                break;

            case "CG_SVTUC":
                titleText.setText("Chhattisgarh Swami Vivekanand Technical University");
                universityName = titleText.getText().toString();

                HashMap<String, String> map15 = new HashMap<>();
                map15.put("title", "About Us");
                map15.put("category", category);
                map15.put("subcategory", "");
                tabList.add(map15);

                HashMap<String, String> map16 = new HashMap<>();
                map16.put("title", "Notification");
                map16.put("category", category);
                map16.put("subcategory", "");
                tabList.add(map16);
                break;

            case "CG_RSU":
                titleText.setText("Pt. Ravishankar Shukla University");
                universityName = titleText.getText().toString();

                HashMap<String, String> mapa = new HashMap<>();
                mapa.put("title", "About Us");
                mapa.put("category", category);
                mapa.put("subcategory", "");
                tabList.add(mapa);

                HashMap<String, String> mapb = new HashMap<>();
                mapb.put("title", "Notification");
                mapb.put("category", category);
                mapb.put("subcategory", "");
                tabList.add(mapb);
                break;

            case "CG_HNLU":
                titleText.setText("Hidayatullah National Law University, Raipur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map9 = new HashMap<>();
                map9.put("title", "About Us");
                map9.put("category", category);
                map9.put("subcategory", "");
                tabList.add(map9);

                HashMap<String, String> map10 = new HashMap<>();
                map10.put("title", "Notification");
                map10.put("category", category);
                map10.put("subcategory", "");
                tabList.add(map10);
                break;

            case "CG_IKSV":
                titleText.setText("Indira Kala Sangeet Vishwavidyalaya");
                universityName = titleText.getText().toString();

                HashMap<String, String> map3 = new HashMap<>();
                map3.put("title", "About Us");
                map3.put("category", category);
                map3.put("subcategory", "");
                tabList.add(map3);

                HashMap<String, String> map4 = new HashMap<>();
                map4.put("title", "Notification");
                map4.put("category", category);
                map4.put("subcategory", "");
                tabList.add(map4);
                break;

            case "CG_IGKVR":
                titleText.setText("Indira Gandhi Krishi Vishwavidyalaya Raipur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map5 = new HashMap<>();
                map5.put("title", "About Us");
                map5.put("category", category);
                map5.put("subcategory", "");
                tabList.add(map5);

                HashMap<String, String> map6 = new HashMap<>();
                map6.put("title", "Notification");
                map6.put("category", category);
                map6.put("subcategory", "");
                tabList.add(map6);
                break;
            case "CG_ICFAIUR":
                titleText.setText("ICFAI University, Raipur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map17 = new HashMap<>();
                map17.put("title", "About Us");
                map17.put("category", category);
                map17.put("subcategory", "");
                tabList.add(map17);

                HashMap<String, String> map18 = new HashMap<>();
                map18.put("title", "Notification");
                map18.put("category", category);
                map18.put("subcategory", "");
                tabList.add(map18);
                break;

            case "CG_IITB":
                titleText.setText("IIT Bhilai");
                universityName = titleText.getText().toString();

                HashMap<String, String> map19 = new HashMap<>();
                map19.put("title", "About Us");
                map19.put("category", category);
                map19.put("subcategory", "");
                tabList.add(map19);

                HashMap<String, String> map20 = new HashMap<>();
                map20.put("title", "Notification");
                map20.put("category", category);
                map20.put("subcategory", "");
                tabList.add(map20);

                break;

            case "CG_NIT_RAI":
                titleText.setText("National Institute of Technology, Raipur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map21 = new HashMap<>();
                map21.put("title", "About Us");
                map21.put("category", category);
                map21.put("subcategory", "");
                tabList.add(map21);

                HashMap<String, String> map22 = new HashMap<>();
                map22.put("title", "Notification");
                map22.put("category", category);
                map22.put("subcategory", "");
                tabList.add(map22);
                break;

            case "CG_GGVB":
                titleText.setText("Guru Ghasidas Vishwavidyalaya Bilaspur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map23 = new HashMap<>();
                map23.put("title", "About Us");
                map23.put("category", category);
                map23.put("subcategory", "");
                tabList.add(map23);

                HashMap<String, String> map24 = new HashMap<>();
                map24.put("title", "Notification");
                map24.put("category", category);
                map24.put("subcategory", "");
                tabList.add(map24);
                break;

            case "CG_ISBMU":
                titleText.setText("ISBM University");
                universityName = titleText.getText().toString();

                HashMap<String, String> map25 = new HashMap<>();
                map25.put("title", "About Us");
                map25.put("category", category);
                map25.put("subcategory", "");
                tabList.add(map25);

                HashMap<String, String> map26 = new HashMap<>();
                map26.put("title", "Notification");
                map26.put("category", category);
                map26.put("subcategory", "");
                tabList.add(map26);
                break;

            case "CG_CVRU":
                titleText.setText("C.V. Raman University");
                universityName = titleText.getText().toString();

                HashMap<String, String> map27 = new HashMap<>();
                map27.put("title", "About Us");
                map27.put("category", category);
                map27.put("subcategory", "");
                tabList.add(map27);

                HashMap<String, String> map28 = new HashMap<>();
                map28.put("title", "Notification");
                map28.put("category", category);
                map28.put("subcategory", "");
                tabList.add(map28);
                break;

            case "CG_OU":
                titleText.setText("O.P. Jindal University");
                universityName = titleText.getText().toString();

                HashMap<String, String> map29 = new HashMap<>();
                map29.put("title", "About Us");
                map29.put("category", category);
                map29.put("subcategory", "");
                tabList.add(map29);

                HashMap<String, String> map30 = new HashMap<>();
                map30.put("title", "Notification");
                map30.put("category", category);
                map30.put("subcategory", "");
                tabList.add(map30);
                break;

            case "CG_BV":
                titleText.setText("Bilaspur Vishwavidyalaya Bilaspur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map31 = new HashMap<>();
                map31.put("title", "About Us");
                map31.put("category", category);
                map31.put("subcategory", "");
                tabList.add(map31);

                HashMap<String, String> map32 = new HashMap<>();
                map32.put("title", "Notification");
                map32.put("category", category);
                map32.put("subcategory", "");
                tabList.add(map32);
                break;

            case "CG_IIMR":
                titleText.setText("Indian Institute of Management (IIM), Raipur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map33 = new HashMap<>();
                map33.put("title", "About Us");
                map33.put("category", category);
                map33.put("subcategory", "");
                tabList.add(map33);

                HashMap<String, String> map34 = new HashMap<>();
                map34.put("title", "Notification");
                map34.put("category", category);
                map34.put("subcategory", "");
                tabList.add(map34);
                break;

            case "CG_IITNR":
                titleText.setText("IIT-Naya Raipur");
                universityName = titleText.getText().toString();

                HashMap<String, String> map35 = new HashMap<>();
                map35.put("title", "About Us");
                map35.put("category", category);
                map35.put("subcategory", "");
                tabList.add(map35);

                HashMap<String, String> map36 = new HashMap<>();
                map36.put("title", "Notification");
                map36.put("category", category);
                map36.put("subcategory", "");
                tabList.add(map36);
                break;

            // This last case follows the same two-tab pattern. The switch has no default branch,
            // so an unknown code falls through without adding anything.
            case "CG_SUA":
                titleText.setText("Sarguja University Ambikapur");
                universityName = titleText.getText().toString();
                HashMap<String, String> map37 = new HashMap<>();
                map37.put("title", "About Us");
                map37.put("category", category);
                map37.put("subcategory", "");
                tabList.add(map37);

                HashMap<String, String> map38 = new HashMap<>();
                map38.put("title", "Notification");
                map38.put("category", category);
                map38.put("subcategory", "");
                tabList.add(map38);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with source "gcm", it starts HomeActivity with "position" 0
        // before finishing, so the home screen replaces this one. For any other source, the
        // activity only finishes and returns to whatever was beneath it.
        if (source.equals("gcm")) {
            Intent intent = new Intent(UniversityContainer.this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        // Called right after finish so that the slide-back animation applies to this closing
        // transition instead of the default one.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * FragmentPagerAdapter keeps each fragment it creates in the FragmentManager. As a result,
     * getItem runs only the first time a position needs its fragment, and later visits reuse the
     * stored fragment.
     */
    private static class ContainerPagerAdapter extends FragmentPagerAdapter {
        public ContainerPagerAdapter(FragmentManager fm, Bundle bundle) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows tabList, so the list must be filled before the adapter is
            // attached. If the list's size changes while the adapter is attached, the adapter must
            // be told through notifyDataSetChanged.
            return tabList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));
            // Routes on the tab title. "About Us" yields an AboutUsFragment whose only argument is
            // inst_hash, and every other title yields a ContentListFragment.
            if (tabList.get(position).get("title").equals("About Us")) {
                Bundle bundle = new Bundle();
                bundle.putString("inst_hash", instHash);
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                aboutUsFragment.setArguments(bundle);
                return aboutUsFragment;
            } else {
                // The arguments are passed in this order: the category, the tab's subcategory
                // (empty for every tab built here), an empty string, the source tag "FEContainer",
                // and the institution name shown in the heading.
                return ContentListFragment.newInstance(category, tabList.get(position).get("subcategory"), "", "FEContainer", universityName);
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the label shown on the tab strip, and the log line in getItem also calls
            // it.
            return tabList.get(position).get("title");
        }


    }

}
