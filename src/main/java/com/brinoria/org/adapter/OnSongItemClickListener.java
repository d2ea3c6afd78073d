/*
 * Receives a tapped song row's item and adapter position.
 */
package com.brinoria.org.adapter;

import com.brinoria.org.models.SearchData;

public interface OnSongItemClickListener {
    void songItemClicked(SearchData searchData, int position);
}
