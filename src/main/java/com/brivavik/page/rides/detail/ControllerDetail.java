/*
 * Routes to the trip detail screens for a hunt ride or a share ride. Each open overload rejects a
 * null ride with an "Error" toast; otherwise it stores the ride in a static field, serialises it
 * to JSON with Gson and calls launch. launch reads that static field, so the assignment must come
 * first. launch picks DetailTripTabShare or DetailTripTabHunt, starts it with the ride's ID and
 * JSON, and then finishTripDetailActivity may close earlier detail screens and the calling screen.
 * The Bundle variants can instead open the detail through openDetailByURI.
 */
package com.brivavik.page.rides.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.page.rides.newride.IkutanTripFragment;
import com.brivavik.page.rides.newride.UndangTripActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;

/**
 * Detail controller
 * @see DetailTripTabHunt
 * @see DetailTripTabShare
 */

public class ControllerDetail extends MyActivity {
	
	/**
	 * Extra key names; launch writes the literal strings "prev_act" and "viewed_data", which equal
	 * PREV_ACT_TAG and VIEWED_DATA_TAG.
	 */
	public static final String PREV_ACT_TAG 		= "prev_act";

	public static final String VIEWED_DATA_TAG = "viewed_data";
	public static final String CURRENT_DATA_TAG = "current_data";

	/**
	 * Ride type codes, sent as a string in the "_typeUser" extra; for example, TYPE_SHARERIDE
	 * becomes "1".
	 */
	public static final int TYPE_HUNTRIDE = 0;
	public static final int TYPE_SHARERIDE = 1;
	
	public static final String BUNDLE_URI = "uriId"; 
	public static final String BUNDLE_SEARCH = "search";
	public static final String BUNDLE_NOTIF_TYPE = "notifType";
	public static final String BUNDLE_TYPE = "type";
	public static final String BUNDLE_FARE = "fare";
	
	/**
	 * Last ride passed to open, held statically so launch can read it; opening one type leaves the
	 * other type's field unchanged.
	 */
	static HuntRideSchema huntRideSchema;
	static ShareRideSchema shareRideSchema;
	
	static UserSchema userSchema;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 
	}
	
	public static void open(Activity activity, HuntRideSchema huntRideSchema){
		
		if(huntRideSchema == null){
			Toast.makeText(activity.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
		}else{
			ControllerDetail.huntRideSchema = huntRideSchema;
			
			Gson gson = new Gson();
			String viewedData = gson.toJson(huntRideSchema);
			
			launch(activity, TYPE_HUNTRIDE, viewedData);
		}
	}
	
	public static void open(Activity activity, HuntRideSchema huntRideSchema, Bundle bundle){
		
		if(huntRideSchema == null){
			Toast.makeText(activity.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
		}else{
			ControllerDetail.huntRideSchema = huntRideSchema;
			
			Gson gson = new Gson();
			String viewedData = gson.toJson(huntRideSchema);
			
			launch(activity, TYPE_HUNTRIDE, viewedData, bundle);
		}
	}
	
	public static void open(Activity activity, ShareRideSchema shareRideSchema){
		
		if(shareRideSchema == null){
			Toast.makeText(activity.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
		}else{
			ControllerDetail.shareRideSchema = shareRideSchema;
			
			Gson gson = new Gson();
			String viewedData = gson.toJson(shareRideSchema);
			
			launch(activity, TYPE_SHARERIDE, viewedData);
		}
	}
	
	public static void open(Activity activity, ShareRideSchema shareRideSchema, Bundle bundle){
		
		if(shareRideSchema == null){
			Toast.makeText(activity.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
		}else{
			ControllerDetail.shareRideSchema = shareRideSchema;
			
			Gson gson = new Gson();
			String viewedData = gson.toJson(shareRideSchema);
			
			launch(activity, TYPE_SHARERIDE, viewedData, bundle);
		}
	}
	
	/**
	 * Starts the detail screen matching the type with the ride ID, its JSON and the caller's
	 * canonical class name, then lets finishTripDetailActivity close screens if the caller is one
	 * of the two trip-creation screens.
	 */
	private static void launch(Activity activity, int type, String viewedData){
		
		Intent intentDetail;
		if(type == TYPE_SHARERIDE){
			intentDetail = new Intent(activity, DetailTripTabShare.class); 
			intentDetail.putExtra("_typeUser", String.valueOf(type));
			intentDetail.putExtra("_id", shareRideSchema.getId());
		}else{
			intentDetail = new Intent(activity, DetailTripTabHunt.class);
			intentDetail.putExtra("_typeUser", String.valueOf(type));
			intentDetail.putExtra("_id", huntRideSchema.getId());
		}
		
		intentDetail.putExtra("viewed_data", viewedData);
		intentDetail.putExtra("prev_act", activity.getClass().getCanonicalName());
		
		activity.startActivity(intentDetail);
		
		finishTripDetailActivity(activity);
		
	}
	
	/**
	 * Reads BUNDLE_URI and BUNDLE_FARE with defaults "" and 0 and loads the logged-in user, then
	 * compares the ride's ID with that user's ID. On a match it starts the detail activity
	 * directly with the JSON, plus fare for share rides; otherwise it calls openDetailByURI with
	 * the app pattern string followed by uriId.
	 */
	private static void launch(Activity activity, int type, String viewedData, Bundle bundle){
		
		String uriId = bundle.getString(BUNDLE_URI, "");
		int fare = bundle.getInt(BUNDLE_FARE, 0);
		
		userSchema = AuthenticationPreference.getLoggedInUser(activity.getApplicationContext());
		
		if(type == TYPE_SHARERIDE){
			if(shareRideSchema !=  null && shareRideSchema.getId().equals(userSchema.getId())){
				Intent intentDetail = new Intent(activity, DetailTripTabShare.class); 
				intentDetail.putExtra("_typeUser", String.valueOf(type));
				intentDetail.putExtra("_id", shareRideSchema.getId());
				intentDetail.putExtra("fare", fare);
				intentDetail.putExtra("viewed_data", viewedData);
				intentDetail.putExtra("prev_act", activity.getClass().getCanonicalName());
				
				activity.startActivity(intentDetail);
			}else{
				DetailTripTabShare.openDetailByURI(activity, 
						activity.getString(R.string.social_pattern_app_trip_shareride)+uriId, String.valueOf(type), null, fare, bundle);
			}
		}else{
			if(huntRideSchema !=  null && huntRideSchema.getId().equals(userSchema.getId())){
				Intent intentDetail = new Intent(activity, DetailTripTabHunt.class); 
				intentDetail.putExtra("_typeUser", String.valueOf(type));
				intentDetail.putExtra("_id", huntRideSchema.getId());
				intentDetail.putExtra("viewed_data", viewedData);
				intentDetail.putExtra("prev_act", activity.getClass().getCanonicalName());
				
				activity.startActivity(intentDetail);
			}else{
				DetailTripTabHunt.openDetailByURI(activity, 
						activity.getString(R.string.social_pattern_app_trip_huntride)+uriId, String.valueOf(type), null);
			} 
		}
		
		finishTripDetailActivity(activity);
	}
	
	/**
	 * Acts only when the caller is IkutanTripFragment or UndangTripActivity. It finishes any
	 * DetailTripTabShare and DetailTripTabHunt instances held in their static instance fields,
	 * then the caller's own class instance. Each finish call is wrapped, so an exception from one
	 * does not stop the rest.
	 */
	private static void finishTripDetailActivity(Activity activity){
		
		if(activity instanceof IkutanTripFragment || activity instanceof UndangTripActivity){
			
			if(DetailTripTabShare.instance != null){
				try{
					DetailTripTabShare.instance.finish(); 
				}catch(Exception e){
					
				}
			}
			
			if(DetailTripTabHunt.instance != null){
				try{
					DetailTripTabHunt.instance.finish(); 
				}catch(Exception e){
					
				}
			}
			
			if(activity instanceof IkutanTripFragment){
				if(IkutanTripFragment.instance != null){
					try{
						IkutanTripFragment.instance.finish(); 
					}catch(Exception e){
						
					}
				}
			}else{
				if(UndangTripActivity.instance != null){
					try{
						UndangTripActivity.instance.finish(); 
					}catch(Exception e){
						
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Home goes back; returning true for every item marks all menu selections as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}
}
