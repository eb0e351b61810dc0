/*
 * Records the logged-in user's institution, as a student or as a worker, and then collects an ID
 * card image for verification, using two sections of one layout. If the user already passes
 * MyUserVerification.isInstitutionVerification, onCreate goes straight to the ID section.
 * Otherwise it fetches the campus list, and onSuccessShowInstitution fills institutionSchema,
 * which feeds the cascading campus, faculty and major pickers. Submitting validates the active
 * form, shows the values in a confirmation dialog and, on confirm, sends them nested under an
 * "institution" key; success saves the returned user and switches to the ID section. The ID
 * section takes an image returned by another activity, uploads it as a JPEG multipart part, and
 * then leaves with a result or opens the profile, depending on the caller; each of the six update
 * and upload callbacks dismisses the shared loading dialog md, so md must be built before either
 * request starts.
 */
package com.brivavik.page.profile.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.helper.ui.MyEditText;
import com.brivavik.lib.layout.TypefacedTextView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.coins.CoinsShareActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.tj.ShareActivity;
import com.brivavik.schema.InstitutionSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowInstitution;
import com.brivavik.webservice.interfaceGlobal.IUpdateInstitution;
import com.brivavik.webservice.interfaceGlobal.IUploadTandaPengenal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class keeps static state (selectedUserType, update, instance) that outlives any one
 * instance. onCreate sets selectedUserType to the student type that it checks, and update is
 * reset on back and after a successful ID upload.
 */
@SuppressWarnings("deprecation")

/**
 * Activity untuk mengupdate data institusi user
 */
public class UpdateInstitutionActivity extends MyActivity implements IShowInstitution, IUpdateInstitution, IUploadTandaPengenal {

	private Activity activity;
	private Context context;

	/**
	 * Holds USER_MAHASISWA or USER_PEKERJA. The radio listener sets it from the checked button's
	 * child index, and validation, the confirmation dialog, analytics and the success toast all
	 * branch on it.
	 */
	public static int selectedUserType = 0;
	private RadioButton radioButton_typeUser;
	private RadioGroup radioGroup_typUser;

	/**
	 * Set to 1 only after a successful institution update, and reset to 0 in onBackPressed or
	 * after a successful ID upload. It tells back navigation that the profile changed.
	 */
	public static int update = 0;
	/**
	 * Used only through getClass(), to compare the caller with ProfileActivity or
	 * CoinsShareActivity and to pass on to other screens. It stays null if onCreate cannot load or
	 * instantiate the caller's class.
	 */
	private Activity prevActivity;
	private Class<?> prevActivityClass;
	/**
	 * Points at the live screen from onCreate until finish() clears it.
	 */
	public static UpdateInstitutionActivity instance = null;
	private String prevActivityString;

	private String institutionName;
	private String institutionCodeName;
	private String institutionDepartment;
	private String institutionSubDepartment;
	private String institutionPerusahaan;
	private String institutionPekerjaan;
	private String institutionNIK;
	private String institutionIdNumber;

	private UserSchema user;
	private List<InstitutionSchema> institutionSchema;
	/**
	 * Flat request fields (type, name, department, subDepartment, job, codeName).
	 * addInstitutinDialog also reads its values for the confirmation rows.
	 */
	private Map<String,String> map;
	/**
	 * Wraps map under the single key "institution", so the update request sends the same map
	 * object nested one level down.
	 */
	private Map<String, Map<String, String>> mapInstitution;
	private TextView textKampus, textFakultas, textJurusan;
	private EditText editTextNIM;
	private CheckBox checkBoxKampus;
	private EditText editTextKampus, editTextFakultas, editTextJurusan;
	private EditText editTextPerusahaan, editTextPekerjaan,editTextNIK;
	private EditText editTextNomorInduk;
	/**
	 * Indexes chosen in the campus, faculty and major dialogs. Null means nothing is chosen yet,
	 * and choosing a higher level resets the levels below it to null.
	 */
	private Integer chooseKampus, chooseFakultas, chooseJurusan;
	/**
	 * These values equal the radio buttons' child indexes and are also sent as the "type" string,
	 * "0" or "1".
	 */
	public static int USER_MAHASISWA = 0;
	public static int USER_PEKERJA = 1;

	/**
	 * dialog is the submit confirmation, which the header's close icon dismisses; md is the
	 * loading dialog shared by the update and upload requests.
	 */
	private MaterialDialog dialog, md;
	
	private File file;
	
	/**
	 * Stays null until a picker result with RESULT_OK arrives. It then holds one multipart part
	 * keyed by the field and file name.
	 */
	private Map<String, Object>mapUploadTandaPengenal;
	private TextView textViewHeaderUploadTandaPengenal, textViewContentUploadTandaPengenal;
	private Button buttonChooseImage, buttonUploadTandaPengenal;
	private LinearLayout linearLayoutInstitution, linearLayoutTandaPengenal;
	private LinearLayout linearLayoutFooterInstitution, linearLayoutFooterTandaPengenal;

	public static void openUpdateInstitution(Activity activity) {
		Intent intent = new Intent(activity, UpdateInstitutionActivity.class);
		intent.putExtra("previousActivity", activity.getClass().getCanonicalName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The caller's canonical class name travels as "previousActivity" and is resolved in
		// onCreate. The caller receives the result under request code 3.
		activity.startActivityForResult(intent, 3);
	}
	
	@Override
	public void finish() {
		// Clears the static reference so it never outlives a finished screen.
		super.finish();
		instance = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A dialog still showing while its activity is destroyed would leak its window, so the
		// loading dialog is dismissed here.
		if (md != null) {
			md.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity_institution);

		activity = this;
		context = getApplicationContext();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle(R.string.institution_verification_header);
			toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
			setSupportActionBar(toolbar);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		instance = this;
		// Takes the name stored by openUpdateInstitution. An empty or unknown name makes
		// Class.forName throw, and the catches below then leave prevActivity and prevActivityClass
		// null.
		prevActivityString = getIntent().getExtras().getString("previousActivity", "");
		try {
			prevActivityClass = Class.forName(prevActivityString);
			// A fresh instance is created only so later code can compare its class. It is never
			// shown or started.
			prevActivity = (Activity) prevActivityClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Read from stored preferences. The later code needs a non-null user with an id, and in
		// the ID section also an institution.
		user = AuthenticationPreference.getLoggedInUser(context);
		institutionSchema = new ArrayList<>();
		map = new HashMap<>();
		mapInstitution = new HashMap<>();

		//radio button user type
		radioGroup_typUser = (RadioGroup)findViewById(R.id.radioGroup_typeUser);
		// The mahasiswa button is checked before the listener is attached. This initial check does
		// not run the listener, so selectedUserType is set here to match it, and the section
		// visibility is not changed here.
		radioGroup_typUser.check(R.id.radioButton_mahasiswa);
		selectedUserType = USER_MAHASISWA;
		radioGroup_typUser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectedId = radioGroup_typUser.getCheckedRadioButtonId();
				radioButton_typeUser = (RadioButton) findViewById(selectedId);
				// The type comes from the button's position in the group, not from its id. For
				// example, checking the group's second child gives index 1, which equals
				// USER_PEKERJA. Reordering the buttons in the layout therefore changes the type
				// sent.
				selectedUserType = radioGroup_typUser.indexOfChild(findViewById(selectedId));
				if (selectedUserType == USER_MAHASISWA ){
					((LinearLayout) findViewById(R.id.linearLayout_mahasiswa)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.linearLayout_pekerja)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.header_info)).setText(getResources().getString(R.string.institution_verification_mahasiswa_information));
					((TextView) findViewById(R.id.footer_info_1)).setText(getResources().getString(R.string.footer_institution_mahasiswa_1));
					((TextView) findViewById(R.id.footer_info_2)).setText(getResources().getString(R.string.footer_institution_mahasiswa_2));
					((TextView) findViewById(R.id.footer_info_3)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.footer_info_4)).setVisibility(View.VISIBLE);
				}
				else if (selectedUserType == USER_PEKERJA){
					((LinearLayout) findViewById(R.id.linearLayout_pekerja)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.linearLayout_mahasiswa)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.header_info)).setText(getResources().getString(R.string.institution_verification_umum_information));
					((TextView) findViewById(R.id.footer_info_1)).setText(getResources().getString(R.string.footer_institution_umum_1));
					((TextView) findViewById(R.id.footer_info_2)).setText(getResources().getString(R.string.footer_institution_umum_2));
					((TextView) findViewById(R.id.footer_info_3)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.footer_info_4)).setVisibility(View.GONE);
				}
			}
		});

		// Runs first because both branches below, and the later tab switch, use the four section
		// layouts looked up here.
		initViewMerge();

		// A user who already passes the check skips the institution form. In that case the student
		// and worker views and their listeners are never bound, and the campus list is not
		// fetched.
		if (MyUserVerification.isInstitutionVerification(user)){
			initViewTandaPengenal();
			showViewTandaPengenal();
		}
		else {
			initViewMahasiswa();
			initViewPekerja();
			initActionMahasiswa();
			getDataInstitution();
		}

		//foot info tambahan style
		SpannableString footerText = new SpannableString(Html.fromHtml(getResources().getString(R.string.footer_institution_mahasiswa_tanda_pengenal_6).replace("&lt;","<").replace("&gt;",">")));
		((TextView) findViewById(R.id.footer_info_tanda_pengenal_6)).setText(footerText);

		((LinearLayout)findViewById(R.id.linearLayoutSendEmail)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareActivity.shareUseEmail(UpdateInstitutionActivity.this, user.getUsername());
			}
		});

		((Button)findViewById(R.id.button_update_institution)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-checks the live user, so after a successful update, which refreshes user, the
				// button leads to the ID section instead of resubmitting.
				if (MyUserVerification.isInstitutionVerification(user)){
					initViewTandaPengenal();
					showViewTandaPengenal();
				}
				else {
					// Both maps must be cleared before validateData, because validateDataMahasiswa
					// writes "codeName" into map. Without the clear, a codeName from an earlier
					// list-based submit would still be sent after switching to manual entry or to
					// the worker form.
					map.clear();
					mapInstitution.clear();
					
					if (validateData()) {
						//answers
						if (selectedUserType == USER_MAHASISWA ){
							Answers.getInstance().logCustom(new CustomEvent("ID verification")
									.putCustomAttribute("Step", "1 - submit institution")
									.putCustomAttribute("Type", "KTM"));
						}
						else if (selectedUserType == USER_PEKERJA){
							Answers.getInstance().logCustom(new CustomEvent("ID verification")
									.putCustomAttribute("Step", "1 - submit institution")
									.putCustomAttribute("Type", "KTP"));
						}

						// Only the keys for the active type are added: name, subDepartment and
						// department for students, or name and job for workers, plus "type" as "0"
						// or "1".
						if (selectedUserType == USER_MAHASISWA ){
							map.put("type", String.valueOf(USER_MAHASISWA));
							map.put("name", institutionName);
							map.put("subDepartment", institutionSubDepartment);
							map.put("department", institutionDepartment);
						}
						else if (selectedUserType == USER_PEKERJA){
							map.put("type", String.valueOf(USER_PEKERJA));
							map.put("name", institutionPerusahaan);
							map.put("job", institutionPekerjaan);
						}
						// map is stored by reference, so the codeName that validateData writes
						// again on confirm also reaches the request.
						mapInstitution.put("institution", map);
						
						// The dialog is assigned to the field before it is shown, so the header's
						// close icon, which dismisses the field, always finds it set by the time
						// it can be tapped.
						dialog = MyMaterialDialog.createConfirmation(UpdateInstitutionActivity.this,
								linearLayoutDialogCheckInstitution(map),
								getResources().getString(R.string.button_lanjut),
								getResources().getString(R.string.button_batal))
								.callback(new MaterialDialog.ButtonCallback() {
									
									@Override
									public void onPositive(MaterialDialog dialog) {
										
										dialog.dismiss();
										
										// Validates again on confirm, which re-reads the form
										// fields and, in list mode, puts codeName into map again
										// before sending.
										if (validateData()) {
											md = MyMaterialDialog.createLoading(UpdateInstitutionActivity.this, getResources().getString(R.string.loading_text), false).build();
											MyMaterialDialog.show(md);
											
											// This activity serves as both the context and the
											// IUpdateInstitution callback, so the reply arrives in
											// onSuccessUpdateInsitution, onErrorUpdateInstitution
											// or onFailureUpdateInsitution, and each of these
											// dismisses md.
											ServiceGlobal.updateInstitution(UpdateInstitutionActivity.this, UpdateInstitutionActivity.this, user.getId(), mapInstitution, AuthenticationPreference.getAccessToken(context));
										}
									}

									@Override
									public void onNegative(MaterialDialog dialog) {
										super.onNegative(dialog);
										dialog.dismiss();
									}
								})
								.cancelable(false)
								.build();
						MyMaterialDialog.show(dialog);
						
					}
					else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.form_institution_empty), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Builds the confirmation dialog header from its own layout. Its close icon dismisses whatever
	 * the dialog field holds when it is tapped.
	 */
	private LinearLayout relativeLayoutDialogHeader() {

		View view 						= LayoutInflater.from(UpdateInstitutionActivity.this).inflate(R.layout.profile_dialog_header_institution, null);
		ImageView imageViewClose 		= (ImageView) view.findViewById(R.id.img_close);

		imageViewClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});

		return (LinearLayout) view.findViewById(R.id.linearLayout_institution);
	}
	
	/**
	 * Stacks the header above one row per submitted value, in a fixed order that depends on
	 * selectedUserType. The row text is read from the field map, which here is the same object
	 * passed in.
	 */
	private LinearLayout linearLayoutDialogCheckInstitution(Map<String, String> map) {
		LinearLayout linearLayout = new LinearLayout(UpdateInstitutionActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout headerLayout 		= relativeLayoutDialogHeader();
		LinearLayout contentLayout 		= new LinearLayout(UpdateInstitutionActivity.this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);


		// The keys requested here must match those put into map by the submit handler. A missing
		// key gives a row whose text is null.
		if (selectedUserType == USER_MAHASISWA ){
			addInstitutinDialog(contentLayout,"name");
			addInstitutinDialog(contentLayout,"department");
			addInstitutinDialog(contentLayout,"subDepartment");
		}
		else if (selectedUserType == USER_PEKERJA){
			addInstitutinDialog(contentLayout,"name");
			addInstitutinDialog(contentLayout,"job");
		}

		linearLayout.addView(headerLayout);
		linearLayout.addView(contentLayout);
		
		return linearLayout;
	}
	
	/**
	 * Builds one icon-plus-text row for the value stored under key name in the field map, and
	 * appends it to the given layout.
	 */
	private void addInstitutinDialog(LinearLayout linearLayout, String name) {
		View itemView 						= LayoutInflater.from(UpdateInstitutionActivity.this).inflate(R.layout.profile_dialog_content_institution, null);
		LinearLayout linearLayoutContent 	= (LinearLayout) itemView.findViewById(R.id.linearLayout_content_item);
		LinearLayout linearLayout_item 		= (LinearLayout) itemView.findViewById(R.id.linearLayout_item);
		ImageView img_institution 			= (ImageView) itemView.findViewById(R.id.img_institution);
		TypefacedTextView text_content_item = (TypefacedTextView) itemView.findViewById(R.id.text_content_item);
		View view_item 						= itemView.findViewById(R.id.view_item);

		if (selectedUserType == USER_MAHASISWA) {
			img_institution.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_univ_blue));
		}
		else if (selectedUserType == USER_PEKERJA){
			img_institution.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_blue_job));
		}
		
		// Reads the field map, not a parameter. With "job" → "Driver" in map, the row shows
		// "Driver".
		text_content_item.setText(map.get(name));
		
		// A view that still has a parent cannot be added to another ViewGroup; addView throws
		// IllegalStateException. Each inflated piece is therefore detached first and then rebuilt
		// into the row.
		if (text_content_item != null)
	        ((ViewGroup) text_content_item.getParent()).removeView( text_content_item );

		if (view_item != null)
	        ((ViewGroup) view_item.getParent()).removeView( view_item );
		
		if (linearLayoutContent != null)
	        ((ViewGroup) linearLayoutContent.getParent()).removeView( linearLayoutContent );
		
	    // Both containers are emptied so the row holds exactly text and divider inside, and icon
	    // and text block outside, in that order.
	    linearLayout_item.removeAllViews();
	    linearLayoutContent.removeAllViews();

	    linearLayout_item.addView(text_content_item);
	    linearLayout_item.addView(view_item);
	    linearLayoutContent.addView(img_institution);
	    linearLayoutContent.addView(linearLayout_item);
	    
	    linearLayout.addView(linearLayoutContent);
	}

	/**
	 * Binds the student views. initActionMahasiswa depends on these fields and must run after
	 * this.
	 */
	private void initViewMahasiswa() {

		textKampus 			= (TextView) findViewById(R.id.text_kampus);
		textFakultas 		= (TextView) findViewById(R.id.text_fakultas);
		textJurusan 		= (TextView) findViewById(R.id.text_jurusan);
		editTextNIM 		= (EditText) findViewById(R.id.editText_NIM);
		checkBoxKampus 		= (CheckBox) findViewById(R.id.checkbox_kampus);
		editTextKampus 		= (EditText) findViewById(R.id.editText_kampus);
		editTextFakultas 	= (EditText) findViewById(R.id.editText_fakultas);
		editTextJurusan 	= (EditText) findViewById(R.id.editText_jurusan);
	}

	private void initViewPekerja(){

		editTextPerusahaan	= (EditText) findViewById(R.id.editText_perusahaan);
		editTextPekerjaan	= (EditText) findViewById(R.id.editText_pekerjaan);
		editTextNIK			= (EditText) findViewById(R.id.editText_nik);
	}
	
	/**
	 * Binds the institution and ID sections and their footers. showViewTandaPengenal toggles their
	 * visibility.
	 */
	private void initViewMerge() {

		linearLayoutInstitution 			= (LinearLayout) findViewById(R.id.linearLayoutInstitution);
		linearLayoutTandaPengenal			= (LinearLayout) findViewById(R.id.linearLayoutTandaPengenal);
		linearLayoutFooterInstitution 		= (LinearLayout) findViewById(R.id.footer_institution);
		linearLayoutFooterTandaPengenal 	= (LinearLayout) findViewById(R.id.footer_institution_tanda_pengenal);
	}

	/**
	 * Binds the ID section and attaches its listeners. It may run more than once, for example from
	 * onCreate, the submit button and the update callback, and each run replaces the listeners.
	 */
	private void initViewTandaPengenal() {
		
		editTextNomorInduk 					= (EditText) findViewById(R.id.editText_nomor_induk);
		textViewHeaderUploadTandaPengenal 	= (TextView) findViewById(R.id.text_header_upload);
		textViewContentUploadTandaPengenal 	= (TextView) findViewById(R.id.text_content_upload);
		buttonChooseImage 					= (Button) findViewById(R.id.button_choose_image);
		buttonUploadTandaPengenal 			= (Button) findViewById(R.id.button_upload_tanda_pengenal);

		// The input type follows the institution type stored on the user: plain text for students
		// and digits only for workers.
		if (user.getInstitution().getType() == USER_MAHASISWA){
			editTextNomorInduk.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else {
			editTextNomorInduk.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		buttonChooseImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//answers
				if (selectedUserType == USER_MAHASISWA ){
					Answers.getInstance().logCustom(new CustomEvent("ID verification")
							.putCustomAttribute("Step", "2 - upload ID")
							.putCustomAttribute("Type", "KTM"));
				}
				else if (selectedUserType == USER_PEKERJA){
					Answers.getInstance().logCustom(new CustomEvent("ID verification")
							.putCustomAttribute("Step", "2 - upload ID")
							.putCustomAttribute("Type", "KTP"));
				}

				// The picked image is expected back through onActivityResult under request code 1,
				// where mapUploadTandaPengenal is built.
				UpdatePictureActivity.openUploadKTMAccessBy(UpdateInstitutionActivity.this, user.getId(), prevActivity);
			}
		});
		
		buttonUploadTandaPengenal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The map becomes non-null as soon as a picker result with RESULT_OK arrives, even
				// if no file was added to it.
				if (mapUploadTandaPengenal != null) {
					//answers
					if (selectedUserType == USER_MAHASISWA ){
						Answers.getInstance().logCustom(new CustomEvent("ID verification")
								.putCustomAttribute("Step", "3 - submit ID")
								.putCustomAttribute("Type", "KTM"));
					}
					else if (selectedUserType == USER_PEKERJA){
						Answers.getInstance().logCustom(new CustomEvent("ID verification")
								.putCustomAttribute("Step", "3 - submit ID")
								.putCustomAttribute("Type", "KTP"));
					}
					md = MyMaterialDialog.createLoading(UpdateInstitutionActivity.this, getResources().getString(R.string.loading_text), false).build();
					MyMaterialDialog.show(md);
					
					ServiceGlobal.uploadTandaPengenal(UpdateInstitutionActivity.this, UpdateInstitutionActivity.this, user.getId(), mapUploadTandaPengenal, AuthenticationPreference.getAccessToken(context));
				}
				else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.form_upload_tanda_pengenal_empty), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void showViewTandaPengenal() {

		linearLayoutInstitution.setVisibility(View.GONE);
		linearLayoutTandaPengenal.setVisibility(View.VISIBLE);
		
		linearLayoutFooterInstitution.setVisibility(View.GONE);
		linearLayoutFooterTandaPengenal.setVisibility(View.VISIBLE);

		// Branches on the saved user's institution type, not on the radio selection, so it matches
		// what the server stored.
		if (user.getInstitution().getType() == USER_MAHASISWA){
			((TextView) findViewById(R.id.header_info)).setText(getResources().getString(R.string.institution_verification_mahasiswa_information));
		}
		else if (user.getInstitution().getType() == USER_PEKERJA){
			((TextView) findViewById(R.id.header_info)).setText(getResources().getString(R.string.institution_verification_umum_information));

			editTextNomorInduk.setHint(getResources().getString(R.string.verify_institution_pekerja_nik));
			textViewHeaderUploadTandaPengenal.setText(getResources().getString(R.string.verification_institution_upload_ktp));
			textViewContentUploadTandaPengenal.setText(getResources().getString(R.string.message_max_upload_image_ktm));

			((TextView) findViewById(R.id.footer_info_tanda_pengenal_1)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.footer_info_tanda_pengenal_2)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.footer_info_tanda_pengenal_3)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.footer_info_tanda_pengenal_4)).setVisibility(View.GONE);

			((TextView) findViewById(R.id.footer_info_tanda_pengenal_5)).setText(getResources().getString(R.string.footer_institution_umum_tanda_pengenal_5));
			((TextView) findViewById(R.id.footer_info_tanda_pengenal_6)).setText(getResources().getString(R.string.footer_institution_umum_tanda_pengenal_6));
		}
	}
	
	/**
	 * Wires the three cascading pickers and the manual-entry checkbox. Faculty opens only after a
	 * campus is chosen, and major opens only after both a campus and a faculty are chosen.
	 */
	private void initActionMahasiswa() {

		textKampus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				View view 				= LayoutInflater.from(UpdateInstitutionActivity.this).inflate(R.layout.profile_institution_update_dialog, null);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_dialog);
				TextView text_title 	= (TextView) view.findViewById(R.id.text_title);
				ListView listView 		= (ListView) view.findViewById(R.id.listView);
				
				text_title.setText(getResources().getString(R.string.form_institution_pilih_kampus));
				
				ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
				arrayList.clear();
				// Each row is a map with the display name under "institution" and "selected" set
				// to "false". Before the campus list arrives, institutionSchema is empty and the
				// dialog has no rows.
				for (int i = 0; i < institutionSchema.size(); i++) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("institution", institutionSchema.get(i).getName());
					map.put("selected", "false");
					arrayList.add(map);
				}
				final UpdateInstitutionAdapter adapter = new UpdateInstitutionAdapter(UpdateInstitutionActivity.this, arrayList);
				listView.setAdapter(adapter);
				
				MaterialDialog listDialog = MyMaterialDialog.createConfirmation(UpdateInstitutionActivity.this, linearLayout, getResources().getString(R.string.confirmation_ok), getResources().getString(R.string.confirmation_cancel))
						.callback(new MaterialDialog.ButtonCallback() {
							
							@Override
							public void onPositive(MaterialDialog dialog) {
								
								// The dialog is dismissed only when the adapter reports a selected
								// index, so pressing OK with nothing picked leaves the state
								// unchanged.
								if (adapter.indexSelected != null) {
									
									// A new campus invalidates the faculty and major choices, so
									// both indexes and their labels are reset. For example, after
									// choosing campus 1, faculty 2 and major 0, picking campus 3
									// clears the faculty and major choices and the user must
									// choose them again.
									chooseFakultas = null;
									chooseJurusan = null;
									textKampus.setText(institutionSchema.get(adapter.indexSelected).getName());
									textFakultas.setText(getResources().getString(R.string.form_institution_pilih_fakultas));
									textJurusan.setText(getResources().getString(R.string.form_institution_pilih_jurusan));
									setUserKampus(adapter.indexSelected);
									dialog.dismiss();
								}
							}
						})
						.cancelable(false)
						.build();
				MyMaterialDialog.show(listDialog);
			}
		});
		
		textFakultas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Does nothing until a campus is chosen. The faculty list is the chosen campus's
				// departments.
				if (chooseKampus != null) {
					
					View view 				= LayoutInflater.from(UpdateInstitutionActivity.this).inflate(R.layout.profile_institution_update_dialog, null);
					LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_dialog);
					TextView text_title = (TextView) view.findViewById(R.id.text_title);
					ListView listView 	= (ListView) view.findViewById(R.id.listView);
					
					text_title.setText(getResources().getString(R.string.form_institution_pilih_fakultas));
					
					ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
					arrayList.clear();
					// Rows are built from the chosen campus's departments, so the stored index
					// refers to a position in that same list.
					for (int i = 0; i < institutionSchema.get(chooseKampus).getDepartments().size(); i++) {
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("institution", institutionSchema.get(chooseKampus).getDepartments().get(i).getName());
						map.put("selected", "false");
						arrayList.add(map);
					}
					final UpdateInstitutionAdapter adapter = new UpdateInstitutionAdapter(UpdateInstitutionActivity.this, arrayList);
					listView.setAdapter(adapter);
					
					MaterialDialog listDialog = MyMaterialDialog.createConfirmation(UpdateInstitutionActivity.this, linearLayout, getResources().getString(R.string.confirmation_ok), getResources().getString(R.string.confirmation_cancel))
							.callback(new MaterialDialog.ButtonCallback() {
								
								@Override
								public void onPositive(MaterialDialog dialog) {
									
									if (adapter.indexSelected != null) {
										
										chooseJurusan = null;
										textFakultas.setText(institutionSchema.get(chooseKampus).getDepartments().get(adapter.indexSelected).getName());
										textJurusan.setText(getResources().getString(R.string.form_institution_pilih_jurusan));
										setUserFakultas(adapter.indexSelected);
										dialog.dismiss();
									}
								}
							})
							.cancelable(false)
							.build();
					MyMaterialDialog.show(listDialog);
				}
			}
		});
		
		textJurusan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Majors are the plain strings in the chosen department's subDepartments list,
				// indexed by chooseKampus and chooseFakultas.
				if (chooseKampus != null && chooseFakultas != null) {
					
					View view 				= LayoutInflater.from(UpdateInstitutionActivity.this).inflate(R.layout.profile_institution_update_dialog, null);
					LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_dialog);
					TextView text_title 	= (TextView) view.findViewById(R.id.text_title);
					ListView listView = (ListView) view.findViewById(R.id.listView);
					
					text_title.setText(getResources().getString(R.string.form_institution_pilih_jurusan));
					
					ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
					arrayList.clear();
					for (int i = 0; i < institutionSchema.get(chooseKampus).getDepartments().get(chooseFakultas).getSubDepartments().size(); i++) {
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("institution", institutionSchema.get(chooseKampus).getDepartments().get(chooseFakultas).getSubDepartments().get(i));
						map.put("selected", "false");
						arrayList.add(map);
					}
					final UpdateInstitutionAdapter adapter = new UpdateInstitutionAdapter(UpdateInstitutionActivity.this, arrayList);
					listView.setAdapter(adapter);
					
					MaterialDialog listDialog = MyMaterialDialog.createConfirmation(UpdateInstitutionActivity.this, linearLayout, getResources().getString(R.string.confirmation_ok), getResources().getString(R.string.confirmation_cancel))
							.callback(new MaterialDialog.ButtonCallback() {
								
								@Override
								public void onPositive(MaterialDialog dialog) {
									
									if (adapter.indexSelected != null) {
										textJurusan.setText(institutionSchema.get(chooseKampus).getDepartments().get(chooseFakultas).getSubDepartments().get(adapter.indexSelected));
										setUserJurusan(adapter.indexSelected);
										dialog.dismiss();
									}
								}
							})
							.cancelable(false)
							.build();
					MyMaterialDialog.show(listDialog);
				}
			}
		});

		// Checking the box switches between picking from the server lists and typing the three
		// names by hand. validateDataMahasiswa reads the checkbox to decide which source to use.
		checkBoxKampus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					textKampus.setVisibility(View.GONE);
					textFakultas.setVisibility(View.GONE);
					textJurusan.setVisibility(View.GONE);

					editTextKampus.setVisibility(View.VISIBLE);
					editTextFakultas.setVisibility(View.VISIBLE);
					editTextJurusan.setVisibility(View.VISIBLE);
				} else {
					textKampus.setVisibility(View.VISIBLE);
					textFakultas.setVisibility(View.VISIBLE);
					textJurusan.setVisibility(View.VISIBLE);

					editTextKampus.setVisibility(View.GONE);
					editTextFakultas.setVisibility(View.GONE);
					editTextJurusan.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Called from the campus dialog's OK handler. The faculty and major indexes are already
	 * cleared by then.
	 */
	public void setUserKampus(int index) {
		
		chooseKampus = index;
	}
	
	public void setUserFakultas(int index) {
		
		chooseFakultas = index;
	}
	
	public void setUserJurusan(int index) {
		
		chooseJurusan = index;
	}

	/**
	 * The reply arrives in onSuccessShowInstitution, onErrorShowInstitution or
	 * onFailureShowIntitution.
	 */
	private void getDataInstitution() {

		ServiceGlobal.getInstitution(UpdateInstitutionActivity.this, UpdateInstitutionActivity.this, AuthenticationPreference.getAccessToken(context));
	}
	
	/**
	 * Builds spinner adapters of the campus names and, if earlier choices exist, of the faculty
	 * and major names for those indexes.
	 */
	private void showDataKampus() {
		
		List<String> list = new ArrayList<String>();
		list.clear();
		for (int i = 0; i < institutionSchema.size(); i++) {
			list.add(institutionSchema.get(i).getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The faculty list is built only when a campus index exists, and the major list only when
		// both a campus and a faculty index exist.
		if (chooseKampus != null) {
			showDataFakultas(chooseKampus);
			if (chooseFakultas != null) {
				showDataJurusan(chooseKampus, chooseFakultas);
			}
		}
	}
	
	private void showDataFakultas(int index) {
		
		List<String> list = new ArrayList<String>();
		list.clear();
		for (int i = 0; i < institutionSchema.get(index).getDepartments().size(); i++) {
			list.add(institutionSchema.get(index).getDepartments().get(i).getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	private void showDataJurusan(int indexKamous, int indexFakultas) {
		
		List<String> list = new ArrayList<String>();
		list.clear();
		for (int i = 0; i < institutionSchema.get(indexKamous).getDepartments().get(indexFakultas).getSubDepartments().size(); i++) {
			list.add(institutionSchema.get(indexKamous).getDepartments().get(indexFakultas).getSubDepartments().get(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	/**
	 * Dispatches on selectedUserType, passing true as the starting validity. Any value other than
	 * the two known types gives false.
	 */
	private boolean validateData() {

		boolean isValid = true;
		boolean isValidMahasiswa = false;
		boolean isValidPekerja = true;

		if (selectedUserType == USER_MAHASISWA ){
			// institutionSchema starts as an empty list and becomes null only if the list callback
			// delivers null. In that case a failure toast is shown and false is returned.
			if(institutionSchema != null) {
				isValidMahasiswa = validateDataMahasiswa(isValid);
				return isValidMahasiswa;
			}
			else {
				Toast.makeText(getApplicationContext(), R.string.institution_failure_update,Toast.LENGTH_LONG).show();
			}
			return isValidMahasiswa;
		}
		else if (selectedUserType == USER_PEKERJA){
			isValidPekerja = validateDataPekerja(isValid);
			return isValidPekerja;
		}
		return isValidMahasiswa;
	}

	/**
	 * Returns isValid unless a check fails. The field values are copied even when validation
	 * fails.
	 */
	private boolean validateDataMahasiswa(boolean isValid){
		boolean isValidMahasiswa = isValid;

		// In manual mode all three fields are checked without stopping early, so every empty field
		// shows its error at once.
		if (checkBoxKampus.isChecked()) {
			if (MyEditText.checkEmpty(editTextKampus)) {
				editTextKampus.setError(getResources().getString(R.string.form_institution_kampus));
				isValidMahasiswa = false;
			}
			if (MyEditText.checkEmpty(editTextFakultas)) {
				editTextFakultas.setError(getResources().getString(R.string.form_institution_fakultas));
				isValidMahasiswa = false;
			}
			if (MyEditText.checkEmpty(editTextJurusan)) {
				editTextJurusan.setError(getResources().getString(R.string.form_institution_jurusan));
				isValidMahasiswa = false;
			}
			institutionName = editTextKampus.getText().toString();
			institutionDepartment = editTextFakultas.getText().toString();
			institutionSubDepartment = editTextJurusan.getText().toString();
		}
		else if (chooseKampus != null && chooseFakultas != null && chooseJurusan != null) {
			institutionName = institutionSchema.get(chooseKampus).getName();
			institutionCodeName = institutionSchema.get(chooseKampus).getCodeName();
			institutionDepartment = institutionSchema.get(chooseKampus).getDepartments().get(chooseFakultas).getName();
			institutionSubDepartment = institutionSchema.get(chooseKampus).getDepartments().get(chooseFakultas).getSubDepartments().get(chooseJurusan);

			// codeName is sent only for list-based choices. Manual entry adds no codeName.
			map.put("codeName", institutionCodeName);
		}
		else {
			isValidMahasiswa = false;
		}
		return isValidMahasiswa;
	}

	/**
	 * Checks that the company and job fields are filled, setting an error on each empty one, and
	 * then copies both values even when validation fails.
	 */
	private boolean validateDataPekerja(boolean isValid) {
		boolean isValidPekerja = isValid;

		if (MyEditText.checkEmpty(editTextPerusahaan)) {
			editTextPerusahaan.setError(getResources().getString(R.string.verify_institution_pekerja_perusahaan));
			isValidPekerja = false;
		}
		if (MyEditText.checkEmpty(editTextPekerjaan)) {
			editTextPekerjaan.setError(getResources().getString(R.string.verify_institution_pekerja_pekerjaan));
			isValidPekerja = false;
		}
		institutionPerusahaan = editTextPerusahaan.getText().toString();
		institutionPekerjaan = editTextPekerjaan.getText().toString();

		return isValidPekerja;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toolbar's up arrow goes through onBackPressed so that the update-flag handling below
		// also runs for it.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {

		// After an institution update that was not followed by an ID upload, the flag is consumed
		// once. A ProfileActivity caller gets RESULT_OK; any other caller is sent on to the
		// profile's coins view.
		if (update == 1) {
			update = 0;
			
			if (prevActivity.getClass() == ProfileActivity.class) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
			else {
				finish();
				ProfileActivity.openProfileToKoin(UpdateInstitutionActivity.this, user.getId(), prevActivity);
			}
		}
		// Runs in every case, including after the finish() calls above.
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1 with RESULT_OK is handled. It reveals the preview and upload button
		// and relabels the chooser, even when the file check below fails.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			
			((Button) findViewById(R.id.button_choose_image)).setText(getResources().getString(R.string.pilih_file_lain));
			((LinearLayout) findViewById(R.id.img_verification)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.button_upload_tanda_pengenal)).setVisibility(View.VISIBLE);
			
			// A new map replaces any earlier pick, so only the latest image is uploaded.
			mapUploadTandaPengenal = new HashMap<String, Object>();
			String filePath = data.getExtras().getString("filePath", "");

			if (!filePath.equals("")) {
				file = new File(filePath);
				if (file.exists()) {
					RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
					// The key places the file name inside the multipart part name. For a file
					// named "card", the key is idCard";filename="card.jpg.
					mapUploadTandaPengenal.put("idCard\";filename=\"" + file.getName() + ".jpg", requestBody);
				} else {
					Toast.makeText(getApplicationContext(), R.string.update_picture_not_exist, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.update_picture_not_exist, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onSuccessShowInstitution(List<InstitutionSchema> mdata) {
		
		// Replaces the empty initial list with the server data, which all three pickers and
		// validateDataMahasiswa index into.
		institutionSchema = mdata;
		showDataKampus();
	}

	@Override
	public void onErrorShowInstitution(String message) {

		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailureShowIntitution() {

		Toast.makeText(getApplicationContext(), R.string.institution_failure, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccessUpdateInsitution(UserSchema mdata) {

		// md was built in the confirm handler just before the request, so it is non-null here.
		md.dismiss();
		if (selectedUserType == USER_MAHASISWA ){
			Toast.makeText(getApplicationContext(), R.string.institution_success_update, Toast.LENGTH_LONG).show();
		}
		else if (selectedUserType == USER_PEKERJA){
			Toast.makeText(getApplicationContext(), R.string.institution_success_update_umum, Toast.LENGTH_LONG).show();
		}

		// The returned user is saved and then read back, so initViewTandaPengenal and
		// showViewTandaPengenal see the new institution type.
		AuthenticationPreference.setUser(context, mdata);
		user = AuthenticationPreference.getLoggedInUser(context);
		// Marks that the profile changed, for onBackPressed to report if the user leaves before
		// uploading an ID.
		update = 1;
		initViewTandaPengenal();
		showViewTandaPengenal();
	}

	@Override
	public void onErrorUpdateInstitution(String message) {

		md.dismiss();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailureUpdateInsitution() {

		md.dismiss();
		Toast.makeText(getApplicationContext(), R.string.institution_failure_update, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onSuccessTandaPengenal(ApiResponse response) {
		
		// The picked file is deleted after each upload reply: success, error or failure.
		if (file != null) {
			file.delete();
		}
		md.dismiss();
		update = 0;
		Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
		
		// A CoinsShareActivity caller is taken to the profile's coins view. Other callers,
		// ProfileActivity among them, receive RESULT_OK before the screen finishes.
		if (prevActivity.getClass() == CoinsShareActivity.class) {
			ProfileActivity.openProfileToKoin(UpdateInstitutionActivity.this, user.getId(), prevActivity);
			finish();
		}
		else if (prevActivity.getClass() == ProfileActivity.class) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
		else {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public void onErrorTandaPengenal(String message) {

		// The image is deleted here as well, and md, built just before the upload, is dismissed.
		if (file != null) {
			file.delete();
		}
		md.dismiss();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailureTandaPengenal() {

		if (file != null) {
			file.delete();
		}
		md.dismiss();
		Toast.makeText(getApplicationContext(), R.string.institution_ktm_failure, Toast.LENGTH_LONG).show();
	}
}
