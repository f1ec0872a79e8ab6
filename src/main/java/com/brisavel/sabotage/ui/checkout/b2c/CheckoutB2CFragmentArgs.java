/*
 * Carries four required arguments, an integer discount percent, a prepayment flag, a CheckoutModel
 * and a non-null sub string, in a raw HashMap keyed by argument name. fromBundle and
 * fromSavedStateHandle read an instance from a Bundle or SavedStateHandle, checking that every key
 * exists and that object values are non-null. toBundle and toSavedStateHandle write the same keys
 * back. Builder stages values and hands its map to the copying private constructor.
 */
package com.brisavel.sabotage.ui.checkout.b2c;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.brisavel.sabotage.model.CheckoutModel;

import java.io.Serializable;
import java.util.HashMap;

public class CheckoutB2CFragmentArgs implements NavArgs {
  /**
   * Maps argument name to boxed value; every creation path stores each of the four keys or throws,
   * so the getters never unbox a missing entry.
   */
  private final HashMap arguments = new HashMap();

  private CheckoutB2CFragmentArgs() {
  }

  /**
   * Shallow copy of the Builder's map: later Builder edits do not reach this instance, but the
   * CheckoutModel and String objects are shared.
   */
  private CheckoutB2CFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CheckoutB2CFragmentArgs fromBundle(Bundle bundle) {
    // Keys are read in a fixed order, discountPercent, prepayment, checkoutModel, then sub, and
    // the first missing or null one decides which exception is thrown.
    CheckoutB2CFragmentArgs __result = new CheckoutB2CFragmentArgs();
    // Lets the Bundle unmarshal a parcelled CheckoutModel with a loader that can see the app's
    // classes.
    bundle.setClassLoader(CheckoutB2CFragmentArgs.class.getClassLoader());
    // getInt returns 0 for an absent key, so presence is checked first to tell a real discount of
    // 0 from a missing one.
    if (bundle.containsKey("discountPercent")) {
      int discountPercent = bundle.getInt("discountPercent");
      __result.arguments.put("discountPercent", discountPercent);
    } else {
      throw new IllegalArgumentException("Required argument \"discountPercent\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("prepayment")) {
      boolean prepayment = bundle.getBoolean("prepayment");
      __result.arguments.put("prepayment", prepayment);
    } else {
      throw new IllegalArgumentException("Required argument \"prepayment\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("checkoutModel")) {
      // Only Parcelable or Serializable model types can be read back from a Bundle; any other type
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
    if (bundle.containsKey("sub")) {
      String sub;
      // Once containsKey has passed, getString returns null only when the stored value is null or
      // not a String, and both cases are rejected below.
      sub = bundle.getString("sub");
      if (sub == null) {
        throw new IllegalArgumentException("Argument \"sub\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sub", sub);
    } else {
      throw new IllegalArgumentException("Required argument \"sub\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CheckoutB2CFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    CheckoutB2CFragmentArgs __result = new CheckoutB2CFragmentArgs();
    if (savedStateHandle.contains("discountPercent")) {
      // Auto-unboxing: an entry stored as null raises NullPointerException here instead of the
      // IllegalArgumentException used for missing keys.
      int discountPercent = savedStateHandle.get("discountPercent");
      __result.arguments.put("discountPercent", discountPercent);
    } else {
      throw new IllegalArgumentException("Required argument \"discountPercent\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("prepayment")) {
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
    if (savedStateHandle.contains("sub")) {
      String sub;
      // Unlike the primitives, the String stays boxed, so a null value reaches the explicit check
      // below.
      sub = savedStateHandle.get("sub");
      if (sub == null) {
        throw new IllegalArgumentException("Argument \"sub\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sub", sub);
    } else {
      throw new IllegalArgumentException("Required argument \"sub\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Returns whatever integer was stored; nothing limits it to 0 to 100 or rejects negatives.
   */
  public int getDiscountPercent() {
    return (int) arguments.get("discountPercent");
  }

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
  public String getSub() {
    return (String) arguments.get("sub");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Writes each argument with the Bundle method matching its type, under the same keys
    // fromBundle reads, so the result can be passed back to fromBundle.
    Bundle __result = new Bundle();
    if (arguments.containsKey("discountPercent")) {
      int discountPercent = (int) arguments.get("discountPercent");
      __result.putInt("discountPercent", discountPercent);
    }
    if (arguments.containsKey("prepayment")) {
      boolean prepayment = (boolean) arguments.get("prepayment");
      __result.putBoolean("prepayment", prepayment);
    }
    if (arguments.containsKey("checkoutModel")) {
      CheckoutModel checkoutModel = (CheckoutModel) arguments.get("checkoutModel");
      // A null model would take the Parcelable branch because Class.cast accepts null; the
      // non-null checks on creation keep it from arriving here.
      if (Parcelable.class.isAssignableFrom(CheckoutModel.class) || checkoutModel == null) {
        __result.putParcelable("checkoutModel", (Parcelable) Parcelable.class.cast(checkoutModel));
      } else if (Serializable.class.isAssignableFrom(CheckoutModel.class)) {
        __result.putSerializable("checkoutModel", (Serializable) Serializable.class.cast(checkoutModel));
      } else {
        throw new UnsupportedOperationException(CheckoutModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("sub")) {
      String sub = (String) arguments.get("sub");
      __result.putString("sub", sub);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle key for key; the Parcelable and Serializable casts only pick the static
    // type handed to set().
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("discountPercent")) {
      int discountPercent = (int) arguments.get("discountPercent");
      __result.set("discountPercent", discountPercent);
    }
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
    if (arguments.containsKey("sub")) {
      String sub = (String) arguments.get("sub");
      __result.set("sub", sub);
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
    CheckoutB2CFragmentArgs that = (CheckoutB2CFragmentArgs) object;
    // For each argument, both instances must agree first on presence, then on value: primitives
    // compare with !=, the model and sub with a null-aware equals.
    if (arguments.containsKey("discountPercent") != that.arguments.containsKey("discountPercent")) {
      return false;
    }
    if (getDiscountPercent() != that.getDiscountPercent()) {
      return false;
    }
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
    if (arguments.containsKey("sub") != that.arguments.containsKey("sub")) {
      return false;
    }
    if (getSub() != null ? !getSub().equals(that.getSub()) : that.getSub() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the fields in declaration order with multiplier 31; for discountPercent 10, prepayment
    // false, model hash m and sub hash s, the steps give 41, then 1271, then 39401 + m, and
    // finally 1221431 + 31m + s, wrapping on int overflow.
    result = 31 * result + getDiscountPercent();
    result = 31 * result + (getPrepayment() ? 1 : 0);
    result = 31 * result + (getCheckoutModel() != null ? getCheckoutModel().hashCode() : 0);
    result = 31 * result + (getSub() != null ? getSub().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    return "CheckoutB2CFragmentArgs{"
        + "discountPercent=" + getDiscountPercent()
        + ", prepayment=" + getPrepayment()
        + ", checkoutModel=" + getCheckoutModel()
        + ", sub=" + getSub()
        + "}";
  }

  /**
   * Stages arguments before build(); the four-argument constructor enforces every required value,
   * while each setter replaces a single entry.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(int discountPercent, boolean prepayment, @NonNull CheckoutModel checkoutModel,
        @NonNull String sub) {
      this.arguments.put("discountPercent", discountPercent);
      this.arguments.put("prepayment", prepayment);
      // discountPercent and prepayment are already stored when a null model or sub throws, but the
      // failed constructor never returns the Builder.
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("checkoutModel", checkoutModel);
      if (sub == null) {
        throw new IllegalArgumentException("Argument \"sub\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sub", sub);
    }

    /**
     * Copies an existing instance's values so a caller can change one argument and keep the rest
     * without touching the original.
     */
    public Builder(CheckoutB2CFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public CheckoutB2CFragmentArgs build() {
      // Hands its map to the copying constructor, so two build() calls with a setter between them
      // yield two independent instances.
      CheckoutB2CFragmentArgs result = new CheckoutB2CFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setDiscountPercent(int discountPercent) {
      // Accepts any int, including negatives; put replaces the previous value for this key.
      this.arguments.put("discountPercent", discountPercent);
      return this;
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

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setSub(@NonNull String sub) {
      // Rejects null before touching the map, so a failed call leaves the previous sub in place.
      if (sub == null) {
        throw new IllegalArgumentException("Argument \"sub\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sub", sub);
      return this;
    }

    /**
     * Reads back the staged values by unboxing from the map, which both constructors fill, so no
     * key is missing here.
     */
    public int getDiscountPercent() {
      return (int) arguments.get("discountPercent");
    }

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
    public String getSub() {
      return (String) arguments.get("sub");
    }
  }
}
