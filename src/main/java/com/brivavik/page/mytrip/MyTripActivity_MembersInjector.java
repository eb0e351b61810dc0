/*
 * Fills MyTripActivity's apiClient field from a Provider; each injectMembers call takes a value
 * from the provider and assigns it directly.
 */
package com.brivavik.page.mytrip;

import com.brivavik.webservice.API;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTripActivity_MembersInjector implements MembersInjector<MyTripActivity> {
  private final Provider<API> apiClientProvider;

  public MyTripActivity_MembersInjector(Provider<API> apiClientProvider) {  
    // Runs only when JVM assertions are enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<MyTripActivity> create(Provider<API> apiClientProvider) {  
      return new MyTripActivity_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(MyTripActivity instance) {  
    // Rejects a null target with an explicit message before the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
