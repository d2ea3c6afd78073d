/*
 * Receives a tapped movie row's item and adapter position.
 */
package com.brinoria.org.adapter;

import com.brinoria.org.models.AtoZMovieData;

public interface OnMovieItemClickListener {
    void songItemClicked(AtoZMovieData movie, int position);
}
