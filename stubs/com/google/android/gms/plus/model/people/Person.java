// Stand-in for Google+ (com.google.android.gms.plus.model.people): part of Play services, which
// needs the Play services app and is not served here.
package com.google.android.gms.plus.model.people;

public interface Person {

    int getGender();
}
