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
import com.brinoria.org.models.SearchData;
import com.brinoria.org.utils.PaginationAdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows (name, singers, movie and image), and after showRetry(true, ...) one last row with the
 * error and a retry button.
 */
public class SongPaginationAdapter extends PaginationAdapter<SearchData> {

    private OnSongItemClickListener listener;

    public SongPaginationAdapter(Context context, PaginationAdapterCallback callback) {
        super(context, callback);
    }

    public void setOnItemClickListener(OnSongItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list itself, so that a playlist taken from it grows with the pages loaded later.
     */
    public List<SearchData> getSongs() {
        return items;
    }

    /**
     * Starts a new list, so that a playlist taken by getSongs keeps its songs.
     */
    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SongVH(inflater.inflate(R.layout.item_song, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, SearchData song) {
        SongVH vh = (SongVH) holder;
        vh.name.setText(song.getSong_name());
        vh.singers.setText(song.getSingers());
        vh.movie.setText(song.getMovie_name());
        Glide.with(context).load(song.getImgUrl()).into(vh.image);
    }

    @Override
    protected void itemClicked(SearchData song, int position) {
        if (listener != null) {
            listener.songItemClicked(song, position);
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
}
