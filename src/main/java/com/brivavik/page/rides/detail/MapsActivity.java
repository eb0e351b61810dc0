/*
 * Shows a trip's origin and destination on a Google map, with the route drawn for share rides.
 * openMap forwards a Bundle holding the ride as JSON, and onCreate decodes it and requests the map
 * asynchronously. onMapReady waits for the map view's first measured layout, after which fitMap
 * places the markers, draws the polyline and fits the camera. From then on, every camera change
 * runs checkBoundaries, which updates latLngCenter only while the visible region stays inside the
 * box spanned by origin and destination.
 */
package com.brivavik.page.rides.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.page.placechooser.PlaceAPI;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.ShareRideSchema;

import java.util.ArrayList;

public class MapsActivity extends MyActivity implements OnMapReadyCallback{

	private ShareRideSchema shareRideSchema;
	private HuntRideSchema huntRideSchema;
	private LatLng latLngCenter;
	private ArrayList<LatLng> arrayListLatLng;
	private LocationSchema from;
	private LocationSchema to;
	
	private GoogleMap googleMap;
	
	/**
	 * Measured map size in pixels, filled by the layout listener; mapPadding is the pixel margin
	 * kept around the fitted bounds.
	 */
	private boolean hasBeenMeasured = false;
	private int mapWidth, mapHeight, mapPadding = 50;
	
	/**
	 * Copies the caller's Bundle into the intent; REORDER_TO_FRONT brings an existing MapsActivity
	 * in the task forward instead of creating another, and NO_ANIMATION skips the transition.
	 */
	public static void openMap(Activity act, Bundle bundle){
		Intent i = new Intent(act, MapsActivity.class);
		i.putExtras(bundle);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		act.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.maps_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

		if (toolbar != null) {
			toolbar.setTitle(getResources().getString(R.string.title_mapshunt));
			setSupportActionBar(toolbar);
		} 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Both extras are decoded, and Gson yields null for a missing one; a share ride takes
		// priority and is the only source of a route polyline. One of the two must be present,
		// because fitMap and checkBoundaries dereference from and to.
		shareRideSchema = new Gson().fromJson(
				getIntent().getExtras().getString("sharerideSchema"), ShareRideSchema.class);
		
		huntRideSchema = new Gson().fromJson(
				getIntent().getExtras().getString("huntrideSchema"), HuntRideSchema.class);
		
		if(shareRideSchema != null){
			from = shareRideSchema.getFrom();
			to = shareRideSchema.getTo();
			
			arrayListLatLng = PlaceAPI.decodePoly(shareRideSchema.getPolylineStr());
		}else if(huntRideSchema != null){
			from = huntRideSchema.getFrom();
			to = huntRideSchema.getTo();
		}
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		this.googleMap = googleMap;
		
		initViewMaps();
		
	}
	
	private void initViewMaps(){
		
		final View maps = (View) findViewById(R.id.map);
		
		// Wait until the map view has been measured before fitting the camera to it
		maps.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){

					@Override
					public void onGlobalLayout() {
						// Global layout can fire before the view has a height; the listener is
						// removed on the first non-zero measurement so fitMap runs only once.
						if(maps.getMeasuredHeight() > 0){
							maps.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							mapHeight = maps.getMeasuredHeight();
							mapWidth = maps.getMeasuredWidth();
							hasBeenMeasured = true;
							
							fitMap();
						}
						
					}
					
				});
	}
	
	public void fitMap() {
 
		Marker markerOrigin = googleMap.addMarker(new MarkerOptions().position(from.getLatLng()).title("Origin").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_origin)));
		Marker markerDestination = googleMap.addMarker(new MarkerOptions().position(to.getLatLng()).title("Destination").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_destination)));
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if(markerOrigin!=null){
			builder.include(markerOrigin.getPosition());
		}
		if(markerDestination!=null){
			builder.include(markerDestination.getPosition());
		}
 
		LatLngBounds bounds = builder.build();
		
		// The initial center is the midpoint of the bounds spanning origin and destination.
		latLngCenter = bounds.getCenter();
		
		if (arrayListLatLng != null && !arrayListLatLng.isEmpty()) {
			PolylineOptions pOptions = new PolylineOptions();
			// Black, 5-pixel geodesic line through the decoded route points, drawn only when the
			// route list has entries.
			pOptions.width(5);
			pOptions.color(Color.BLACK);
			pOptions.geodesic(true);
 
			pOptions.addAll(arrayListLatLng);
			
			googleMap.addPolyline(pOptions);
		}
 
		// Passing the measured width and height lets the bounds fit the actual map view with
		// mapPadding on each side.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),mapWidth,mapHeight,mapPadding));

		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {
				checkBoundaries();
			}
			
		});
		
	}
	
	/**
	 * Builds the box spanned by origin and destination; for origin (-6.2, 106.8) and destination
	 * (-6.9, 107.6), origin is further north, giving southwest (-6.9, 106.8) and northeast (-6.2,
	 * 107.6).
	 */
	private void checkBoundaries(){
		
		LatLngBounds boundary;
		
		LatLng origin = from.getLatLng(); 
		LatLng destination = to.getLatLng(); 
		
		// LatLngBounds needs the southwest corner first, so the lower latitude and the lower
		// longitude go first.
		double westLng = Math.min(origin.longitude, destination.longitude);
		double eastLng = Math.max(origin.longitude, destination.longitude);
		if(from.getLatLng().latitude > to.getLatLng().latitude){
			boundary = new LatLngBounds(new LatLng(destination.latitude, westLng), new LatLng(origin.latitude, eastLng));
		}else{
			boundary = new LatLngBounds(new LatLng(origin.latitude, westLng), new LatLng(destination.latitude, eastLng));
		}
		
		LatLng newTarget = googleMap.getCameraPosition().target;

        LatLngBounds screenBounds = googleMap.getProjection()
                    .getVisibleRegion().latLngBounds;

        // latLngCenter follows the camera target only while both corners of the visible region lie
        // in that box; otherwise it keeps its previous value.
        if(boundary.contains(screenBounds.northeast) && boundary.contains(screenBounds.southwest)){
        	latLngCenter = newTarget;
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Home finishes this activity, and every item, home included, is then also passed to the
		// superclass handler.
		return super.onOptionsItemSelected(item);
	}
	
	
}
