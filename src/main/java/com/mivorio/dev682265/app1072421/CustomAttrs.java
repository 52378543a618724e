/*
 * Exposes the styleable attribute arrays of two custom views under CustomAttrs.Styleable.
 */
package com.mivorio.dev682265.app1072421;

/** The app's own view attributes. */
final class CustomAttrs {
    private CustomAttrs() {
    }

    /**
     * Index 0 of each array is the attribute its comment names.
     */
    static final class Styleable {
        /** Its first attribute is the scrim drawn over the insets. */
        static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
        /** Its first attribute is the panel's animation duration in ms. */
        static final int[] SlidingPanel = R.styleable.SlidingPanel;

        private Styleable() {
        }
    }
}
