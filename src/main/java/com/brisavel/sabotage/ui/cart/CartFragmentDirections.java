/*
 * Typed navigation from the business cart. Its only action opens product details, built from the
 * required deepLinkParams plus an optional image, product and order id. The NavController uses it
 * through getActionId and getArguments.
 */
package com.brisavel.sabotage.ui.cart;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.brisavel.sabotage.R;
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;

/**
 * Navigation actions that start at the business cart.
 */
public class CartFragmentDirections {
  private CartFragmentDirections() {
  }

  @NonNull
  public static ActionCartFragmentToProductDetailsFragment actionCartFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionCartFragmentToProductDetailsFragment(deepLinkParams);
  }

  /**
   * Product details with the same four arguments as every other action to that screen.
   */
  public static class ActionCartFragmentToProductDetailsFragment implements NavDirections {
    private final DeepLinkParams deepLinkParams;
    /**
     * "null" here is a string, so an unset image reaches the target as that text; only
     * setImageUri(null) gives a real null.
     */
    private String imageUri = "null";
    private ProductDetailsResponse productDetails = null;
    private int orderId = 0;

    private ActionCartFragmentToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      // Run-time guard for Java callers, which the annotation alone does not stop.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.deepLinkParams = deepLinkParams;
    }

    @NonNull
    public ActionCartFragmentToProductDetailsFragment setImageUri(@Nullable String imageUri) {
      this.imageUri = imageUri;
      return this;
    }

    /**
     * Returns this for chaining; passing null clears a product set earlier.
     */
    @NonNull
    public ActionCartFragmentToProductDetailsFragment setProductDetails(
        @Nullable ProductDetailsResponse productDetails) {
      this.productDetails = productDetails;
      return this;
    }

    @NonNull
    public ActionCartFragmentToProductDetailsFragment setOrderId(int orderId) {
      this.orderId = orderId;
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle per call, filled from the fields as they are at that moment.
      Bundle __result = new Bundle();
      __result.putString("imageUri", imageUri);
      // Written the way the other product details actions write it, Parcelable or Serializable.
      if (productDetails == null || productDetails instanceof Parcelable) {
        __result.putParcelable("productDetails", (Parcelable) (Object) productDetails);
      } else {
        __result.putSerializable("productDetails", (Serializable) (Object) productDetails);
      }
      __result.putInt("orderId", orderId);
      // deepLinkParams is always set, since the constructor refuses null.
      __result.putParcelable("deepLinkParams", deepLinkParams);
      return __result;
    }

    @Override
    public int getActionId() {
      // Action id the NavController looks up from the cart destination.
      return R.id.action_cartFragment_to_productDetailsFragment;
    }
  }
}
