/*
 * LinearLayout that lays a drawable over the edge strips covered by system window insets, for
 * example behind the status or navigation bars. It reads the drawable from the
 * ScrimInsetsFrameLayout attribute set and keeps drawing off until fitSystemWindows delivers
 * insets. After that, it paints its children and then the drawable on the four strips.
 * fitSystemWindows returns true, so the insets are consumed and children do not receive them.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrimInsetsLinearLayout extends LinearLayout
{
    private Rect insets;
    private InsetsCallback insetsCallback;
    private Drawable scrimDrawable;
    private Rect scrimBounds = new Rect();

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Uses the frame layout's styleable, so the drawable is its index 0. Drawing stays off
        // until insets arrive.
        TypedArray a = context.obtainStyledAttributes(attrs, CustomAttrs.Styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (a == null) {
            return;
        }
        scrimDrawable = a.getDrawable(0);
        a.recycle();

        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Children are painted before the scrim, so the scrim covers them.
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if ((insets != null) && (scrimDrawable != null)) {
            int sc = canvas.save();
            // Cancels scrolling so the strips track the visible edges and not the scrolled
            // content.
            canvas.translate(getScrollX(), getScrollY());

            // For example, a 720 by 1280 view with top 48, bottom 96 and no side insets gets a top
            // strip of 0,0 to 720,48 and a bottom strip of 0,1184 to 720,1280. The left strip
            // spans 48 to 1184 but has zero width.
            scrimBounds.set(0, 0, width, insets.top);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            scrimBounds.set(0, height - insets.bottom, width, height);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets)
    {
        // Copied so the stored insets are independent of the argument.
        this.insets = new Rect(insets);
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        // Returning true consumes the insets.
        return true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The callback lets the drawable invalidate this view while it is attached. Detaching
        // clears it so no reference to the view is kept.
        if (scrimDrawable != null)
            scrimDrawable.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (scrimDrawable != null)
            scrimDrawable.setCallback(null);
    }

    public void setOnInsetsCallback(InsetsCallback insetsCallback)
    {
        this.insetsCallback = insetsCallback;
    }

    public interface InsetsCallback
    {
    }
}
