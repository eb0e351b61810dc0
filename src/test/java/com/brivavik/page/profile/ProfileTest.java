/*
 * Robolectric tests of rina's profile screens: the profile view and its next verification step,
 * editing profile data and password, and verifying the phone with the SMS code read from an admin
 * endpoint. Further tests change the picture through a faked gallery pick, save a student
 * institution with an ID card, and verify the email through the mailed link. Screens started for a
 * result are opened with the Intent they started, and their result is passed back through
 * receiveResult. Each outcome is checked both on screen and on the backend user record. The
 * helpers drive the list dialogs, the photo pick, the download of uploaded files and the reading
 * of result dialogs.
 */
package com.brivavik.page.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.pinentry.PinEntryView;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.profile.update.UpdatePictureActivity;
import com.brivavik.page.profile.update.UpdateProfileActivity;
import com.brivavik.page.profile.update.UpdateVerifyEmailActivity;
import com.brivavik.page.profile.update.UpdateVerifyMobileActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends SignedInTestCase {

    @Test
    public void ownProfileShowsDataAndTheNextVerificationStep() throws Exception {
        final ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("_id", rina));
        await(() -> text(profile, R.id.tv_username).equals("@rina"));
        assertEquals("rina", text(profile, R.id.tv_name));
        assertEquals("20 %", text(profile, R.id.text_verification_number_value));
        assertEquals("Tambahkan nomor HP kamu.", text(profile, R.id.text_verification_message));

        // The verification message is clickable and starts the next step for a result.
        profile.findViewById(R.id.text_verification_message).performClick();
        ShadowActivity.IntentForResult next = nextStarted();
        assertEquals(UpdateProfileActivity.class.getName(), next.intent.getComponent().getClassName());
        // Request code 2 opens the profile-data step; the institution step further down uses 3.
        assertEquals(2, next.requestCode);
    }

    @Test
    public void ownProfileTabShowsTheIdentityRows() throws Exception {
        final ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("_id", rina));
        await(() -> text(profile, R.id.tv_username).equals("@rina"));
        // The layout is settled before sizes are measured.
        settle();
        // The identity rows must be laid out inside the pager: shown, with a height, and not cut
        // off by the pager's bottom edge.
        View pager = profile.findViewById(R.id.pager), rows = pager.findViewById(R.id.linearLayout_kontak);
        assertTrue(rows.isShown() && rows.getHeight() > 0);
        assertTrue(pager.getHeight() >= rows.getBottom());
    }

    @Test
    public void editProfileDataAndPassword() throws Exception {
        final ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("_id", rina));
        await(() -> text(profile, R.id.tv_username).equals("@rina"));
        profile.findViewById(R.id.img_edt_profile).performClick();
        Intent edit = awaitStarted(profile);
        final UpdateProfileActivity update = open(UpdateProfileActivity.class, edit);
        ViewPager pager = (ViewPager) update.findViewById(R.id.pager);

        // Page 0 of the edit pager holds the name and phone form, and page 1 the password form;
        // both are read as pager children.
        View info = pager.getChildAt(0);
        ((EditText) info.findViewById(R.id.editText_regis_name)).setText("rina maharani");
        ((EditText) info.findViewById(R.id.editText_regis_phone)).setText("081234567890");
        info.findViewById(R.id.button_update_profile).performClick();
        // Saving a new phone starts UpdateVerifyMobileActivity, and the backend keeps the number
        // in changePhone.
        assertEquals(UpdateVerifyMobileActivity.class.getName(), awaitStarted(update).getComponent().getClassName());
        JsonObject user = get("user/" + rina, token(rina));
        // "rina maharani" comes back with each word capitalised; trim allows spaces around it.
        assertEquals("Rina Maharani", user.get("name").getAsString().trim());
        assertEquals("081234567890", user.get("changePhone").getAsString());

        pager.setCurrentItem(1);
        View password = pager.getChildAt(1);
        ((EditText) password.findViewById(R.id.editText_old_password)).setText("rahasia123");
        ((EditText) password.findViewById(R.id.editText_new_password)).setText("baru4567");
        ((EditText) password.findViewById(R.id.editText_confirm_password)).setText("baru4567");
        password.findViewById(R.id.button_update_password).performClick();
        await(update::isFinishing);
        // Signing in with the MD5 of the new password returns a token, so the change from
        // rahasia123 took effect.
        assertTrue(backend("POST", "user/auth/username", q("{'username':'rina','password':'" + MyConverterMD5.md5("baru4567") + "'}"), null)
                .has("token"));

        // The edit screen's result is handed back to the profile, which then shows the new name.
        shadowOf(profile).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        await(() -> text(profile, R.id.tv_name).trim().equals("Rina Maharani"));
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.card_view)).getChildCount());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }

    @Test
    public void verifyThePhoneWithTheSmsCode() throws Exception {
        // The phone is set on the backend and rina signs in again before the profile opens, so the
        // profile asks for the number to be verified.
        call("user/update/" + rina, token(rina), "{'phone':'081234567890'}");
        signIn("rina");
        final ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("_id", rina));
        await(() -> text(profile, R.id.text_verification_message).equals("Verifikasi nomor HP kamu."));
        profile.findViewById(R.id.text_verification_message).performClick();

        final UpdateVerifyMobileActivity verify = open(UpdateVerifyMobileActivity.class, awaitStarted(profile));
        await(() -> text(verify, R.id.textview_phone_info).endsWith("081234567890"));
        // The SMS code is read from the admin endpoint once the verify screen has led to one being
        // issued.
        await(() -> get("admin/users/" + rina + "/sms-code", null).has("code"));
        String code = get("admin/users/" + rina + "/sms-code", null).get("code").getAsString();
        PinEntryView pin = (PinEntryView) verify.findViewById(R.id.pin_code_verify);

        // The wrong code always differs from the real one: 1111 when the code is 0000, otherwise
        // 0000.
        pin.getText().append(code.equals("0000") ? "1111" : "0000");
        assertEquals("Verifikasi gagal", dialogTitle());
        // phoneStatus stays 1 after the failure and becomes 2 after the right code.
        assertEquals(1, get("user/" + rina, token(rina)).get("phoneStatus").getAsInt());
        confirm();

        pin.getText().append(code);
        assertEquals("VERIFIKASI BERHASIL", dialogTitle());
        JsonObject user = get("user/" + rina, token(rina));
        assertEquals(2, user.get("phoneStatus").getAsInt());
        assertEquals("081234567890", user.get("phone").getAsString());
        confirm();
        // Confirming the success dialog starts ProfileActivity and finishes the verify screen.
        assertEquals(ProfileActivity.class.getName(), awaitStarted(verify).getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void changeTheProfilePictureFromTheGallery() throws Exception {
        final ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("_id", rina));
        await(() -> text(profile, R.id.tv_username).equals("@rina"));
        profile.findViewById(R.id.img_chng_picture).performClick();
        final UpdatePictureActivity picture = open(UpdatePictureActivity.class, nextStarted().intent);

        pickFromGallery(picture);

        await(picture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picture).getResultCode());
        byte[] uploaded = download(get("user/" + rina, token(rina)).get("profpicImg").getAsString());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the upload is the JPEG written by
        // pickFromGallery.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
    }

    @Test
    public void institutionAndIdCardOfAStudent() throws Exception {
        // The institution has one department with one sub-department, so the first item of each
        // list dialog is the only one.
        seed("institution", "{'name':'Universitas Indonesia','codeName':'ui','departments':[{'name':'Fasilkom','subDepartments':['Ilmu Komputer']}]}");
        // The phone is set and verified through the backend, so the institution becomes the next
        // verification step.
        call("user/update/" + rina, token(rina), "{'phone':'081234567890'}");
        backend("GET", "user/verify/send-sms/" + rina, null, token(rina));
        call("user/verify/phone/" + rina, token(rina), "{'code':'" + get("admin/users/" + rina + "/sms-code", null).get("code").getAsString()
                + "'}");
        signIn("rina");
        final ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("_id", rina));
        await(() -> text(profile, R.id.text_verification_message).equals("Lengkapi data institusi kamu."));
        profile.findViewById(R.id.text_verification_message).performClick();
        ShadowActivity.IntentForResult open = nextStarted();
        // Request code 3 marks the institution step.
        assertEquals(3, open.requestCode);
        final UpdateInstitutionActivity institution = open(UpdateInstitutionActivity.class, open.intent);

        saveStudentInstitution(institution);
        JsonObject saved = get("user/" + rina, token(rina)).getAsJsonObject("institution");
        assertEquals("ui", saved.get("codeName").getAsString());
        assertEquals("Ilmu Komputer", saved.get("subDepartment").getAsString());

        // The ID card picture goes through the same picker screen, and its result is passed back
        // to the institution screen.
        institution.findViewById(R.id.button_choose_image).performClick();
        Intent card = nextStarted().intent;
        UpdatePictureActivity picture = open(UpdatePictureActivity.class, card);
        pickFromGallery(picture);
        shadowOf(institution).receiveResult(card, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
        institution.findViewById(R.id.button_upload_tanda_pengenal).performClick();

        await(institution::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(institution).getResultCode());
        JsonObject user = get("user/" + rina, token(rina));
        // After the ID card upload, verificationStatus is 1.
        assertEquals(1, user.get("verificationStatus").getAsInt());
        assertEquals((byte) 0xFF, download(user.getAsJsonObject("institution").get("idCardImg").getAsString())[0]);
    }

    @Test
    public void studentInstitutionIsSavedAfterTheWorkerFormWasLeft() throws Exception {
        seed("institution", "{'name':'Universitas Indonesia','codeName':'ui','departments':[{'name':'Fasilkom','subDepartments':['Ilmu Komputer']}]}");
        // The same Intent, carrying ProfileActivity's canonical name as previousActivity, opens
        // both visits.
        Intent open = new Intent().putExtra("previousActivity", ProfileActivity.class.getCanonicalName());
        UpdateInstitutionActivity left = open(UpdateInstitutionActivity.class, open);
        ((RadioGroup) left.findViewById(R.id.radioGroup_typeUser)).getChildAt(1).performClick(); // worker
        // Leaving the worker form with back must not carry the worker type into the next visit.
        left.onBackPressed();

        final UpdateInstitutionActivity institution = open(UpdateInstitutionActivity.class, open);
        saveStudentInstitution(institution);
        JsonObject saved = get("user/" + rina, token(rina)).getAsJsonObject("institution");
        // The saved type is the student constant, not the worker one picked before.
        assertEquals(UpdateInstitutionActivity.USER_MAHASISWA, saved.get("type").getAsInt());
        assertEquals("Ilmu Komputer", saved.get("subDepartment").getAsString());
    }

    @Test
    public void verifyTheEmailByTheLinkOfTheMail() throws Exception {
        // The admin endpoint returns the link the verification mail carries.
        String link = get("admin/users/" + rina + "/email-link", null).get("link").getAsString();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // A browsable VIEW Intent for this link must resolve to UpdateVerifyEmailActivity.
        assertEquals(UpdateVerifyEmailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);

        UpdateVerifyEmailActivity verify = open(UpdateVerifyEmailActivity.class, view);
        assertEquals(ProfileActivity.class.getName(), awaitStarted(verify).getComponent().getClassName());
        assertTrue(verify.isFinishing());
        // emailStatus becomes 1 after the link is opened.
        assertEquals(1, get("user/" + rina, token(rina)).get("emailStatus").getAsInt());

        // With a 0 appended, the link is not accepted: a toast is shown and the screen stays open.
        UpdateVerifyEmailActivity forged = open(UpdateVerifyEmailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "0")));
        await(() -> "Link verifikasi tidak valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forged.isFinishing());
    }

    /** Picks the first campus, faculty and major, saves and confirms; waits for the ID card step. */
    private static void saveStudentInstitution(UpdateInstitutionActivity institution) throws Exception {
        // await repeats choose until the campus list has items, since choose returns false while
        // the list is empty.
        await(() -> choose(institution, R.id.text_kampus));
        // Faculty and major are picked once each, without waiting, after the campus.
        choose(institution, R.id.text_fakultas);
        choose(institution, R.id.text_jurusan);
        institution.findViewById(R.id.button_update_institution).performClick();
        confirm();
        // The ID card section becomes visible once the institution is saved.
        await(() -> institution.findViewById(R.id.linearLayoutTandaPengenal).getVisibility() == View.VISIBLE);
    }

    /** Opens the list dialog behind the field and takes its first item; false while the list is empty. */
    private static boolean choose(Activity activity, int field) throws Exception {
        activity.findViewById(field).performClick();
        MaterialDialog dialog = dialog();
        ListView list = (ListView) dialog.getCustomView().findViewById(R.id.listView);
        // An empty list's dialog is dismissed, so the next try opens a fresh one.
        if (list.getAdapter().getCount() == 0) {
            dialog.dismiss();
            return false;
        }
        // The item view is built from the adapter rather than taken from the ListView, so a click
        // works before the ListView has laid out children.
        list.getAdapter().getView(0, null, list).findViewById(R.id.relativeLayout_item).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return true;
    }

    /** Picks a photo from the gallery: the picker hands back the Uri of a JPEG file. */
    static void pickFromGallery(Activity picture) throws Exception {
        // The gallery row starts a picker, whose result is a file Uri of a 64×48 black JPEG under
        // DCIM in external storage.
        picture.findViewById(R.id.linearLayout_gallery).performClick();
        Intent chooser = nextStarted().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/foto.jpg");
        // The DCIM folder is created first, since ImageIO does not create parent folders.
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(picture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static byte[] download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop copies 4 KB at a time until read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The title of the result dialog, once the loading dialog has made way for it. */
    private static String dialogTitle() throws Exception {
        // The loading dialog has no custom view, so a non-null custom view marks the result
        // dialog.
        await(() -> dialog().getCustomView() != null);
        return text(dialog().getCustomView(), R.id.text_title);
    }
}
