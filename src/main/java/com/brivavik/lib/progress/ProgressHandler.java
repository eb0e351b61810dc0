package com.brivavik.lib.progress;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Puts a ProgressActivity into its loading, empty or error state. The screens make the view
 * visible for loading themselves (the empty and error states show it), and hide it again when
 * their data is shown.
 */
public class ProgressHandler {

    public static void OnProgressHandlerLoading(ProgressActivity progressActivity) {
        progressActivity.showLoading();
    }

    public static void OnProgressHandlerLoading(Activity activity, ProgressActivity progressActivity) {
        OnProgressHandlerLoading(progressActivity);
    }

    /**
     * An empty list or a failed request: icon, title (may be empty) and message.
     */
    public static void OnProgressHandlerEmptyOrError(Activity activity, ProgressActivity progressActivity,
                                                     Drawable icon, String title, String message) {
        progressActivity.showError(icon, title, message);
    }

    /**
     * A failed request with only its message.
     */
    public static void OnProgressHandlerEmptyOrError(Activity activity, ProgressActivity progressActivity, String message) {
        progressActivity.showError(null, null, message);
    }

    /**
     * An empty list with extra lines (hints) below the message. type names the screen
     * ("type_empty_mytrip", "type_empty_diskusi"); both are shown the same way.
     */
    public static void OnProgressHandlerEmpty(Activity activity, ProgressActivity progressActivity, String type,
                                              Drawable icon, String title, String message, List<String> lines) {
        progressActivity.showEmpty(icon, title, message, lines);
    }
}
