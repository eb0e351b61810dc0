/*
 * Dagger members injector that fills ProfileNotificationActivity's @Inject apiClient field from a
 * Provider<API>, calling get() on each injection.
 */
package com.brivavik.page.profile.view;

import com.brivavik.webservice.API;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileNotificationActivity_MembersInjector implements MembersInjector<ProfileNotificationActivity> {
  private final Provider<API> apiClientProvider;

  public ProfileNotificationActivity_MembersInjector(Provider<API> apiClientProvider) {  
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ProfileNotificationActivity> create(Provider<API> apiClientProvider) {  
    return new ProfileNotificationActivity_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(ProfileNotificationActivity instance) {  
    // A null target fails fast with an explicit NullPointerException instead of failing later on
    // the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }

  public static void injectApiClient(ProfileNotificationActivity instance, Provider<API> apiClientProvider) {  
    instance.apiClient = apiClientProvider.get();
  }
}
