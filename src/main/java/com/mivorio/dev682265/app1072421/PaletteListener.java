package com.mivorio.dev682265.app1072421;

import android.support.v7.graphics.Palette;

/** Hears of a palette PaletteTarget has loaded. */
public interface PaletteListener {
    void onPaletteReady(Palette palette);
}
