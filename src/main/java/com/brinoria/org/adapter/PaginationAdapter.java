/*
 * Keeps the items and at most one extra footer row at the end, which is present while loading or
 * retryShown is set. Subclasses create and bind item rows and handle their clicks. This class
 * picks the view type by position, builds the footer and wires its retry button to the callback.
 * setFooter is the one place where both flags change, and it sends the matching insert, remove or
 * change notification, so the RecyclerView's idea of the row count stays equal to getItemCount.
 */
package com.brinoria.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoria.org.R;
import com.brinoria.org.utils.PaginationAdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of items, and a last row while a page loads (a progress bar) or after showRetry(true, ...)
 * (the error and a retry button that calls the callback's retryPageLoad()).
 */
public abstract class PaginationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: positions before items.size() use ITEM, and the one after them uses FOOTER.
     */
    private static final int ITEM = 0;
    private static final int FOOTER = 1;

    protected final Context context;
    private final PaginationAdapterCallback callback;
    /**
     * Protected and not final, so subclasses may read or replace the list.
     */
    protected List<T> items = new ArrayList<>();
    private boolean loading = false;
    private boolean retryShown = false;
    /**
     * Shown in the footer's error text, and kept until the next showRetry call.
     */
    private String errorMsg;

    protected PaginationAdapter(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    protected abstract void itemClicked(T item, int position);

    public void add(T item) {
        items.add(item);
        // With 10 items and a footer, the new item takes position 10 and the footer moves to 11.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> list) {
        // Sends one insert notification per item rather than a single range.
        for (T item : list) {
            add(item);
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void showRetry(boolean show, String errorMsg) {
        this.errorMsg = errorMsg;
        // Passes the current loading flag unchanged, so only the retry state flips.
        setFooter(loading, show);
    }

    protected void setFooter(boolean loading, boolean retryShown) {
        // Compares footer presence before and after. For example, with 20 items, setFooter(true,
        // false) inserts at 20, showRetry(true, msg) changes 20, and setFooter(false, false)
        // removes 20. A call with both flags false while no footer exists sends nothing.
        boolean had = this.loading || this.retryShown;
        this.loading = loading;
        this.retryShown = retryShown;
        boolean has = loading || retryShown;
        if (had && !has) {
            notifyItemRemoved(items.size());
        } else if (!had && has) {
            notifyItemInserted(items.size());
        } else if (has) {
            notifyItemChanged(items.size());
        }
    }

    protected boolean isLoading() {
        return loading;
    }

    public boolean isRetryShown() {
        return retryShown;
    }

    @Override
    public int getItemCount() {
        // The footer counts as one row when either flag is set.
        return items.size() + (loading || retryShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past items.size() is the footer, of which there is at most one.
        return position < items.size() ? ITEM : FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM) {
            return createItemHolder(inflater, parent);
        }
        // One layout holds both the progress bar and the error views; binding only toggles which
        // one is visible.
        return new FooterVH(inflater.inflate(R.layout.item_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterVH) {
            FooterVH vh = (FooterVH) holder;
            // Progress and error are exclusive: retryShown chooses which one shows.
            vh.progress.setVisibility(retryShown ? View.GONE : View.VISIBLE);
            vh.errorLayout.setVisibility(retryShown ? View.VISIBLE : View.GONE);
            vh.errorTxt.setText(errorMsg);
            // Hides the retry first, so the footer shows progress again while loading is still
            // set, and then asks the callback to reload the page.
            vh.retry.setOnClickListener(v -> {
                showRetry(false, null);
                callback.retryPageLoad();
            });
        } else {
            bindItem(holder, items.get(position));
            holder.itemView.setOnClickListener(v -> {
                // Reads the position at click time, because rows may have moved since binding;
                // NO_POSITION or a position that is not an item is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < items.size()) {
                    itemClicked(items.get(pos), pos);
                }
            });
        }
    }

    /**
     * Holds the footer's progress bar, error layout, error text and retry button.
     */
    static class FooterVH extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final LinearLayout errorLayout;
        final TextView errorTxt;
        final Button retry;

        FooterVH(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.loadmore_progress);
            errorLayout = itemView.findViewById(R.id.loadmore_errorlayout);
            errorTxt = itemView.findViewById(R.id.loadmore_errortxt);
            retry = itemView.findViewById(R.id.loadmore_retry);
        }
    }
}
