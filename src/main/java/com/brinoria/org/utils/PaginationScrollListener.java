package com.brinoria.org.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoria.org.adapter.PaginationAdapter;

/**
 * Asks for the next page once the list's last row is in view, unless a page is loading, the last
 * page has come or the list shows its retry row.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int total = layoutManager.getItemCount();
        boolean retryShown = ((PaginationAdapter<?>) recyclerView.getAdapter()).isRetryShown();
        if (!isLoading() && !isLastPage() && !retryShown && total > 0
                && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
