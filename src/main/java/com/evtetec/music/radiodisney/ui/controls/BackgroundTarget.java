package com.evtetec.music.radiodisney.ui.controls;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Picasso target that sets the loaded image as a view's background.
 */
public class BackgroundTarget implements Target {
    /**
     * Picasso holds its targets weakly and the callers keep no reference to theirs, so each
     * target stays here from the start of its load until the load ends.
     */
    private static final Set<BackgroundTarget> LOADING = new HashSet<>();

    /**
     * Held strongly, so the view lives as long as its load is pending.
     */
    private final View view;

    public BackgroundTarget(View view) {
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Removed on both outcomes; a target whose load never ends stays in LOADING.
        LOADING.remove(this);
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        LOADING.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // No equals override, so two targets for the same view are kept as separate entries.
        LOADING.add(this);
    }
}
