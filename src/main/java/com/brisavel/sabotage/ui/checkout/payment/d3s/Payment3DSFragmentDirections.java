/*
 * Provides the navigation actions reachable from the 3DS payment screen as static factories. One
 * goes to the order success screen and carries an orderGroupId; one goes to the payment error
 * screen with no arguments; two forward to NavGraphDirections for graph-wide actions. The nested
 * action class holds its argument in a map and turns it into a Bundle when getArguments is called,
 * paired with a fixed action id.
 */
package com.brisavel.sabotage.ui.checkout.payment.d3s;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

public class Payment3DSFragmentDirections {
  /**
   * The private constructor leaves only the static factories as the way in.
   */
  private Payment3DSFragmentDirections() {
  }

  @NonNull
  public static ActionPayment3DSFragmentToOrderSuccessB2CFragment actionPayment3DSFragmentToOrderSuccessB2CFragment(
      @NonNull String orderGroupId) {
    return new ActionPayment3DSFragmentToOrderSuccessB2CFragment(orderGroupId);
  }

  @NonNull
  public static NavDirections actionPayment3DSFragmentToPaymentErrorFragment() {
    // ActionOnlyNavDirections fits here because this action passes no arguments, only its resource
    // id.
    return new ActionOnlyNavDirections(R.id.action_payment3DSFragment_to_paymentErrorFragment);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams productDetail) {
    // Forwards to the graph-wide action so the same product-details deep link is reachable from
    // this screen.
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(productDetail);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  public static class ActionPayment3DSFragmentToOrderSuccessB2CFragment implements NavDirections {
    /**
     * Holds orderGroupId under the same key that getArguments writes into the Bundle.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the static factory, which always supplies the required
     * id.
     */
    private ActionPayment3DSFragmentToOrderSuccessB2CFragment(@NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderGroupId", orderGroupId);
    }

    @NonNull
    public ActionPayment3DSFragmentToOrderSuccessB2CFragment setOrderGroupId(
        @NonNull String orderGroupId) {
      if (orderGroupId == null) {
        throw new IllegalArgumentException("Argument \"orderGroupId\" is marked as non-null but was passed a null value.");
      }
      // Returns this so that calls can be chained before navigating.
      this.arguments.put("orderGroupId", orderGroupId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a fresh Bundle on each call, so callers can modify it without affecting the action.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("orderGroupId")) {
        __outBundle.putString("orderGroupId", (String) arguments.get("orderGroupId"));
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getOrderGroupId() {
      return (String) arguments.get("orderGroupId");
    }

    @Override
    public int getActionId() {
      return R.id.action_payment3DSFragment_to_orderSuccessB2CFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionPayment3DSFragmentToOrderSuccessB2CFragment that = (ActionPayment3DSFragmentToOrderSuccessB2CFragment) object;
      if (arguments.containsKey("orderGroupId") != that.arguments.containsKey("orderGroupId")) {
        return false;
      }
      if (getOrderGroupId() != null ? !getOrderGroupId().equals(that.getOrderGroupId()) : that.getOrderGroupId() != null) {
        return false;
      }
      // The action id is part of equality as well as the argument. Here it is constant, so only
      // orderGroupId can differ between two instances of this class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getOrderGroupId() != null ? getOrderGroupId().hashCode() : 0);
      // For example, with a null orderGroupId the result is 31*(31*1+0) + actionId = 961 +
      // actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPayment3DSFragmentToOrderSuccessB2CFragment(actionId=" + getActionId() + "){"
          + "orderGroupId=" + getOrderGroupId()
          + "}";
    }
  }
}
