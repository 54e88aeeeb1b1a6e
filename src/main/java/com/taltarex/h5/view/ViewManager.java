/*
 * Holds the YLActivity it was constructed with in a final field, for its whole lifetime.
 */
package com.taltarex.h5.view;

import com.taltarex.h5.YLActivity;

/**
 * 界面管理: keeps the activity the views belong to.
 */
public class ViewManager {
    private final YLActivity activity;

    public ViewManager(YLActivity activity) {
        this.activity = activity;
    }
}
