/*
 * Holds one user's account record as public fields with getters and setters. Nested types carry
 * per-platform last access, login and messaging identifiers, affiliate tracking and institution
 * details. Most members only store and return values, but a few derive results: getUserRating
 * combines the two ratings, getCredential creates an empty credential on first read, and
 * hasAffiliate then processAffiliate check and mark a pending affiliate record. readAccessToken
 * pulls the user id out of a dotted token and saves the token in preferences. The visible* methods
 * and checkVerication turn a given user's state into Android view visibility or a non-cancelable
 * dialog that leads to the profile screen.
 */
package com.brivavik.schema;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.IAB.Base64;
import com.brivavik.lib.IAB.Base64DecoderException;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.webservice.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With no explicit serialVersionUID, Java computes one from the class structure, so adding or
 * removing fields can stop older serialized instances from deserializing.
 */
@SuppressWarnings("serial")
public class UserSchema implements Serializable {

    public String _id;
    public String email;
    public String name;
    public String phone;
    public Double rideRating;
    public Double huntRating;
    public Integer numofRideRating, numofHuntRating;
    public Integer emailStatus;
    public String profpicImg;
    public String profpicImgFull;
    public String changePhone;
    public Integer gender;
    public String createdAt;
    public String username;
    public Boolean verified;

    /*
        * Status of user's email verification
        */
    public static final int EMAIL_STATUS_NOT_VERIFIED = 0;
    public static final int EMAIL_STATUS_VERIFIED = 1;

    /*
     * Status of user phone verification
     */
    public static final int MOBILE_PHONE_EMPTY = 0;
    /**
     * These are the values phoneStatus is compared against: an empty phone, then the not-verified
     * and verified states.
     */
    public static final int MOBILE_PHONE_NOT_VERIFIED = 1;
    public static final int MOBILE_PHONE_VERIFIED = 2;

    /*
     * Verification status of user
     */
    public static final int VERIFICATION_STATUS_NEW_REGISTERED = 0;
    /**
     * checkVerication only tests verificationStatus <= 0, so any value above
     * VERIFICATION_STATUS_NEW_REGISTERED, including 1 and 2, skips its dialog.
     */
    public static final int VERIFICATION_STATUS_EMAIL_VERIFIED = 1;
    public static final int VERIFICATION_STATUS_INSTITUTION_VERIFIED = 2;
    public String origin;
    public String referrer;
    public Integer role;

    public Integer countRide;
    public Integer coins;

    public List<TestimonialSchema> testimonials;

    /*
     * Credential
     */
    public CredentialSchema credential;
    /**
     * Primitive, so it reads 0 when never set, while the Integer and Boolean fields here stay null
     * and their getters can return null.
     */
    public int stock;

    public Integer countReferral;

    /*
     * Institution
     */
    public InstitutionSchema institution;

    /*
     * Location
     */
    public List<Double> cur_lonlat;

    /*
     * User Status
     */
    public Integer verificationStatus;

    /*
     * Last Access
     */
    public LastAccess lastAccess;
    public String tokenId;
    public Integer phoneStatus;
    public Boolean isPasswordSet;
    public Boolean isOnline;
    public String lastNotifCheck;
    public Integer wizardStatus;
    public String password;
    public AffiliatesSchema affiliated;

    /**
     * Leaves every reference field null, including testimonials and credential; getCredential
     * fills credential on demand, but getTestimonials will return null.
     */
    public UserSchema() {
    }

    /**
     * Sets the identity, contact and credential fields and starts testimonials as an empty list;
     * ratings, statuses and counters stay null.
     */
    public UserSchema(String _id, String email, String name,
                      CredentialSchema credential, String phone) {
        this._id = _id;
        this.email = email;
        this.name = name;
        this.credential = credential;
        this.phone = phone;
        this.testimonials = new ArrayList<>();
    }


    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setInstitution(InstitutionSchema institution) {
        this.institution = institution;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setCountRide(Integer countRide) {
        this.countRide = countRide;
    }

    public void setTestimonialSchema(List<TestimonialSchema> testimonialSchema) {
        this.testimonials = testimonialSchema;
    }

    public void setCurLonlat(List<Double> cur_lonlat) {
        this.cur_lonlat = cur_lonlat;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setCountReferral(Integer countReferral) {
        this.countReferral = countReferral;
    }

    public void setNumofRideRating(Integer numofRideRating) {
        this.numofRideRating = numofRideRating;
    }

    public void setNumofHuntRating(Integer numofHuntRating) {
        this.numofHuntRating = numofHuntRating;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoURL(String profpicImg) {
        this.profpicImg = profpicImg;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public void setPhoneStatus(Integer phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public void setEmailStatus(Integer emailStatus) {
        this.emailStatus = emailStatus;
    }

    public void setChangePhone(String changePhone) {
        this.changePhone = changePhone;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setVerificationStatus(Integer verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setProfpicImgFull(String profpicImgFull) {
        this.profpicImgFull = profpicImgFull;
    }

    public void setLastAccess(LastAccess lastAccess) {
        this.lastAccess = lastAccess;
    }

    public void setOnline(Boolean online) {
        isOnline = online;
    }

    public void setWizardStatus(Integer wizardStatus) {
        this.wizardStatus = wizardStatus;
    }

    public void setPasswordSet(Boolean passwordSet) {
        isPasswordSet = passwordSet;
    }

    public void setLastNotifCheck(String lastNotifCheck) {
        this.lastNotifCheck = lastNotifCheck;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public LastAccess getLastAccess() {
        return lastAccess;
    }

    public int getStock() {
        return stock;
    }

    public Boolean getOnline() {
        return isOnline;
    }

    public Integer getWizardStatus() {
        return wizardStatus;
    }


    public Boolean getPasswordSet() {
        return isPasswordSet;
    }

    public String getLastNotifCheck() {
        return lastNotifCheck;
    }

    public Integer getVerificationStatus() {
        return verificationStatus;
    }

    public Integer getEmailStatus() {
        return emailStatus;
    }

    public String getId() {
        return this._id;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getPhotoURL() {
        return profpicImg;
    }

    public Integer getCoins() {
        return coins;
    }

    public Integer getPhoneStatus() {
        return phoneStatus;
    }

    public String getEmail() {
        // Both branches return the stored value, so the result is null exactly when email is null.
        return (email == null) ? null : email;
    }

    public String getName() {
        return name;
    }


    public String getPhotoURLFull() {
        return profpicImgFull;
    }

    public String getChangePhone() {
        return changePhone;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<Double> getCurLonlat() {
        return cur_lonlat;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Never returns null: on first read with no credential, it creates an empty CredentialSchema
     * bound to this user and stores it, so later calls return the same object.
     */
    public CredentialSchema getCredential() {
        if (credential == null) {
            setCredential(new CredentialSchema());
        }
        return credential;
    }

    public void setCredential(CredentialSchema credential) {
        this.credential = credential;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public Integer getGender() {
        return gender;
    }

    public Integer getCountReferral() {
        return countReferral;
    }

    public String getReferrer() {
        return referrer;
    }

    public Integer getRole() {
        return role;
    }

    public Integer getNumofRideRating() {
        return numofRideRating;
    }

    public Integer getNumofHuntRating() {
        return numofHuntRating;
    }

    /**
     * Treats a rating of 0 as absent. Both 0 gives 0.00, and a single 0 returns the other rating
     * unchanged; otherwise it takes the mean. Example: ride 4.0 with hunt 0 returns 4.0, while
     * ride 4.0 with hunt 5.0 gives (4.0 + 5.0) / 2 = 4.5, and the following * 100 / 100 leaves
     * 4.5. Both fields are unboxed, so each must be non-null before calling.
     */
    public Double getUserRating() {
        if (rideRating.doubleValue() == 0 && huntRating.doubleValue() == 0) {
            return 0.00;
        } else if (rideRating.doubleValue() == 0) {
            return huntRating;
        } else if (huntRating.doubleValue() == 0) {
            return rideRating;
        } else {
            return (rideRating.doubleValue() + huntRating.doubleValue()) / 2 * 100 / 100;
        }
    }

    public AffiliatesSchema getAffiliatedID() {
        return affiliated;
    }

    /**
     * True only when an affiliate record exists and its status is 0. Because needProcessing
     * unboxes status, a record with a null status throws NullPointerException here.
     */
    public Boolean hasAffiliate() {
        return getAffiliatedID() != null && getAffiliatedID().needProcessing();
    }

    /**
     * Only flips the affiliate status to 1, and the activity argument is not used. It dereferences
     * affiliated directly, so call it only after hasAffiliate returned true.
     */
    public void processAffiliate(Activity activity) {
        getAffiliatedID().setProcessed();
    }

    public Integer getCountRide() {
        return countRide;
    }

    public InstitutionSchema getInstitution() {
        return institution;
    }

    /**
     * Returns "-" as a display placeholder when there is no institution; otherwise returns its
     * name, which may itself be null.
     */
    public String getInstitutionName() {
        return (institution == null) ? "-" : institution.getName();
    }

    public List<TestimonialSchema> getTestimonials() {
        return testimonials;
    }


    /**
     * Takes the token from the response, reads the "id" claim from its middle segment and returns
     * it. It stores the token in AuthenticationPreference only when that succeeds. On a Base64 or
     * JSON failure, it prints the stack trace, stores nothing and returns null.
     */
    public String readAccessToken(Context context, ApiResponse response) {
        String access_token = response.getToken();
        String user_id = null;
        // The token must contain at least one '.', or index 1 does not exist and
        // ArrayIndexOutOfBoundsException escapes, since only decoder and JSON errors are caught.
        String payload = access_token.split("\\.")[1]; // 0:header, 1:payload, 2:signature
        String json;
        try {
            // Uses the app's own Base64 class; the decoded bytes become a String in the platform
            // default charset.
            json = new String(Base64.decode(payload));

            JSONObject obj = new JSONObject(json);
            // getString throws JSONException when "id" is missing, which skips the save below and
            // leaves user_id null.
            user_id = obj.getString("id");
            AuthenticationPreference.setAccessToken(context, access_token);
        } catch (Base64DecoderException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user_id;
    }

    /**
     * Holds one last-access string per client platform. As a non-static inner class, it can only
     * be created through a UserSchema instance, and serializing it also serializes that enclosing
     * user.
     */
    public class LastAccess implements Serializable {

        public String android, ios, web;

        /**
         * @return The android
         */
        public String getAndroid() {
            return android;
        }

        /**
         * @param android The android
         */
        public void setAndroid(String android) {
            this.android = android;
        }

        /**
         * @return The ios
         */
        public String getIos() {
            return ios;
        }

        /**
         * @param ios The ios
         */
        public void setIos(String ios) {
            this.ios = ios;
        }

        /**
         * @return The web
         */
        public String getWeb() {
            return web;
        }

        /**
         * @param web The web
         */
        public void setWeb(String web) {
            this.web = web;
        }

    }

    /**
     * Groups the user's external account and push identifiers. Like the other inner classes, it is
     * tied to and serialized with its enclosing UserSchema.
     */
    public class CredentialSchema implements Serializable {

        public String fcmId;
        public String gcmId;
        public String googleId;
        public String mId;
        public String pusherId;
        public String fbId;
        public String lineId;

        /**
         * getFcmId, getGcmId and getFbId turn a null field into "", while the Google, mId, pusher
         * and line getters return null as stored.
         */
        public String getFcmId() {
            return (fcmId == null) ? "" : fcmId;
        }

        public void setFcmId(String fcmId) {
            this.fcmId = fcmId;
        }

        public String getGcmId() {
            return (gcmId == null) ? "" : gcmId;
        }

        public void setGcmId(String gcmId) {
            this.gcmId = gcmId;
        }

        public String getGoogleId() {
            return googleId;
        }

        public void setGoogleId(String googleId) {
            this.googleId = googleId;
        }

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public String getPusherId() {
            return pusherId;
        }

        public void setPusherId(String pusherId) {
            this.pusherId = pusherId;
        }

        public String getFbId() {
            return (fbId == null) ? "" : fbId;
        }

        public void setFbId(String fbId) {
            this.fbId = fbId;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        /**
         * Nested inside CredentialSchema, so creating one needs a CredentialSchema instance.
         * Unlike its enclosing classes, it does not implement Serializable.
         */
        public class AccountUISchema {
            public String fakultas;
            public String npm, email_ui;

            public String getEmailUI() {
                return email_ui;
            }

            public void setEmailUI(String email_ui) {
                this.email_ui = email_ui;
            }

            public String getNpm() {
                return npm;
            }

            public void setNpm(String npm) {
                this.npm = npm;
            }

            public String getFakultas() {
                return fakultas;
            }

            public void setFakultas(String fakultas) {
                this.fakultas = fakultas;
            }

        }
    }

    /**
     * Tracks one affiliate link by event, share-ride and hunt-ride ids plus a status. The fields
     * have no setters here, so they are only filled by whatever builds the object. The status goes
     * from 0, meaning pending, to 1 via setProcessed.
     */
    public class AffiliatesSchema implements Serializable {
        String event_id, shareride_id, huntride_id;
        Integer status;

        /**
         * Compares an Integer with 0 by unboxing it, so a null status throws NullPointerException
         * instead of returning false.
         */
        public Boolean needProcessing() {
            return status == 0;
        }

        public void setProcessed() {
            this.status = 1;
        }

        public String getHuntride_id() {
            return huntride_id;
        }

        public String getShareride_id() {
            return shareride_id;
        }

        public String getEvent_id() {
            return event_id;
        }
    }

    /**
     * Institution membership and ID-card details; getInstitutionName on the outer class reads name
     * from here.
     */
    public class InstitutionSchema implements Serializable {
        String email;
        String name;
        String codeName;
        String department;
        String subDepartment;
        String job;
        String idNumber;
        String idCardImg;
        String idCardUploadedAt;
        Integer type;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String code_name) {
            this.codeName = code_name;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getSubDepartment() {
            return subDepartment;
        }

        public void setSubDepartment(String subDepartment) {
            this.subDepartment = subDepartment;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getIdCardImg() {
            return idCardImg;
        }

        public void setIdCardImg(String idCardImg) {
            this.idCardImg = idCardImg;
        }

        public String getIdCardUploadedAt() {
            return idCardUploadedAt;
        }

        public void setIdCardUploadedAt(String idCardUploadedAt) {
            this.idCardUploadedAt = idCardUploadedAt;
        }
    }

    /**
     * Like visibleInstitution and visibleRating, it inspects the passed user rather than this
     * instance and returns a constant suited to View.setVisibility. GONE removes the view from
     * layout, rather than only hiding it.
     */
    public int visibleVerifyBadge(UserSchema data) {
        if (MyUserVerification.isVerifyBadge(data)) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public int visibleInstitution(UserSchema data) {
        if (MyUserVerification.isInstitutionVerification(data)) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Shows the rating only when getUserRating is above 0, which needs both ratings non-null on
     * the given user.
     */
    public int visibleRating(UserSchema data) {
        if (data.getUserRating() > 0) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Acts on the passed user, not on this instance; the activity supplies the strings and is the
     * context for both the dialog and the profile screen.
     */
    public void checkVerication(final Activity activity, final UserSchema user) {
        // A null verificationStatus counts as unverified. The dialog cannot be cancelled; only the
        // positive button acts, opening the user's profile.
        if (user.getVerificationStatus() == null || user.getVerificationStatus() <= 0) {
            MyMaterialDialog.createConfirmation(activity, activity.getString(
                    R.string.verify_info_message),
                    activity.getString(R.string.confirmation_yes), "")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            ProfileActivity.openProfile(activity, user.getId());
                        }
                    }).show().setCancelable(false);
        }
    }
}
