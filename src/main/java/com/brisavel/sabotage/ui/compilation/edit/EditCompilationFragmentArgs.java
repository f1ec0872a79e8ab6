/*
 * Holds the three navigation arguments of the edit-compilation destination in one untyped map
 * keyed by argument name: compilationId and group are required, and removable falls back to false.
 * Instances come from a Bundle or SavedStateHandle via the static readers, or from the Builder,
 * and turn back into either container through toBundle and toSavedStateHandle. The getters cast
 * map values back to their types and apply no defaults, so every default is applied when reading
 * or writing a container.
 */
package com.brisavel.sabotage.ui.compilation.edit;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EditCompilationFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names; values are a boxed Integer, a String and a boxed Boolean.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the static readers, which fill the map themselves after construction.
   */
  private EditCompilationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private EditCompilationFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static EditCompilationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    EditCompilationFragmentArgs __result = new EditCompilationFragmentArgs();
    // Sets the class loader the Bundle uses when it unmarshals its contents before the reads
    // below.
    bundle.setClassLoader(EditCompilationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("compilationId")) {
      int compilationId;
      // Bundle.getInt returns 0 if the stored value is not an int, so a present but mistyped key
      // reads as 0 instead of failing.
      compilationId = bundle.getInt("compilationId");
      __result.arguments.put("compilationId", compilationId);
    } else {
      throw new IllegalArgumentException("Required argument \"compilationId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("group")) {
      String group;
      group = bundle.getString("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      throw new IllegalArgumentException("Required argument \"group\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("removable")) {
      boolean removable;
      // getBoolean likewise yields false for a value of another type.
      removable = bundle.getBoolean("removable");
      __result.arguments.put("removable", removable);
    } else {
      __result.arguments.put("removable", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static EditCompilationFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    EditCompilationFragmentArgs __result = new EditCompilationFragmentArgs();
    if (savedStateHandle.contains("compilationId")) {
      int compilationId;
      // The generic get is inferred as Integer here and unboxed into the local int.
      compilationId = savedStateHandle.get("compilationId");
      __result.arguments.put("compilationId", compilationId);
    } else {
      throw new IllegalArgumentException("Required argument \"compilationId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("group")) {
      String group;
      group = savedStateHandle.get("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      throw new IllegalArgumentException("Required argument \"group\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("removable")) {
      boolean removable;
      removable = savedStateHandle.get("removable");
      __result.arguments.put("removable", removable);
    } else {
      __result.arguments.put("removable", false);
    }
    return __result;
  }

  /**
   * Casts the stored Integer back to int; the value was placed by a reader or the Builder.
   */
  public int getCompilationId() {
    return (int) arguments.get("compilationId");
  }

  @NonNull
  public String getGroup() {
    return (String) arguments.get("group");
  }

  @SuppressWarnings("unchecked")
  public boolean getRemovable() {
    return (boolean) arguments.get("removable");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Copies only keys that are present, except removable, which is always written. Builder(5,
    // "a").build().toBundle() therefore holds compilationId=5, group="a" and removable=false.
    Bundle __result = new Bundle();
    if (arguments.containsKey("compilationId")) {
      int compilationId = (int) arguments.get("compilationId");
      __result.putInt("compilationId", compilationId);
    }
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.putString("group", group);
    }
    if (arguments.containsKey("removable")) {
      boolean removable = (boolean) arguments.get("removable");
      __result.putBoolean("removable", removable);
    } else {
      __result.putBoolean("removable", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle's rules, writing into a new SavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("compilationId")) {
      int compilationId = (int) arguments.get("compilationId");
      __result.set("compilationId", compilationId);
    }
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.set("group", group);
    }
    if (arguments.containsKey("removable")) {
      boolean removable = (boolean) arguments.get("removable");
      __result.set("removable", removable);
    } else {
      __result.set("removable", false);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    EditCompilationFragmentArgs that = (EditCompilationFragmentArgs) object;
    if (arguments.containsKey("compilationId") != that.arguments.containsKey("compilationId")) {
      return false;
    }
    if (getCompilationId() != that.getCompilationId()) {
      return false;
    }
    if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
      return false;
    }
    if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
      return false;
    }
    if (arguments.containsKey("removable") != that.arguments.containsKey("removable")) {
      return false;
    }
    if (getRemovable() != that.getRemovable()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier fold. For compilationId=5, group hash h and removable=true: 31+5=36,
    // then 36*31+h=1116+h, then (1116+h)*31+1=34597+31h, with int overflow wrapping.
    int result = 1;
    result = 31 * result + getCompilationId();
    result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
    result = 31 * result + (getRemovable() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "EditCompilationFragmentArgs{"
        + "compilationId=" + getCompilationId()
        + ", group=" + getGroup()
        + ", removable=" + getRemovable()
        + "}";
  }

  /**
   * Mutable builder that sets the two required arguments up front; removable enters the map only
   * when setRemovable is called.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(int compilationId, @NonNull String group) {
      this.arguments.put("compilationId", compilationId);
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull EditCompilationFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EditCompilationFragmentArgs build() {
      // The new instance copies this map, so reusing the builder after build leaves earlier
      // results unchanged.
      EditCompilationFragmentArgs result = new EditCompilationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCompilationId(int compilationId) {
      this.arguments.put("compilationId", compilationId);
      return this;
    }

    @NonNull
    public Builder setGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setRemovable(boolean removable) {
      this.arguments.put("removable", removable);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getCompilationId() {
      return (int) arguments.get("compilationId");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    public boolean getRemovable() {
      return (boolean) arguments.get("removable");
    }
  }
}
