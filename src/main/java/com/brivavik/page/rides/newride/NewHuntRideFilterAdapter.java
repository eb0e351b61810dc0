/*
 * Adapts a string array for a spinner whose closed view is built in code rather than inflated.
 * Each row is a horizontal line made of the icon drawable, a fixed label given as contentType, and
 * the entry at the position followed by a down caret. The constructor passes -1 as the layout
 * resource because getView builds every view itself.
 */
package com.brivavik.page.rides.newride;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.brivavik.R;
import com.brivavik.lib.layout.TypefacedTextView;

public class NewHuntRideFilterAdapter extends ArrayAdapter implements SpinnerAdapter {

    /**
     * The icon, label and array are fixed for the adapter's lifetime; only the position picks
     * which array entry is shown.
     */
    private Drawable drawable;
    private String contentType;
    private String[] listSpinner;

    public NewHuntRideFilterAdapter(Context context, Drawable drawable, String contentType, String[] data) {
        super(context, -1, data);

        this.drawable = drawable;
        this.contentType = contentType;
        this.listSpinner = data;
    }

        /**
         * The recycled view argument is ignored, so every call builds a new view tree.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup){

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            // setPadding takes pixels, while setTextSize(14) below is in scaled pixels, the
            // default unit for that method.
            linearLayout.setPadding(8, 8, 0, 8);

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView imageView = new ImageView(getContext());
            imageView.setBackground(this.drawable);
            imageView.setLayoutParams(relativeParams);
            imageView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            imageView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            TypefacedTextView label = new TypefacedTextView(getContext());
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setTextSize(14);
            label.setText(this.contentType);
            label.setTextColor(getContext().getResources().getColor(R.color.blueGrey900));
            label.setPadding(20, 0, 0, 0);

            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LinearLayout linearContent = new LinearLayout(getContext());
            linearContent.setOrientation(LinearLayout.HORIZONTAL);

            TypefacedTextView content = new TypefacedTextView(getContext());
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setTextSize(14);
            // Reads the array directly, so the position must be within listSpinner's bounds.
            content.setText(this.listSpinner[position].toString());
            content.setTextColor(getContext().getResources().getColor(R.color.blueGrey900));
            content.setPadding(0, 0, 20, 0);

            ImageView imageViewCaret  = new ImageView(getContext());
            imageViewCaret.setBackground(getContext().getResources().getDrawable(R.drawable.ic_icon_caret_down));

            linearContent.addView(content);
            linearContent.addView(imageViewCaret);


            // The entry text and caret are wrapped in a RelativeLayout using params with
            // ALIGN_PARENT_RIGHT.
            RelativeLayout rl = new RelativeLayout(getContext());
            rl.addView(linearContent, relParams);

            linearLayout.addView(imageView);
            linearLayout.addView(label);
            linearLayout.addView(rl);

            return linearLayout;
        }

}
