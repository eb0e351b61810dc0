/*
 * Derives a user's verification state from UserSchema fields. It provides a check for each step, a
 * percentage score in steps of 20, a badge flag, and a code that picks which next-step prompt to
 * show. A step passes when phone status is 2 or more, email status is 1 or more, or verification
 * status is 2 or more.
 */
package com.brivavik.helper;

import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.schema.UserSchema;

public class MyUserVerification {

    /**
     * Prompt codes 0 to 8 returned by displayTextProgressVerification; they are non-final, so any
     * code can reassign them.
     */
    public static int VERIFICATION_ADD_PHONE = 0;
    public static int VERIFICATION_VERIFY_PHONE = 1;
    public static int VERIFICATION_ADD_INSTITUTION = 2;
    public static int VERIFICATION_ADD_IMAGE_KTM_INSTITUTION= 3;
    public static int VERIFICATION_ADD_IMAGE_KTP_INSTITUTION = 4;
    public static int VERIFICATION_EMAIL = 5;
    public static int VERIFICATION_WAITING_KTM = 6;
    public static int VERIFICATION_WAITING_KTP = 7;
    public static int VERIFICATION_COMPLETE = 8;

    /**
     * Starts from a base of 20 and adds 20 each for phone, an institution with a name and ID card
     * image, email and verification status, so the result is between 20 and 100. For example,
     * phone status 2, email status 0, no institution and verification status 0 gives 40.
     */
    public static int progressVerification(UserSchema user){
        int progress = 0;

        progress += 20;
        progress = isPhoneVerification(user) ? progress+20 : progress;
        // institution counts only once its ID card image is uploaded
        progress = (user.getInstitution() != null && user.getInstitution().getName() != null
                && user.getInstitution().getIdCardImg() != null) ? progress+20 : progress;
        progress = isEmailVerification(user) ? progress+20 : progress;
        progress = isStatusVerification(user) ? progress+20 : progress;

        return progress;
    }

    public static boolean isPhoneVerification(UserSchema user){
        if(user.getPhoneStatus() >= 2){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Needs only an institution name, unlike progressVerification, which also requires the ID card
     * image.
     */
    public static boolean isInstitutionVerification(UserSchema user){
        if(user.getInstitution() != null){
            if(user.getInstitution().getName() != null){
                return true;
            }
        }

        return false;
    }

    public static boolean isEmailVerification(UserSchema user){
        if(user.getEmailStatus() >= 1){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isStatusVerification(UserSchema user){
        if(user.getVerificationStatus() >= 2){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The badge ignores institution data entirely.
     */
    public static boolean isVerifyBadge(UserSchema user){
        if(isPhoneVerification(user) && isEmailVerification(user) && isStatusVerification(user)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * ver1 gates the phone prompts, ver2 the institution prompt and ver3 the email prompt. Null is
     * returned when no branch matches, for example ver1 false with phone status 2 or more, or an
     * institution type that is neither constant. Trace: ver1, ver2 and ver3 true, image present,
     * verification status 1 and type USER_MAHASISWA gives VERIFICATION_WAITING_KTM.
     */
    public static Integer displayTextProgressVerification(UserSchema user, boolean ver1, boolean ver2, boolean ver3){
        Integer position = null;

        if(!ver1){
            if(user.getPhoneStatus() == 0) {
                position = MyUserVerification.VERIFICATION_ADD_PHONE;
            }else if(user.getPhoneStatus() == 1){
                position =  MyUserVerification.VERIFICATION_VERIFY_PHONE;
            }
        }else if(!ver2 && ver1){
            position = MyUserVerification.VERIFICATION_ADD_INSTITUTION;
        }else if(ver2 && ver1){
            // Callers must pass ver2 as true only when getInstitution() is non-null, since it is
            // dereferenced here without a check. A missing image is prompted before email and
            // before the waiting states.
            if(user.getInstitution().getIdCardImg() == null){
                if(user.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_MAHASISWA){
                    position = MyUserVerification.VERIFICATION_ADD_IMAGE_KTM_INSTITUTION;
                }else if(user.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA){
                    position = MyUserVerification.VERIFICATION_ADD_IMAGE_KTP_INSTITUTION;
                }
            }else if(!ver3){
                position = MyUserVerification.VERIFICATION_EMAIL;
            }else if(user.getInstitution().getIdCardImg() != null && user.getVerificationStatus() == 1){
                if(user.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_MAHASISWA){
                    position = MyUserVerification.VERIFICATION_WAITING_KTM;
                }else if(user.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA){
                    position = MyUserVerification.VERIFICATION_WAITING_KTP;
                }
            }else if(user.getVerificationStatus() == 2 && ver3){
                position =  MyUserVerification.VERIFICATION_COMPLETE;
            }
        }

        return position;
    }
}
