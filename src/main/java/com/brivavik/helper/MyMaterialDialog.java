/*
 * Static factories build preset MaterialDialog builders for confirmations, loading spinners, text
 * input and item lists. Each factory sets a white background and body and button colors from
 * resources, and adds a button label only when it is non-empty. Each one creates a new
 * MyDialogBuilder, stores it in the shared field mdg and returns it for the caller to build. Only
 * the four-argument text confirmation applies the cached fonts, through setTypeFace. show displays
 * a built dialog, skipping null and catching BadTokenException.
 */
package com.brivavik.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;

public class MyMaterialDialog {

    /**
     * Overwritten by every factory call, so it only ever refers to the most recently created
     * builder.
     */
    private static MyDialogBuilder mdg;
    private static Typeface textFont;
    private static Typeface buttonsFont;
    /**
     * Once this is true, later calls to setTypeFace do nothing, even with a different context.
     */
    private static boolean hasSetTypeFace = false;

    /**
     * Loads both fonts through MyTypeFace's cache on the first call only; the two static Typeface
     * fields stay null until this has run.
     */
    public static void setTypeFace(Context context){
        if (!hasSetTypeFace) {
            buttonsFont = MyTypeFace.getFont(context, "ProximaNovaSoftBold.ttf");
            textFont = MyTypeFace.getFont(context, "Lato-Regular.ttf");
            hasSetTypeFace = true;
        }
    }

    public static MyDialogBuilder createConfirmation(Activity activity,
                                                            String content,
                                                            String positive,
                                                            String negative){
        mdg = new MyDialogBuilder(activity);
        // This must come before the typeface call below, which reads buttonsFont and textFont and
        // would get null if the fonts were never loaded.
        setTypeFace(activity.getApplicationContext());

        mdg.typeface(buttonsFont, textFont);
        mdg.backgroundColor(activity.getResources().getColor(R.color.white));
        mdg.contentColor(activity.getResources().getColor(R.color.textBodyColor));
        mdg.positiveColor(activity.getResources().getColor(R.color.textButtonTransparentPrimaryColor));
        mdg.negativeColor(activity.getResources().getColor(R.color.blueGrey400));
        mdg.content(content);

        // An empty label leaves the button out. A null label throws NullPointerException here,
        // because equals is called on the argument.
        if(!positive.equals("")){
            mdg.positiveText(positive);
        }

        if(!negative.equals("")){
            mdg.negativeText(negative);
        }

        return mdg;
    }

    /**
     * Adds a neutral button with the positive button's color; unlike the four-argument overload it
     * applies no fonts, and it returns the base builder type.
     */
    public static MaterialDialog.Builder createConfirmation(Activity activity,
                                                            String content,
                                                            String positive,
                                                            String negative,
                                                            String neutral){
        mdg = new MyDialogBuilder(activity);
        mdg.backgroundColor(activity.getResources().getColor(R.color.white));
        mdg.contentColor(activity.getResources().getColor(R.color.textBodyColor));
        mdg.positiveColor(activity.getResources().getColor(R.color.textButtonTransparentPrimaryColor));
        mdg.negativeColor(activity.getResources().getColor(R.color.blueGrey400));
        mdg.neutralColor(activity.getResources().getColor(R.color.textButtonTransparentPrimaryColor));
        mdg.content(content);

        if(!positive.equals("")){
            mdg.positiveText(positive);
        }

        if(!negative.equals("")){
            mdg.negativeText(negative);
        }

        if(!neutral.equals("")){
            mdg.neutralText(neutral);
        }

        return mdg;
    }

    /**
     * Delegates with wrapInScrollView set to false.
     */
    public static MaterialDialog.Builder createConfirmation(Activity activity, LinearLayout linearLayout, String positive, String negative){
        return createConfirmation(activity, linearLayout, positive, negative, false);
    }

    /**
     * Shows the given layout as a custom view in place of text content; wrapInScrollView is passed
     * straight to customView.
     */
    public static MaterialDialog.Builder createConfirmation(Activity activity, LinearLayout linearLayout, String positive, String negative, boolean wrapInScrollView){
        mdg = new MyDialogBuilder(activity);
        mdg.backgroundColor(activity.getResources().getColor(R.color.white));
        mdg.contentColor(activity.getResources().getColor(R.color.textBodyColor));
        mdg.positiveColor(activity.getResources().getColor(R.color.textButtonTransparentPrimaryColor));
        mdg.negativeColor(activity.getResources().getColor(R.color.blueGrey400));

        mdg.customView(linearLayout, wrapInScrollView);

        if(!positive.equals("")){
            mdg.positiveText(positive);
        }

        if(!negative.equals("")){
            mdg.negativeText(negative);
        }

        return mdg;
    }

    public static MyDialogBuilder createLoading(Activity activity, String content, boolean isCancelable){
        mdg = new MyDialogBuilder(activity);
        mdg.backgroundColor(activity.getResources().getColor(R.color.white));
        mdg.contentColor(activity.getResources().getColor(R.color.textBodyColor));
        mdg.widgetColor(activity.getResources().getColor(R.color.textButtonTransparentPrimaryColor));

        mdg.content(content);
        // The true argument asks for an indeterminate spinner, so the max of 0 sets no range;
        // cancelable decides whether the user can dismiss it.
        mdg.progress(true, 0);
        mdg.cancelable(isCancelable);

        return mdg;
    }

    public static MaterialDialog.Builder createInput(Activity activity, String title, String inputPreFill, String positive, String negative, int inputType, int maxChar){
        mdg = new MyDialogBuilder(activity);
        // Input is capped at maxChar characters.
        mdg.inputMaxLength(maxChar);
        mdg.backgroundColor(activity.getResources().getColor(R.color.white));
        mdg.contentColor(activity.getResources().getColor(R.color.textBodyColor));
        mdg.widgetColor(activity.getResources().getColor(R.color.textButtonTransparentPrimaryColor));

        mdg.title(title);
        // inputPreFill becomes the dialog's content text shown above the field, not text placed
        // inside the input field.
        mdg.content(inputPreFill);
        mdg.inputType(inputType);

        if(!positive.equals("")){
            mdg.positiveText(positive);
        }

        // When no negative label is given, the literal "cancel" is used, so input dialogs always
        // get a negative button, unlike the confirmations.
        if(!negative.equals("")){
            mdg.negativeText(negative);
        }else{
            mdg.negativeText("cancel");
        }

        return mdg;
    }

    public static MaterialDialog.Builder createInput(Activity activity, String title, String inputPreFill, String positive, String negative){
        // Defaults to plain text input capped at 75 characters.
        return createInput(activity, title, inputPreFill, positive, negative, InputType.TYPE_CLASS_TEXT, 75);
    }

    /**
     * Sets only a title and items, with no buttons and no button colors.
     */
    public static MaterialDialog.Builder createListOptions(Activity activity, String title, String[] items){
        mdg = new MyDialogBuilder(activity);
        mdg.backgroundColor(activity.getResources().getColor(R.color.white));
        mdg.contentColor(activity.getResources().getColor(R.color.textBodyColor));

        mdg.title(title);
        mdg.items(items);

        return mdg;
    }

    /**
     * The builder type the factory methods create.
     */
    public static class MyDialogBuilder extends MaterialDialog.Builder {
        public MyDialogBuilder(Context context) {
            super(context);
        }
    }

    /**
     * A null dialog is ignored. If the window token is no longer valid, for example after the
     * activity has finished, BadTokenException is caught and the dialog is simply not shown.
     */
    public static void show(MaterialDialog materialDialog){
        try{
            if(materialDialog != null){
                materialDialog.show();
            }
        }catch (WindowManager.BadTokenException e){}
    }

}
