/*
 * Tests MyUserVerification on UserSchema objects parsed by Gson from JSON with unquoted keys. It
 * covers the step the profile shows and the progress percentage. The progress rises by 20 per
 * finished stage: 20 with nothing done, 40 with the phone verified, 60 with the institution's card
 * picture added, 80 with the email confirmed and the check waiting, and 100 once verified. The
 * badge test shows the badge needs phone, email and status, but no institution.
 */
package com.brivavik.helper;

import com.brivavik.schema.UserSchema;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyUserVerificationTest {

    /**
     * Gson fills only the fields named in the JSON and leaves the others at their defaults.
     */
    private static UserSchema user(String json) {
        return new Gson().fromJson(json, UserSchema.class);
    }

    /** The step the profile screen shows, with the flags it computes for it. */
    private static int step(UserSchema u) {
        // The three flags are computed first and passed in, as the profile screen does, so the
        // step depends on them as well as on the user.
        return MyUserVerification.displayTextProgressVerification(u, MyUserVerification.isPhoneVerification(u),
                MyUserVerification.isInstitutionVerification(u), MyUserVerification.isEmailVerification(u));
    }

    @Test
    public void profileShowsTheFirstMissingStepAndItsProgress() {
        // With all statuses 0, the first step is adding a phone, yet progress already starts at
        // 20.
        UserSchema fresh = user("{phoneStatus:0,emailStatus:0,verificationStatus:0}");
        assertEquals(MyUserVerification.VERIFICATION_ADD_PHONE, step(fresh));
        assertEquals(20, MyUserVerification.progressVerification(fresh));

        // phoneStatus 1 asks for the phone to be verified; only 2 moves past the phone step.
        assertEquals(MyUserVerification.VERIFICATION_VERIFY_PHONE, step(user("{phoneStatus:1,emailStatus:0,verificationStatus:0}")));

        UserSchema phoneOnly = user("{phoneStatus:2,emailStatus:0,verificationStatus:0}");
        assertEquals(MyUserVerification.VERIFICATION_ADD_INSTITUTION, step(phoneOnly));
        assertEquals(40, MyUserVerification.progressVerification(phoneOnly));

        // an institution without its ID card picture asks for the card of its type and adds no progress
        UserSchema student = user("{phoneStatus:2,emailStatus:0,verificationStatus:0,institution:{name:'UI',type:0}}");
        assertEquals(MyUserVerification.VERIFICATION_ADD_IMAGE_KTM_INSTITUTION, step(student));
        assertEquals(40, MyUserVerification.progressVerification(student));
        // Institution type 1 asks for the KTP picture where type 0 asked for the KTM picture.
        assertEquals(MyUserVerification.VERIFICATION_ADD_IMAGE_KTP_INSTITUTION,
                step(user("{phoneStatus:2,emailStatus:0,verificationStatus:0,institution:{name:'PT',type:1}}")));

        UserSchema noEmail = user("{phoneStatus:2,emailStatus:0,verificationStatus:0,institution:{name:'UI',type:0,idCardImg:'k.jpg'}}");
        assertEquals(MyUserVerification.VERIFICATION_EMAIL, step(noEmail));
        assertEquals(60, MyUserVerification.progressVerification(noEmail));

        // emailStatus 1 with verificationStatus 1 is the waiting step, and type 1 picks the KTP
        // variant.
        UserSchema waiting = user("{phoneStatus:2,emailStatus:1,verificationStatus:1,institution:{name:'PT',type:1,idCardImg:'k.jpg'}}");
        assertEquals(MyUserVerification.VERIFICATION_WAITING_KTP, step(waiting));
        assertEquals(80, MyUserVerification.progressVerification(waiting));

        // verificationStatus 2 completes every step and gives 100.
        UserSchema done = user("{phoneStatus:2,emailStatus:1,verificationStatus:2,institution:{name:'UI',type:0,idCardImg:'k.jpg'}}");
        assertEquals(MyUserVerification.VERIFICATION_COMPLETE, step(done));
        assertEquals(100, MyUserVerification.progressVerification(done));
    }

    @Test
    public void badgeNeedsPhoneEmailAndStatusButNoInstitution() {
        // Each false case below differs from this one in exactly one status: phone 1, email 0, or
        // verification 1.
        assertTrue(MyUserVerification.isVerifyBadge(user("{phoneStatus:2,emailStatus:1,verificationStatus:2}")));
        assertFalse(MyUserVerification.isVerifyBadge(user("{phoneStatus:1,emailStatus:1,verificationStatus:2}")));
        assertFalse(MyUserVerification.isVerifyBadge(user("{phoneStatus:2,emailStatus:0,verificationStatus:2}")));
        assertFalse(MyUserVerification.isVerifyBadge(user("{phoneStatus:2,emailStatus:1,verificationStatus:1}")));
    }
}
