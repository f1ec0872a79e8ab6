/*
 * Moves the add e-mail screen's three string arguments between a Bundle and this object.
 * fromBundle rejects a bundle missing any of them. toBundle and Builder write the same three keys,
 * so renaming one means changing both directions.
 */
package com.brisavel.sabotage.ui.company.email;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the add e-mail screen: the company the e-mail is added to, its name and EDRPOU
 * code. All are required strings.
 */
public class AddEmailFragmentArgs implements NavArgs {
  private final String companyId;
  private final String name;
  private final String edrpou;

  private AddEmailFragmentArgs(String companyId, String name, String edrpou) {
    this.companyId = companyId;
    this.name = name;
    this.edrpou = edrpou;
  }

  @NonNull
  public static AddEmailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Set before any get, since the bundle unparcels on first access.
    bundle.setClassLoader(AddEmailFragmentArgs.class.getClassLoader());
    // Arguments are checked in order, so the error names the first missing key: companyId, then
    // name, then edrpou.
    return new AddEmailFragmentArgs(
        required(bundle, "companyId"), required(bundle, "name"), required(bundle, "edrpou"));
  }

  private static String required(Bundle bundle, String key) {
    String value = bundle.getString(key);
    // getString gives null both for a missing key and for a stored null, so both fail here.
    if (value == null) {
      throw new IllegalArgumentException("Required argument \"" + key + "\" is missing or null");
    }
    return value;
  }

  @NonNull
  public String getCompanyId() {
    return companyId;
  }

  @NonNull
  public String getName() {
    return name;
  }

  @NonNull
  public String getEdrpou() {
    return edrpou;
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    __result.putString("companyId", companyId);
    __result.putString("name", name);
    __result.putString("edrpou", edrpou);
    return __result;
  }

  public static final class Builder {
    private final String companyId;
    private final String name;
    private final String edrpou;

    /**
     * Takes all three up front, since none has a default.
     */
    public Builder(@NonNull String companyId, @NonNull String name, @NonNull String edrpou) {
      this.companyId = companyId;
      this.name = name;
      this.edrpou = edrpou;
    }

    @NonNull
    public AddEmailFragmentArgs build() {
      return new AddEmailFragmentArgs(companyId, name, edrpou);
    }
  }
}
