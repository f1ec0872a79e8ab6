/*
 * Holds two required checkout arguments, a prepayment flag and a CheckoutModel, in a raw HashMap
 * keyed by argument name. Instances come from fromBundle or fromSavedStateHandle, which check that
 * each key is present and the model is non-null, or from Builder. toBundle and toSavedStateHandle
 * write the same keys back out. Every creation path either stores both keys or throws, so the
 * getters, equals and hashCode can rely on both entries existing.
 */
package com.brisavel.sabotage.ui.checkout;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.brisavel.sabotage.model.CheckoutModel;

import java.io.Serializable;
import java.util.HashMap;

public class CheckoutFragmentArgs implements NavArgs {
  /**
   * Maps argument name to boxed value; each method finds entries only by these exact string keys.
   */
  private final HashMap arguments = new HashMap();

  private CheckoutFragmentArgs() {
  }

  /**
   * Copies the given map so later Builder edits do not reach this instance; the copy is shallow,
   * so the CheckoutModel object itself is shared.
   */
  private CheckoutFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CheckoutFragmentArgs fromBundle(Bundle bundle) {
    CheckoutFragmentArgs __result = new CheckoutFragmentArgs();
    // Sets the class loader before any read so a parcelled CheckoutModel is unmarshalled with a
    // loader that can see the app's classes.
    bundle.setClassLoader(CheckoutFragmentArgs.class.getClassLoader());
    // Presence is checked first because getBoolean returns false for an absent key, which would
    // hide a missing argument; the first missing key throws.
    if (bundle.containsKey("prepayment")) {
      boolean prepayment = bundle.getBoolean("prepayment");
      __result.arguments.put("prepayment", prepayment);
    } else {
      throw new IllegalArgumentException("Required argument \"prepayment\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("checkoutModel")) {
      // Only Parcelable or Serializable types can be read back from a Bundle; any other model type
      // raises UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(CheckoutModel.class) || Serializable.class.isAssignableFrom(CheckoutModel.class)) {
        CheckoutModel checkoutModel = (CheckoutModel) bundle.get("checkoutModel");
        if (checkoutModel == null) {
          throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("checkoutModel", checkoutModel);
      } else {
        throw new UnsupportedOperationException(CheckoutModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"checkoutModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CheckoutFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    CheckoutFragmentArgs __result = new CheckoutFragmentArgs();
    if (savedStateHandle.contains("prepayment")) {
      // get returns a boxed value, so a key present but mapped to null throws NullPointerException
      // on unboxing here rather than IllegalArgumentException.
      boolean prepayment = savedStateHandle.get("prepayment");
      __result.arguments.put("prepayment", prepayment);
    } else {
      throw new IllegalArgumentException("Required argument \"prepayment\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("checkoutModel")) {
      CheckoutModel checkoutModel = savedStateHandle.get("checkoutModel");
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("checkoutModel", checkoutModel);
    } else {
      throw new IllegalArgumentException("Required argument \"checkoutModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Unboxes the stored Boolean; every creation path stores this key, so the cast never meets null.
   */
  public boolean getPrepayment() {
    return (boolean) arguments.get("prepayment");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public CheckoutModel getCheckoutModel() {
    return (CheckoutModel) arguments.get("checkoutModel");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Since instances always hold both keys, both entries are written under the names fromBundle
    // reads.
    if (arguments.containsKey("prepayment")) {
      boolean prepayment = (boolean) arguments.get("prepayment");
      __result.putBoolean("prepayment", prepayment);
    }
    if (arguments.containsKey("checkoutModel")) {
      CheckoutModel checkoutModel = (CheckoutModel) arguments.get("checkoutModel");
      // A null model would take the Parcelable branch because Class.cast accepts null; the
      // non-null checks on every creation path keep it from arriving here.
      if (Parcelable.class.isAssignableFrom(CheckoutModel.class) || checkoutModel == null) {
        __result.putParcelable("checkoutModel", (Parcelable) Parcelable.class.cast(checkoutModel));
      } else if (Serializable.class.isAssignableFrom(CheckoutModel.class)) {
        __result.putSerializable("checkoutModel", (Serializable) Serializable.class.cast(checkoutModel));
      } else {
        throw new UnsupportedOperationException(CheckoutModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("prepayment")) {
      boolean prepayment = (boolean) arguments.get("prepayment");
      __result.set("prepayment", prepayment);
    }
    if (arguments.containsKey("checkoutModel")) {
      CheckoutModel checkoutModel = (CheckoutModel) arguments.get("checkoutModel");
      if (Parcelable.class.isAssignableFrom(CheckoutModel.class) || checkoutModel == null) {
        __result.set("checkoutModel", (Parcelable) Parcelable.class.cast(checkoutModel));
      } else if (Serializable.class.isAssignableFrom(CheckoutModel.class)) {
        __result.set("checkoutModel", (Serializable) Serializable.class.cast(checkoutModel));
      } else {
        throw new UnsupportedOperationException(CheckoutModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    CheckoutFragmentArgs that = (CheckoutFragmentArgs) object;
    // Key presence is compared before values so instances differ when only one holds a key; the
    // flag compares with != and the model with a null-aware equals.
    if (arguments.containsKey("prepayment") != that.arguments.containsKey("prepayment")) {
      return false;
    }
    if (getPrepayment() != that.getPrepayment()) {
      return false;
    }
    if (arguments.containsKey("checkoutModel") != that.arguments.containsKey("checkoutModel")) {
      return false;
    }
    if (getCheckoutModel() != null ? !getCheckoutModel().equals(that.getCheckoutModel()) : that.getCheckoutModel() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the 31-multiplier scheme over the fields equals compares; prepayment true with a model
    // hash of h gives 31 * (31 * 1 + 1) + h = 992 + h, wrapping on int overflow.
    result = 31 * result + (getPrepayment() ? 1 : 0);
    result = 31 * result + (getCheckoutModel() != null ? getCheckoutModel().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    return "CheckoutFragmentArgs{"
        + "prepayment=" + getPrepayment()
        + ", checkoutModel=" + getCheckoutModel()
        + "}";
  }

  /**
   * Mutable staging map; build() copies it, so one Builder can produce several independent
   * instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from an existing instance's values so a caller can change one argument and keep the
     * rest; the original is left untouched.
     */
    public Builder(CheckoutFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(boolean prepayment, @NonNull CheckoutModel checkoutModel) {
      this.arguments.put("prepayment", prepayment);
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("checkoutModel", checkoutModel);
    }

    @NonNull
    public CheckoutFragmentArgs build() {
      CheckoutFragmentArgs result = new CheckoutFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPrepayment(boolean prepayment) {
      this.arguments.put("prepayment", prepayment);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setCheckoutModel(@NonNull CheckoutModel checkoutModel) {
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("checkoutModel", checkoutModel);
      return this;
    }

    public boolean getPrepayment() {
      return (boolean) arguments.get("prepayment");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public CheckoutModel getCheckoutModel() {
      return (CheckoutModel) arguments.get("checkoutModel");
    }
  }
}
