package com.ixdetix.english;

/** Endless-scroll paging: an adapter calls it when the last row comes into view. */
public interface OnLoadMoreListener {

    void onLoadMore();
}
