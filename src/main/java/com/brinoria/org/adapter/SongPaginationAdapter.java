package com.brinoria.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinoria.org.R;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.utils.PaginationAdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows, and after showRetry(true, ...) one last row with the error and a retry button.
 */
public class SongPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int RETRY = 1;

    private final Context context;
    private final PaginationAdapterCallback callback;
    private List<SearchData> songs = new ArrayList<>();
    private OnSongItemClickListener listener;
    private boolean retryShown = false;
    private String errorMsg;

    public SongPaginationAdapter(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setOnItemClickListener(OnSongItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list itself, so that a playlist taken from it grows with the pages loaded later.
     */
    public List<SearchData> getSongs() {
        return songs;
    }

    public void add(SearchData song) {
        songs.add(song);
        notifyItemInserted(songs.size() - 1);
    }

    public void addAll(List<SearchData> list) {
        for (SearchData song : list) {
            add(song);
        }
    }

    /**
     * Starts a new list, so that a playlist taken by getSongs keeps its songs.
     */
    public void clear() {
        songs = new ArrayList<>();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return songs.isEmpty();
    }

    public void showRetry(boolean show, String errorMsg) {
        this.errorMsg = errorMsg;
        if (show != retryShown) {
            retryShown = show;
            if (show) {
                notifyItemInserted(songs.size());
            } else {
                notifyItemRemoved(songs.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size() + (retryShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < songs.size() ? ITEM : RETRY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM) {
            return new SongVH(inflater.inflate(R.layout.item_song, parent, false));
        }
        return new RetryVH(inflater.inflate(R.layout.item_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongVH) {
            SongVH vh = (SongVH) holder;
            SearchData song = songs.get(position);
            vh.name.setText(song.getSong_name());
            vh.singers.setText(song.getSingers());
            vh.movie.setText(song.getMovie_name());
            Glide.with(context).load(song.getImgUrl()).into(vh.image);
            vh.itemView.setOnClickListener(v -> {
                int pos = vh.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.songItemClicked(songs.get(pos), pos);
                }
            });
        } else {
            ((RetryVH) holder).bind(true, errorMsg, () -> {
                showRetry(false, null);
                callback.retryPageLoad();
            });
        }
    }

    static class SongVH extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView singers;
        final TextView movie;

        SongVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.song_image);
            name = itemView.findViewById(R.id.song_name);
            singers = itemView.findViewById(R.id.song_singers);
            movie = itemView.findViewById(R.id.song_movie);
        }
    }

    /**
     * The footer row: a progress bar while a page loads, or the error and its retry button.
     */
    static class RetryVH extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final LinearLayout errorLayout;
        final TextView errorTxt;
        final Button retry;

        RetryVH(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.loadmore_progress);
            errorLayout = itemView.findViewById(R.id.loadmore_errorlayout);
            errorTxt = itemView.findViewById(R.id.loadmore_errortxt);
            retry = itemView.findViewById(R.id.loadmore_retry);
        }

        void bind(boolean retryShown, String errorMsg, Runnable onRetry) {
            progress.setVisibility(retryShown ? View.GONE : View.VISIBLE);
            errorLayout.setVisibility(retryShown ? View.VISIBLE : View.GONE);
            errorTxt.setText(errorMsg);
            retry.setOnClickListener(v -> onRetry.run());
        }
    }
}
