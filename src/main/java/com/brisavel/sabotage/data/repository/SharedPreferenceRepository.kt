package com.brisavel.sabotage.data.repository

import android.content.SharedPreferences
import com.brisavel.sabotage.data.api.sabotage.response.AlcoholEdgeDTO
import com.brisavel.sabotage.data.api.sabotage.response.PriceEdgeDTO
import com.brisavel.sabotage.data.api.sabotage.response.SugarEdgeDTO
import com.google.gson.Gson

class SharedPreferenceRepository(private val sharedPreferences: SharedPreferences) {

    companion object {
        const val KEY_SOCIAL_ID = "KEY_SOCIAL_ID"
        const val KEY_DEFAULT_COMPANY_ID = "key_default_company_id"
        const val KEY_IS_B2B_PROFILE = "key_is_b2b_profile"

        const val KEY_IS_FIRST_LAUNCH_B2C = "KEY_IS_FIRST_LAUNCH_B2C"
        const val KEY_IS_FIRST_LAUNCH_AFTER_MIGRATION = "KEY_IS_FIRST_LAUNCH_AFTER_MIGRATION"
        const val KEY_FILTER_ALCOHOL = "KEY_FILTER_ALCOHOL"
        const val KEY_FILTER_PRICE = "KEY_FILTER_PRICE"
        const val KEY_FILTER_SUGAR = "KEY_FILTER_SUGAR"
        const val KEY_SKIP_VERSION = "KEY_SKIP_VERSION"
        const val KEY_TIP_PRODUCT_DETAIL_SHOWED = "key_tip_product_detail_showed"
        const val KEY_TIP_COMPILATION_SHOWED_AMOUNT = "key_tip_compilation_showed"
        const val KEY_TIP_CATALOG_COMPILATION_SHOWED = "key_tip_catalog_compilation_showed"
    }

    /**
     * Returns an empty string when nothing is stored, never null.
     */
    var socialId: String
        get() = sharedPreferences.getString(KEY_SOCIAL_ID, "") ?: ""
        set(socialId) = sharedPreferences.edit().putString(KEY_SOCIAL_ID, socialId).apply()

    fun getDefaultCompanyId(): String = if (isB2BProfile()) {
            sharedPreferences.getString(KEY_DEFAULT_COMPANY_ID, "") ?: ""
        } else {
            "f367e4d5-30bb-11eb-80fb-009c029ad4f6"
        }

    fun setDefaultCompanyId(companyId: String) = sharedPreferences.edit().putString(KEY_DEFAULT_COMPANY_ID, companyId).apply()

    /**
     * Removing the key makes a B2B profile read an empty company id.
     */
    fun clearDefaultCompanyId() {
        sharedPreferences.edit().remove(KEY_DEFAULT_COMPANY_ID).apply()
    }

    fun isB2BProfile() = sharedPreferences.getBoolean(KEY_IS_B2B_PROFILE, false)

    fun saveIsB2BProfile(isB2B: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_IS_B2B_PROFILE, isB2B).apply()
    }

    //B2C
    fun isFirstLaunch(): Boolean {
        // Defaults to false, so this is true only after saveIsFirstLaunch has run once. No method
        // sets it back to false.
        return sharedPreferences.getBoolean(KEY_IS_FIRST_LAUNCH_B2C, false)
    }

    fun saveIsFirstLaunch() {
        sharedPreferences.edit().putBoolean(KEY_IS_FIRST_LAUNCH_B2C, true).apply()
    }

    //Migration

    fun isRestartAfterMigrate(): Boolean {
        // Defaults to false and becomes true once saveRestartAfterMigrate runs. No method resets
        // it.
        return sharedPreferences.getBoolean(KEY_IS_FIRST_LAUNCH_AFTER_MIGRATION, false)
    }

    fun saveRestartAfterMigrate() {
        sharedPreferences.edit().putBoolean(KEY_IS_FIRST_LAUNCH_AFTER_MIGRATION, true).apply()
    }

    //MY FILTER
    var alcohol: AlcoholEdgeDTO
        get() {
            // With no stored value this is an empty string. Gson returns null for empty input
            // rather than throwing, so the fallback below is reached only on malformed JSON.
            val alcoholJson = sharedPreferences.getString(KEY_FILTER_ALCOHOL, "")
            return try {
                Gson().fromJson(alcoholJson, AlcoholEdgeDTO::class.java)
            } catch (e: Exception) {
                // Fallback when the stored JSON cannot be parsed into AlcoholEdgeDTO.
                AlcoholEdgeDTO(16.5f,
                                0f,
                                "alcohol",
                                8.5f)
            }
        }
        set(alcohol) {
            val jsonAlcohol = Gson().toJson(alcohol)
            sharedPreferences.edit().putString(KEY_FILTER_ALCOHOL, jsonAlcohol).apply()
        }
    var price: PriceEdgeDTO
        get() {
            val priceJson = sharedPreferences.getString(KEY_FILTER_PRICE, "")
            return try {
                Gson().fromJson(priceJson, PriceEdgeDTO::class.java)
            } catch (e: Exception) {
                // Fallback when the stored JSON cannot be parsed into PriceEdgeDTO.
                PriceEdgeDTO(52000f, 0f, "price", 100f)
            }
        }
        set(price) {
            val jsonPrice = Gson().toJson(price)
            sharedPreferences.edit().putString(KEY_FILTER_PRICE, jsonPrice).apply()
        }
    var sugar: SugarEdgeDTO
        get() {
            val sugarJson = sharedPreferences.getString(KEY_FILTER_SUGAR, "")
            return try {
                Gson().fromJson(sugarJson, SugarEdgeDTO::class.java)
            } catch (e: Exception) {
                // Fallback when the stored JSON cannot be parsed into SugarEdgeDTO.
                SugarEdgeDTO(400f, 0f, "sugar", 5f)
            }
        }
        set(sugar) {
            val jsonSugar = Gson().toJson(sugar)
            sharedPreferences.edit().putString(KEY_FILTER_SUGAR, jsonSugar).apply()
        }

    fun isTipProductDetailShowed(): Boolean = sharedPreferences.getBoolean(KEY_TIP_PRODUCT_DETAIL_SHOWED, false)

    fun setTipProductDetailShowed() {
        sharedPreferences.edit().putBoolean(KEY_TIP_PRODUCT_DETAIL_SHOWED, true).apply()
    }

    fun tipCompilationShowedAmount(): Int = sharedPreferences.getInt(KEY_TIP_COMPILATION_SHOWED_AMOUNT, 0)

    /**
     * Read and write are separate steps, so two concurrent calls can both read the same count and
     * store it plus one, losing one increment. With 2 stored, one call stores 3.
     */
    fun incrementTipCompilationShowedAmount() =
        sharedPreferences.edit().putInt(KEY_TIP_COMPILATION_SHOWED_AMOUNT, sharedPreferences.getInt(KEY_TIP_COMPILATION_SHOWED_AMOUNT, 0) + 1).apply()

    fun isTipCatalogCompilationShowed() = sharedPreferences.getBoolean(KEY_TIP_CATALOG_COMPILATION_SHOWED, false)

    fun setTipCatalogCompilationShowed() {
        sharedPreferences.edit().putBoolean(KEY_TIP_CATALOG_COMPILATION_SHOWED, true).apply()
    }

    fun getSkipVersionCode(): Int {
        // Returns 0 when no version has been stored.
        return sharedPreferences.getInt(KEY_SKIP_VERSION, 0)
    }

    fun setSkipVersionCode(versionCode: Int) {
        return sharedPreferences.edit().putInt(KEY_SKIP_VERSION, versionCode).apply()
    }
}
