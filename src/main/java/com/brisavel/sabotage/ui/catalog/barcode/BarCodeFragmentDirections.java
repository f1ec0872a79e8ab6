/*
 * Builds the navigation actions offered by the barcode screen: one action to the product details
 * screen that carries its own arguments, and two pass-throughs to graph-wide actions in
 * NavGraphDirections. A caller gets an ActionBarcodeFragmentToProductDetailsFragment from the
 * static factory, chains optional setters on it, and hands it to a NavController, which reads
 * getActionId and getArguments. Arguments stay in a private HashMap until getArguments copies them
 * into a Bundle and fills defaults for keys never set. deepLinkParams is required at construction,
 * so the map always holds it.
 */
package com.brisavel.sabotage.ui.catalog.barcode;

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

@SuppressWarnings("unused")
public class BarCodeFragmentDirections {
  /**
   * Private, so the class is used only through its static factories.
   */
  private BarCodeFragmentDirections() {
  }

  /**
   * Starts the product details action with its one required argument; the other arguments fall
   * back to the defaults in getArguments until a setter stores them.
   */
  @NonNull
  public static ActionBarcodeFragmentToProductDetailsFragment actionBarcodeFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionBarcodeFragmentToProductDetailsFragment(deepLinkParams);
  }

  /**
   * Returns whatever NavGraphDirections builds for the deep-link action; this class adds no checks
   * of its own.
   */
  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  /**
   * Argument holder for the barcode-to-details action. Getters read straight from the map, so an
   * unset key reads as null here even though getArguments writes a default for it.
   */
  public static class ActionBarcodeFragmentToProductDetailsFragment implements NavDirections {
    /**
     * Keyed by argument name. A key is present only after the constructor or its setter ran, which
     * lets getArguments tell a set value from a default and lets equals compare presence.
     */
    private final HashMap arguments = new HashMap();

    private ActionBarcodeFragmentToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      // @NonNull is not enforced at run time for Java callers, so this check fails fast instead of
      // letting a null reach the Bundle.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
    }

    /**
     * Each setter returns this so calls chain, e.g. the factory result followed by
     * setOrderId(5).setImageUri(uri).
     */
    @NonNull
    public ActionBarcodeFragmentToProductDetailsFragment setImageUri(@NonNull String imageUri) {
      this.arguments.put("imageUri", imageUri);
      return this;}

    @NonNull
    public ActionBarcodeFragmentToProductDetailsFragment setProductDetails(
        @Nullable ProductDetailsResponse productDetails) {
      this.arguments.put("productDetails", productDetails);
      return this;}

    @NonNull
    public ActionBarcodeFragmentToProductDetailsFragment setOrderId(int orderId) {
      // Stored boxed as an Integer, which getArguments and getOrderId unbox again.
      this.arguments.put("orderId", orderId);
      return this;}

    @NonNull
    public ActionBarcodeFragmentToProductDetailsFragment setDeepLinkParams(
        @NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
      return this;}

    /**
     * Builds a new Bundle on every call. Keys never set get defaults: imageUri becomes the
     * four-character string "null", productDetails a null entry and orderId 0. deepLinkParams
     * needs no else branch because the constructor always stores it.
     */
    @Override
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
        // The class test picks the Bundle method per type: Parcelable types go through
        // putParcelable, Serializable ones through putSerializable. A null value takes the first
        // branch because casting null never fails, so the key is still written.
        if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
          __result.putParcelable("productDetails", (Parcelable) Parcelable.class.cast(productDetails));
        } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
          __result.putSerializable("productDetails", (Serializable) Serializable.class.cast(productDetails));
        } else {
          // Reached only if ProductDetailsResponse implements neither interface; then any call
          // with a non-null value fails here.
          throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Writing a null entry keeps the key present, so the receiving side finds it and reads
        // null.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public String getImageUri() {
      return (String) arguments.get("imageUri");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductDetailsResponse getProductDetails() {
      return (ProductDetailsResponse) arguments.get("productDetails");
    }

    /**
     * Unboxes the stored Integer, so this needs setOrderId to have run first; equals, hashCode and
     * toString also call it.
     */
    @SuppressWarnings("unchecked")
    public int getOrderId() {
      return (int) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DeepLinkParams getDeepLinkParams() {
      return (DeepLinkParams) arguments.get("deepLinkParams");
    }

    /**
     * Two actions are equal when the same keys are set, the values match and the action IDs match.
     * Comparing key presence first keeps an unset value apart from one set explicitly.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionBarcodeFragmentToProductDetailsFragment that = (ActionBarcodeFragmentToProductDetailsFragment) object;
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

    /**
     * Folds each part in as 31 * result + part. Example: with imageUri and productDetails null and
     * orderId 2, the result goes 1 → 31 → 961 → 29793, then 31 · 29793 plus the deepLinkParams
     * hash, then once more for the action ID.
     */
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
      return "ActionBarcodeFragmentToProductDetailsFragment(actionId=" + getActionId() + "){"
          + "imageUri=" + getImageUri()
          + ", productDetails=" + getProductDetails()
          + ", orderId=" + getOrderId()
          + ", deepLinkParams=" + getDeepLinkParams()
          + "}";
    }

    /**
     * Resource ID of the navigation action that the NavController looks up in the graph.
     */
    @Override
    public int getActionId() {
      return R.id.action_barcodeFragment_to_productDetailsFragment;
    }
  }
}
