/*
 * Holds and checks the four arguments the payment screen receives: amount, group order id,
 * suppliers and product ids. Instances come only from fromBundle, fromSavedStateHandle or
 * Builder.build. Each fills one private map, and the two static readers throw
 * IllegalArgumentException when a key is missing or a string is null. toBundle and
 * toSavedStateHandle write the same keys back, so reading the output of either one again gives an
 * equal object. The Builder starts from an existing instance or from four explicit values, lets
 * single fields be replaced, and produces a separate instance on each build.
 */
package com.brisavel.sabotage.ui.checkout.payment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PaymentFragmentArgs implements NavArgs {
  /**
   * Maps argument name to boxed value; the getters cast back to float or String without further
   * checks.
   */
  private final HashMap arguments = new HashMap();

  private PaymentFragmentArgs() {
  }

  /**
   * Used only by Builder.build. putAll copies the entries into this object's own map, so later
   * changes to the builder do not reach an instance that was already built.
   */
  private PaymentFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static PaymentFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PaymentFragmentArgs __result = new PaymentFragmentArgs();
    // Sets the app's class loader on the Bundle before reading, so any values it holds unparcel
    // with the app's classes.
    bundle.setClassLoader(PaymentFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("amount")) {
      float amount;
      // If "amount" holds a value that is not a float, Bundle.getFloat returns 0.0f instead of
      // throwing, so a wrongly typed amount arrives as zero.
      amount = bundle.getFloat("amount");
      __result.arguments.put("amount", amount);
    } else {
      // No default exists for the amount, so a Bundle without the key fails here before any other
      // key is read.
      throw new IllegalArgumentException("Required argument \"amount\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("groupOrderId")) {
      String groupOrderId;
      // getString returns null both for a stored null and for a non-String value, and both are
      // rejected just below.
      groupOrderId = bundle.getString("groupOrderId");
      if (groupOrderId == null) {
        throw new IllegalArgumentException("Argument \"groupOrderId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("groupOrderId", groupOrderId);
    } else {
      throw new IllegalArgumentException("Required argument \"groupOrderId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("suppliers")) {
      String suppliers;
      suppliers = bundle.getString("suppliers");
      if (suppliers == null) {
        throw new IllegalArgumentException("Argument \"suppliers\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("suppliers", suppliers);
    } else {
      throw new IllegalArgumentException("Required argument \"suppliers\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("productIds")) {
      String productIds;
      productIds = bundle.getString("productIds");
      if (productIds == null) {
        throw new IllegalArgumentException("Argument \"productIds\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("productIds", productIds);
    } else {
      throw new IllegalArgumentException("Required argument \"productIds\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static PaymentFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    // Reads the same four keys from a SavedStateHandle in the same order and with the same
    // missing-key errors as fromBundle.
    PaymentFragmentArgs __result = new PaymentFragmentArgs();
    if (savedStateHandle.contains("amount")) {
      float amount;
      // The generic get is unboxed into a float, so a null stored under "amount" throws
      // NullPointerException and a non-Float value throws ClassCastException, rather than the
      // IllegalArgumentException used elsewhere.
      amount = savedStateHandle.get("amount");
      __result.arguments.put("amount", amount);
    } else {
      throw new IllegalArgumentException("Required argument \"amount\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("groupOrderId")) {
      String groupOrderId;
      // The untyped get is cast to String on assignment, so a wrongly typed value throws
      // ClassCastException before the null check runs.
      groupOrderId = savedStateHandle.get("groupOrderId");
      if (groupOrderId == null) {
        throw new IllegalArgumentException("Argument \"groupOrderId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("groupOrderId", groupOrderId);
    } else {
      throw new IllegalArgumentException("Required argument \"groupOrderId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("suppliers")) {
      String suppliers;
      suppliers = savedStateHandle.get("suppliers");
      if (suppliers == null) {
        throw new IllegalArgumentException("Argument \"suppliers\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("suppliers", suppliers);
    } else {
      throw new IllegalArgumentException("Required argument \"suppliers\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("productIds")) {
      String productIds;
      productIds = savedStateHandle.get("productIds");
      if (productIds == null) {
        throw new IllegalArgumentException("Argument \"productIds\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("productIds", productIds);
    } else {
      throw new IllegalArgumentException("Required argument \"productIds\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public float getAmount() {
    // Unboxes the stored Float; every construction path stores this key.
    return (float) arguments.get("amount");
  }

  /**
   * Non-null: every construction path rejects null for this key.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroupOrderId() {
    return (String) arguments.get("groupOrderId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSuppliers() {
    return (String) arguments.get("suppliers");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getProductIds() {
    return (String) arguments.get("productIds");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Mirrors fromBundle key for key. For example, amount 20.0f with ids "g1", "s1", "p1" gives a
    // Bundle that fromBundle turns back into an equal PaymentFragmentArgs.
    Bundle __result = new Bundle();
    if (arguments.containsKey("amount")) {
      float amount = (float) arguments.get("amount");
      __result.putFloat("amount", amount);
    }
    if (arguments.containsKey("groupOrderId")) {
      String groupOrderId = (String) arguments.get("groupOrderId");
      __result.putString("groupOrderId", groupOrderId);
    }
    if (arguments.containsKey("suppliers")) {
      String suppliers = (String) arguments.get("suppliers");
      __result.putString("suppliers", suppliers);
    }
    if (arguments.containsKey("productIds")) {
      String productIds = (String) arguments.get("productIds");
      __result.putString("productIds", productIds);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Same mapping as toBundle but into a new SavedStateHandle, which is the input
    // fromSavedStateHandle expects.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("amount")) {
      float amount = (float) arguments.get("amount");
      __result.set("amount", amount);
    }
    if (arguments.containsKey("groupOrderId")) {
      String groupOrderId = (String) arguments.get("groupOrderId");
      __result.set("groupOrderId", groupOrderId);
    }
    if (arguments.containsKey("suppliers")) {
      String suppliers = (String) arguments.get("suppliers");
      __result.set("suppliers", suppliers);
    }
    if (arguments.containsKey("productIds")) {
      String productIds = (String) arguments.get("productIds");
      __result.set("productIds", productIds);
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
    PaymentFragmentArgs that = (PaymentFragmentArgs) object;
    if (arguments.containsKey("amount") != that.arguments.containsKey("amount")) {
      return false;
    }
    // Float.compare counts NaN as equal to itself and separates 0.0f from -0.0f, in line with
    // floatToIntBits in hashCode.
    if (Float.compare(that.getAmount(), getAmount()) != 0) {
      return false;
    }
    if (arguments.containsKey("groupOrderId") != that.arguments.containsKey("groupOrderId")) {
      return false;
    }
    if (getGroupOrderId() != null ? !getGroupOrderId().equals(that.getGroupOrderId()) : that.getGroupOrderId() != null) {
      return false;
    }
    if (arguments.containsKey("suppliers") != that.arguments.containsKey("suppliers")) {
      return false;
    }
    if (getSuppliers() != null ? !getSuppliers().equals(that.getSuppliers()) : that.getSuppliers() != null) {
      return false;
    }
    if (arguments.containsKey("productIds") != that.arguments.containsKey("productIds")) {
      return false;
    }
    if (getProductIds() != null ? !getProductIds().equals(that.getProductIds()) : that.getProductIds() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Combines the four fields in the same order equals checks them, starting from 1 and
    // multiplying by 31 at each step.
    result = 31 * result + Float.floatToIntBits(getAmount());
    result = 31 * result + (getGroupOrderId() != null ? getGroupOrderId().hashCode() : 0);
    result = 31 * result + (getSuppliers() != null ? getSuppliers().hashCode() : 0);
    result = 31 * result + (getProductIds() != null ? getProductIds().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PaymentFragmentArgs{"
        + "amount=" + getAmount()
        + ", groupOrderId=" + getGroupOrderId()
        + ", suppliers=" + getSuppliers()
        + ", productIds=" + getProductIds()
        + "}";
  }

  /**
   * Mutable companion for making a changed copy: start from an existing instance or from explicit
   * values, call setters, then build.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull PaymentFragmentArgs original) {
      // Copies the entries so that setters on this builder never change the original instance.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(float amount, @NonNull String groupOrderId, @NonNull String suppliers,
        @NonNull String productIds) {
      // Stores the amount first. The null checks below throw before the builder is returned, so a
      // partly filled builder never escapes.
      this.arguments.put("amount", amount);
      if (groupOrderId == null) {
        throw new IllegalArgumentException("Argument \"groupOrderId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("groupOrderId", groupOrderId);
      if (suppliers == null) {
        throw new IllegalArgumentException("Argument \"suppliers\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("suppliers", suppliers);
      if (productIds == null) {
        throw new IllegalArgumentException("Argument \"productIds\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("productIds", productIds);
    }

    @NonNull
    public PaymentFragmentArgs build() {
      // The private constructor copies the map, so one builder can produce several independent
      // instances, each holding the values in place at the time of the call.
      PaymentFragmentArgs result = new PaymentFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setAmount(float amount) {
      // Replaces the value and returns the builder for chaining, e.g. new
      // Builder(args).setAmount(9.99f).build().
      this.arguments.put("amount", amount);
      return this;
    }

    @NonNull
    public Builder setGroupOrderId(@NonNull String groupOrderId) {
      if (groupOrderId == null) {
        throw new IllegalArgumentException("Argument \"groupOrderId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("groupOrderId", groupOrderId);
      return this;
    }

    @NonNull
    public Builder setSuppliers(@NonNull String suppliers) {
      if (suppliers == null) {
        throw new IllegalArgumentException("Argument \"suppliers\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("suppliers", suppliers);
      return this;
    }

    @NonNull
    public Builder setProductIds(@NonNull String productIds) {
      if (productIds == null) {
        throw new IllegalArgumentException("Argument \"productIds\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("productIds", productIds);
      return this;
    }

    @SuppressWarnings("unchecked")
    public float getAmount() {
      // Unboxes the stored Float; both Builder constructors store this key.
      return (float) arguments.get("amount");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getGroupOrderId() {
      // Declared nullable, although both Builder constructors fill this key and the setter rejects
      // null.
      return (String) arguments.get("groupOrderId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSuppliers() {
      return (String) arguments.get("suppliers");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getProductIds() {
      return (String) arguments.get("productIds");
    }
  }
}
