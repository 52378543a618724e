/*
 * LinearLayout that reads a duration attribute, loads a fade animation, and sets itself GONE when
 * an animation using its listener ends. It also keeps its visibility across instance-state save
 * and restore, through a SavedState that stores the visibility next to the parent view state.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout
{
    private int duration = 300;
    private boolean hidden = false;
    private Animation fadeAnimation = null;

    /**
     * Package-private, so code in the same package can attach it to an animation. It acts only
     * when an animation ends.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener()
    {
        @Override
        public final void onAnimationEnd(Animation animation)
        {
            // The panel is removed from layout when the animation ends.
            SlidingPanel.this.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationStart(Animation animation)
        {
        }

        @Override
        public final void onAnimationRepeat(Animation animation)
        {
        }
    };

    public SlidingPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, CustomAttrs.Styleable.SlidingPanel, 0, 0);

        // Index 0 of the styleable, defaulting to 300 when the attribute is absent, which matches
        // the field's initial value.
        duration = a.getInt(0, 300);

        a.recycle();

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    static class SavedState extends View.BaseSavedState
    {
        /**
         * One of the View visibility constants, stored as an int.
         */
        int visibility;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            @Override
            public SlidingPanel.SavedState createFromParcel(Parcel in) {
                return new SlidingPanel.SavedState(in);
            }

            @Override
            public SlidingPanel.SavedState[] newArray(int size) {
                return new SlidingPanel.SavedState[size];
            }
        };

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        private SavedState(Parcel in)
        {
            super(in);
            // Read after the parent state, in the same order writeToParcel writes them.
            this.visibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int i)
        {
            super.writeToParcel(out, i);
            out.writeInt(this.visibility);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.visibility = getVisibility();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Expects the object built by onSaveInstanceState; any other Parcelable throws
        // ClassCastException here.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Applied directly with no animation, so a panel saved while GONE comes back GONE.
        setVisibility(savedState.visibility);
    }
}
