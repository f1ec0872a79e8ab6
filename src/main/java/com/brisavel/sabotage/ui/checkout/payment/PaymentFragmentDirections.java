/*
 * Describes the navigation actions that leave the payment screen. There is one to order success
 * carrying an order group id, one to a 3DS step carrying a GPayResponse.Result and the order group
 * id, and one to an error screen with no arguments. The two graph-wide actions are forwarded to
 * NavGraphDirections. The actions with arguments keep them in a private map, reject null in the
 * constructor and in every setter, and turn the map into a Bundle only when the navigation
 * component calls getArguments.
 */
package com.brisavel.sabotage.ui.checkout.payment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.data.api.velvetec.response.GPayResponse;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;
import java.util.HashMap;

public class PaymentFragmentDirections {
  private PaymentFragmentDirections() {
  }

  @NonNull
  public static ActionPaymentFragmentToOrderSuccessFragment actionPaymentFragmentToOrderSuccessFragment(
      @NonNull String orderGroupId) {
    // Returns a mutable action; callers can still replace the id with setOrderGroupId before
    // navigating.
    return new ActionPaymentFragmentToOrderSuccessFragment(orderGroupId);
  }

  @NonNull
  public static ActionPaymentFragmentToPayment3DSFragment actionPaymentFragmentToPayment3DSFragment(
      @NonNull GPayResponse.Result response, @NonNull String orderGroupId) {
    // Both the gateway result and the order group id are required; a null in either throws
    // IllegalArgumentException here.
    return new ActionPaymentFragmentToPayment3DSFragment(response, orderGroupId);
  }

  @NonNull
  public static NavDirections actionPaymentFragmentToPaymentErrorFragment() {
    // ActionOnlyNavDirections carries only the destination id, so the error screen gets an empty
    // argument Bundle.
    return new ActionOnlyNavDirections(R.id.action_paymentFragment_to_paymentErrorFragment);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  public static class ActionPaymentFragmentToOrderSuccessFragment implements NavDirections {
    /**
     * Holds only "orderGroupId", and the constructor always fills it with a non-null String.
     */
    private final HashMap arguments = new HashMap();

    private ActionPaymentFragmentToOrderSuccessFragment(@NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
    }

    @NonNull
    public ActionPaymentFragmentToOrderSuccessFragment setOrderGroupId(
        @NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      // Replaces the stored id and returns this for chaining; null is rejected the same way as in
      // the constructor.
      this.arguments.put("orderGroupId", orderGroupId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always present because the constructor stores it, so the Bundle always contains
      // "orderGroupId".
      if (arguments.containsKey("orderGroupId")) {
        String orderGroupId = (String) arguments.get("orderGroupId");
        __result.putString("orderGroupId", orderGroupId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The navigation graph maps this id to the order success destination.
      return R.id.action_paymentFragment_to_orderSuccessFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderGroupId() {
      return (String) arguments.get("orderGroupId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPaymentFragmentToOrderSuccessFragment that = (ActionPaymentFragmentToOrderSuccessFragment) object;
      if (arguments.containsKey("orderGroupId") != that.arguments.containsKey("orderGroupId")) {
        return false;
      }
      // Presence was checked just above, so this compares the id strings by value.
      if (getOrderGroupId() != null ? !getOrderGroupId().equals(that.getOrderGroupId()) : that.getOrderGroupId() != null) {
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
      // Mixes the order group id and the action id with the usual 31 multiplier, matching the
      // fields equals compares.
      result = 31 * result + (getOrderGroupId() != null ? getOrderGroupId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPaymentFragmentToOrderSuccessFragment(actionId=" + getActionId() + "){"
          + "orderGroupId=" + getOrderGroupId()
          + "}";
    }
  }

  public static class ActionPaymentFragmentToPayment3DSFragment implements NavDirections {
    /**
     * Holds "response" and "orderGroupId", both non-null from construction onward.
     */
    private final HashMap arguments = new HashMap();

    private ActionPaymentFragmentToPayment3DSFragment(@NonNull GPayResponse.Result response,
        @NonNull String orderGroupId) {
      if (response == null) {
        throw new IllegalArgumentException("Argument \"response\" is marked as non-null but was passed a null value.");
      }
      // The response object itself is stored, not a copy, so changes made to it before navigation
      // show up in the Bundle.
      this.arguments.put("response", response);
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
    }

    @NonNull
    public ActionPaymentFragmentToPayment3DSFragment setResponse(
        @NonNull GPayResponse.Result response) {
      if (response == null) {
        throw new IllegalArgumentException("Argument \"response\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("response", response);
      return this;
    }

    @NonNull
    public ActionPaymentFragmentToPayment3DSFragment setOrderGroupId(
        @NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("response")) {
        GPayResponse.Result response = (GPayResponse.Result) arguments.get("response");
        // The storage method is chosen at runtime from the response type: Parcelable goes to
        // putParcelable, otherwise Serializable goes to putSerializable. A null response takes the
        // first branch because casting null succeeds.
        if (Parcelable.class.isAssignableFrom(GPayResponse.Result.class) || response == null) {
          __result.putParcelable("response", Parcelable.class.cast(response));
        } else if (Serializable.class.isAssignableFrom(GPayResponse.Result.class)) {
          __result.putSerializable("response", Serializable.class.cast(response));
        } else {
          // Thrown only when getArguments runs, that is, at navigation time, not when the action
          // is created.
          throw new UnsupportedOperationException(GPayResponse.Result.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("orderGroupId")) {
        String orderGroupId = (String) arguments.get("orderGroupId");
        __result.putString("orderGroupId", orderGroupId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The navigation graph maps this id to the 3DS destination, which receives the response and
      // the order group id.
      return R.id.action_paymentFragment_to_payment3DSFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GPayResponse.Result getResponse() {
      return (GPayResponse.Result) arguments.get("response");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderGroupId() {
      return (String) arguments.get("orderGroupId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPaymentFragmentToPayment3DSFragment that = (ActionPaymentFragmentToPayment3DSFragment) object;
      if (arguments.containsKey("response") != that.arguments.containsKey("response")) {
        return false;
      }
      // Uses the response type's own equals, so two actions with distinct but equivalent results
      // are equal only if GPayResponse.Result overrides equals.
      if (getResponse() != null ? !getResponse().equals(that.getResponse()) : that.getResponse() != null) {
        return false;
      }
      if (arguments.containsKey("orderGroupId") != that.arguments.containsKey("orderGroupId")) {
        return false;
      }
      if (getOrderGroupId() != null ? !getOrderGroupId().equals(that.getOrderGroupId()) : that.getOrderGroupId() != null) {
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
      // Hashes response, order group id and action id in the same order as equals, so it depends
      // on the response type's own hashCode.
      result = 31 * result + (getResponse() != null ? getResponse().hashCode() : 0);
      result = 31 * result + (getOrderGroupId() != null ? getOrderGroupId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPaymentFragmentToPayment3DSFragment(actionId=" + getActionId() + "){"
          + "response=" + getResponse()
          + ", orderGroupId=" + getOrderGroupId()
          + "}";
    }
  }
}
