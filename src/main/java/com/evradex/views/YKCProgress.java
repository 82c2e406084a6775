/*
 * Horizontal progress bar that can be declared in layout XML, with a shortcut to take it out of
 * the layout.
 */
package com.evradex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * H5 资源更新进度条
 */
public class YKCProgress extends ProgressBar {
    public YKCProgress(Context context, AttributeSet attrs) {
        // progressBarStyleHorizontal as default style gives a bar instead of the default spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void hide() {
        // GONE also frees the bar's space in the layout, unlike INVISIBLE.
        setVisibility(GONE);
    }
}
