/*
 * Builds the navigation actions that leave the SMS confirmation screen. They go to the name screen
 * with a token and phone, or to the catalog with no arguments, and the two graph-wide actions are
 * forwarded to NavGraphDirections. The name-screen action keeps its values in a private map and
 * checks the two required strings on construction. Its getArguments turns the map into a Bundle
 * and defaults each unset flag to false.
 */
package com.brisavel.sabotage.ui.registration.sms;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

public class SmsConfirmFragmentDirections {
  private SmsConfirmFragmentDirections() {
  }

  /**
   * Unlike the matching action on the phone-number screen, this result's setters return nothing,
   * so flags must be set in separate statements before passing it to navigate.
   */
  @NonNull
  public static ActionSmsConfirmFragmentToNameFragment actionSmsConfirmFragmentToNameFragment(@NonNull String token, @NonNull String phone) {
    return new ActionSmsConfirmFragmentToNameFragment(token, phone);
  }

  @NonNull
  public static NavDirections actionSmsConfirmFragmentToCatalogFragment() {
    // No arguments go with this action, so the catalog receives an empty Bundle.
    return new ActionOnlyNavDirections(R.id.action_smsConfirmFragment_to_catalogFragment);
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

  public static class ActionSmsConfirmFragmentToNameFragment implements NavDirections {
    /**
     * Holds token and phone as Strings, plus any flag a setter stored as a Boolean.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSmsConfirmFragmentToNameFragment(@NonNull String token, @NonNull String phone) {
      // The null checks run despite @NonNull because Java callers can still pass null; token is
      // checked first, so with both null the error names token.
      if (token == null) {
        throw new IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("token", token);
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phone", phone);
    }

    /**
     * Stores the flag for getArguments; calling it again overwrites the earlier value.
     */
    @SuppressWarnings("unchecked")
    public void setSync(boolean sync) {
      this.arguments.put("sync", sync);
    }

    @SuppressWarnings("unchecked")
    public void setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
    }

    @SuppressWarnings("unchecked")
    public void setCognito(boolean cognito) {
      this.arguments.put("cognito", cognito);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("token")) {
        String token = (String) arguments.get("token");
        __result.putString("token", token);
      }
      if (arguments.containsKey("phone")) {
        String phone = (String) arguments.get("phone");
        __result.putString("phone", phone);
      }
      // An unset flag is written as false, so the name screen always finds sync, navigateToCart
      // and cognito in the Bundle.
      if (arguments.containsKey("sync")) {
        boolean sync = (boolean) arguments.get("sync");
        __result.putBoolean("sync", sync);
      } else {
        __result.putBoolean("sync", false);
      }
      if (arguments.containsKey("navigateToCart")) {
        boolean navigateToCart = (boolean) arguments.get("navigateToCart");
        __result.putBoolean("navigateToCart", navigateToCart);
      } else {
        __result.putBoolean("navigateToCart", false);
      }
      if (arguments.containsKey("cognito")) {
        boolean cognito = (boolean) arguments.get("cognito");
        __result.putBoolean("cognito", cognito);
      } else {
        __result.putBoolean("cognito", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_smsConfirmFragment_to_nameFragment;
    }

    /**
     * Reports the same default as getArguments, false, when setSync was never called, so reading
     * before setting is fine.
     */
    @SuppressWarnings("unchecked")
    public boolean getSync() {
      return arguments.containsKey("sync") ? (boolean) arguments.get("sync") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getNavigateToCart() {
      return arguments.containsKey("navigateToCart") ? (boolean) arguments.get("navigateToCart") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getCognito() {
      return arguments.containsKey("cognito") ? (boolean) arguments.get("cognito") : false;
    }
  }
}
