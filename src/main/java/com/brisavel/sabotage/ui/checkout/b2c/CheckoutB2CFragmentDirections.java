/*
 * Describes the navigation actions that leave the B2C checkout screen. The static factory methods
 * are the only way in: the payment action keeps its four arguments in a private map, checks them
 * for null on entry, and can be changed with chained setters before the navigation component reads
 * getActionId and getArguments. The deep-link and compilation actions are passed straight through
 * to NavGraphDirections. The keys written here ("amount", "groupOrderId", "suppliers",
 * "productIds") are exactly those PaymentFragmentArgs.fromBundle requires, so renaming one on
 * either side makes the payment screen throw when it opens.
 */
package com.brisavel.sabotage.ui.checkout.b2c;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

/**
 * Static holder only; the private constructor keeps it from being instantiated.
 */
public class CheckoutB2CFragmentDirections {
  private CheckoutB2CFragmentDirections() {
  }

  @NonNull
  public static ActionCheckoutB2CFragmentToPaymentFragment actionCheckoutB2CFragmentToPaymentFragment(float amount,
      @NonNull String groupOrderId, @NonNull String suppliers, @NonNull String productIds) {
    // Builds a fully populated action, so every key that getArguments and the getters read is
    // present from the start.
    return new ActionCheckoutB2CFragmentToPaymentFragment(amount, groupOrderId, suppliers, productIds);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      DeepLinkParams deepLinkParams) {
    // Forwards to the graph-wide action so callers on this screen can reach the shared
    // product-details destination through this class.
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  public static class ActionCheckoutB2CFragmentToPaymentFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; the float is boxed to Float on put and unboxed by the casts
     * in getArguments, getAmount, equals and hashCode.
     */
    private final HashMap arguments = new HashMap();

    private ActionCheckoutB2CFragmentToPaymentFragment(float amount, @NonNull String groupOrderId,
        @NonNull String suppliers, @NonNull String productIds) {
      // The amount is a primitive and needs no null check. The string checks that follow run after
      // earlier keys are stored, but a throw means the half-filled object is never returned.
      arguments.put("amount", amount);
      if (groupOrderId == null) {
        throw new IllegalArgumentException("Argument \"groupOrderId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("groupOrderId", groupOrderId);
      if (suppliers == null) {
        throw new IllegalArgumentException("Argument \"suppliers\" is marked as non-null but was passed a null value.");
      }
      arguments.put("suppliers", suppliers);
      if (productIds == null) {
        throw new IllegalArgumentException("Argument \"productIds\" is marked as non-null but was passed a null value.");
      }
      arguments.put("productIds", productIds);
    }

    @NonNull
    public ActionCheckoutB2CFragmentToPaymentFragment setAmount(float amount) {
      this.arguments.put("amount", amount);
      return this;
    }

    @NonNull
    public ActionCheckoutB2CFragmentToPaymentFragment setGroupOrderId(
        @NonNull String groupOrderId) {
      if (groupOrderId == null) {
        throw new IllegalArgumentException("Argument \"groupOrderId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("groupOrderId", groupOrderId);
      return this;
    }

    @NonNull
    public ActionCheckoutB2CFragmentToPaymentFragment setSuppliers(@NonNull String suppliers) {
      if (suppliers == null) {
        throw new IllegalArgumentException("Argument \"suppliers\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("suppliers", suppliers);
      return this;
    }

    @NonNull
    public ActionCheckoutB2CFragmentToPaymentFragment setProductIds(@NonNull String productIds) {
      if (productIds == null) {
        throw new IllegalArgumentException("Argument \"productIds\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("productIds", productIds);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle on every call, with typed puts so the receiving side can read "amount"
      // with getFloat and the rest with getString.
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

    @Override
    public int getActionId() {
      // This id tells the navigation graph which destination to move to; the Bundle above becomes
      // that destination's arguments.
      return R.id.action_checkoutB2CFragment_to_paymentFragment;
    }

    @SuppressWarnings("unchecked")
    public float getAmount() {
      return (float) arguments.get("amount");
    }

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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCheckoutB2CFragmentToPaymentFragment that = (ActionCheckoutB2CFragmentToPaymentFragment) object;
      // Checks key presence before values. Float.compare treats NaN as equal to NaN and 0.0f as
      // different from -0.0f, so amounts of 0.0f and -0.0f make two actions unequal.
      if (arguments.containsKey("amount") != that.arguments.containsKey("amount")) {
        return false;
      }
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Float.floatToIntBits matches the Float.compare rule in equals, so equal objects get equal
      // hashes; each field is folded in with the usual 31 multiplier.
      result = 31 * result + Float.floatToIntBits(getAmount());
      result = 31 * result + (getGroupOrderId() != null ? getGroupOrderId().hashCode() : 0);
      result = 31 * result + (getSuppliers() != null ? getSuppliers().hashCode() : 0);
      result = 31 * result + (getProductIds() != null ? getProductIds().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // For logging only; the action id comes first, then the four arguments in constructor order.
      return "ActionCheckoutB2CFragmentToPaymentFragment(actionId=" + getActionId() + "){"
          + "amount=" + getAmount()
          + ", groupOrderId=" + getGroupOrderId()
          + ", suppliers=" + getSuppliers()
          + ", productIds=" + getProductIds()
          + "}";
    }
  }
}
