/*
 * Builds the navigation requests a catalog screen can issue. Each static factory returns a
 * NavDirections that pairs one action id from R.id with a Bundle of arguments for the target
 * screen. Actions without arguments come back as ActionOnlyNavDirections, and two factories only
 * forward to NavGraphDirections. Each nested class keeps its arguments in a private HashMap keyed
 * by argument name: required ones enter through the private constructor, optional ones through
 * chainable setters, and getArguments copies the map into a new Bundle, filling in defaults for
 * some keys that were never set. Their equals, hashCode and toString read that same map through
 * the getters.
 */
package com.brisavel.sabotage.ui.catalog;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.CheckoutModel;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;
import java.util.HashMap;

public class CatalogFragmentDirections {
  /**
   * Private so the class is used only through its static factories.
   */
  private CatalogFragmentDirections() {
  }

  /**
   * Only deepLinkParams is required here; the image URI, product details and order id can be added
   * afterwards through the returned object's setters.
   */
  @NonNull
  public static ActionCatalogFragmentToProductDetailsFragment actionCatalogFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionCatalogFragmentToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static ActionCatalogFragmentToDeliveryFragment actionCatalogFragmentToDeliveryFragment(
      boolean prepayment) {
    return new ActionCatalogFragmentToDeliveryFragment(prepayment);
  }

  /**
   * Carries only the action id, so the target screen receives an empty argument Bundle.
   */
  @NonNull
  public static NavDirections actionCatalogFragmentToOnboardingFragment() {
    return new ActionOnlyNavDirections(R.id.action_catalogFragment_to_onboardingFragment);
  }

  @NonNull
  public static ActionCatalogFragmentToCheckoutFragment actionCatalogFragmentToCheckoutFragment(
      boolean prepayment, @NonNull CheckoutModel checkoutModel) {
    return new ActionCatalogFragmentToCheckoutFragment(prepayment, checkoutModel);
  }

  @NonNull
  public static NavDirections actionCatalogFragmentToCartB2CFragment() {
    return new ActionOnlyNavDirections(R.id.action_catalogFragment_to_cartB2CFragment);
  }

  @NonNull
  public static NavDirections actionCatalogFragmentToCartFragment() {
    return new ActionOnlyNavDirections(R.id.action_catalogFragment_to_cartFragment);
  }

  /**
   * Takes no arguments because every argument of this action is optional; the ones left unset get
   * defaults when getArguments builds the Bundle.
   */
  @NonNull
  public static ActionCatalogFragmentToPhoneNumberFragment actionCatalogFragmentToPhoneNumberFragment(
      ) {
    return new ActionCatalogFragmentToPhoneNumberFragment();
  }

  /**
   * Forwards to NavGraphDirections, so the returned type is that class's nested action rather than
   * one defined in this file.
   */
  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  /**
   * Also forwarded unchanged, with no arguments to pass along.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  /**
   * Request for the product details screen. deepLinkParams is always present because both the
   * constructor and its setter refuse null, while the other three arguments are optional.
   */
  public static class ActionCatalogFragmentToProductDetailsFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value. An absent key means the argument was never set,
     * and both getArguments and equals treat that differently from a key that was set to null.
     */
    private final HashMap arguments = new HashMap();

    private ActionCatalogFragmentToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
    }

    @NonNull
    public ActionCatalogFragmentToProductDetailsFragment setImageUri(@Nullable String imageUri) {
      this.arguments.put("imageUri", imageUri);
      return this;
    }

    @NonNull
    public ActionCatalogFragmentToProductDetailsFragment setProductDetails(
        @Nullable ProductDetailsResponse productDetails) {
      this.arguments.put("productDetails", productDetails);
      return this;
    }

    @NonNull
    public ActionCatalogFragmentToProductDetailsFragment setOrderId(int orderId) {
      // The int is boxed into the map as an Integer.
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    public ActionCatalogFragmentToProductDetailsFragment setDeepLinkParams(
        @NonNull DeepLinkParams deepLinkParams) {
      // Same check as the constructor, so this key can never hold null.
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
      // Built fresh from the map on each call, so adding to or removing from the returned Bundle
      // leaves this object unchanged.
      Bundle __result = new Bundle();
      if (arguments.containsKey("imageUri")) {
        String imageUri = (String) arguments.get("imageUri");
        __result.putString("imageUri", imageUri);
      } else {
        // When imageUri was never set, the Bundle gets the four-character string "null" rather
        // than a null reference; a caller who explicitly set null gets a real null instead.
        __result.putString("imageUri", "null");
      }
      if (arguments.containsKey("productDetails")) {
        ProductDetailsResponse productDetails = (ProductDetailsResponse) arguments.get("productDetails");
        // The test is on the declared class, not on the value. If ProductDetailsResponse
        // implements Parcelable it is stored as a Parcelable, otherwise as a Serializable, and a
        // type that is neither makes this call throw UnsupportedOperationException. A null value
        // takes the Parcelable path, because casting null cannot fail.
        if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
          __result.putParcelable("productDetails", Parcelable.class.cast(productDetails));
        } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
          __result.putSerializable("productDetails", Serializable.class.cast(productDetails));
        } else {
          throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Unset product details are written as an explicit null entry, so the Bundle holds this
        // key either way.
        __result.putSerializable("productDetails", null);
      }
      if (arguments.containsKey("orderId")) {
        int orderId = (int) arguments.get("orderId");
        __result.putInt("orderId", orderId);
      } else {
        // The order id defaults to 0 when setOrderId was never called.
        __result.putInt("orderId", 0);
      }
      // Always true here, because the constructor stores deepLinkParams; that is why there is no
      // default branch.
      if (arguments.containsKey("deepLinkParams")) {
        DeepLinkParams deepLinkParams = (DeepLinkParams) arguments.get("deepLinkParams");
        // Same declared-type test as for productDetails, applied to DeepLinkParams.
        if (Parcelable.class.isAssignableFrom(DeepLinkParams.class) || deepLinkParams == null) {
          __result.putParcelable("deepLinkParams", Parcelable.class.cast(deepLinkParams));
        } else if (Serializable.class.isAssignableFrom(DeepLinkParams.class)) {
          __result.putSerializable("deepLinkParams", Serializable.class.cast(deepLinkParams));
        } else {
          throw new UnsupportedOperationException(DeepLinkParams.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_catalogFragment_to_productDetailsFragment;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getImageUri() {
      // Returns null both when imageUri was never set and when it was set to null; only
      // containsKey on the map tells the two cases apart.
      return (String) arguments.get("imageUri");
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public ProductDetailsResponse getProductDetails() {
      return (ProductDetailsResponse) arguments.get("productDetails");
    }

    @SuppressWarnings("unchecked")
    public int getOrderId() {
      // Unboxes the stored Integer. If setOrderId was never called the map has no entry and the
      // unboxing throws NullPointerException, because the 0 default exists only in getArguments.
      return (int) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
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
      ActionCatalogFragmentToProductDetailsFragment that = (ActionCatalogFragmentToProductDetailsFragment) object;
      // Key presence is compared before values. A request that set imageUri to null therefore does
      // not equal one that never set it, even though both getters return null.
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
      // The action id is a constant for the class, so once the getClass check has matched this
      // test cannot fail.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Each step is 31 times the previous result plus one field's hash, with null counting as 0,
      // in the same field order as equals. Key presence is left out, which still gives equal
      // hashes for equal objects.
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
      return "ActionCatalogFragmentToProductDetailsFragment(actionId=" + getActionId() + "){"
          + "imageUri=" + getImageUri()
          + ", productDetails=" + getProductDetails()
          + ", orderId=" + getOrderId()
          + ", deepLinkParams=" + getDeepLinkParams()
          + "}";
    }
  }

  /**
   * Request for the delivery screen with one required boolean, prepayment, supplied by the
   * constructor.
   */
  public static class ActionCatalogFragmentToDeliveryFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCatalogFragmentToDeliveryFragment(boolean prepayment) {
      // Stored as a Boolean. The key is present from construction on, so getPrepayment can always
      // unbox it.
      this.arguments.put("prepayment", prepayment);
    }

    @NonNull
    public ActionCatalogFragmentToDeliveryFragment setPrepayment(boolean prepayment) {
      this.arguments.put("prepayment", prepayment);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, because the constructor stores the key; no default is needed.
      if (arguments.containsKey("prepayment")) {
        boolean prepayment = (boolean) arguments.get("prepayment");
        __result.putBoolean("prepayment", prepayment);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_catalogFragment_to_deliveryFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getPrepayment() {
      return (boolean) arguments.get("prepayment");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCatalogFragmentToDeliveryFragment that = (ActionCatalogFragmentToDeliveryFragment) object;
      if (arguments.containsKey("prepayment") != that.arguments.containsKey("prepayment")) {
        return false;
      }
      if (getPrepayment() != that.getPrepayment()) {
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
      // Example: prepayment true gives 31 * 1 + 1 = 32, and the next line yields 992 plus the
      // action id. False gives 31, and then 961 plus the action id.
      result = 31 * result + (getPrepayment() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCatalogFragmentToDeliveryFragment(actionId=" + getActionId() + "){"
          + "prepayment=" + getPrepayment()
          + "}";
    }
  }

  /**
   * Request for the checkout screen with two required arguments. checkoutModel can never be null,
   * because both the constructor and setCheckoutModel reject it.
   */
  public static class ActionCatalogFragmentToCheckoutFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCatalogFragmentToCheckoutFragment(boolean prepayment,
        @NonNull CheckoutModel checkoutModel) {
      // prepayment is stored before the null check, but a failed check throws out of the
      // constructor, so no half-built object is ever returned.
      this.arguments.put("prepayment", prepayment);
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("checkoutModel", checkoutModel);
    }

    @NonNull
    public ActionCatalogFragmentToCheckoutFragment setPrepayment(boolean prepayment) {
      this.arguments.put("prepayment", prepayment);
      return this;
    }

    @NonNull
    public ActionCatalogFragmentToCheckoutFragment setCheckoutModel(
        @NonNull CheckoutModel checkoutModel) {
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("checkoutModel", checkoutModel);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("prepayment")) {
        boolean prepayment = (boolean) arguments.get("prepayment");
        __result.putBoolean("prepayment", prepayment);
      }
      if (arguments.containsKey("checkoutModel")) {
        CheckoutModel checkoutModel = (CheckoutModel) arguments.get("checkoutModel");
        // CheckoutModel is stored as a Parcelable or a Serializable depending on which interface
        // its class implements. A class with neither throws UnsupportedOperationException here,
        // when the Bundle is built, not at construction.
        if (Parcelable.class.isAssignableFrom(CheckoutModel.class) || checkoutModel == null) {
          __result.putParcelable("checkoutModel", Parcelable.class.cast(checkoutModel));
        } else if (Serializable.class.isAssignableFrom(CheckoutModel.class)) {
          __result.putSerializable("checkoutModel", Serializable.class.cast(checkoutModel));
        } else {
          throw new UnsupportedOperationException(CheckoutModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_catalogFragment_to_checkoutFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getPrepayment() {
      return (boolean) arguments.get("prepayment");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public CheckoutModel getCheckoutModel() {
      return (CheckoutModel) arguments.get("checkoutModel");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCatalogFragmentToCheckoutFragment that = (ActionCatalogFragmentToCheckoutFragment) object;
      if (arguments.containsKey("prepayment") != that.arguments.containsKey("prepayment")) {
        return false;
      }
      if (getPrepayment() != that.getPrepayment()) {
        return false;
      }
      if (arguments.containsKey("checkoutModel") != that.arguments.containsKey("checkoutModel")) {
        return false;
      }
      if (getCheckoutModel() != null ? !getCheckoutModel().equals(that.getCheckoutModel()) : that.getCheckoutModel() != null) {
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
      result = 31 * result + (getPrepayment() ? 1 : 0);
      result = 31 * result + (getCheckoutModel() != null ? getCheckoutModel().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCatalogFragmentToCheckoutFragment(actionId=" + getActionId() + "){"
          + "prepayment=" + getPrepayment()
          + ", checkoutModel=" + getCheckoutModel()
          + "}";
    }
  }

  /**
   * Request for the phone number screen where all six arguments are optional. The map starts
   * empty, and getArguments supplies a default for each missing key.
   */
  public static class ActionCatalogFragmentToPhoneNumberFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCatalogFragmentToPhoneNumberFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCatalogFragmentToPhoneNumberFragment setShowSocial(boolean showSocial) {
      this.arguments.put("showSocial", showSocial);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCatalogFragmentToPhoneNumberFragment setShowBtnBack(boolean showBtnBack) {
      this.arguments.put("showBtnBack", showBtnBack);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCatalogFragmentToPhoneNumberFragment setNavigateBack(boolean navigateBack) {
      this.arguments.put("navigateBack", navigateBack);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCatalogFragmentToPhoneNumberFragment setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCatalogFragmentToPhoneNumberFragment setSync(boolean sync) {
      this.arguments.put("sync", sync);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCatalogFragmentToPhoneNumberFragment setDirectionFrom(
        @NonNull String directionFrom) {
      // directionFrom may be left unset but may not be set to null; if it is unset, getArguments
      // writes an empty string.
      if (directionFrom == null) {
        throw new IllegalArgumentException("Argument \"directionFrom\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("directionFrom", directionFrom);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("showSocial")) {
        boolean showSocial = (boolean) arguments.get("showSocial");
        __result.putBoolean("showSocial", showSocial);
      } else {
        // An unset showSocial defaults to true, while the four other booleans default to false.
        __result.putBoolean("showSocial", true);
      }
      if (arguments.containsKey("showBtnBack")) {
        boolean showBtnBack = (boolean) arguments.get("showBtnBack");
        __result.putBoolean("showBtnBack", showBtnBack);
      } else {
        __result.putBoolean("showBtnBack", false);
      }
      if (arguments.containsKey("navigateBack")) {
        boolean navigateBack = (boolean) arguments.get("navigateBack");
        __result.putBoolean("navigateBack", navigateBack);
      } else {
        __result.putBoolean("navigateBack", false);
      }
      if (arguments.containsKey("navigateToCart")) {
        boolean navigateToCart = (boolean) arguments.get("navigateToCart");
        __result.putBoolean("navigateToCart", navigateToCart);
      } else {
        __result.putBoolean("navigateToCart", false);
      }
      if (arguments.containsKey("sync")) {
        boolean sync = (boolean) arguments.get("sync");
        __result.putBoolean("sync", sync);
      } else {
        __result.putBoolean("sync", false);
      }
      if (arguments.containsKey("directionFrom")) {
        String directionFrom = (String) arguments.get("directionFrom");
        __result.putString("directionFrom", directionFrom);
      } else {
        __result.putString("directionFrom", "");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_catalogFragment_to_phoneNumberFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowSocial() {
      // Unboxes the stored Boolean. Before setShowSocial has run there is no entry and the
      // unboxing throws NullPointerException, because the true default exists only in
      // getArguments. The other boolean getters below behave the same way.
      return (boolean) arguments.get("showSocial");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowBtnBack() {
      return (boolean) arguments.get("showBtnBack");
    }

    @SuppressWarnings("unchecked")
    public boolean getNavigateBack() {
      return (boolean) arguments.get("navigateBack");
    }

    @SuppressWarnings("unchecked")
    public boolean getNavigateToCart() {
      return (boolean) arguments.get("navigateToCart");
    }

    @SuppressWarnings("unchecked")
    public boolean getSync() {
      return (boolean) arguments.get("sync");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDirectionFrom() {
      // Returns null when directionFrom was never set, even though getArguments would write an
      // empty string for it.
      return (String) arguments.get("directionFrom");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCatalogFragmentToPhoneNumberFragment that = (ActionCatalogFragmentToPhoneNumberFragment) object;
      // Each argument is compared first by key presence and then by value, in declaration order,
      // and the action id is checked last.
      if (arguments.containsKey("showSocial") != that.arguments.containsKey("showSocial")) {
        return false;
      }
      if (getShowSocial() != that.getShowSocial()) {
        return false;
      }
      if (arguments.containsKey("showBtnBack") != that.arguments.containsKey("showBtnBack")) {
        return false;
      }
      if (getShowBtnBack() != that.getShowBtnBack()) {
        return false;
      }
      if (arguments.containsKey("navigateBack") != that.arguments.containsKey("navigateBack")) {
        return false;
      }
      if (getNavigateBack() != that.getNavigateBack()) {
        return false;
      }
      if (arguments.containsKey("navigateToCart") != that.arguments.containsKey("navigateToCart")) {
        return false;
      }
      if (getNavigateToCart() != that.getNavigateToCart()) {
        return false;
      }
      if (arguments.containsKey("sync") != that.arguments.containsKey("sync")) {
        return false;
      }
      if (getSync() != that.getSync()) {
        return false;
      }
      if (arguments.containsKey("directionFrom") != that.arguments.containsKey("directionFrom")) {
        return false;
      }
      if (getDirectionFrom() != null ? !getDirectionFrom().equals(that.getDirectionFrom()) : that.getDirectionFrom() != null) {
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
      // Booleans count as 1 or 0. For example, showSocial true makes this first step 31 * 1 + 1 =
      // 32, and each later field multiplies the running result by 31 before adding its own value.
      result = 31 * result + (getShowSocial() ? 1 : 0);
      result = 31 * result + (getShowBtnBack() ? 1 : 0);
      result = 31 * result + (getNavigateBack() ? 1 : 0);
      result = 31 * result + (getNavigateToCart() ? 1 : 0);
      result = 31 * result + (getSync() ? 1 : 0);
      result = 31 * result + (getDirectionFrom() != null ? getDirectionFrom().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCatalogFragmentToPhoneNumberFragment(actionId=" + getActionId() + "){"
          + "showSocial=" + getShowSocial()
          + ", showBtnBack=" + getShowBtnBack()
          + ", navigateBack=" + getNavigateBack()
          + ", navigateToCart=" + getNavigateToCart()
          + ", sync=" + getSync()
          + ", directionFrom=" + getDirectionFrom()
          + "}";
    }
  }
}
