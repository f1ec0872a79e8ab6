/*
 * Carries the single required String argument `companyId` for the company detail screen, stored in
 * a map under "companyId". `fromBundle` and `fromSavedStateHandle` fail on a missing or null
 * value, and `Builder` checks for null on each write. `toBundle` and `toSavedStateHandle` write it
 * back under the same key, so a round trip produces an equal object. Since every construction path
 * stores the key, `getCompanyId` is non-null for all such instances.
 */
package com.brisavel.sabotage.ui.company.detail;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CompanyDetailFragmentArgs implements NavArgs {
  /**
   * Map keyed by argument name, holding only the "companyId" entry. The getter, both converters,
   * `equals` and `hashCode` read from it.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Reached only from the static factories, which fill the map before returning.
   */
  private CompanyDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CompanyDetailFragmentArgs(HashMap argumentsMap) {
    // Copies the Builder's map, so later Builder setters do not affect this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CompanyDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CompanyDetailFragmentArgs __result = new CompanyDetailFragmentArgs();
    // Sets the class loader before reading so that parcelled values in the bundle resolve with
    // this app's classes.
    bundle.setClassLoader(CompanyDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("companyId")) {
      String companyId;
      companyId = bundle.getString("companyId");
      // A key present with a null value is rejected here, and a missing key is rejected in the
      // else branch. No default is used.
      if (companyId == null) {
        throw new IllegalArgumentException("Argument \"companyId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("companyId", companyId);
    } else {
      throw new IllegalArgumentException("Required argument \"companyId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @SuppressWarnings("unchecked")
  public static CompanyDetailFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    CompanyDetailFragmentArgs __result = new CompanyDetailFragmentArgs();
    if (savedStateHandle.contains("companyId")) {
      String companyId;
      // The value is assigned to a String, so a stored value of another type throws
      // ClassCastException before the null check.
      companyId = savedStateHandle.get("companyId");
      if (companyId == null) {
        throw new IllegalArgumentException("Argument \"companyId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("companyId", companyId);
    } else {
      throw new IllegalArgumentException("Required argument \"companyId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCompanyId() {
    return (String) arguments.get("companyId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is present in every instance built through the factories or the Builder, so this
    // branch always writes it.
    if (arguments.containsKey("companyId")) {
      String companyId = (String) arguments.get("companyId");
      __result.putString("companyId", companyId);
    }
    return __result;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("companyId")) {
      String companyId = (String) arguments.get("companyId");
      __result.set("companyId", companyId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CompanyDetailFragmentArgs that = (CompanyDetailFragmentArgs) object;
    // Key presence is compared before the values, so equality holds only when both instances have
    // the same `companyId` or both lack it.
    if (arguments.containsKey("companyId") != that.arguments.containsKey("companyId")) {
      return false;
    }
    if (getCompanyId() != null ? !getCompanyId().equals(that.getCompanyId()) : that.getCompanyId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts from 1, then adds the value's hash with null counted as 0. For companyId "a" (hash
    // 97): 31 * 1 + 97 = 128.
    result = 31 * result + (getCompanyId() != null ? getCompanyId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CompanyDetailFragmentArgs{"
        + "companyId=" + getCompanyId()
        + "}";
  }

  /**
   * Mutable staging area for arguments. `build` copies its map, so repeated builds yield
   * independent instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull CompanyDetailFragmentArgs original) {
      // Copies an existing instance's map, so the value can be changed without altering that
      // original.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String companyId) {
      // Null is refused immediately with the same message the factories use.
      if (companyId == null) {
        throw new IllegalArgumentException("Argument \"companyId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("companyId", companyId);
    }

    @NonNull
    public CompanyDetailFragmentArgs build() {
      CompanyDetailFragmentArgs result = new CompanyDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCompanyId(@NonNull String companyId) {
      if (companyId == null) {
        throw new IllegalArgumentException("Argument \"companyId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("companyId", companyId);
      // Returns this so that calls can be chained.
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCompanyId() {
      return (String) arguments.get("companyId");
    }
  }
}
