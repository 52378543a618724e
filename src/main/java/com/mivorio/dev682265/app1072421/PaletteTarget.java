/*
 * A Glide target that hands a decoded Palette to a PaletteListener instead of displaying anything.
 * The public constructor passes Integer.MIN_VALUE for both dimensions, the value of Glide's
 * Target.SIZE_ORIGINAL, so getSize requests the source's original size.
 */
package com.mivorio.dev682265.app1072421;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public final class PaletteTarget extends BaseTarget {
    private final int width;
    private final int height;
    PaletteListener listener;

    public PaletteTarget(PaletteListener paletteListener) {
        this(paletteListener, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private PaletteTarget(PaletteListener paletteListener, int width, int height) {
        this.listener = paletteListener;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // This check passes for the public constructor's values. Any other pair that is not
        // positive, such as 0, throws at once instead of waiting for a size.
        if (Util.isValidDimensions(width, height)) {
            cb.onSizeReady(width, height);
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height + ", either provide dimensions in the constructor or call override()");
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation transition) {
        // Assumes the load produced a Palette; any other resource type throws ClassCastException.
        // A null listener drops the result.
        Palette palette = (Palette) resource;
        if (listener != null) {
            listener.onPaletteReady(palette);
        }
    }
}
