/*
 * Stand-in for Android-SpinKit's SpinKitView, which no registry serves: the loading screen's
 * spinner, here Android's own indeterminate progress spinner.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
