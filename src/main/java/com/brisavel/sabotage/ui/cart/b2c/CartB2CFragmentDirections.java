/*
 * Builds the navigation requests that leave the B2C cart screen, with one nested class per
 * destination (checkout, phone entry, SMS confirmation, product details) and two pass-throughs to
 * the graph-wide directions. Each nested class keeps its arguments in a private untyped HashMap. A
 * private constructor fills the required values and chainable setters fill the optional ones. When
 * the navigation component asks for getArguments, the map is copied into a Bundle with typed put
 * calls, and declared defaults are written for optional keys that were never set. equals, hashCode
 * and toString read the same map, so two requests holding the same values for the same action
 * compare equal.
 */
package com.brisavel.sabotage.ui.cart.b2c;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.CheckoutModel;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holder for static factory methods only; the private constructor below means it is never
 * instantiated, and each nested class can only be built through these factories because their
 * constructors are private too.
 */
public class CartB2CFragmentDirections {
  private CartB2CFragmentDirections() {
  }

  /**
   * Every argument of the checkout route is required, so all four go through the factory and none
   * has a default in getArguments.
   */
  public static ActionCartB2CFragmentToCheckoutB2CFragment actionCartB2CFragmentToCheckoutB2CFragment(
      int discountPercent, boolean prepayment, @NonNull CheckoutModel checkoutModel,
      @NonNull String sub) {
    return new ActionCartB2CFragmentToCheckoutB2CFragment(discountPercent, prepayment, checkoutModel, sub);
  }

  /**
   * The phone-number route has no required arguments; callers chain setters on the returned object
   * to override any of the six defaults written in its getArguments.
   */
  public static ActionCartB2CFragmentToPhoneNumberFragment actionCartB2CFragmentToPhoneNumberFragment(
      ) {
    return new ActionCartB2CFragmentToPhoneNumberFragment();
  }

  /**
   * Only the phone is required here; code and the four boolean flags fall back to defaults unless
   * set on the returned object.
   */
  public static ActionCartB2CFragmentToSmsConfirmFragment actionCartB2CFragmentToSmsConfirmFragment(
      @NonNull String phone) {
    return new ActionCartB2CFragmentToSmsConfirmFragment(phone);
  }

  /**
   * deepLinkParams is the one required value; image, product details and order id are optional and
   * set by chaining.
   */
  public static ActionCartB2CFragmentToProductDetailsFragment actionCartB2CFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionCartB2CFragmentToProductDetailsFragment(deepLinkParams);
  }

  /**
   * Delegates to the graph-wide factory so this screen can reach the same destination through the
   * shared action, returning that class's type rather than one of the nested classes below.
   */
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  /**
   * Graph-wide action with no arguments, exposed here so callers on this screen need only this
   * directions class.
   */
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  /**
   * Navigation request from the cart to checkout, carrying a discount, a prepayment flag, the
   * checkout model and a string sub.
   */
  public static class ActionCartB2CFragmentToCheckoutB2CFragment implements NavDirections {
    /**
     * Keyed by the same names used in the Bundle; values are boxed, and getters unbox them with
     * casts, so a wrong type stored under a key fails only at read time with a ClassCastException.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Primitives are stored as-is since they cannot be null, while the two object arguments are
     * checked at runtime because the annotation alone does not stop a null from Java callers.
     */
    private ActionCartB2CFragmentToCheckoutB2CFragment(int discountPercent, boolean prepayment,
        @NonNull CheckoutModel checkoutModel, @NonNull String sub) {
      this.arguments.put("discountPercent", discountPercent);
      this.arguments.put("prepayment", prepayment);
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("checkoutModel", checkoutModel);
      if (sub == null) {
        throw new IllegalArgumentException("Argument \"sub\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sub", sub);
    }

    /**
     * Setters return this so calls can be chained, and each one overwrites any earlier value under
     * its key.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToCheckoutB2CFragment setDiscountPercent(int discountPercent) {
      this.arguments.put("discountPercent", discountPercent);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToCheckoutB2CFragment setPrepayment(boolean prepayment) {
      this.arguments.put("prepayment", prepayment);
      return this;
    }

    /**
     * Repeats the constructor's null check, so the map never holds null for checkoutModel
     * whichever path filled it.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToCheckoutB2CFragment setCheckoutModel(
        @NonNull CheckoutModel checkoutModel) {
      if (checkoutModel == null) {
        throw new IllegalArgumentException("Argument \"checkoutModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("checkoutModel", checkoutModel);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToCheckoutB2CFragment setSub(@NonNull String sub) {
      if (sub == null) {
        throw new IllegalArgumentException("Argument \"sub\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sub", sub);
      return this;
    }

    /**
     * Called by the navigation component when the action runs; it builds a fresh Bundle on each
     * call, so later setter calls are reflected in the next Bundle.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each key is copied only if present; for this route every key is set by the constructor, so
      // all four always appear.
      if (arguments.containsKey("discountPercent")) {
        int discountPercent = (int) arguments.get("discountPercent");
        __result.putInt("discountPercent", discountPercent);
      }
      if (arguments.containsKey("prepayment")) {
        boolean prepayment = (boolean) arguments.get("prepayment");
        __result.putBoolean("prepayment", prepayment);
      }
      if (arguments.containsKey("checkoutModel")) {
        CheckoutModel checkoutModel = (CheckoutModel) arguments.get("checkoutModel");
        // Chooses how to store the model by its declared class: Parcelable wins, Serializable is
        // the fallback, and a null value is routed to putParcelable since it needs no class
        // support. The class test is on the static type, so the same branch is taken for every
        // instance.
        if (Parcelable.class.isAssignableFrom(CheckoutModel.class) || checkoutModel == null) {
          __result.putParcelable("checkoutModel", (Parcelable) Parcelable.class.cast(checkoutModel));
        } else if (Serializable.class.isAssignableFrom(CheckoutModel.class)) {
          __result.putSerializable("checkoutModel", (Serializable) Serializable.class.cast(checkoutModel));
        } else {
          // Reached only if CheckoutModel implements neither interface; the failure then happens
          // when the Bundle is built, not when the action is created.
          throw new UnsupportedOperationException(CheckoutModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sub")) {
        String sub = (String) arguments.get("sub");
        __result.putString("sub", sub);
      }
      return __result;
    }

    /**
     * The resource id of the action in the navigation graph; equals and hashCode fold it in so
     * requests for different actions never compare equal.
     */
    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_cartB2CFragment_to_checkoutB2CFragment;
    }
    /**
     * Getters read straight from the map and unbox, so they return whatever the constructor or
     * latest setter stored.
     */
    @SuppressWarnings("unchecked")
    public int getDiscountPercent() {
      return (int) arguments.get("discountPercent");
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

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSub() {
      return (String) arguments.get("sub");
    }

    /**
     * Two requests are equal only if each key is present in both or in neither and the values
     * match, checked key by key in the same order as the setters.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartB2CFragmentToCheckoutB2CFragment that = (ActionCartB2CFragmentToCheckoutB2CFragment) object;
      // Presence is compared before value so a set key and an absent key are told apart even where
      // their read values would match.
      if (arguments.containsKey("discountPercent") != that.arguments.containsKey("discountPercent")) {
        return false;
      }
      if (getDiscountPercent() != that.getDiscountPercent()) {
        return false;
      }
      if (arguments.containsKey("prepayment") != that.arguments.containsKey("prepayment")) {
        return false;
      }
      if (getPrepayment() != that.getPrepayment()) {
        return false;
      }
      if (arguments.containsKey("checkoutModel") != that.arguments.containsKey("checkoutModel")) {
        return false;
      }
      // Null-safe comparison of object arguments: equal if both are null, otherwise delegated to
      // the argument's own equals.
      if (getCheckoutModel() != null ? !getCheckoutModel().equals(that.getCheckoutModel()) : that.getCheckoutModel() != null) {
        return false;
      }
      if (arguments.containsKey("sub") != that.arguments.containsKey("sub")) {
        return false;
      }
      if (getSub() != null ? !getSub().equals(that.getSub()) : that.getSub() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Standard 31-multiplier fold over all arguments and the action id. For example, with
     * discountPercent 10 and prepayment true, result goes 1, then 31*1+10 = 41, then 31*41+1 =
     * 1272, and the model, sub and action id hashes follow.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getDiscountPercent();
      // Booleans count as 1 or 0, so flipping prepayment shifts the running value by exactly 1
      // before the next multiplication.
      result = 31 * result + (getPrepayment() ? 1 : 0);
      result = 31 * result + (getCheckoutModel() != null ? getCheckoutModel().hashCode() : 0);
      result = 31 * result + (getSub() != null ? getSub().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCartB2CFragmentToCheckoutB2CFragment(actionId=" + getActionId() + "){"
          + "discountPercent=" + getDiscountPercent()
          + ", prepayment=" + getPrepayment()
          + ", checkoutModel=" + getCheckoutModel()
          + ", sub=" + getSub()
          + "}";
    }
  }

  /**
   * Request to the phone-number screen; every argument is optional and has a default, so the
   * constructor stores nothing.
   */
  public static class ActionCartB2CFragmentToPhoneNumberFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Leaves the map empty; what the destination receives then comes entirely from the defaults in
     * getArguments.
     */
    private ActionCartB2CFragmentToPhoneNumberFragment() {
    }

    /**
     * Each boolean setter records an explicit value; an explicit value equal to the default still
     * marks the key as present, which matters to equals.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToPhoneNumberFragment setShowSocial(boolean showSocial) {
      this.arguments.put("showSocial", showSocial);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToPhoneNumberFragment setShowBtnBack(boolean showBtnBack) {
      this.arguments.put("showBtnBack", showBtnBack);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToPhoneNumberFragment setNavigateBack(boolean navigateBack) {
      this.arguments.put("navigateBack", navigateBack);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToPhoneNumberFragment setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToPhoneNumberFragment setSync(boolean sync) {
      this.arguments.put("sync", sync);
      return this;
    }

    /**
     * directionFrom is the one setter that checks for null, as the destination expects a non-null
     * string.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToPhoneNumberFragment setDirectionFrom(
        @NonNull String directionFrom) {
      if (directionFrom == null) {
        throw new IllegalArgumentException("Argument \"directionFrom\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("directionFrom", directionFrom);
      return this;
    }

    /**
     * Unlike the checkout route, every key is written whether set or not, so the destination
     * always finds all six.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // showSocial defaults to true; the other four flags default to false. For example, a request
      // with only setSync(true) yields showSocial true, showBtnBack false, navigateBack false,
      // navigateToCart false and sync true.
      if (arguments.containsKey("showSocial")) {
        boolean showSocial = (boolean) arguments.get("showSocial");
        __result.putBoolean("showSocial", showSocial);
      } else {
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
      // An unset directionFrom is sent as an empty string rather than left out of the Bundle.
      if (arguments.containsKey("directionFrom")) {
        String directionFrom = (String) arguments.get("directionFrom");
        __result.putString("directionFrom", directionFrom);
      } else {
        __result.putString("directionFrom", "");
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_cartB2CFragment_to_phoneNumberFragment;
    }
    @SuppressWarnings("unchecked")
    public boolean getShowSocial() {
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
      return (String) arguments.get("directionFrom");
    }

    /**
     * Compares presence and value for each of the six keys, so a request built with
     * setShowSocial(true) differs from one left at the default even though both send true.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartB2CFragmentToPhoneNumberFragment that = (ActionCartB2CFragmentToPhoneNumberFragment) object;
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

    /**
     * Folds the five flags as 1 or 0 and then the string hash, in setter order, before the action
     * id.
     */
    @Override
    public int hashCode() {
      int result = 1;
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
      return "ActionCartB2CFragmentToPhoneNumberFragment(actionId=" + getActionId() + "){"
          + "showSocial=" + getShowSocial()
          + ", showBtnBack=" + getShowBtnBack()
          + ", navigateBack=" + getNavigateBack()
          + ", navigateToCart=" + getNavigateToCart()
          + ", sync=" + getSync()
          + ", directionFrom=" + getDirectionFrom()
          + "}";
    }
  }

  /**
   * Request to the SMS-confirmation screen: a required phone, an optional code string and four
   * optional flags. Here sub is a boolean, unlike the string sub of the checkout route.
   */
  public static class ActionCartB2CFragmentToSmsConfirmFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * The phone is checked and stored once here; setPhone can replace it later under the same
     * rule.
     */
    private ActionCartB2CFragmentToSmsConfirmFragment(@NonNull String phone) {
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phone", phone);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToSmsConfirmFragment setPhone(@NonNull String phone) {
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phone", phone);
      return this;
    }

    /**
     * Null is rejected so the map holds either no code or a non-null one.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToSmsConfirmFragment setCode(@NonNull String code) {
      if (code == null) {
        throw new IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("code", code);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToSmsConfirmFragment setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToSmsConfirmFragment setSync(boolean sync) {
      this.arguments.put("sync", sync);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToSmsConfirmFragment setSub(boolean sub) {
      this.arguments.put("sub", sub);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToSmsConfirmFragment setSubsms(boolean subsms) {
      this.arguments.put("subsms", subsms);
      return this;
    }

    /**
     * phone is copied only when present, which the constructor guarantees; the other five keys get
     * defaults when unset.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("phone")) {
        String phone = (String) arguments.get("phone");
        __result.putString("phone", phone);
      }
      // An unset code goes out as an empty string, and all four flags default to false.
      if (arguments.containsKey("code")) {
        String code = (String) arguments.get("code");
        __result.putString("code", code);
      } else {
        __result.putString("code", "");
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
      if (arguments.containsKey("sub")) {
        boolean sub = (boolean) arguments.get("sub");
        __result.putBoolean("sub", sub);
      } else {
        __result.putBoolean("sub", false);
      }
      if (arguments.containsKey("subsms")) {
        boolean subsms = (boolean) arguments.get("subsms");
        __result.putBoolean("subsms", subsms);
      } else {
        __result.putBoolean("subsms", false);
      }
      return __result;
    }

    /**
     * Action id used for navigation and, through equals and hashCode, as part of this request's
     * identity.
     */
    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_cartB2CFragment_to_smsConfirmFragment;
    }
    @SuppressWarnings("unchecked")
    @NonNull
    public String getPhone() {
      return (String) arguments.get("phone");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCode() {
      return (String) arguments.get("code");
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
    public boolean getSub() {
      return (boolean) arguments.get("sub");
    }

    @SuppressWarnings("unchecked")
    public boolean getSubsms() {
      return (boolean) arguments.get("subsms");
    }

    /**
     * Same pattern as the other routes: presence first, then value, for phone, code and each flag,
     * then the action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartB2CFragmentToSmsConfirmFragment that = (ActionCartB2CFragmentToSmsConfirmFragment) object;
      if (arguments.containsKey("phone") != that.arguments.containsKey("phone")) {
        return false;
      }
      if (getPhone() != null ? !getPhone().equals(that.getPhone()) : that.getPhone() != null) {
        return false;
      }
      if (arguments.containsKey("code") != that.arguments.containsKey("code")) {
        return false;
      }
      if (getCode() != null ? !getCode().equals(that.getCode()) : that.getCode() != null) {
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
      if (arguments.containsKey("sub") != that.arguments.containsKey("sub")) {
        return false;
      }
      if (getSub() != that.getSub()) {
        return false;
      }
      if (arguments.containsKey("subsms") != that.arguments.containsKey("subsms")) {
        return false;
      }
      if (getSubsms() != that.getSubsms()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Hashes phone and code null-safely first, then the four flags as 1 or 0, then the action id,
     * mirroring the order used in equals.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
      result = 31 * result + (getCode() != null ? getCode().hashCode() : 0);
      result = 31 * result + (getNavigateToCart() ? 1 : 0);
      result = 31 * result + (getSync() ? 1 : 0);
      result = 31 * result + (getSub() ? 1 : 0);
      result = 31 * result + (getSubsms() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCartB2CFragmentToSmsConfirmFragment(actionId=" + getActionId() + "){"
          + "phone=" + getPhone()
          + ", code=" + getCode()
          + ", navigateToCart=" + getNavigateToCart()
          + ", sync=" + getSync()
          + ", sub=" + getSub()
          + ", subsms=" + getSubsms()
          + "}";
    }
  }

  /**
   * Request from the cart to product details, keyed on deep-link parameters, with an optional
   * image URI, product details and order id.
   */
  public static class ActionCartB2CFragmentToProductDetailsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * deepLinkParams is required and null-checked here and in its setter, so the map never holds
     * null for it.
     */
    private ActionCartB2CFragmentToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
    }

    /**
     * Unlike most setters here, null is accepted and stored, so the key then counts as present
     * with a null value.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToProductDetailsFragment setImageUri(@Nullable String imageUri) {
      this.arguments.put("imageUri", imageUri);
      return this;
    }

    /**
     * Accepts null as well; a stored null later goes through the putParcelable branch of
     * getArguments.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToProductDetailsFragment setProductDetails(
        @Nullable ProductDetailsResponse productDetails) {
      this.arguments.put("productDetails", productDetails);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToProductDetailsFragment setOrderId(int orderId) {
      this.arguments.put("orderId", orderId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartB2CFragmentToProductDetailsFragment setDeepLinkParams(
        @NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
      return this;
    }

    /**
     * Writes all four keys: the three optional ones get defaults when unset, and deepLinkParams is
     * always present from the constructor.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // When the key was never set, the Bundle receives the four-character text null, not a null
      // reference; a caller who explicitly sets null passes a real null instead.
      if (arguments.containsKey("imageUri")) {
        String imageUri = (String) arguments.get("imageUri");
        __result.putString("imageUri", imageUri);
      } else {
        __result.putString("imageUri", "null");
      }
      // Same static-type dispatch as for the checkout model: Parcelable first, then Serializable,
      // with a stored null taking the Parcelable path.
      if (arguments.containsKey("productDetails")) {
        ProductDetailsResponse productDetails = (ProductDetailsResponse) arguments.get("productDetails");
        if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
          __result.putParcelable("productDetails", (Parcelable) Parcelable.class.cast(productDetails));
        } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
          __result.putSerializable("productDetails", (Serializable) Serializable.class.cast(productDetails));
        } else {
          throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An unset value is written as a null Serializable, so the key exists in the Bundle with a
        // null value.
        __result.putSerializable("productDetails", null);
      }
      // orderId defaults to 0 when not set.
      if (arguments.containsKey("orderId")) {
        int orderId = (int) arguments.get("orderId");
        __result.putInt("orderId", orderId);
      } else {
        __result.putInt("orderId", 0);
      }
      // Always present, so this branch always runs and uses the same type dispatch as the other
      // object arguments.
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

    /**
     * Identifies this action in the navigation graph.
     */
    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_cartB2CFragment_to_productDetailsFragment;
    }
    /**
     * May be null when setImageUri was given null; the getter returns the stored value, not the
     * default that getArguments writes.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public String getImageUri() {
      return (String) arguments.get("imageUri");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductDetailsResponse getProductDetails() {
      return (ProductDetailsResponse) arguments.get("productDetails");
    }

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
     * Compares the four arguments with the presence-then-value rule, using null-safe equals for
     * the three object arguments.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartB2CFragmentToProductDetailsFragment that = (ActionCartB2CFragmentToProductDetailsFragment) object;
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
     * Folds image, details and deep-link hashes null-safely and the order id directly, then the
     * action id. For example, with every object null and orderId 5, result goes 1, 31, 966, then
     * 31*966 = 29946, and the action id follows.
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

    /**
     * Reads every argument through its getter to list it next to the action id.
     */
    @Override
    public String toString() {
      return "ActionCartB2CFragmentToProductDetailsFragment(actionId=" + getActionId() + "){"
          + "imageUri=" + getImageUri()
          + ", productDetails=" + getProductDetails()
          + ", orderId=" + getOrderId()
          + ", deepLinkParams=" + getDeepLinkParams()
          + "}";
    }
  }
}
