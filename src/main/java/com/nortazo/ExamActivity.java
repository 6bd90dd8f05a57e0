/*
 * Shows the exam list as a two-column card grid and sends a tapped card either to that exam's tab
 * screen or to a sync screen. onCreate sets the layout, initViews binds the header text and the
 * grid, and loadExams reads the items from AppDatabase into the exams field between an open and a
 * close call. The inner adapter reads that same field for its count, for every bind and for every
 * click, so it is only attached once the list is known to be non-empty. Each tap stores an access
 * time in the database, then uses two stored sync counts to choose the next activity.
 */
package com.nortazo;

import itemanim.recycler.effects.animators.ListItemAnimator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortazo.db.AppDatabase;
import com.nortazo.model.ExamItem;
import com.nortazo.network.AppUtils;
import com.nortazo.newlifeclasses.R;
import com.nortazo.util.CardViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Plain Activity with no title bar whose only state is the two views found in initViews and the
 * exam list loaded once in onCreate.
 */
public class ExamActivity extends Activity {

    /**
     * Tag for every Log call in this activity and its adapter; getSimpleName yields
     * "ExamActivity".
     */
    private static final String logTag = ExamActivity.class.getSimpleName();

    private TextView centerText;
    private RecyclerView recyclerView;

    /**
     * Written once by loadExams and then shared with ExamListAdapter, which reads it for
     * getItemCount, bindItem and the click handler. It stays null when the query returns null, and
     * in that case no adapter is ever created.
     */
    private List<ExamItem> exams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform refuses window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment_new);
        // initViews has to run before loadData, since loadExams writes into centerText and
        // recyclerView and would find them null otherwise.
        initViews();
        loadData();
    }

    private void initViews() {
        centerText = findViewById(R.id.center_text2);
        recyclerView = findViewById(R.id.recycler_view);
        // Span count 2 puts two cards in each row, so positions 0 and 1 share the first row, 2 and
        // 3 the second, and so on.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }


    private void loadData() {
        // The only loading step is the exam list; the header text and the header card are handled
        // inside loadExams as well.
        loadExams();
    }

    @Override
    public void onBackPressed() {
        // finish comes first, and the slide-back animation is set right after it so that it
        // applies to this activity's exit.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private void loadExams() {
        Log.d(logTag, "loadExamFromDb: ");
        // Every database read here sits between this open and the close below; the list is used
        // only after the close.
        AppDatabase.getInstance().open();
        // The header line above the grid comes from the database by its key rather than from a
        // string resource.
        centerText.setText(AppDatabase.getInstance().getText("225"));
        // Items of kind "exam" are returned as ExamItem objects in the order the database gives
        // them; that order becomes the grid order.
        exams = AppDatabase.getInstance().queryItems("exam", false);
        AppDatabase.getInstance().close();

        // With a null or empty result the method only logs: no adapter is attached and the header
        // card is left as the layout defines it.
        if (exams != null && exams.size() > 0) {
            // The last exam with id 100023 (scholarship exam) is left out of the list
            ExamItem scholarshipExam = null;
            // The loop does not stop at a match, so if several items carry the id, the last one is
            // the one removed. For example, ids [1, 100023, 5] become [1, 5] after the remove
            // below.
            for (ExamItem exam : exams) {
                if (exam.getId() != 100023)
                    continue;
                scholarshipExam = exam;
            }

            // Skipped when the id is absent, so the list is left untouched in that case.
            if (scholarshipExam != null) {
                exams.remove(scholarshipExam);
                Log.d(logTag, "loadExamFromDb: scholarship exam removed");
            }

            // Header titles are read from the private preferences file "user".
            SharedPreferences prefs = getSharedPreferences("user",Context.MODE_PRIVATE);
            // Only the first title decides: when it is empty the whole header card is hidden, even
            // if the second and third titles are set. When it is filled, the other two are copied
            // as they are, empty or not.
            if(!prefs.getString("exam_header_title1","").isEmpty()) {
                TextView titleTextView1 = findViewById(R.id.tvTitle1);
                TextView titleTextView2 = findViewById(R.id.tvTitle2);
                TextView titleTextView3 = findViewById(R.id.tvTitle3);
                titleTextView1.setText(prefs.getString("exam_header_title1",""));
                titleTextView2.setText(prefs.getString("exam_header_title2",""));
                titleTextView3.setText(prefs.getString("exam_header_title3",""));
            }else{
                findViewById(R.id.cv).setVisibility(View.GONE);
            }

            // The adapter holds no list of its own and reads the exams field, which is non-empty
            // at this point.
            ExamListAdapter adapter = new ExamListAdapter();
            recyclerView.setItemAnimator(new ListItemAnimator());
            // The adapter is wrapped before it is attached, and the wrapper together with
            // ListItemAnimator supplies the item animations.
            recyclerView.setAdapter(new itemanim.recycler.effects.adapters.AnimatedAdapterWrapper(adapter));

        } else {
            Log.d(logTag, "loadExamFromDb: No exam available");
        }
    }

    /**
     * Single-layout adapter: every row is a CardViewHolder built from home_item_shape, and all
     * data comes from the outer exams list by position.
     */
    private class ExamListAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder always returns a CardViewHolder.
            bindItem((CardViewHolder) viewHolder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is not used, because there is only one row layout.
            return inflateItemView(viewGroup, viewType);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Safe to call without a null check only because the adapter is created after the list
            // was found non-empty.
            return exams.size();
        }

        public CardViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new CardViewHolder(v);
        }

        public void bindItem(final CardViewHolder holder, final int position) {
            // Card colour and padding are chosen from the position, so the same exam can look
            // different if its position changes.
            AppUtils.applyCardColorAndPadding(holder, position, ExamActivity.this);
            holder.titleText.setText(exams.get(position).getTitle());
            // Both branches set the visibility explicitly, because recycled holders keep whatever
            // state the previous item left. Without the VISIBLE branch, a card reused after an
            // item with no subtitle would stay hidden.
            if (exams.get(position).getSubtitle() == null || exams.get(position).getSubtitle().isEmpty()) {
                holder.subtitleText.setVisibility(View.GONE);
            } else {
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(exams.get(position).getSubtitle());
            }
            // Reset on every bind because case 99999 below hides the icon, and a recycled holder
            // would otherwise keep it hidden for ordinary exams.
            holder.iconView.setVisibility(View.VISIBLE);
            // Maps each known exam id to its icon drawable, and several ids share one drawable.
            // Ids with no case of their own, such as 6, 11 to 14 or 100050, fall through to the
            // default.
            switch (exams.get(position).getId()) {
                case 1:
                    holder.iconView.setBackgroundResource(R.drawable.ic_psa_9th_11th);
                    break;
                case 2:
                    holder.iconView.setBackgroundResource(R.drawable.ic_psa_9th_11th);
                    break;
                case 3:
                    holder.iconView.setBackgroundResource(R.drawable.ic_ntse);
                    break;
                case 4:
                    holder.iconView.setBackgroundResource(R.drawable.ic_ca_cpt);
                    break;
                case 5:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cs_found);
                    break;
                case 7:
                    holder.iconView.setBackgroundResource(R.drawable.ic_bba);
                    break;
                case 8:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cmat);
                    break;
                case 9:
                    holder.iconView.setBackgroundResource(R.drawable.ic_gre);
                    break;
                case 10:
                    holder.iconView.setBackgroundResource(R.drawable.ic_toefl);
                    break;
                case 15:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 16:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 17:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 18:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 19:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;

                case 20:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 21:
                    holder.iconView.setBackgroundResource(R.drawable.ic_clat);
                    break;
                case 22:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 23:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 24:
                    holder.iconView.setBackgroundResource(R.drawable.ic_sat);
                    break;
                case 25:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 26:
                    holder.iconView.setBackgroundResource(R.drawable.ic_toefl);
                    break;
                case 27:
                    holder.iconView.setBackgroundResource(R.drawable.ic_mppsc);
                    break;
                case 28:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 29:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 30:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 31:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 32:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 33:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 34:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;

                case 35:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 36:
                    holder.iconView.setBackgroundResource(R.drawable.ic_ipcc_group_1);
                    break;
                case 37:
                    holder.iconView.setBackgroundResource(R.drawable.ic_ipcc_group_2);
                    break;
                case 38:
                    holder.iconView.setBackgroundResource(R.drawable.ic_final_group);
                    break;
                case 39:
                    holder.iconView.setBackgroundResource(R.drawable.ic_final_group);
                    break;
                case 100000:
                    holder.iconView.setBackgroundResource(R.drawable.ic_iit_jee);
                    break;
                case 100001:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100002:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100003:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100004:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100005:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100006:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100007:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100008:
                    holder.iconView.setBackgroundResource(R.drawable.ic_act);
                    break;
                case 100009:
                    holder.iconView.setBackgroundResource(R.drawable.ic_ielts);
                    break;
                case 100010:
                    holder.iconView.setBackgroundResource(R.drawable.ic_gmat);
                    break;
                case 100011:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100012:
                    holder.iconView.setBackgroundResource(R.drawable.ic_olympiad_6th);
                    break;
                case 100013:
                    holder.iconView.setBackgroundResource(R.drawable.ic_olympiad_7th);
                    break;
                case 100014:
                    holder.iconView.setBackgroundResource(R.drawable.ic_olympiad_8th);
                    break;
                case 100015:
                    holder.iconView.setBackgroundResource(R.drawable.ic_icse_9th);
                    break;
                case 100016:
                    holder.iconView.setBackgroundResource(R.drawable.ic_icse_10th);
                    break;
                case 100017:
                    holder.iconView.setBackgroundResource(R.drawable.ic_isc_11th);
                    break;
                case 100018:
                    holder.iconView.setBackgroundResource(R.drawable.ic_isc_12th);
                    break;
                case 100019:
                    holder.iconView.setBackgroundResource(R.drawable.ic_vocabulary);
                    break;
                case 100020:
                    holder.iconView.setBackgroundResource(R.drawable.ic_grammer);
                    break;
                case 100021:
                    holder.iconView.setBackgroundResource(R.drawable.ic_verbal_ability);
                    break;
                case 100022:
                    holder.iconView.setBackgroundResource(R.drawable.ic_reading_comp);
                    break;
                case 100024:
                    holder.iconView.setBackgroundResource(R.drawable.ic_12th_science);
                    break;
                case 100025:
                    holder.iconView.setBackgroundResource(R.drawable.ic_11th_science);
                    break;
                case 100026:
                    holder.iconView.setBackgroundResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100027:
                    holder.iconView.setBackgroundResource(R.drawable.ic_mercantile_law);
                    break;
                case 100028:
                    holder.iconView.setBackgroundResource(R.drawable.ic_general_economics);
                    break;
                case 100029:
                    holder.iconView.setBackgroundResource(R.drawable.ic_quantitude_aptit);
                    break;
                case 100030:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;

                case 100031:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100032:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100033:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100034:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100035:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100036:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100037:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100038:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100039:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100040:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100041:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100042:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100043:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100044:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100045:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100046:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100047:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100048:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100049:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100051:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100052:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100053:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100054:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100055:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100056:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100057:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    holder.iconView.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100059:
                    holder.iconView.setBackgroundResource(R.drawable.ic_davv_cet);
                    break;
                // This card shows a text title in place of an icon. The title is made visible
                // here, and the string set below replaces the one bound from the item.
                case 99999:
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);
                    if ("MCLTest".equals("MCLTest")) {
                        holder.titleText.setText("New Life Classes");
                    } else {
                        holder.titleText.setText("MCLTest");
                    }
                    break;
                // Example: an exam with id 6 has no case, so it gets ic_cbse.
                default:
                    holder.iconView.setBackgroundResource(R.drawable.ic_cbse);
                    break;

            }

            // A new listener is set on each bind and replaces the earlier one, so a recycled view
            // always acts on the position it was last bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(logTag, "onClick :" + exams.get(position).getId() + "  " + exams.get(position).getCode());
                    AppDatabase.getInstance().open();
                    // Both sync counts are read before the access is saved, and the access time is
                    // saved whichever screen opens next.
                    long testSyncCount = AppDatabase.getInstance().getTestSyncCount();
                    long readingSyncCount = AppDatabase.getInstance().getAppReadingSyncCount();
                    // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss with an English locale,
                    // so the digits stay ASCII whatever the device language.
                    AppDatabase.getInstance().saveExamAccess(String.valueOf(exams.get(position).getId()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
                    AppDatabase.getInstance().close();

                    // Both counts must be above zero. For example, 5 synced tests and 0 reading
                    // items send the user to TargetSyncActivity instead of the exam.
                    if (testSyncCount > 0 && readingSyncCount > 0) {
                        Intent intent = new Intent(ExamActivity.this, ExamContainer.class);
                        // ExamContainer reads these four extras and compares src and type to fixed
                        // strings, so the empty strings select its non-notification path.
                        intent.putExtra("exam_id", String.valueOf(exams.get(position).getId()));
                        intent.putExtra("type", "");
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        // No exam id is passed, so after syncing the user has to choose the exam
                        // again.
                        Intent intent = new Intent(ExamActivity.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }
    }

}
