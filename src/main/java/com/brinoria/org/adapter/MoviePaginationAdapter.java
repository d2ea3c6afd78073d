package com.brinoria.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinoria.org.R;
import com.brinoria.org.models.AtoZMovieData;
import com.brinoria.org.utils.PaginationAdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie rows and a loading footer, which shows the error and a retry button after
 * showRetry(true, ...).
 */
public class MoviePaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int FOOTER = 1;

    private final Context context;
    private final PaginationAdapterCallback callback;
    private final List<AtoZMovieData> movies = new ArrayList<>();
    private OnMovieItemClickListener listener;
    private boolean footerAdded = false;
    private boolean retryShown = false;
    private String errorMsg;

    public MoviePaginationAdapter(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setOnItemClickListener(OnMovieItemClickListener listener) {
        this.listener = listener;
    }

    public void add(AtoZMovieData movie) {
        movies.add(movie);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<AtoZMovieData> list) {
        for (AtoZMovieData movie : list) {
            add(movie);
        }
    }

    public boolean isEmpty() {
        return movies.isEmpty();
    }

    public void addLoadingFooter() {
        if (!footerAdded) {
            footerAdded = true;
            notifyItemInserted(movies.size());
        }
    }

    public void removeLoadingFooter() {
        retryShown = false;
        if (footerAdded) {
            footerAdded = false;
            notifyItemRemoved(movies.size());
        }
    }

    public void showRetry(boolean show, String errorMsg) {
        retryShown = show;
        this.errorMsg = errorMsg;
        if (footerAdded) {
            notifyItemChanged(movies.size());
        }
    }

    @Override
    public int getItemCount() {
        return movies.size() + (footerAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < movies.size() ? ITEM : FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM) {
            return new MovieVH(inflater.inflate(R.layout.item_movie, parent, false));
        }
        return new SongPaginationAdapter.RetryVH(inflater.inflate(R.layout.item_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MovieVH) {
            MovieVH vh = (MovieVH) holder;
            AtoZMovieData movie = movies.get(position);
            vh.name.setText(movie.getMovie_name());
            vh.year.setText(movie.getMovie_year());
            vh.star.setText(movie.getStar());
            vh.director.setText(movie.getDirector());
            vh.music.setText(movie.getMusic());
            Glide.with(context).load(movie.getImg_url()).into(vh.image);
            vh.itemView.setOnClickListener(v -> {
                int pos = vh.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.songItemClicked(movies.get(pos), pos);
                }
            });
        } else {
            ((SongPaginationAdapter.RetryVH) holder).bind(retryShown, errorMsg, () -> {
                showRetry(false, null);
                callback.retryPageLoad();
            });
        }
    }

    static class MovieVH extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView year;
        final TextView star;
        final TextView director;
        final TextView music;

        MovieVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.movie_image);
            name = itemView.findViewById(R.id.movie_name);
            year = itemView.findViewById(R.id.movie_year);
            star = itemView.findViewById(R.id.movie_star);
            director = itemView.findViewById(R.id.movie_director);
            music = itemView.findViewById(R.id.movie_music);
        }
    }
}
