/*
 * Carries the single required String argument `orderGroupId` for the order-success screen, stored
 * in a map under the key "orderGroupId". Instances come from `fromBundle` or
 * `fromSavedStateHandle`, which reject a missing or null value, or from `Builder`, which checks
 * for null on every write. `toBundle` and `toSavedStateHandle` write the value back under the same
 * key, so converting out and reading back in gives an equal object. Every one of these paths
 * stores the key, so `getOrderGroupId` returns a non-null value for any instance built this way.
 */
package com.brisavel.sabotage.ui.checkout.payment.success;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OrderSuccessB2CFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name, holding only the "orderGroupId" entry. The getter, both
   * converters, `equals` and `hashCode` all read from it.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the two static factories, which fill the map before returning the instance.
   */
  private OrderSuccessB2CFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private OrderSuccessB2CFragmentArgs(HashMap argumentsMap) {
    // Copies the Builder's map rather than sharing it, so setters called on the Builder after
    // `build` do not change this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OrderSuccessB2CFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OrderSuccessB2CFragmentArgs __result = new OrderSuccessB2CFragmentArgs();
    // Sets the loader before any read so that values parcelled inside the bundle resolve with this
    // app's classes.
    bundle.setClassLoader(OrderSuccessB2CFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("orderGroupId")) {
      String orderGroupId;
      orderGroupId = bundle.getString("orderGroupId");
      // A key that is present but holds null fails here, just as a missing key fails in the else
      // branch. No default value is ever substituted.
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("orderGroupId", orderGroupId);
    } else {
      throw new IllegalArgumentException("Required argument \"orderGroupId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @SuppressWarnings("unchecked")
  public static OrderSuccessB2CFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
    OrderSuccessB2CFragmentArgs __result = new OrderSuccessB2CFragmentArgs();
    if (savedStateHandle.contains("orderGroupId")) {
      String orderGroupId;
      // The generic `get` is assigned to a String, so a stored value of another type fails with a
      // ClassCastException before this null check runs.
      orderGroupId = savedStateHandle.get("orderGroupId");
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("orderGroupId", orderGroupId);
    } else {
      throw new IllegalArgumentException("Required argument \"orderGroupId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getOrderGroupId() {
    return (String) arguments.get("orderGroupId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is present in every instance built through the factories or the Builder, so in
    // practice this branch always writes the value.
    if (arguments.containsKey("orderGroupId")) {
      String orderGroupId = (String) arguments.get("orderGroupId");
      __result.putString("orderGroupId", orderGroupId);
    }
    return __result;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("orderGroupId")) {
      String orderGroupId = (String) arguments.get("orderGroupId");
      __result.set("orderGroupId", orderGroupId);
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
    OrderSuccessB2CFragmentArgs that = (OrderSuccessB2CFragmentArgs) object;
    // Presence of the key is compared first and the values second. Two instances are equal only
    // when both hold the same `orderGroupId` or both lack it.
    if (arguments.containsKey("orderGroupId") != that.arguments.containsKey("orderGroupId")) {
      return false;
    }
    if (getOrderGroupId() != null ? !getOrderGroupId().equals(that.getOrderGroupId()) : that.getOrderGroupId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts from 1 and mixes in the value's hash, treating null as 0. For orderGroupId "a" (hash
    // 97) the result is 31 * 1 + 97 = 128.
    result = 31 * result + (getOrderGroupId() != null ? getOrderGroupId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OrderSuccessB2CFragmentArgs{"
        + "orderGroupId=" + getOrderGroupId()
        + "}";
  }

  /**
   * Mutable staging area for arguments. `build` copies its map, so one Builder can produce several
   * independent instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull OrderSuccessB2CFragmentArgs original) {
      // Starts from a copy of an existing instance's map, so the value can be changed here without
      // touching that original.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String orderGroupId) {
      // Rejects null up front with the same message the factories use, so a Builder never holds a
      // null value.
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
    }

    @NonNull
    public OrderSuccessB2CFragmentArgs build() {
      OrderSuccessB2CFragmentArgs result = new OrderSuccessB2CFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOrderGroupId(@NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
      // Returns this so that calls can be chained before `build`.
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderGroupId() {
      return (String) arguments.get("orderGroupId");
    }
  }
}
