/*
 * Holds the arguments of the product details screen and converts them between a Bundle, a
 * SavedStateHandle and this object. fromBundle and fromSavedStateHandle read each key, fill
 * defaults for imageUri, productDetails and orderId, and throw if deepLinkParams is absent or
 * null. toBundle and toSavedStateHandle write the values back under the same keys. They use the
 * same keys and defaults as ActionBarcodeFragmentToProductDetailsFragment.getArguments, so a
 * Bundle from that action reads back here. The Builder fills its own HashMap, and build copies it
 * into a new instance.
 */
package com.brisavel.sabotage.ui.catalog.details;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public class ProductDetailsFragmentArgs implements NavArgs {
  /**
   * Argument values by name. Instances from fromBundle or fromSavedStateHandle hold all four keys;
   * one from the Builder holds only the keys set on it.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two factory methods, which then fill the map directly.
   */
  @SuppressWarnings("unchecked")
  private ProductDetailsFragmentArgs() {
  }

  /**
   * Copies the builder's map, so builder setters called after build do not change this instance.
   */
  @SuppressWarnings("unchecked")
  private ProductDetailsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Reads each argument from the Bundle. Example: a Bundle holding only deepLinkParams yields
   * imageUri "null", productDetails null and orderId 0. A Bundle without deepLinkParams throws
   * IllegalArgumentException.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static ProductDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ProductDetailsFragmentArgs __result = new ProductDetailsFragmentArgs();
    // Sets the loader used to unparcel app classes such as ProductDetailsResponse and
    // DeepLinkParams, which the Bundle's default loader may not find.
    bundle.setClassLoader(ProductDetailsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("imageUri")) {
      String imageUri;
      imageUri = bundle.getString("imageUri");
      __result.arguments.put("imageUri", imageUri);
    } else {
      // The default is the literal string "null", not a null reference. After fromBundle,
      // getImageUri returns null only if the Bundle maps the key to null.
      __result.arguments.put("imageUri", "null");
    }
    if (bundle.containsKey("productDetails")) {
      ProductDetailsResponse productDetails;
      // The type test depends only on the class. The untyped get returns whatever was stored,
      // parcelable or serializable, and the cast checks its type.
      if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
        productDetails = (ProductDetailsResponse) bundle.get("productDetails");
      } else {
        throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("productDetails", productDetails);
    } else {
      __result.arguments.put("productDetails", null);
    }
    if (bundle.containsKey("orderId")) {
      int orderId;
      // Bundle.getInt returns 0 if the key holds a value that is not an int.
      orderId = bundle.getInt("orderId");
      __result.arguments.put("orderId", orderId);
    } else {
      __result.arguments.put("orderId", 0);
    }
    if (bundle.containsKey("deepLinkParams")) {
      DeepLinkParams deepLinkParams;
      if (Parcelable.class.isAssignableFrom(DeepLinkParams.class) || Serializable
          .class.isAssignableFrom(DeepLinkParams.class)) {
        deepLinkParams = (DeepLinkParams) bundle.get("deepLinkParams");
      } else {
        throw new UnsupportedOperationException(DeepLinkParams.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key mapped to null is rejected like a missing one, which keeps getDeepLinkParams
      // non-null for every instance from this method.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("deepLinkParams", deepLinkParams);
    } else {
      throw new IllegalArgumentException("Required argument \"deepLinkParams\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Uses the same keys, defaults and deepLinkParams rule as fromBundle, but reads from a
   * SavedStateHandle. It skips the Parcelable/Serializable class test because the handle returns
   * stored objects directly.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static ProductDetailsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ProductDetailsFragmentArgs __result = new ProductDetailsFragmentArgs();
    if (savedStateHandle.contains("imageUri")) {
      String imageUri;
      imageUri = savedStateHandle.get("imageUri");
      __result.arguments.put("imageUri", imageUri);
    } else {
      __result.arguments.put("imageUri", "null");
    }
    if (savedStateHandle.contains("productDetails")) {
      ProductDetailsResponse productDetails;
      productDetails = savedStateHandle.get("productDetails");
      __result.arguments.put("productDetails", productDetails);
    } else {
      __result.arguments.put("productDetails", null);
    }
    if (savedStateHandle.contains("orderId")) {
      int orderId;
      // Unboxes the stored Integer, so a key present with a null value throws NullPointerException
      // here.
      orderId = savedStateHandle.get("orderId");
      __result.arguments.put("orderId", orderId);
    } else {
      __result.arguments.put("orderId", 0);
    }
    if (savedStateHandle.contains("deepLinkParams")) {
      DeepLinkParams deepLinkParams;
      deepLinkParams = savedStateHandle.get("deepLinkParams");
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("deepLinkParams", deepLinkParams);
    } else {
      throw new IllegalArgumentException("Required argument \"deepLinkParams\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Returns the map value as stored; after either factory this is the source value or the "null"
   * string default.
   */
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
   * Writes the same keys and defaults as the action's getArguments. When all four keys are set,
   * fromBundle(toBundle()) gives an equal object.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("imageUri")) {
      String imageUri = (String) arguments.get("imageUri");
      __result.putString("imageUri", imageUri);
    } else {
      __result.putString("imageUri", "null");
    }
    if (arguments.containsKey("productDetails")) {
      ProductDetailsResponse productDetails = (ProductDetailsResponse) arguments.get("productDetails");
      // Null takes the Parcelable branch because casting null never fails, so the key is kept with
      // a null value.
      if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
        __result.putParcelable("productDetails", (Parcelable) Parcelable.class.cast(productDetails));
      } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
        __result.putSerializable("productDetails", (Serializable) Serializable.class.cast(productDetails));
      } else {
        throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // putSerializable with null still records the key, so a later fromBundle finds it and stores
      // null.
      __result.putSerializable("productDetails", null);
    }
    if (arguments.containsKey("orderId")) {
      int orderId = (int) arguments.get("orderId");
      __result.putInt("orderId", orderId);
    } else {
      __result.putInt("orderId", 0);
    }
    // No else branch is needed. Every instance gets deepLinkParams: the factories throw without
    // it, and both Builder constructors start from a map that holds it.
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
   * Mirrors toBundle into a new SavedStateHandle. The Parcelable or Serializable cast only chooses
   * the static type passed to set.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("imageUri")) {
      String imageUri = (String) arguments.get("imageUri");
      __result.set("imageUri", imageUri);
    } else {
      __result.set("imageUri", "null");
    }
    if (arguments.containsKey("productDetails")) {
      ProductDetailsResponse productDetails = (ProductDetailsResponse) arguments.get("productDetails");
      if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
        __result.set("productDetails", (Parcelable) Parcelable.class.cast(productDetails));
      } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
        __result.set("productDetails", (Serializable) Serializable.class.cast(productDetails));
      } else {
        throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.set("productDetails", null);
    }
    if (arguments.containsKey("orderId")) {
      int orderId = (int) arguments.get("orderId");
      __result.set("orderId", (int) orderId);
    } else {
      __result.set("orderId", 0);
    }
    if (arguments.containsKey("deepLinkParams")) {
      DeepLinkParams deepLinkParams = (DeepLinkParams) arguments.get("deepLinkParams");
      if (Parcelable.class.isAssignableFrom(DeepLinkParams.class) || deepLinkParams == null) {
        __result.set("deepLinkParams", (Parcelable) Parcelable.class.cast(deepLinkParams));
      } else if (Serializable.class.isAssignableFrom(DeepLinkParams.class)) {
        __result.set("deepLinkParams", (Serializable) Serializable.class.cast(deepLinkParams));
      } else {
        throw new UnsupportedOperationException(DeepLinkParams.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  /**
   * Equal when the same keys are present with equal values; unlike the action class there is no
   * action ID to compare.
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ProductDetailsFragmentArgs that = (ProductDetailsFragmentArgs) object;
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
    return true;
  }

  /**
   * Same 31-based fold as the action's hashCode, without the action ID. With imageUri and
   * productDetails null and orderId 2 it reaches 29793, then 31 · 29793 plus the deepLinkParams
   * hash.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getImageUri() != null ? getImageUri().hashCode() : 0);
    result = 31 * result + (getProductDetails() != null ? getProductDetails().hashCode() : 0);
    result = 31 * result + getOrderId();
    result = 31 * result + (getDeepLinkParams() != null ? getDeepLinkParams().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProductDetailsFragmentArgs{"
        + "imageUri=" + getImageUri()
        + ", productDetails=" + getProductDetails()
        + ", orderId=" + getOrderId()
        + ", deepLinkParams=" + getDeepLinkParams()
        + "}";
  }

  /**
   * Creates or edits arguments before navigation. Setters return the builder so calls chain, and
   * build copies the map into a new instance. Only keys set here reach that map. So when starting
   * from deepLinkParams alone, getOrderId, equals and hashCode on the built object need setOrderId
   * first.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(ProductDetailsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * deepLinkParams is the one required argument, so it is the only value this constructor takes;
     * the other keys stay absent until set.
     */
    @SuppressWarnings("unchecked")
    public Builder(@NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ProductDetailsFragmentArgs build() {
      ProductDetailsFragmentArgs result = new ProductDetailsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setImageUri(@NonNull String imageUri) {
      this.arguments.put("imageUri", imageUri);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setProductDetails(@Nullable ProductDetailsResponse productDetails) {
      this.arguments.put("productDetails", productDetails);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOrderId(int orderId) {
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDeepLinkParams(@NonNull DeepLinkParams deepLinkParams) {
      // Same fail-fast check as the constructor, so the map never holds a null deepLinkParams.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
      return this;
    }

    /**
     * Builder getters read the map as is: an unset key returns null, and getOrderId throws
     * NullPointerException when unboxing it.
     */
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

    @SuppressWarnings("unchecked")
    public int getOrderId() {
      return (int) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DeepLinkParams getDeepLinkParams() {
      return (DeepLinkParams) arguments.get("deepLinkParams");
    }
  }
}
