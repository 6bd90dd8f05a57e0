/*
 * Lists the query tags stored in the local database as coloured cards with comment counts, and
 * routes taps onward. loadInstitutes opens the database, reads each tag and its comment count into
 * instList and closes it. It then either attaches the adapter, wrapped for item animation, or
 * shows the empty-state text. The inner adapter reads instList and the shared colour cursor on
 * each bind. Tapping a card opens CareerQueryResponse for that tag, and the header button opens
 * CareerExpertProfile.
 */
package com.nortazo;

import itemanim.recycler.effects.adapters.AnimatedAdapterWrapper;
import itemanim.recycler.effects.animators.ListItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.db.AppDatabase;
import com.nortazo.edudiscussion.CareerExpertProfile;
import com.nortazo.newlifeclasses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CareerQueryInstListActivity extends Activity {

    private static final String TAG = CareerQueryInstListActivity.class.getSimpleName();
    private TextView headerText, noRecordText;
    private RecyclerView recyclerView;
    private ImageButton createPostButton;
    private List<HashMap<String, String>> instList;
    /**
     * Eight-colour palette for the round initial icons; colorIndex points at the next colour to
     * use and is shared by every bind.
     */
    String[] colors = new String[]{"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB"
            , "#8A4B9E", "#F36A43"};
    private int colorIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.career_query_inst_recycler_list);

        // bindViews must run first because loadInstitutes and setListeners use the views it looks
        // up.
        bindViews();
        loadInstitutes();
        setListeners();

    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recycler_view);
        headerText = findViewById(R.id.tvCenterText);
        noRecordText = findViewById(R.id.norecord);
        RelativeLayout recyclerLayout = findViewById(R.id.rlRecyclerView);
        createPostButton = findViewById(R.id.ibCreatePost);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerLayout.setBackgroundColor(getResources().getColor(R.color.post_bg));
    }

    private void loadInstitutes() {
        // The header button is given a user image here and made visible, since it opens the expert
        // profile screen.
        createPostButton.setImageResource(R.drawable.user_image);
        createPostButton.setVisibility(View.VISIBLE);
        headerText.setText("Counseling by Brightpath Team");
        instList = new ArrayList<>();
        // The database is opened before the tag and count queries and closed only after the loop,
        // so every read happens while it is open.
        AppDatabase.getInstance().open();
        List<String> tags = AppDatabase.getInstance().getQueryTags();

        for (String tag : tags) {
            Log.d(TAG, "initData: tag :" + tag);
            HashMap<String, String> inst = new HashMap<>();
            inst.put("inst_name", tag);
            // The count is stored as a string because each row is a string-to-string map.
            inst.put("comment_count", String.valueOf(AppDatabase.getInstance().getCommentCount(tag)));
            instList.add(inst);
        }
        AppDatabase.getInstance().close();

        // The adapter is created only when at least one tag exists; with none, the list gets no
        // adapter and only the empty-state text shows.
        if (instList.size() > 0) {
            Log.d(TAG, "onCreate: community size " + instList.size());
            noRecordText.setVisibility(View.GONE);
            InstAdapter adapter = new InstAdapter();
            recyclerView.setItemAnimator(new ListItemAnimator());
            recyclerView.setAdapter(new AnimatedAdapterWrapper(adapter));
        } else {
            Log.d(TAG, "onCreate: No Commuity found");
            noRecordText.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        createPostButton.setOnClickListener(createPostListener);
    }

    View.OnClickListener createPostListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent in = null;
            // Only the header button is registered with this listener, so the switch has one case.
            switch (view.getId()) {
                case R.id.ibCreatePost:
                    in = new Intent(CareerQueryInstListActivity.this, CareerExpertProfile.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }

        }
    };


    private class InstAdapter extends RecyclerView.Adapter<InstAdapter.InstViewHolder> {

        @Override
        public InstAdapter.InstViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        /**
         * The row is inflated without attaching it to the parent, because the RecyclerView
         * attaches it itself.
         */
        public InstAdapter.InstViewHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .row_career_query_inst_list, viewGroup, false);
            return new InstViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final InstViewHolder instViewHolder, final int position) {
            bindHolder(instViewHolder, position);
        }

        public void bindHolder(final InstViewHolder holder, final int position) {
            holder.instName.setText(instList.get(position).get("inst_name"));
            holder.commentCount.setText(instList.get(position).get("comment_count") + " comment");
            OvalShape oval = new OvalShape();
            oval.resize(45f, 45f);

            ShapeDrawable drawable = new ShapeDrawable(oval);

            // cycle through the palette so each row icon gets the next colour
            if (colorIndex == colors.length) {
                colorIndex = 0;
            }
            // The colour follows bind order, not row position. With 8 colours the ninth bind uses
            // colors[0], and a row bound again after scrolling takes whichever colour is next.
            drawable.getPaint().setColor(Color.parseColor(colors[colorIndex]));
            colorIndex++;
            // setBackground exists from API 16 (Jelly Bean); older devices use the earlier
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.iconContainer.setBackgroundDrawable(drawable);
            } else {
                holder.iconContainer.setBackground(drawable);
            }
            // The round icon shows the first character of the tag name.
            holder.instInitial.setText(instList.get(position).get("inst_name").substring(0, 1));
            // position is captured when the row is bound, so a tap opens the tag that was at that
            // position at bind time. The src extra tells the next screen where it was opened from.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(CareerQueryInstListActivity.this, CareerQueryResponse.class);
                    in.putExtra("tag", instList.get(position).get("inst_name"));
                    in.putExtra("src", "CareerQueryInstListActivity");
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return instList.size();
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        class InstViewHolder extends RecyclerView.ViewHolder {
            TextView instName, commentCount, instInitial;
            RelativeLayout iconContainer;
            ImageView instIcon;
            CardView cardView;

            public InstViewHolder(View view) {
                super(view);
                instName = view.findViewById(R.id.tvInstName);
                commentCount = view.findViewById(R.id.tvCommentCount);
                instInitial = view.findViewById(R.id.tvInstText);

                instIcon = view.findViewById(R.id.ivInstIcon);
                iconContainer = view.findViewById(R.id.rlInstIcon);
                cardView = view.findViewById(R.id.cv);
            }


        }


    }


    @Override
    public void onBackPressed() {
        String source=getIntent().getStringExtra("src");

        // When the screen was opened from a notification, home is started at position 0 first, so
        // the user lands in the app instead of leaving it.
        if (source.equals("gcm")) {
            Intent in = new Intent(this, HomeActivity.class);
            in.putExtra("position", 0);
            startActivity(in);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);


    }
}
