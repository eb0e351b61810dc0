/*
 * Lists a user's testimonials, or an empty-state message when there are none, in a fragment that
 * reads its data from the host activity's user field. A factory binds either a ProfileActivity,
 * whose user is reset to the stored login, or a TripProfileActivity, which is given a user.
 * onCreateView inflates the layout and calls the matching fill method. That method sorts the
 * user's testimonial list in place, hands it to ProfileTabTestimoniAdapter, and then fixes the
 * list's height from its measured rows through setListViewHeightBasedOnChildren. When its view is
 * destroyed, a ProfileActivity-backed instance reloads the parent's user.
 */
package com.brivavik.page.profile.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.schema.UserSchema;

import java.util.Collections;

/**
 * Tab listing a user's testimonials. Like the profile tab, each instance holds the parent its
 * factory set.
 */
public class ProfileTabTestimoni extends MyFragment {

    // views
    private View v;

    // parent
    ProfileActivity parentProfile;

    /**
     * Assigned only when there is at least one testimonial, so it stays null for an empty list.
     */
    private ProfileTabTestimoniAdapter adapter;

    /**
     * Set only by newInstanceTrip. When both parent fields are null, onCreateView returns the
     * inflated layout unfilled.
     */
    TripProfileActivity parentProfileTrip;

    /**
     * Overwrites the activity's user with the stored login at creation time; parentProfile must
     * not be null.
     */
    public static ProfileTabTestimoni newInstance(ProfileActivity parentProfile)
    {
        ProfileTabTestimoni fragment = new ProfileTabTestimoni();

        fragment.parentProfile =  parentProfile;

        fragment.parentProfileTrip = null;

        // set user to new
        fragment.parentProfile.user= AuthenticationPreference.getLoggedInUser(fragment.parentProfile.getApplicationContext());

        return fragment;
    }

    /**
     * Stores userSchema on the trip activity, where the fill method reads it. parentProfile is
     * cleared, so onCreateView takes the trip branch and onDestroyView does no reload.
     */
    public static ProfileTabTestimoni newInstanceTrip(TripProfileActivity parentProfile, UserSchema userSchema)
    {
        ProfileTabTestimoni fragment = new ProfileTabTestimoni();

        fragment.parentProfile =  null;

        fragment.parentProfileTrip = parentProfile;

        // set user
        fragment.parentProfileTrip.user = userSchema;


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The profile_own_tablocations layout holds both the testimonial list and the progress
        // view that the fill methods toggle.
        v= inflater.inflate(R.layout.profile_own_tablocations, container, false);

        if(parentProfile != null)
        {
            onCreateViewProfile( inflater,container, savedInstanceState );
        }
        else if(parentProfileTrip != null)
        {
            onCreateViewProfileFromTrip( inflater,container, savedInstanceState );
        }
        return v;
    }


    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }



    /**
     * Requires v to be inflated and the user's testimonial list to be non-null, since isEmpty is
     * called on it directly. An empty list hides the list view and shows the progress view with
     * the empty message. Otherwise the list is sorted in place by TestimonialSchema's natural
     * order before it is given to the adapter.
     */
    public View onCreateViewProfile(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // list view
        ListView listViewTestimonials =  (ListView) v.findViewById(R.id.listview_testimonials);

        // check testimonials
        if(parentProfile.user.getTestimonials().isEmpty())
        {
            // set listview invisible
            listViewTestimonials.setVisibility(View.GONE);

            // show progress
            (v.findViewById(R.id.progress)).setVisibility(View.VISIBLE);

            // set on empty
            ProgressHandler.OnProgressHandlerEmptyOrError(parentProfile,
                    (ProgressActivity) v.findViewById(R.id.progress),
                    parentProfile.getResources().getDrawable(R.drawable.ic_testimoni),
                    "",
                    parentProfile.getResources().getString(R.string.profile_message_empty_testimoni));
        }
        // load the views data
        else
        {
            // set listview visible
            listViewTestimonials.setVisibility(View.VISIBLE);

            // hide progress
            (v.findViewById(R.id.progress)).setVisibility(View.GONE);

            // sort testimonials
            Collections.sort(parentProfile.user.getTestimonials());

            // set testimonial adapter
            adapter = new ProfileTabTestimoniAdapter(parentProfile, parentProfile.user.getTestimonials());

            // set adapter
            listViewTestimonials.setAdapter(adapter);

            // arrange height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Reads the display height in pixels and assigns it to the list's layout params.
            // setListViewHeightBasedOnChildren then replaces params.height with the summed row
            // height.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            ViewGroup.LayoutParams lp = listViewTestimonials.getLayoutParams();
            lp.height = height;

            // Called after setAdapter, because the helper returns without changes when no adapter
            // is set.
            setListViewHeightBasedOnChildren(listViewTestimonials);

        }

        return v;
    }

    /**
     * Gives the list a height that covers every row: it asks the adapter for each row view,
     * measures it unconstrained and sums the results. For example, padding 8 + 8, three rows of
     * 100 px and a 2 px divider give 16 + 3 × (100 + 90) + 2 × 2 = 590 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // convertView is null, so the adapter inflates a fresh row for each position instead
            // of reusing one.
            View listItem = listAdapter.getView(i, null, listView);
            // UNSPECIFIED in both directions lets each row report its natural size with no parent
            // limit.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Each row adds a fixed 90 pixels on top of its measured height.
            totalHeight += listItem.getMeasuredHeight() + 90;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1 of them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);


        listView.requestLayout();
    }

    /**
     * Reloads the stored login into the parent for ProfileActivity-backed instances whose parent
     * canonical class name is a different String object from TripProfileActivity's. Here the
     * activity itself is passed as the context.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // check
        if( parentProfile != null
                && parentProfile.getClass().getCanonicalName() != TripProfileActivity.class.getCanonicalName())
        {

            // set user
            parentProfile.user = AuthenticationPreference.getLoggedInUser(parentProfile);

            // refresh view
            v.invalidate();
            v.requestLayout();
        }

    }



    /**
     * Trip counterpart of onCreateViewProfile. It takes the same empty-state and list steps, but
     * uses parentProfileTrip as the context and reads its user's testimonials.
     */
    public View onCreateViewProfileFromTrip(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // list view
        ListView listViewTestimonials =  (ListView) v.findViewById(R.id.listview_testimonials);

        // check testimonials
        if(parentProfileTrip.user.getTestimonials().isEmpty())
        {
            // set listview invisible
            listViewTestimonials.setVisibility(View.GONE);

            // show progress
            (v.findViewById(R.id.progress)).setVisibility(View.VISIBLE);

            // set on empty
            ProgressHandler.OnProgressHandlerEmptyOrError(parentProfileTrip,
                    (ProgressActivity) v.findViewById(R.id.progress),
                    parentProfileTrip.getResources().getDrawable(R.drawable.ic_testimoni),
                    "",
                    parentProfileTrip.getResources().getString(R.string.profile_message_empty_testimoni));
        }
        // load the views data
        else
        {
            // set listview visible
            listViewTestimonials.setVisibility(View.VISIBLE);

            // hide progress
            (v.findViewById(R.id.progress)).setVisibility(View.GONE);

            // sort testimonials
            Collections.sort(parentProfileTrip.user.getTestimonials());

            // set testimonial adapter
            adapter = new ProfileTabTestimoniAdapter(parentProfileTrip, parentProfileTrip.user.getTestimonials());

            // set adapter
            listViewTestimonials.setAdapter(adapter);

            // arrange height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            ViewGroup.LayoutParams lp = listViewTestimonials.getLayoutParams();
            lp.height = height;

            // Replaces the screen height set just above with the summed row height.
            setListViewHeightBasedOnChildren(listViewTestimonials);

        }

        return v;
    }

}
