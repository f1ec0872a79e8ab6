/*
 * Holds the single required String argument "group" for a profile screen and converts it between a
 * Bundle, a SavedStateHandle and a typed object. Both fromBundle and fromSavedStateHandle reject a
 * missing or null value with IllegalArgumentException, so any instance they return holds a
 * non-null group. The Builder either copies an existing instance's map or seeds it from a checked
 * String, then hands it to the private map constructor. toBundle and toSavedStateHandle write the
 * key back out only when present, and equality and hashing depend on the group value alone.
 */
package com.brisavel.sabotage.ui.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProfileFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name, the same shape the Builder uses, so build() can copy it
   * wholesale.
   */
  private final HashMap arguments = new HashMap();

  private ProfileFragmentArgs() {
  }

  private ProfileFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static ProfileFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ProfileFragmentArgs __result = new ProfileFragmentArgs();
    // Gives the bundle this class's loader before any read, as Bundle needs when it unparcels
    // stored values.
    bundle.setClassLoader(ProfileFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("group")) {
      String group;
      group = bundle.getString("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      // A bundle without the key is an error, because group has no default value to fall back on.
      throw new IllegalArgumentException("Required argument \"group\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public static ProfileFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ProfileFragmentArgs __result = new ProfileFragmentArgs();
    if (savedStateHandle.contains("group")) {
      String group;
      // SavedStateHandle.get is untyped, so a stored value that is not a String fails with
      // ClassCastException at this assignment.
      group = savedStateHandle.get("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      throw new IllegalArgumentException("Required argument \"group\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getGroup() {
    // Returns null only for a map without the key, which neither the factory methods nor the
    // Builder constructors produce.
    return (String) arguments.get("group");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The presence check mirrors the factories, so fromBundle(toBundle()) yields an object equal
    // to this one.
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.putString("group", group);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.set("group", group);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("RedundantIfStatement")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ProfileFragmentArgs that = (ProfileFragmentArgs) object;
    if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
      return false;
    }
    if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: for group "a", result is 31 * 1 + "a".hashCode() = 31 + 97 = 128.
    result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProfileFragmentArgs{"
        + "group=" + getGroup()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * putAll copies the entries, so later setGroup calls on the Builder leave the original
     * instance unchanged.
     */
    public Builder(ProfileFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String group) {
      // Checked at runtime because @NonNull is only an annotation and does not stop a null from
      // reaching this call.
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
    }

    @NonNull
    public ProfileFragmentArgs build() {
      // The constructor copies the map again, so reusing the Builder after build() does not alter
      // instances already built.
      ProfileFragmentArgs result = new ProfileFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }
  }
}
