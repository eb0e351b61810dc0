// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here. A platform fragment whose view draws nothing; getMapAsync answers
// (posted on the main Looper) with its map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.ready(callback);
    }
}
