package com.mivorio.dev682265.app1072421;

import android.graphics.drawable.Drawable;

/**
 * Hands a loaded palette to the listener. The public constructor sets both dimensions to
 * Integer.MIN_VALUE.
 */
public final class PaletteTarget extends com.bumptech.glide.f.b.a_2 {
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
    public final void a(com.bumptech.glide.f.b.g cb) {
        // Both dimensions reach the callback only when they pass this check. Otherwise the load
        // stops with IllegalArgumentException.
        if (com.bumptech.glide.h.h.a(width, height)) {
            cb.a(width, height);
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height + ", either provide dimensions in the constructor or call override()");
    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void a(Drawable placeholder) {
        super.a(placeholder);
    }

    @Override
    public final void a(Object resource, com.bumptech.glide.f.a.c transition) {
        // A resource of any other type fails here with ClassCastException. With no listener, the
        // palette is dropped.
        android.support.v7.d.b palette = (android.support.v7.d.b) resource;
        if (listener != null) {
            listener.onPaletteReady(palette);
        }
    }
}
