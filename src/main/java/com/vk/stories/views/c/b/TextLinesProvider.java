package com.vk.stories.views.c.b;

import android.graphics.Rect;

/** Lines of laid-out text; a TextView answers getLineCount() and getLineBounds(..) itself. */
public interface TextLinesProvider {
    int getLineCount();

    float getLineSpacing();

    float getMultiplier();

    String getLineText(int line);

    /**
     * Returns the baseline and fills bounds. StoryTextView narrows left and right to the line's
     * text.
     */
    int getLineBounds(int line, Rect bounds);
}
