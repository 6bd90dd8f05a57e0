package com.widget.adapter.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the merge adapter com.widget.adapter.merge.CombinedAdapter, which no registry
 * here serves: one ListAdapter showing the views and adapters added to it, in the order they
 * were added; a part set inactive shows no rows. A part's own change notices reach the list.
 */
public class CombinedAdapter extends BaseAdapter {
    private final List<ListAdapter> parts = new ArrayList<>();
    private final List<ListAdapter> inactive = new ArrayList<>();
    private final DataSetObserver partObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Adds view as one row of its own (not clickable as a list item).
     */
    public void addView(View view) {
        addAdapter(new ViewPart(view));
    }

    /**
     * Adds every row of adapter, after the parts already added.
     */
    public void addAdapter(ListAdapter adapter) {
        parts.add(adapter);
        adapter.registerDataSetObserver(partObserver);
        notifyDataSetChanged();
    }

    /**
     * Shows (active) or hides (inactive) every row of adapter.
     */
    public void setActive(ListAdapter adapter, boolean active) {
        inactive.remove(adapter);
        if (!active) {
            inactive.add(adapter);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter part : parts) {
            if (!inactive.contains(part)) {
                count += part.getCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Row row = row(position);
        return row.part.getItem(row.position);
    }

    @Override
    public long getItemId(int position) {
        Row row = row(position);
        return row.part.getItemId(row.position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = row(position);
        return row.part.getView(row.position, convertView, parent);
    }

    /**
     * Each part's view types, numbered after those of the parts before it.
     */
    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter part : parts) {
            count += part.getViewTypeCount();
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        Row row = row(position);
        int type = row.part.getItemViewType(row.position);
        return type < 0 ? type : row.typeOffset + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Row row = row(position);
        return row.part.isEnabled(row.position);
    }

    /**
     * The active part showing the merged position, with the position and view types within it.
     */
    private Row row(int position) {
        int typeOffset = 0;
        for (ListAdapter part : parts) {
            if (!inactive.contains(part)) {
                if (position < part.getCount()) {
                    return new Row(part, position, typeOffset);
                }
                position -= part.getCount();
            }
            typeOffset += part.getViewTypeCount();
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    private static class Row {
        final ListAdapter part;
        final int position;
        final int typeOffset;

        Row(ListAdapter part, int position, int typeOffset) {
            this.part = part;
            this.position = position;
            this.typeOffset = typeOffset;
        }
    }

    /**
     * One added view as a part of one row.
     */
    private static class ViewPart extends BaseAdapter {
        private final View view;

        ViewPart(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
