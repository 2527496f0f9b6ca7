/*
 * Stand-in for ShimmerRecyclerView (com.cooltechworks:shimmerrecyclerview), which no registry here
 * serves: a RecyclerView that hides its adapter while the shimmer is shown and brings it back when
 * the shimmer is hidden; as in the library, an adapter set while the shimmer shows replaces it at
 * once. No shimmer animation is drawn.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ShimmerRecyclerView extends RecyclerView {

    private Adapter actualAdapter;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void showShimmerAdapter() {
        super.setAdapter(null);
    }

    public void hideShimmerAdapter() {
        super.setAdapter(actualAdapter);
    }
}
