package com.sms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading view shown while a list loads.
 */
public class ProgressLoading extends ProgressBar {
    public ProgressLoading(Context context) {
        super(context);
    }

    public ProgressLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
