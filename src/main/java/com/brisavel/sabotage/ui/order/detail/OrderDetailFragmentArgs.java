/*
 * Carries the two required arguments of the order detail screen: an int order id and a non-null
 * string order group id. fromBundle and fromSavedStateHandle read both keys in order, throwing
 * IllegalArgumentException for the first one that is missing or, for the group id, null. toBundle
 * and toSavedStateHandle write them back under the same keys. Builder starts from both values or a
 * copy of existing arguments, and build hands its map to a private constructor that copies it.
 */
package com.brisavel.sabotage.ui.order.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OrderDetailFragmentArgs implements NavArgs {
  /**
   * Maps "orderId" to a boxed Integer and "orderGroupId" to a String; the getters unbox and cast
   * from here.
   */
  private final HashMap arguments = new HashMap();

  private OrderDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private OrderDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OrderDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OrderDetailFragmentArgs __result = new OrderDetailFragmentArgs();
    bundle.setClassLoader(OrderDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("orderId")) {
      int orderId;
      // getInt falls back to 0 when the key holds a value of another type, so only absence is
      // caught, not a wrong type.
      orderId = bundle.getInt("orderId");
      __result.arguments.put("orderId", orderId);
    } else {
      // orderId is checked first, so when both keys are missing the message names orderId.
      throw new IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("orderGroupId")) {
      String orderGroupId;
      orderGroupId = bundle.getString("orderGroupId");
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
  public static OrderDetailFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    OrderDetailFragmentArgs __result = new OrderDetailFragmentArgs();
    int orderId;
    if (savedStateHandle.contains("orderId")) {
      // The Integer is unboxed on assignment, so a stored null would throw NullPointerException
      // before reaching the map.
      orderId = savedStateHandle.<Integer>get("orderId");
      __result.arguments.put("orderId", orderId);
    } else {
      throw new IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue");
    }
    String orderGroupId;
    if (savedStateHandle.contains("orderGroupId")) {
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
  public int getOrderId() {
    // Unboxes the stored Integer; every way of building an instance stores orderId, so the key is
    // present.
    return (int) arguments.get("orderId");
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
    if (arguments.containsKey("orderId")) {
      int orderId = (int) arguments.get("orderId");
      __result.putInt("orderId", orderId);
    }
    if (arguments.containsKey("orderGroupId")) {
      String orderGroupId = (String) arguments.get("orderGroupId");
      __result.putString("orderGroupId", orderGroupId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("orderId")) {
      int orderId = (int) arguments.get("orderId");
      __result.set("orderId", orderId);
    }
    if (arguments.containsKey("orderGroupId")) {
      String orderGroupId = (String) arguments.get("orderGroupId");
      __result.set("orderGroupId", orderGroupId);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    OrderDetailFragmentArgs that = (OrderDetailFragmentArgs) object;
    // Both key presence and value must match; the int ids are compared with != on the unboxed
    // values, not by reference.
    if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
      return false;
    }
    if (getOrderId() != that.getOrderId()) {
      return false;
    }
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
    // Example: orderId 5 and orderGroupId "a" (hash 97) give 31*1+5 = 36, then 31*36+97 = 1213;
    // equal arguments give equal hashes because equals checks the same two fields.
    result = 31 * result + getOrderId();
    result = 31 * result + (getOrderGroupId() != null ? getOrderGroupId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OrderDetailFragmentArgs{"
        + "orderId=" + getOrderId()
        + ", orderGroupId=" + getOrderGroupId()
        + "}";
  }

  /**
   * Assembles arguments for navigating to order detail; both values are set at construction or
   * copied from existing arguments, and the setters overwrite them and return this for chaining.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(int orderId, @NonNull String orderGroupId) {
      // orderId is stored before the null check on orderGroupId, but a throw discards the whole
      // builder anyway.
      this.arguments.put("orderId", orderId);
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
    }

    @SuppressWarnings("unchecked")
    public Builder(OrderDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public OrderDetailFragmentArgs build() {
      // The private constructor copies this map, so the builder can be reused and further edits do
      // not reach the returned arguments.
      OrderDetailFragmentArgs result = new OrderDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOrderId(int orderId) {
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOrderGroupId(@NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getOrderId() {
      // Unboxes from the builder's map; both constructors guarantee the key exists.
      return (int) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderGroupId() {
      return (String) arguments.get("orderGroupId");
    }
  }
}
