/*
 * Hands creation, binding, counts and change notices to the wrapped adapter, and fades a row in
 * only when its position is higher than any bound before; earlier rows show fully opaque.
 */
package itemanim.recycler.effects.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Stands in for the animating adapter wrappers of itemanim.recycler.effects (also named
 * a.a.a.a.* by the shrinker), which no registry here serves: shows the wrapped adapter's rows
 * and changes as they are, and fades each row in the first time it is bound.
 */
public class AnimatedAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final long DURATION = 300;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int lastAnimated = -1;

    @SuppressWarnings("unchecked")
    public AnimatedAdapterWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        holder.itemView.animate().cancel();
        if (position > lastAnimated) {
            lastAnimated = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(DURATION);
        } else {
            holder.itemView.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * The list is told of the wrapped adapter's changes (its notify calls) directly.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
