/*
 * Lets the user pick a photo from the camera or gallery, shrink it, fix its rotation and re-save
 * it as a JPEG, then either upload it as the profile picture or hand its path back to the caller.
 * The static open methods start this activity for a result and set "image_option". onCreate wires
 * the three buttons to selectImage or finish. onActivityResult resolves the chosen file and calls
 * updateImage, which processes the image and branches to uploadPicture or uploadKTM. The fields
 * file, requestBody, path_image and md are shared across these steps and the upload callbacks, so
 * updateImage must run before any of them.
 */
package com.brivavik.page.profile.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.brivavik.R;
import com.brivavik.helper.MyImageName;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.image.ImageFilePath;
import com.brivavik.lib.manufacturer.Manufacturer;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IUpdateProfilePicture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class UpdatePictureActivity extends Activity implements IUpdateProfilePicture{
	
	/**
	 * Values passed to selectImage and stored in camera_gallery; they are not the request codes,
	 * which are 1 for camera and 2 for gallery.
	 */
	int CAMERA = 0;
	int GALLERY = 1;
	private Context context;
	private Activity activity;
	private String selectedImagePath;
	private MaterialDialog md;
	private UserSchema userSchema;
	private String _id;
	/**
	 * The re-encoded JPEG; the three upload callbacks delete it once the server answers.
	 */
	private File file;
	/**
	 * Output location handed to the camera app; onActivityResult reads it back because the camera
	 * result intent is not used for the path.
	 */
	private Uri imageUri;
	private Bitmap bitmap;
	private RequestBody requestBody;
	private String path_image;
	/**
	 * Records where the image came from, so updateImage deletes only the camera's temporary
	 * original and leaves gallery files alone.
	 */
	private int camera_gallery;
	private String image_option;
	
	/**
	 * Starts the picker in "upload_ktm" mode, which returns the processed file path instead of
	 * uploading it. The caller's class name is sent as "previousActivity", and request code 1
	 * comes back to the caller's onActivityResult.
	 */
	public static void openUploadKTM(Activity activity, String _id){
		Intent intent = new Intent(activity, UpdatePictureActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("image_option", "upload_ktm");
		intent.putExtra("previousActivity", activity.getClass().getCanonicalName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Same as openUploadKTM, except the activity that starts the picker and the one recorded as
	 * "previousActivity" may differ.
	 */
	public static void openUploadKTMAccessBy(Activity openedActivity, String _id, Activity accessedActivity){
		Intent intent = new Intent(openedActivity, UpdatePictureActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("image_option", "upload_ktm");
		intent.putExtra("previousActivity", accessedActivity.getClass().getCanonicalName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		openedActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Starts the picker in "upload_picture" mode, so updateImage uploads the result through
	 * ServiceGlobal.
	 */
	public static void openUploadPicture(Activity activity, String _id){
		Intent intent = new Intent(activity, UpdatePictureActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("image_option", "upload_picture");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if an upload or processing step is still showing it when the
		// activity is destroyed, so the dialog does not outlive its window.
		if (md != null) {
			md.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity_picture);
		// The window is not closed by a touch outside it, so only the cancel button or a finished
		// flow closes it.
		setFinishOnTouchOutside(false);
		activity = this;
		context = getApplicationContext();
		userSchema = AuthenticationPreference.getLoggedInUser(context);
		_id = getIntent().getStringExtra("_id");
		// Defaults to an empty string, which matches neither mode; updateImage then processes the
		// image but neither uploads nor returns it.
		image_option = getIntent().getExtras().getString("image_option", "");
		
		// Hide the camera option on Xiaomi devices running API 19-20
		if(Manufacturer.isXiaomi() && (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 20)){
			((RelativeLayout) findViewById(R.id.linearLayout_camera)).setVisibility(View.GONE);
		}
		// In KTM mode, the header texts follow the logged-in user's institution type. Other types
		// keep the layout's default text.
		if (image_option.equals("upload_ktm")) {
			if (userSchema.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_MAHASISWA) {
				((TextView) findViewById(R.id.headerImage1)).setText(getResources().getString(R.string.verification_upload_tanda_pengenal_header));
				((TextView) findViewById(R.id.headerImage2)).setText(getResources().getString(R.string.verification_upload_KTM));
			}else if(userSchema.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA){
				((TextView) findViewById(R.id.headerImage1)).setText(getResources().getString(R.string.verification_upload_tanda_pengenal_header));
				((TextView) findViewById(R.id.headerImage2)).setText(getResources().getString(R.string.verification_upload_KTP));
			}
		}
		
		((RelativeLayout) findViewById(R.id.linearLayout_camera)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage(CAMERA);
			}
		});
		((RelativeLayout) findViewById(R.id.linearLayout_gallery)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage(GALLERY);
			}
		});
		((RelativeLayout) findViewById(R.id.linearLayout_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The camera result is stored in a new random .jpg inside BrivaVik, so the folder is created
	 * first. Camera uses request code 1 and gallery uses code 2, and onActivityResult branches on
	 * these codes.
	 */
	private void selectImage(int location) {
		File path = new File(Environment.getExternalStorageDirectory() + "/BrivaVik");
		if (!path.exists()) {
			path.mkdirs();
		}
		if (location == CAMERA) {
			String file = MyImageName.random_string() + ".jpg";
			File newFile = new File(path, file);
			imageUri = Uri.fromFile(newFile);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, 1);
		} else if (location == GALLERY) {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/jpg");
			startActivityForResult(Intent.createChooser(intent, "Select File"), 2);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera. The path comes from imageUri because the camera writes to
		// EXTRA_OUTPUT. A cancelled capture fails the RESULT_OK check and does nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (imageUri != null) {
				selectedImagePath = ImageFilePath.getPath(getApplicationContext(), imageUri);
				camera_gallery = CAMERA;
				File file = new File(selectedImagePath);
				boolean exists = file.exists();
				if (exists) {
					updateImage();
				}else{
					Toast.makeText(activity.getApplicationContext(),  activity.getResources().getString(R.string.update_picture_not_exist), Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// Request code 2 is the gallery. The picked content URI is turned into a file path. If
			// no path can be resolved or the file is missing, a toast is shown instead of
			// processing.
			Uri selectedImageUri = data.getData();
			if (selectedImageUri != null) {
				selectedImagePath = ImageFilePath.getPath(getApplicationContext(), selectedImageUri);
				camera_gallery = GALLERY;
				boolean exists = selectedImagePath != null && new File(selectedImagePath).exists();
				if (exists) {
					updateImage();
				}else{
					Toast.makeText(activity.getApplicationContext(),  activity.getResources().getString(R.string.update_picture_not_exist), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public String getAbsolutePath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(index);
		}
		return null;
	}
	
	public void updateImage(){
		// The loading dialog is shown here and stays up until an upload callback, uploadKTM or an
		// error path dismisses it.
		md = MyMaterialDialog.createLoading(UpdatePictureActivity.this, getResources().getString(R.string.loading_text), false).build();
		MyMaterialDialog.show(md);
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this decode only fills outWidth and outHeight without
			// loading pixels, so the size can be checked first.
			BitmapFactory.decodeFile(selectedImagePath, options);
			// Downsample by powers of two while both sides stay at least twice the required size
			final int REQUIRED_SIZE = 1024;
			int scale = 1;
			// Example: a 4000x3000 photo gives 2000 and 1500, both at least 1024, so scale becomes
			// 2. Next, 1000 is below 1024 and the loop stops, decoding at 2000x1500. A 5000x4500
			// photo reaches scale 4, giving 1250x1125. Images under 2048 on either side keep scale
			// 1.
			while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale *= 2;
				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;
			}
			
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
			
			// Rotate the bitmap according to its EXIF orientation
			try {
				ExifInterface exif = new ExifInterface(selectedImagePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				
				// Only 90, 180 and 270 degree tags are handled. Every other orientation value,
				// including mirrored ones, leaves the bitmap as decoded.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					break;
				
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix = new Matrix();
					matrix.postRotate(180);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					break;
				
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix = new Matrix();
					matrix.postRotate(270);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					break;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			// Output goes to a new random name in the same folder selectImage creates, at JPEG
			// quality 50. The stream is closed in finally even if compress throws.
			path_image = Environment.getExternalStorageDirectory() + "/BrivaVik/" + MyImageName.random_string() + ".jpg";
			FileOutputStream out = new FileOutputStream(path_image);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			} finally {
				out.close();
			}
			if (camera_gallery == CAMERA) {
				// Only the camera's full-size capture is removed here; the re-encoded copy at
				// path_image replaces it.
				File fdelete = new File(selectedImagePath);
				fdelete.delete();
			}
			file = new File(path_image);
			boolean exists = file.exists();
			if(exists){
				requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
				if (image_option.equals("upload_ktm")) {
					uploadKTM();
				} else if (image_option.equals("upload_picture")) {
					uploadPicture();
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.update_picture_not_exist, Toast.LENGTH_LONG).show();
				md.dismiss();
			}
		} catch (IOException e) {
			 e.printStackTrace();
			 md.dismiss();
			 Toast.makeText(getApplicationContext(), R.string.update_picture_failure, Toast.LENGTH_LONG).show();
		}
	}
	
	private void uploadPicture() {
		Map<String, RequestBody> map = new HashMap<String, RequestBody>();
		// The key holds the part name "profpic" plus a filename segment built from the saved
		// file's name, and the value is the JPEG body created in updateImage.
		map.put("profpic\";filename=\"" + file.getName() + ".jpg", requestBody);
		ServiceGlobal.updateProfilePicture(UpdatePictureActivity.this, this, _id, map, AuthenticationPreference.getAccessToken(context));
	}
	
	private void uploadKTM() {
		// KTM mode does not upload. It returns the processed file's path as "filePath" with
		// RESULT_OK, and the file is kept for the caller to use.
		md.dismiss();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("filePath", path_image);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
	@Override
	public void onSuccessUpdateProfilePicture(ApiResponse response) {
		// On success the local JPEG is deleted, the server message is shown, and RESULT_OK tells
		// the opener the picture changed.
		file.delete();
		Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
		md.dismiss();
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	@Override
	public void onErrorUpdateProfilePicture(String message) {
		// On an error reply the activity stays open so the user can pick again. The processed file
		// is still deleted.
		file.delete();
		md.dismiss();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onFailureUpdateProfilePicture() {
		// Connection failure: same cleanup as an error reply, but with the generic failure text.
		file.delete();
		md.dismiss();
		Toast.makeText(getApplicationContext(), R.string.update_picture_failure, Toast.LENGTH_LONG).show();
	}
}
