/*
 * Builds the navigation actions available from the profile screen: two local actions that carry
 * the same six optional arguments, and two shared actions forwarded to NavGraphDirections. A
 * caller gets an action from a static factory, then chains setters that record only explicitly
 * given values into a private map. NavDirections consumers read getActionId() and getArguments().
 * getArguments() fills every unset argument with its default (showSocial true, the other flags
 * false, directionFrom an empty string), so the destination always receives all six keys. The two
 * local action classes differ only in the action id they return, which also feeds equals and
 * hashCode.
 */
package com.brisavel.sabotage.ui.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

/**
 * Static entry point only: each method returns a new direction object and the class keeps no
 * state.
 */
public class ProfileFragmentDirections {
  private ProfileFragmentDirections() {
  }

  @NonNull
  public static ActionProfileFragmentToStart actionProfileFragmentToStart() {
    return new ActionProfileFragmentToStart();
  }

  @NonNull
  public static ActionProfileFragmentToPhoneNumberFragment actionProfileFragmentToPhoneNumberFragment(
      ) {
    // Same pattern as the start action: a new, empty instance that the caller configures through
    // chained setters.
    return new ActionProfileFragmentToPhoneNumberFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLink) {
    // Delegates to the graph-wide factory, so this action's id and its deepLink argument are
    // defined there, not here.
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLink);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    // Also delegated; this shared action takes no arguments.
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  /**
   * Direction from the profile screen to the start destination, configured by chaining setters
   * that each return this.
   */
  public static class ActionProfileFragmentToStart implements NavDirections {
    /**
     * Holds only arguments whose setters were called; getArguments() relies on a missing key to
     * pick the default, and equals counts presence as well as value.
     */
    private final HashMap arguments = new HashMap();

    private ActionProfileFragmentToStart() {
    }

    @NonNull
    public ActionProfileFragmentToStart setShowSocial(boolean showSocial) {
      // Stores the autoboxed flag; calling the setter again replaces the earlier value rather than
      // adding another.
      this.arguments.put("showSocial", showSocial);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToStart setShowBtnBack(boolean showBtnBack) {
      // Recorded only when called; otherwise getArguments() writes false for showBtnBack.
      this.arguments.put("showBtnBack", showBtnBack);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToStart setNavigateBack(boolean navigateBack) {
      this.arguments.put("navigateBack", navigateBack);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToStart setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToStart setSync(boolean sync) {
      // Like the other flags, an unset sync becomes false in the bundle.
      this.arguments.put("sync", sync);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToStart setDirectionFrom(@NonNull String directionFrom) {
      // Checked at runtime because @NonNull is only an annotation; without this check a null would
      // sit in the map and reach the bundle as a null String.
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
      // A new bundle on each call, so setters used after navigating do not change a bundle already
      // passed on.
      Bundle __result = new Bundle();
      // Example: after only setSync(true), the bundle holds showSocial=true, showBtnBack=false,
      // navigateBack=false, navigateToCart=false, sync=true and directionFrom as an empty string.
      if (arguments.containsKey("showSocial")) {
        boolean showSocial = (boolean) arguments.get("showSocial");
        __result.putBoolean("showSocial", showSocial);
      } else {
        // showSocial is the only flag that defaults to true.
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
        // directionFrom is written even when unset, so the destination always finds a String under
        // this key.
        __result.putString("directionFrom", "");
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowSocial() {
      // Reads the map directly, not the defaults that getArguments() applies, and unboxes the
      // stored Boolean.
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

    @Override
    public int getActionId() {
      // Navigation graph resource id that identifies this action; it is the only thing that
      // distinguishes this class from the phone number action.
      return R.id.action_profileFragment_to_start;
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProfileFragmentToStart that = (ActionProfileFragmentToStart) object;
      // Each argument is compared first by presence, then by value, so an action given
      // setShowSocial(true) is not equal to an untouched one even though both bundles carry
      // showSocial=true.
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
      // directionFrom is compared with equals, and two nulls count as equal.
      if (getDirectionFrom() != null ? !getDirectionFrom().equals(that.getDirectionFrom()) : that.getDirectionFrom() != null) {
        return false;
      }
      // The action id joins the comparison last; within this class it is one constant.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each step multiplies by 31 and adds the next field's share: 1 or 0 per flag, then the
      // string's hash, then the action id. Example: showSocial true then showBtnBack false give 31
      // * 1 + 1 = 32, then 31 * 32 + 0 = 992; later steps wrap around silently on int overflow.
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
      // Lists the six argument values from the getters after the numeric action id, so it shows
      // what was recorded, not the bundle defaults.
      return "ActionProfileFragmentToStart(actionId=" + getActionId() + "){"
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
   * Direction to the phone number screen with the same six arguments, defaults and equality rules
   * as ActionProfileFragmentToStart; a change to one argument's default or type has to be made in
   * both classes to keep the two bundles alike.
   */
  public static class ActionProfileFragmentToPhoneNumberFragment implements NavDirections {
    /**
     * Same presence-tracking map as the start action; keys appear only after their setter runs.
     */
    private final HashMap arguments = new HashMap();

    private ActionProfileFragmentToPhoneNumberFragment() {
    }

    @NonNull
    public ActionProfileFragmentToPhoneNumberFragment setShowSocial(boolean showSocial) {
      // The flag setters store values without any check; only directionFrom is checked for null.
      this.arguments.put("showSocial", showSocial);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToPhoneNumberFragment setShowBtnBack(boolean showBtnBack) {
      this.arguments.put("showBtnBack", showBtnBack);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToPhoneNumberFragment setNavigateBack(boolean navigateBack) {
      this.arguments.put("navigateBack", navigateBack);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToPhoneNumberFragment setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToPhoneNumberFragment setSync(boolean sync) {
      this.arguments.put("sync", sync);
      return this;
    }

    @NonNull
    public ActionProfileFragmentToPhoneNumberFragment setDirectionFrom(
        @NonNull String directionFrom) {
      // Runtime null check matching the start action, since the annotation alone does not stop a
      // null argument.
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
      // Builds the bundle the same way as the start action: explicit values first, defaults
      // otherwise.
      Bundle __result = new Bundle();
      if (arguments.containsKey("showSocial")) {
        boolean showSocial = (boolean) arguments.get("showSocial");
        __result.putBoolean("showSocial", showSocial);
      } else {
        // Default true for showSocial, false for the four other flags.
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
        // Unset directionFrom is written as an empty string, never left out.
        __result.putString("directionFrom", "");
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowSocial() {
      // Getters expose the raw recorded values, independent of the defaults in getArguments().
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

    @Override
    public int getActionId() {
      // The only value that differs from the start action; it selects this navigation graph
      // action.
      return R.id.action_profileFragment_to_phoneNumberFragment;
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProfileFragmentToPhoneNumberFragment that = (ActionProfileFragmentToPhoneNumberFragment) object;
      // Same field-by-field comparison as the start action, presence before value for each of the
      // six arguments.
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
      // Same 31-based chain as the start action; since only the final added action id differs, a
      // start action and a phone number action with the same recorded values always hash
      // differently.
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
      // Same layout as the start action's text, prefixed with this class's name.
      return "ActionProfileFragmentToPhoneNumberFragment(actionId=" + getActionId() + "){"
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
