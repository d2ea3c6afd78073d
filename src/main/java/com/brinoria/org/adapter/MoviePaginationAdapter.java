/*
 * Supplies the movie row layout, binding and click forwarding to PaginationAdapter, which owns the
 * item list and the footer row. The footer appears only through addLoadingFooter and disappears
 * through removeLoadingFooter. showRetry acts only while that footer exists, turning its progress
 * bar into the error and retry button and back. Row clicks go to the listener given to
 * setOnItemClickListener.
 */
package com.brinoria.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinoria.org.R;
import com.brinoria.org.models.AtoZMovieData;
import com.brinoria.org.utils.PaginationAdapterCallback;

/**
 * Movie rows (name, year, star, director, music label and image) and a loading footer, which
 * shows the error and a retry button after showRetry(true, ...).
 */
public class MoviePaginationAdapter extends PaginationAdapter<AtoZMovieData> {

    /**
     * Null until set; clicks are ignored while it stays null.
     */
    private OnMovieItemClickListener listener;

    public MoviePaginationAdapter(Context context, PaginationAdapterCallback callback) {
        super(context, callback);
    }

    public void setOnItemClickListener(OnMovieItemClickListener listener) {
        this.listener = listener;
    }

    public void addLoadingFooter() {
        // Adds the footer with its progress bar, or, if a retry was showing, switches the existing
        // footer back to progress.
        setFooter(true, false);
    }

    public void removeLoadingFooter() {
        // Clears both the loading and retry flags, so the footer row is removed whichever of the
        // two it showed.
        setFooter(false, false);
    }

    /**
     * The retry shows in the loading footer; without one there is no page to retry.
     */
    @Override
    public void showRetry(boolean show, String errorMsg) {
        // Example: after addLoadingFooter, showRetry(true, msg) keeps loading set, so the same
        // footer row changes from progress to error; the retry button later calls showRetry(false,
        // null), which also passes this check and restores the progress bar.
        if (isLoading()) {
            super.showRetry(show, errorMsg);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new MovieVH(inflater.inflate(R.layout.item_movie, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, AtoZMovieData movie) {
        MovieVH vh = (MovieVH) holder;
        vh.name.setText(movie.getMovie_name());
        vh.year.setText(movie.getMovie_year());
        vh.star.setText(movie.getStar());
        vh.director.setText(movie.getDirector());
        vh.music.setText(movie.getMusic());
        // Loads with the adapter's context; no placeholder is set, so the image view keeps
        // whatever it last held until the load ends.
        Glide.with(context).load(movie.getImg_url()).into(vh.image);
    }

    @Override
    protected void itemClicked(AtoZMovieData movie, int position) {
        if (listener != null) {
            // The listener's method is named for songs but receives the movie and its adapter
            // position.
            listener.songItemClicked(movie, position);
        }
    }

    /**
     * Looks up the six row views once per inflated row, so binding only sets their contents.
     */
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
