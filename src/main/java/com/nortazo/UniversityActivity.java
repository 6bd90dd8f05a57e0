/*
 * Shows a fixed list of twenty institution entries as a two-column animated grid and opens
 * UniversityContainer for the one tapped. onCreate inflates the layout, then initViews must run
 * before setupTitle, because setupTitle writes to titleText and calls loadUniversities, which
 * hands the adapter to recyclerView. The universities list is shared state: the inner adapter
 * reads its size and entries on every count, bind and click. Each tap forwards the entry's
 * category and instHash as extras, and back navigation closes the screen with a reverse slide
 * animation.
 */
package com.nortazo;

import itemanim.recycler.effects.adapters.AnimatedAdapterWrapper;
import itemanim.recycler.effects.animators.ListItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.model.ExamItem;
import com.nortazo.newlifeclasses.R;

import java.util.ArrayList;
import java.util.List;

public class UniversityActivity extends Activity {

    /**
     * Simple class name used as the log tag and also sent as the "src" extra on every click.
     */
    private static final String LOG_TAG = UniversityActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private UniversityAdapter adapter;
    /**
     * Built once in loadUniversities; the adapter keeps no copy and reads this list directly, so
     * it must be filled before the adapter is attached.
     */
    private List<ExamItem> universities;
    TextView titleText;
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment);
        initViews();
        setupTitle();

    }

    private void initViews() {
        titleText = findViewById(R.id.center_text2);
        recyclerView = findViewById(R.id.recycler_view);
        // Two spans per row, so the twenty entries fill ten rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void setupTitle() {
        titleText.setText("Universities");
        loadUniversities();
    }

    @Override
    public void onBackPressed() {
        // The screen is finished first, then overridePendingTransition swaps the default exit
        // animation for the slide-back pair on this close.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }

    /**
     * Builds the fixed list of universities and attaches the adapter.
     */
    private void loadUniversities() {
        Log.d(LOG_TAG, "loadCgList: ");
        // Each entry gets an id from 201 to 220 in list order, a display name, an instHash and a
        // category code that are forwarded on click, and status 1; no subtitle is set here.
        universities = new ArrayList<ExamItem>();
        ExamItem i2 = new ExamItem();
        i2.setId(201);
        i2.setName("ITM University Raipur");
        i2.setInstHash("637e02a31c5b189bfe3e46094c4757a");
        i2.setCategory("CG_ITMUR");
        i2.setStatus(1);
        universities.add(i2);
        ExamItem i3 = new ExamItem();
        i3.setId(202);
        i3.setName("IIT Bhilai");
        i3.setInstHash("7755073c9f73fe7e85524d1deebf557");
        i3.setCategory("CG_IITB");
        i3.setStatus(1);
        universities.add(i3);
        ExamItem i4 = new ExamItem();
        i4.setId(203);
        i4.setName("Guru Ghasidas Vishwavidyalaya Bilaspur");
        i4.setInstHash("3e0ca46c01fb883195ab03a37f74a73");
        i4.setCategory("CG_GGVB");
        i4.setStatus(1);
        universities.add(i4);
        ExamItem i5 = new ExamItem();
        i5.setId(204);
        i5.setName("Kalinga University Raipur");
        i5.setInstHash("1751e2a5984b6c7fff6bde8afb8bbf1");
        i5.setCategory("CG_KUR");
        i5.setStatus(1);
        universities.add(i5);
        ExamItem i6 = new ExamItem();
        i6.setId(205);
        i6.setName("Sarguja University Ambikapur");
        i6.setInstHash("898547d8e219bc297df86da23ae215a");
        i6.setCategory("CG_SUA");
        i6.setStatus(1);
        universities.add(i6);
        ExamItem i7 = new ExamItem();
        i7.setId(206);
        i7.setName("Indira Kala Sangeet Vishwavidyalaya");
        i7.setInstHash("6c81072751e94a7367c49c1f71a77e5");
        i7.setCategory("CG_IKSV");
        i7.setStatus(1);
        universities.add(i7);
        ExamItem i8 = new ExamItem();
        i8.setId(207);
        i8.setName("Indira Gandhi Krishi Vishwavidyalaya Raipur");
        i8.setInstHash("a747c920e186dcbdfc81dfce7e3182e");
        i8.setCategory("CG_IGKVR");
        i8.setStatus(1);
        universities.add(i8);
        ExamItem i9 = new ExamItem();
        i9.setId(208);
        i9.setName("ICFAI University, Raipur");
        i9.setInstHash("341cfcbbc3c0f9666f042def945bbe2");
        i9.setCategory("CG_ICFAIUR");
        i9.setStatus(1);
        universities.add(i9);
        ExamItem i10 = new ExamItem();
        i10.setId(209);
        i10.setName("National Institute of Technology, Raipur");
        i10.setInstHash("bc65b6745658c8d835aa61afedc9687");
        i10.setCategory("CG_NIT_RAI");
        i10.setStatus(1);
        universities.add(i10);
        ExamItem i11 = new ExamItem();
        i11.setId(210);
        i11.setName("ISBM University");
        i11.setInstHash("cde14d86dfe19b3928058d9adeda3e1");
        i11.setCategory("CG_ISBMU");
        i11.setStatus(1);
        universities.add(i11);
        ExamItem i12 = new ExamItem();
        i12.setId(211);
        i12.setName("C.V. Raman University");
        i12.setInstHash("c2f6fe897243dc4888b4cd548408184");
        i12.setCategory("CG_CVRU");
        i12.setStatus(1);
        universities.add(i12);
        ExamItem i13 = new ExamItem();
        i13.setId(212);
        i13.setName("O.P. Jindal University");
        i13.setInstHash("8fc4f0620d471d155f0619e0a9dec13");
        i13.setCategory("CG_OU");
        i13.setStatus(1);
        universities.add(i13);
        ExamItem i14 = new ExamItem();
        i14.setId(213);
        i14.setName("Bilaspur Vishwavidyalaya Bilaspur");
        i14.setInstHash("266d59d38db832e3dc5985d585be846");
        i14.setCategory("CG_BV");
        i14.setStatus(1);
        universities.add(i14);
        ExamItem i15 = new ExamItem();
        i15.setId(214);
        i15.setName("Indian Institute of Management (IIM), Raipur");
        i15.setInstHash("ba9642d29a92837c32a0e0d5d88c4bc");
        i15.setCategory("CG_IIMR");
        i15.setStatus(1);
        universities.add(i15);
        ExamItem i16 = new ExamItem();
        i16.setId(215);
        i16.setName("IIT-Naya Raipur");
        i16.setInstHash("cb993e4e6d6b1e87fa10c678f791061");
        i16.setCategory("CG_IITNR");
        i16.setStatus(1);
        universities.add(i16);
        ExamItem i17 = new ExamItem();
        i17.setId(216);
        i17.setName("Hidayatullah National Law University, Raipur");
        i17.setInstHash("df6ea97c6cf6ca939d0dcc116f7d704");
        i17.setCategory("CG_HNLU");
        i17.setStatus(1);
        universities.add(i17);
        ExamItem i18 = new ExamItem();
        i18.setId(217);
        i18.setName("Pt. Ravishankar Shukla University");
        i18.setInstHash("29da263c1a4d362cae41c893b65faee");
        i18.setCategory("CG_RSU");
        i18.setStatus(1);
        universities.add(i18);
        ExamItem i19 = new ExamItem();
        i19.setId(218);
        i19.setName("Chhattisgarh Swami Vivekanand Technical University");
        i19.setInstHash("dd4133d97e322a61d38f59582960db4");
        i19.setCategory("CG_SVTUC");
        i19.setStatus(1);
        universities.add(i19);
        ExamItem i20 = new ExamItem();
        i20.setId(219);
        i20.setName("Chhattisgarh Kamdhenu Vishwavidyalaya");
        i20.setInstHash("dc146cefbaca87e234a229cf065338e");
        i20.setCategory("CG_KVC");
        i20.setStatus(1);
        universities.add(i20);
        ExamItem i21 = new ExamItem();
        i21.setId(220);
        i21.setName("Kushabhau Thakre Patrakarita Avam Jansanchar Vishwavidyalaya");
        i21.setInstHash("0a7058be4324d31a4ed96b9adb74bd2");
        i21.setCategory("CG_KTPAJV");
        i21.setStatus(1);
        universities.add(i21);

        // The adapter is attached only when the list has entries; otherwise the grid is left
        // without an adapter and just a debug line is logged.
        if (universities != null && universities.size() > 0) {
            adapter = new UniversityAdapter();
            // The RecyclerView receives the wrapper rather than UniversityAdapter itself; the
            // wrapper delegates to the adapter, and ListItemAnimator animates item changes.
            recyclerView.setItemAnimator(new ListItemAnimator());
            recyclerView.setAdapter(new AnimatedAdapterWrapper(adapter));
        } else {
            Log.d(LOG_TAG, "loadExamFromDb: No exam available");
        }
    }

    /* Recyclerview Adapter inner class*/
    private class UniversityAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on buildViewHolder, which returns a UniversityViewHolder for every
            // view type.
            bindItem((UniversityViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Size of the shared list, twenty once loadUniversities has run.
            return universities.size();
        }

        /**
         * Fills one cell. The title comes from the name, and the subtitle is shown only when it is
         * non-null and non-empty. The icon is always made visible, the background colour is picked
         * from the position, and the click listener starts the detail screen.
         */
        public void bindItem(final UniversityViewHolder viewHolder, final int position) {
            viewHolder.titleView.setText(universities.get(position).getName());
            // The null test comes first so isEmpty is never called on null; an empty string hides
            // the line too, and GONE also frees its space in the layout, unlike INVISIBLE.
            if (universities.get(position).getSubtitle() != null && !universities.get(position).getSubtitle().isEmpty()) {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setText(universities.get(position).getSubtitle());
            } else {
                viewHolder.subtitleView.setVisibility(View.GONE);
            }
            viewHolder.iconView.setVisibility(View.VISIBLE);
            /**
             * Set the color of the view.
             */
            final String colors[] = new String[]{"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // Colours cycle every eight positions. Position 10 gives 10 % 8 = 2, which is
            // "#FB6060", and positions 0 and 8 both get "#8063C5".
            viewHolder.container.setBackgroundColor(Color.parseColor(colors[position % 8]));
            // A new listener replaces the old one on every bind, so a recycled view does not keep
            // the previous entry's handler; it uses position as it was at this bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(LOG_TAG, "onClick :");
                    Intent intent = new Intent(UniversityActivity.this, UniversityContainer.class);
                    // Category and inst_hash come from the tapped entry, while subcategory is
                    // always sent as an empty string.
                    intent.putExtra("category", universities.get(position).getCategory());
                    intent.putExtra("subcategory", "");
                    intent.putExtra("inst_hash", universities.get(position).getInstHash());
                    intent.putExtra("src", LOG_TAG);
                    startActivity(intent);
                }
            });
        }

        public UniversityViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false lets the item take its layout params from the
            // RecyclerView, which attaches the view itself. viewType is ignored, so every cell
            // uses the same layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            return new UniversityViewHolder(v);
        }

        /**
         * Looks up the four child views once, when the holder is created, so bindItem can reuse
         * them on every rebind without searching the view tree again.
         */
        class UniversityViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout container;
            ImageView iconView;
            TextView titleView;
            TextView subtitleView;

            public UniversityViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.rlExamContainer);
                titleView = itemView.findViewById(R.id.tvTitle1);
                subtitleView = itemView.findViewById(R.id.tvTitle2);
                iconView = itemView.findViewById(R.id.ivExamIcon);
            }
        }
    }
}
