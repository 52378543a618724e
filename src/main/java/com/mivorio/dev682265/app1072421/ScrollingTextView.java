/*
 * TextView that reports being focused at all times, so text that scrolls only while focused keeps
 * scrolling. Focus losses, whether of the view or of its window, are not passed on to TextView,
 * while gains are.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView
{
    public ScrollingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // Always report focus so the text keeps scrolling
    @Override
    public boolean isFocused()
    {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // A loss is dropped, so TextView never sees the view lose focus.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused)
    {
        if (focused)
            super.onWindowFocusChanged(focused);
    }
}
