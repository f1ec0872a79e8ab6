/*
 * Typed navigation actions from the booking screen. The cart and add-compilation actions carry no
 * arguments. The product details action starts from its required deepLinkParams and takes the
 * other three through chained setters. It is then passed to the NavController, which navigates by
 * getActionId and reads getArguments.
 */
package com.brisavel.sabotage.ui.booking;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.sabotage.R;
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;

/**
 * Navigation actions that start at the booking screen.
 */
public class BookingFragmentDirections {
  /**
   * Never instantiated; only the static factories are used.
   */
  private BookingFragmentDirections() {
  }

  @NonNull
  public static ActionBookingFragmentToProductDetailsFragment actionBookingFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionBookingFragmentToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavDirections actionBookingFragmentToCartFragment() {
    return new ActionOnlyNavDirections(R.id.action_bookingFragment_to_cartFragment);
  }

  @NonNull
  public static NavDirections actionBookingFragmentToAddCompilationDialogFragment() {
    return new ActionOnlyNavDirections(R.id.action_bookingFragment_to_addCompilationDialogFragment);
  }

  /**
   * Product details with the same four arguments as every other action to that screen.
   */
  public static class ActionBookingFragmentToProductDetailsFragment implements NavDirections {
    private final DeepLinkParams deepLinkParams;
    /**
     * Defaults to the four-letter text "null", not a null reference; setImageUri(null) stores a
     * real null, and getArguments writes whichever is held.
     */
    private String imageUri = "null";
    private ProductDetailsResponse productDetails = null;
    private int orderId = 0;

    private ActionBookingFragmentToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      // @NonNull does not stop Java callers, so the check is made here at run time.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.deepLinkParams = deepLinkParams;
    }

    @NonNull
    public ActionBookingFragmentToProductDetailsFragment setImageUri(@Nullable String imageUri) {
      this.imageUri = imageUri;
      return this;
    }

    /**
     * Each setter returns this, so calls chain, as in
     * actionBookingFragmentToProductDetailsFragment(params).setOrderId(5).setImageUri(uri).
     */
    @NonNull
    public ActionBookingFragmentToProductDetailsFragment setProductDetails(
        @Nullable ProductDetailsResponse productDetails) {
      this.productDetails = productDetails;
      return this;
    }

    @NonNull
    public ActionBookingFragmentToProductDetailsFragment setOrderId(int orderId) {
      this.orderId = orderId;
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      __result.putString("imageUri", imageUri);
      // Written the way the other product details actions write it, Parcelable or Serializable.
      if (productDetails == null || productDetails instanceof Parcelable) {
        // ProductDetailsResponse is Parcelable, and null also takes this branch, so productDetails
        // is always written as a Parcelable, possibly null.
        __result.putParcelable("productDetails", (Parcelable) (Object) productDetails);
      } else {
        __result.putSerializable("productDetails", (Serializable) (Object) productDetails);
      }
      __result.putInt("orderId", orderId);
      __result.putParcelable("deepLinkParams", deepLinkParams);
      return __result;
    }

    @Override
    public int getActionId() {
      // Must match an action from the current destination in the navigation graph; otherwise
      // navigate throws.
      return R.id.action_bookingFragment_to_productDetailsFragment;
    }
  }
}
