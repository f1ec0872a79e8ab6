/*
 * Builds the navigation actions that leave the phone-number screen, each a NavDirections that
 * pairs an action ID with a Bundle for NavController.navigate. Actions without arguments come back
 * as ActionOnlyNavDirections, and the two graph-wide actions are forwarded to NavGraphDirections.
 * The two nested classes take required arguments in their constructors and optional ones through
 * chained setters. They keep the values in a private map until getArguments copies them into a
 * fresh Bundle. Key names and defaults must match what the receiving screen reads, as
 * SmsConfirmFragmentArgs does for the SMS action.
 */
package com.brisavel.sabotage.ui.registration.phone;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

public class PhoneNumberFragmentDirections {
  private PhoneNumberFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPhoneNumberFragmentToTermFragment() {
    // The action carries no arguments, so the destination receives an empty Bundle.
    return new ActionOnlyNavDirections(R.id.action_phoneNumberFragment_to_termFragment);
  }

  /**
   * phone is the only required argument; code and the four flags are set on the returned object,
   * for example actionPhoneNumberFragmentToSmsConfirmFragment(p).setSync(true).
   */
  @NonNull
  public static ActionPhoneNumberFragmentToSmsConfirmFragment actionPhoneNumberFragmentToSmsConfirmFragment(@NonNull String phone) {
    return new ActionPhoneNumberFragmentToSmsConfirmFragment(phone);
  }

  /**
   * Both token and phone are required; sync, navigateToCart and cognito stay false unless set on
   * the result.
   */
  @NonNull
  public static ActionPhoneNumberFragmentToNameFragment actionPhoneNumberFragmentToNameFragment(@NonNull String token, @NonNull String phone) {
    return new ActionPhoneNumberFragmentToNameFragment(token, phone);
  }

  @NonNull
  public static NavDirections actionPhoneNumberFragmentToCatalogFragment() {
    return new ActionOnlyNavDirections(R.id.action_phoneNumberFragment_to_catalogFragment);
  }

  /**
   * Forwards to NavGraphDirections unchanged, so the result is the same as calling the graph-wide
   * action directly.
   */
  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  public static class ActionPhoneNumberFragmentToSmsConfirmFragment implements NavDirections {
    /**
     * Raw map from argument name to a String or a Boolean; only the constructor and setters write
     * it, so the casts in getArguments find the type they expect.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPhoneNumberFragmentToSmsConfirmFragment(@NonNull String phone) {
      // @NonNull does not stop a Java caller from passing null, so it is checked here and fails
      // fast with IllegalArgumentException instead of putting null into the Bundle.
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phone", phone);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToSmsConfirmFragment setCode(@NonNull String code) {
      // A null code is refused the same way; to leave the code unset, skip this setter and
      // getArguments supplies an empty string.
      if (code == null) {
        throw new IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("code", code);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToSmsConfirmFragment setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToSmsConfirmFragment setSync(boolean sync) {
      this.arguments.put("sync", sync);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToSmsConfirmFragment setSub(boolean sub) {
      this.arguments.put("sub", sub);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToSmsConfirmFragment setSubsms(boolean subsms) {
      this.arguments.put("subsms", subsms);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("phone")) {
        String phone = (String) arguments.get("phone");
        __result.putString("phone", phone);
      }
      // phone is always present because the constructor stores it. An unset code goes out as an
      // empty string and unset flags as false, so the receiving side finds every key. For example,
      // after only setSync(true) the Bundle holds phone, code "", navigateToCart false, sync true,
      // sub false and subsms false.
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

    @Override
    public int getActionId() {
      // navigate looks this action ID up from the current destination, so it only resolves while
      // the phone-number screen is current.
      return R.id.action_phoneNumberFragment_to_smsConfirmFragment;
    }
  }

  public static class ActionPhoneNumberFragmentToNameFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPhoneNumberFragmentToNameFragment(@NonNull String token, @NonNull String phone) {
      // token is checked and stored before phone is checked, so with both null the error names
      // token.
      if (token == null) {
        throw new IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("token", token);
      if (phone == null) {
        throw new IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phone", phone);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToNameFragment setSync(boolean sync) {
      this.arguments.put("sync", sync);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToNameFragment setNavigateToCart(boolean navigateToCart) {
      this.arguments.put("navigateToCart", navigateToCart);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPhoneNumberFragmentToNameFragment setCognito(boolean cognito) {
      this.arguments.put("cognito", cognito);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // token and phone always exist after construction; the three flags fall back to false when
      // their setter was not called.
      if (arguments.containsKey("token")) {
        String token = (String) arguments.get("token");
        __result.putString("token", token);
      }
      if (arguments.containsKey("phone")) {
        String phone = (String) arguments.get("phone");
        __result.putString("phone", phone);
      }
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
      return R.id.action_phoneNumberFragment_to_nameFragment;
    }
  }
}
