// Stand-in for Google+ (com.google.android.gms.plus): part of Play services, which needs the Play
// services app and is not served here. No Google+ profile exists, so no current person.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class People {

    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }
}
