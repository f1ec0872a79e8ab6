/*
 * Navigation actions offered from the favorites screen: a local action to product details with its
 * own argument holder, plus two graph-wide actions that delegate to NavGraphDirections. The local
 * action keeps its four arguments in an untyped map; deepLinkParams is required at construction
 * and the rest are optional setters. getArguments turns the map into a Bundle, filling defaults
 * for unset values and choosing Parcelable or Serializable storage for object types.
 */
package com.brisavel.sabotage.ui.favorite;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;
import java.util.HashMap;

public class FavoriteFragmentDirections {
  private FavoriteFragmentDirections() {
  }

  @NonNull
  public static ActionFavoriteFragmentToProductDetailsFragment actionFavoriteFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    // The only way to create the local action from outside, since its constructor is private.
    return new ActionFavoriteFragmentToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  /**
   * Holds arguments for a navigation with the fixed action id returned by getActionId; setters
   * return this so calls can be chained.
   */
  public static class ActionFavoriteFragmentToProductDetailsFragment implements NavDirections {
    /**
     * Keys are argument names. deepLinkParams is present from construction; the other three appear
     * only after their setters run.
     */
    private final HashMap arguments = new HashMap();

    /**
     * A null deepLinkParams throws IllegalArgumentException, so every instance starts with a
     * non-null value under that key.
     */
    private ActionFavoriteFragmentToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
    }

    @NonNull
    public ActionFavoriteFragmentToProductDetailsFragment setImageUri(@NonNull String imageUri) {
      this.arguments.put("imageUri", imageUri);
      return this;
    }

    @NonNull
    public ActionFavoriteFragmentToProductDetailsFragment setProductDetails(
        @Nullable ProductDetailsResponse productDetails) {
      // Null is accepted and stored, which makes the key present with a null value.
      this.arguments.put("productDetails", productDetails);
      return this;
    }

    @NonNull
    public ActionFavoriteFragmentToProductDetailsFragment setOrderId(int orderId) {
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    public ActionFavoriteFragmentToProductDetailsFragment setDeepLinkParams(
        @NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("imageUri")) {
        String imageUri = (String) arguments.get("imageUri");
        __result.putString("imageUri", imageUri);
      } else {
        __result.putString("imageUri", "null");
      }
      if (arguments.containsKey("productDetails")) {
        ProductDetailsResponse productDetails = (ProductDetailsResponse) arguments.get("productDetails");
        // The class check has the same result on every call; a null value always takes the
        // Parcelable branch, and casting null succeeds.
        if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
          __result.putParcelable("productDetails", (Parcelable) Parcelable.class.cast(productDetails));
        } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
          __result.putSerializable("productDetails", (Serializable) Serializable.class.cast(productDetails));
        } else {
          // Reached only when the type is neither Parcelable nor Serializable and the value is
          // non-null.
          throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        __result.putSerializable("productDetails", null);
      }
      if (arguments.containsKey("orderId")) {
        int orderId = (int) arguments.get("orderId");
        __result.putInt("orderId", orderId);
      } else {
        __result.putInt("orderId", 0);
      }
      if (arguments.containsKey("deepLinkParams")) {
        DeepLinkParams deepLinkParams = (DeepLinkParams) arguments.get("deepLinkParams");
        // Uses the same storage choice as productDetails; this key is always present, since the
        // constructor and setter both put it.
        if (Parcelable.class.isAssignableFrom(DeepLinkParams.class) || deepLinkParams == null) {
          __result.putParcelable("deepLinkParams", (Parcelable) Parcelable.class.cast(deepLinkParams));
        } else if (Serializable.class.isAssignableFrom(DeepLinkParams.class)) {
          __result.putSerializable("deepLinkParams", (Serializable) Serializable.class.cast(deepLinkParams));
        } else {
          throw new UnsupportedOperationException(DeepLinkParams.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @NonNull
    public String getImageUri() {
      return (String) arguments.get("imageUri");
    }

    @Nullable
    public ProductDetailsResponse getProductDetails() {
      return (ProductDetailsResponse) arguments.get("productDetails");
    }

    @SuppressWarnings("unchecked")
    public int getOrderId() {
      return (int) arguments.get("orderId");
    }

    @NonNull
    public DeepLinkParams getDeepLinkParams() {
      return (DeepLinkParams) arguments.get("deepLinkParams");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionFavoriteFragmentToProductDetailsFragment that = (ActionFavoriteFragmentToProductDetailsFragment) object;
      if (arguments.containsKey("imageUri") != that.arguments.containsKey("imageUri")) {
        return false;
      }
      if (getImageUri() != null ? !getImageUri().equals(that.getImageUri()) : that.getImageUri() != null) {
        return false;
      }
      if (arguments.containsKey("productDetails") != that.arguments.containsKey("productDetails")) {
        return false;
      }
      if (getProductDetails() != null ? !getProductDetails().equals(that.getProductDetails()) : that.getProductDetails() != null) {
        return false;
      }
      if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
        return false;
      }
      if (getOrderId() != that.getOrderId()) {
        return false;
      }
      if (arguments.containsKey("deepLinkParams") != that.arguments.containsKey("deepLinkParams")) {
        return false;
      }
      if (getDeepLinkParams() != null ? !getDeepLinkParams().equals(that.getDeepLinkParams()) : that.getDeepLinkParams() != null) {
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
      result = 31 * result + (getImageUri() != null ? getImageUri().hashCode() : 0);
      result = 31 * result + (getProductDetails() != null ? getProductDetails().hashCode() : 0);
      result = 31 * result + getOrderId();
      result = 31 * result + (getDeepLinkParams() != null ? getDeepLinkParams().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionFavoriteFragmentToProductDetailsFragment(actionId=" + getActionId() + "){"
          + "imageUri=" + getImageUri()
          + ", productDetails=" + getProductDetails()
          + ", orderId=" + getOrderId()
          + ", deepLinkParams=" + getDeepLinkParams()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_favoriteFragment_to_productDetailsFragment;
    }
  }
}
