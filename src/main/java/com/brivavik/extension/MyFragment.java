package com.brivavik.extension;

import android.support.v4.app.Fragment;

/**
 * Base of the app's pager fragments. On start a fragment tells its host activity, when that
 * activity implements BackHandlerInterface, that it is the selected fragment.
 */
public abstract class MyFragment extends Fragment {

    public interface BackHandlerInterface {
        void setSelectedFragment(MyFragment selectedFragment);
    }

    public abstract String getTagText();

    /**
     * Returns true when the fragment has used the back press itself.
     */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
