/*
 * Builds a dialog around a single ImageView each time it is called, then shows it. Picasso fills
 * the view from the URL, and the view's click listener dismisses the dialog.
 */
package com.brivavik.lib.image;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows a picture (e.g. a profile photo) enlarged in a popup over the screen. A tap on the picture
 * or Back closes it.
 */
public class ZoomImage {

    public static void showPicker(Activity activity, String imageUrl) {
        final Dialog dialog = new Dialog(activity);
        // This must come before setContentView, since window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        // The transparent background leaves only the picture visible. The layout then makes the
        // window as wide as the screen and as high as the picture.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Picasso loads in the background, so the dialog opens at once and the picture appears
        // when its download finishes.
        Picasso.with(activity).load(imageUrl).into(imageView);
        dialog.show();
    }
}
