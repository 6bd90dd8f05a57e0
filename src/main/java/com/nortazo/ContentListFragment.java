/*
 * The factory stores every input in the argument bundle, so the framework can recreate the
 * fragment with the same query. onCreateView reads the arguments back, opens the database just for
 * one query, and shows the item titles. The loaded items stay in a field that the click listener
 * reads, so a tapped position indexes the same list the adapter shows.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortazo.db.AppDatabase;
import com.nortazo.model.AppReadingItem;
import com.nortazo.network.PendingCache;
import com.nortazo.newlifeclasses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored content items: with an exam id, that exam's items of the type given as
 * subcategory (ExamContainer); without one, the items of the category, narrowed to the
 * subcategory when it is not empty (CareerOptionContainer, the university tab). A tap opens
 * Content on the tapped item, with the list in PendingCache so Words/VOCAB can page through it.
 */
public class ContentListFragment extends Fragment {

    /**
     * Same order as the adapter's titles, and handed to PendingCache on every tap.
     */
    private List<AppReadingItem> items;

    /**
     * All five values are stored as strings. examId and title are later tested with isEmpty, so
     * callers must pass "" rather than null for "not set".
     */
    public static ContentListFragment newInstance(String category, String subcategory, String examId, String src, String title) {
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("subcategory", subcategory);
        args.putString("exam_id", examId);
        args.putString("src", src);
        args.putString("title", title);
        ContentListFragment fragment = new ContentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_list, container, false);
        final Bundle args = getArguments();
        String examId = args.getString("exam_id");
        AppDatabase.getInstance().open();
        // A non-empty exam id selects the exam query, where subcategory names the reading kind.
        // For example, exam id "5" with "faq" lists that exam's faq readings, newest first.
        if (!examId.isEmpty()) {
            items = AppDatabase.getInstance().getExamReadings(examId, args.getString("subcategory"));
        } else {
            items = AppDatabase.getInstance().getCategoryReadings(args.getString("category"), args.getString("subcategory"));
        }
        AppDatabase.getInstance().close();

        List<String> titles = new ArrayList<>();
        for (AppReadingItem item : items) {
            titles.add(item.getTitle());
        }
        ListView listView = view.findViewById(R.id.lvList);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.row_list_item, R.id.tvRowTitle, titles));
        if (items.isEmpty()) {
            view.findViewById(R.id.tvNoRecord).setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Cached on every tap rather than once, so the cache always holds the list of the
                // screen the user last tapped in.
                PendingCache.setAppReadings(items);
                // Content shows a raw category key such as "career_options" by its display name.
                String title = args.getString("title");
                Intent intent = new Intent(getActivity(), Content.class);
                // An empty title falls back to the category argument; ContentListActivity passes
                // its category as both values, so there the two are the same.
                intent.putExtra("info_title", title.isEmpty() ? args.getString("category") : title);
                intent.putExtra("id", String.valueOf(items.get(position).getId()));
                intent.putExtra("position", position);
                intent.putExtra("activity", args.getString("src"));
                startActivity(intent);
            }
        });
        return view;
    }
}
