/*
 * Dagger members injector that sets ForgotPasswordActivity.apiClient from a Provider<API>, either
 * through an instance or through the static helper.
 */
package com.brivavik.page.authentication;

import com.brivavik.webservice.API;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordActivity_MembersInjector implements MembersInjector<ForgotPasswordActivity> {
  private final Provider<API> apiClientProvider;

  public ForgotPasswordActivity_MembersInjector(Provider<API> apiClientProvider) {  
    // The assert is checked only when JVM assertions are enabled, so in other runs a null provider
    // is stored silently.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ForgotPasswordActivity> create(
      Provider<API> apiClientProvider) {  
    return
        new ForgotPasswordActivity_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordActivity instance) {  
    // A null activity fails fast with an explicit message, instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each injection, and whether that yields a shared instance
    // depends on its binding.
    instance.apiClient = apiClientProvider.get();
  }

  /**
   * Unlike injectMembers, this static variant does no null check on the instance.
   */
  public static void injectApiClient(ForgotPasswordActivity instance, Provider<API> apiClientProvider) {  
    instance.apiClient = apiClientProvider.get();
  }
}
