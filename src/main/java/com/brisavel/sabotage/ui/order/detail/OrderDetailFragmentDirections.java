/*
 * Static factories for the navigation actions that leave the order detail screen. Each returns a
 * NavDirections whose action id and arguments Bundle a NavController uses to navigate. The two
 * cart actions carry no arguments. The product details action requires DeepLinkParams, and its
 * image URI, product details and order id can be set on the returned object before it is handed to
 * navigate; getArguments is read only at navigation time, so the setters must be called first.
 */
package com.brisavel.sabotage.ui.order.detail;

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
 * Navigation actions that start at the order detail screen.
 */
public class OrderDetailFragmentDirections {
  /**
   * Private constructor: only the static methods are meant to be used.
   */
  private OrderDetailFragmentDirections() {
  }

  @NonNull
  public static ActionOrderDetailFragmentToProductDetailsFragment actionOrderDetailFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionOrderDetailFragmentToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavDirections actionOrderDetailFragmentToCartFragment() {
    return new ActionOnlyNavDirections(R.id.action_orderDetailFragment_to_cartFragment);
  }

  @NonNull
  public static NavDirections actionOrderDetailFragmentToCartB2CFragment() {
    return new ActionOnlyNavDirections(R.id.action_orderDetailFragment_to_cartB2CFragment);
  }

  /**
   * Product details with the same four arguments as every other action to that screen. The
   * setters return nothing, as the order screen sets the arguments as Kotlin properties.
   */
  public static class ActionOrderDetailFragmentToProductDetailsFragment implements NavDirections {
    /**
     * The only required argument; it is final once the constructor has checked it.
     */
    private final DeepLinkParams deepLinkParams;
    private String imageUri = "null";
    private ProductDetailsResponse productDetails = null;
    /**
     * The optional arguments start from these defaults: no product details and order id 0.
     */
    private int orderId = 0;

    private ActionOrderDetailFragmentToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      // Checked at run time because a @NonNull annotation does not stop a Java caller from passing
      // null.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.deepLinkParams = deepLinkParams;
    }

    @Nullable
    public String getImageUri() {
      return imageUri;
    }

    public void setImageUri(@Nullable String imageUri) {
      this.imageUri = imageUri;
    }

    @Nullable
    public ProductDetailsResponse getProductDetails() {
      return productDetails;
    }

    public void setProductDetails(@Nullable ProductDetailsResponse productDetails) {
      this.productDetails = productDetails;
    }

    public int getOrderId() {
      return orderId;
    }

    public void setOrderId(int orderId) {
      this.orderId = orderId;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle on every call, carrying all four keys, defaults included.
      Bundle __result = new Bundle();
      __result.putString("imageUri", imageUri);
      // Written the way the other product details actions write it, Parcelable or Serializable.
      if (productDetails == null || productDetails instanceof Parcelable) {
        // Casting through Object defers the check to run time; the condition above guarantees it
        // succeeds, and a null is stored under the key as a null Parcelable.
        __result.putParcelable("productDetails", (Parcelable) (Object) productDetails);
      } else {
        // Reached only for a non-Parcelable value, which must then be Serializable or this cast
        // throws ClassCastException.
        __result.putSerializable("productDetails", (Serializable) (Object) productDetails);
      }
      __result.putInt("orderId", orderId);
      // Stored with putParcelable, which accepts it because DeepLinkParams is Parcelable.
      __result.putParcelable("deepLinkParams", deepLinkParams);
      return __result;
    }

    @Override
    public int getActionId() {
      // The id of the action in the navigation graph; the graph decides the destination.
      return R.id.action_orderDetailFragment_to_productDetailsFragment;
    }
  }
}
