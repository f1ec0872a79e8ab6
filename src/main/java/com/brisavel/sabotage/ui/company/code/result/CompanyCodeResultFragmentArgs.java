/*
 * Carries the company code result screen's two arguments in and out of a Bundle. fromBundle reads
 * them and fails on the first one missing. toBundle and Builder go the other way under the same
 * key names, which must match on both sides.
 */
package com.brisavel.sabotage.ui.company.code.result;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the company code result screen: the company found and the e-mail the request
 * went to. Both are required strings.
 */
public class CompanyCodeResultFragmentArgs implements NavArgs {
  private final String companyName;
  private final String email;

  private CompanyCodeResultFragmentArgs(String companyName, String email) {
    this.companyName = companyName;
    this.email = email;
  }

  @NonNull
  public static CompanyCodeResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Set before the first read, which is when the bundle unparcels its contents.
    bundle.setClassLoader(CompanyCodeResultFragmentArgs.class.getClassLoader());
    return new CompanyCodeResultFragmentArgs(required(bundle, "companyName"), required(bundle, "email"));
  }

  private static String required(Bundle bundle, String key) {
    String value = bundle.getString(key);
    // An absent key and one holding null both end here, since getString returns null for either.
    if (value == null) {
      throw new IllegalArgumentException("Required argument \"" + key + "\" is missing or null");
    }
    return value;
  }

  @NonNull
  public String getCompanyName() {
    return companyName;
  }

  @NonNull
  public String getEmail() {
    return email;
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    __result.putString("companyName", companyName);
    __result.putString("email", email);
    return __result;
  }

  public static final class Builder {
    private final String companyName;
    private final String email;

    /**
     * No null check here; a null passed from Java is written by toBundle and rejected by
     * fromBundle.
     */
    public Builder(@NonNull String companyName, @NonNull String email) {
      this.companyName = companyName;
      this.email = email;
    }

    @NonNull
    public CompanyCodeResultFragmentArgs build() {
      return new CompanyCodeResultFragmentArgs(companyName, email);
    }
  }
}
