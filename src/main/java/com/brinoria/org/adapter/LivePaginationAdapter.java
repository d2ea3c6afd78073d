package com.brinoria.org.adapter;

import android.content.Context;

import com.brinoria.org.utils.PaginationAdapterCallback;

/**
 * The live categories: each row shows a category as a song row shows a song (name, singers, the
 * subtitle kept in the movie name, and the image).
 */
public class LivePaginationAdapter extends SongPaginationAdapter {

    public LivePaginationAdapter(Context context, PaginationAdapterCallback callback) {
        super(context, callback);
    }
}
