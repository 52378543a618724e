/*
 * Supplies a single color value as an int.
 */
package com.mivorio.dev682265.app1072421;

public interface ColorProvider {
    int getColor();
}
