/*
 * Builds discount-calculation requests from cart items and sends them through DiscountServiceApi,
 * returning the API's RxJava Single. The supplier flow, calculateDiscountsV2, reads the default
 * company id from shared preferences and checks that company's license. It then loads all
 * suppliers and the company record, sends one request per supplier with a barcode chosen by
 * license, promo and payment mode, and zips the answers into one response. The B2C flow,
 * calculateB2CDiscountsV2, resolves the user sub and sends a single request for the whole cart.
 * Every request numbers items from 1, stamps the current time and sums count times price over its
 * items.
 */
package com.brisavel.sabotage.data.repository

import android.text.format.DateFormat
import com.brisavel.sabotage.Constants
import com.brisavel.sabotage.data.api.discount.DiscountServiceApi
import com.brisavel.sabotage.data.api.discount.request.CalculateB2CDiscountItem
import com.brisavel.sabotage.data.api.discount.request.CalculateB2CDiscountRequest
import com.brisavel.sabotage.data.api.discount.request.CalculateDiscountItem
import com.brisavel.sabotage.data.api.discount.request.CalculateDiscountRequest
import com.brisavel.sabotage.data.api.discount.response.CalculateB2CDiscountResponse
import com.brisavel.sabotage.data.api.discount.response.CalculateB2CDiscountResponseData
import com.brisavel.sabotage.data.api.discount.response.CalculateB2CDiscountResponseItem
import com.brisavel.sabotage.data.api.discount.response.CalculateDiscountResponse
import com.brisavel.sabotage.data.api.discount.response.CalculateDiscountResponseData
import com.brisavel.sabotage.data.api.discount.response.CalculateDiscountResponseItem
import com.brisavel.sabotage.data.api.discount.response.Discount
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.LicenseEntity
import io.reactivex.Single
import java.util.Calendar
import java.util.Date

/**
 * Holds no state of its own; every call rereads the default company id and rebuilds its request
 * from the cart passed in.
 */
class DiscountRepository(private val api: DiscountServiceApi,
                         private val sharedPreferenceRepository: SharedPreferenceRepository,
                         private val companyRepository: CompanyRepository,
                         private val supplierRepository: SupplierRepository,
                         private val userRepository: UserRepository) {

    /**
     * Sends the whole cart as one request with the managed barcodes from Constants for the payment
     * mode. It is called only as the fallback in calculateDiscountsV2 when there are no suppliers
     * to split by.
     */
    private fun calculateDiscounts(cart: List<CartItemEntity>, prepaid: Boolean): Single<CalculateDiscountResponse> {
        val date = DateFormat.format("yyyy-MM-ddTHH:mm:ss", Date()).toString()
        val companyId = sharedPreferenceRepository.getDefaultCompanyId()
        // Sums in Double: for example, two items at price 10 with counts 3 and 2 give 30.0 + 20.0
        // = 50.0.
        val totalSum = cart.fold(0.0) { current, entity ->
            current + entity.productEntity.price.toDouble() * entity.count
        }
        // Line numbers are the 1-based position in the cart as a string, so the first entity is
        // "1"; quantity and unitQuantity both carry the count.
        val items = cart.mapIndexed { index, entity ->
            CalculateDiscountItem(
                    (index + 1).toString(),
                    good = entity.productEntity.uuid,
                    quantity = entity.count,
                    unitQuantity = entity.count,
                    price = entity.productEntity.price.toDouble(),
                    amount = (entity.count * entity.productEntity.price).toDouble()
            )
        }
        val barcodes = Constants.getDiscountBarcodes(prepaid)
        val data = CalculateDiscountRequest(
                date = date,
                client = companyId,
                amount = totalSum,
                items = items,
                managedDiscountBarcodes = barcodes
        )

        return api.calculateDiscounts(data)
    }

    /**
     * Builds the B2C request for the whole cart under the given client sub, with no managed
     * barcodes; the only caller here leaves saleChannel at its default.
     */
    private fun calculateB2CDiscounts(cart: List<CartItemEntity>,
                                      sub: String,
                                      saleChannel: String = "SBTsite"): Single<CalculateB2CDiscountResponse> {
        val date = DateFormat.format("yyyy-MM-ddTHH:mm:ss", Date()).toString()


        // Unlike the supplier requests, this total stays in Float, as do item price and amount
        // below.
        var orderSum = 0.0f
        cart.forEach {
            orderSum += it.productEntity.price * it.count
        }

        val items = cart.mapIndexed { index, entity ->
            CalculateB2CDiscountItem(
                    (index + 1).toString(),
                    good = entity.productEntity.uuid,
                    quantity = entity.count,
                    price = entity.productEntity.price,
                    amount = entity.count * entity.productEntity.price
            )

        }

        val data = CalculateB2CDiscountRequest(
                date = date,
                clientID = sub,
                source = saleChannel,
                amount = orderSum,
                items = items
        )

        return api.calculateB2CDiscounts(data)
    }

    /**
     * Splits the cart by supplier and asks for discounts once per supplier, each with a barcode
     * picked from that supplier's record. With an empty cart there are no suppliers, so the
     * cart-wide request with Constants barcodes is sent instead. The merged response holds only
     * items: success is always true and hasErrors always false.
     */
    fun calculateDiscountsV2(cart: List<CartItemEntity>, prepaid: Boolean): Single<CalculateDiscountResponse> {
        // Read once and used both for the license lookup and for loading the company record
        // further down.
        val defaultCompanyId = sharedPreferenceRepository.getDefaultCompanyId()
        // A failed license lookup becomes an empty license, which fails the isEmpty check and so
        // leads to the plain payment barcodes instead of failing the whole calculation.
        return companyRepository.getLicenseByCompanyId(defaultCompanyId)
                .onErrorReturnItem(LicenseEntity.Companion.empty())
                .flatMap { licenseEntity ->
                    var validLicense = false

                    // A license counts only when it is non-empty, blocked is not 1, type is 1 and
                    // the current time is inside its date range per activeLicense; all four must
                    // hold.
                    if (!licenseEntity.isEmpty && licenseEntity.blocked != 1 &&
                            licenseEntity.type == 1 && activeLicense(licenseEntity)) {
                        validLicense = true
                    }

                    // distinct keeps the first-seen order of supplier ids, so the requests, and
                    // the merged items, follow the order in which suppliers first appear in the
                    // cart.
                    val suppliers = cart.map { it.supplierId }.distinct()
                    supplierRepository.getAllSuppliersOnce()
                            .flatMap { companyList ->
                                companyRepository.getCompanyByIdOnce(defaultCompanyId)
                                        .onErrorReturnItem(CompanyEntity.empty())
                                        .flatMap {
                                            val singles: MutableList<Single<CalculateDiscountResponse>> = ArrayList()
                                            for (entity in suppliers) {
                                                // first throws NoSuchElementException when no
                                                // supplier in the list has this id, which fails the
                                                // returned Single, so every supplierId in the cart
                                                // must be among the getAllSuppliersOnce results.
                                                val supplier = companyList.filter { it.id == entity }.first()
                                                var barcode: String? = null

                                                // Here it is the default company record, or an empty
                                                // one if its lookup failed. With a valid license and
                                                // an active promo, the tradability barcode for the
                                                // payment mode is used, falling back to the license
                                                // barcode when it is null. With a valid license and
                                                // no promo, the license barcode is used. Without a
                                                // valid license, the plain prepayment or postpayment
                                                // barcode is used.
                                                if (validLicense) {
                                                    barcode = if (activePromo(it.dateEndPromoTradability)) {
                                                        if (prepaid) {
                                                            supplier.prepaymentTradability ?: supplier.prepaymentLicense
                                                        } else {
                                                            supplier.postpaymentTradability ?: supplier.postpaymentLicense
                                                        }
                                                    } else {
                                                        if (prepaid) {
                                                            supplier.prepaymentLicense
                                                        } else {
                                                            supplier.postpaymentLicense
                                                        }
                                                    }
                                                } else {
                                                    barcode = if (prepaid) {
                                                        supplier.prepayment
                                                    } else {
                                                        supplier.postpayment
                                                    }
                                                }

                                                // Each request carries only this supplier's items,
                                                // so line numbers restart at 1 for each supplier.
                                                val filteredCart = cart.filter {
                                                    it.supplierId == supplier.id
                                                }

                                                // A null barcode is still sent, as an empty barcode
                                                // list; see getDiscount.
                                                singles.add(getDiscount(filteredCart, barcode))
                                            }

                                            // Empty only when the cart is empty, since every
                                            // distinct supplier adds one Single; the fallback
                                            // keeps zip from running over no sources.
                                            if (singles.isEmpty()) {
                                                singles.add(calculateDiscounts(cart, prepaid))
                                            }

                                            // zip subscribes to all requests and fails as soon as
                                            // any one fails, so a single supplier error fails the
                                            // whole result; items are appended in the order of
                                            // singles.
                                            Single.zip(singles) { array ->
                                                val list: MutableList<CalculateDiscountResponseItem> = ArrayList()
                                                for (elem in array) {
                                                    // zip passes the results as an array of Any, hence
                                                    // the cast; the list holds only
                                                    // CalculateDiscountResponse Singles.
                                                    val item = elem as CalculateDiscountResponse
                                                    list.addAll(item.data.items)
                                                }

                                                val result = CalculateDiscountResponse(
                                                        data = CalculateDiscountResponseData(
                                                                items = list,
                                                                success = true
                                                        ),
                                                        hasErrors = false
                                                )
                                                result
                                            }
                                        }
                            }
                }
    }

    /**
     * Resolves the user sub and requests B2C discounts for the whole cart under it. A failed
     * lookup and an empty sub both fall back to the same fixed client id, so the request always
     * carries a non-empty client.
     */
    fun calculateB2CDiscountsV2(cart: List<CartItemEntity>): Single<CalculateB2CDiscountResponse> {
        return userRepository.getUserSub()
                .onErrorReturnItem("ec36a281-44f5-11e2-adc7-009c029ad013")
                .flatMap { sub ->
                    val clientSub = if (sub.isEmpty()) "ec36a281-44f5-11e2-adc7-009c029ad013" else sub
                    val singles: MutableList<Single<CalculateB2CDiscountResponse>> = ArrayList()
                    singles.add(calculateB2CDiscounts(cart, clientSub))
                    // Only one Single is zipped, so the result is that single response's items and
                    // discounts, rebuilt with success set to true.
                    Single.zip(singles) { array ->
                        val list: MutableList<CalculateB2CDiscountResponseItem> = ArrayList()
                        val discounts: MutableList<Discount> = ArrayList()
                        for (elem in array) {
                            val item = elem as CalculateB2CDiscountResponse
                            list.addAll(item.data.items)
                            discounts.addAll(item.data.discounts)
                        }

                        val result =
                                CalculateB2CDiscountResponse(
                                        data = CalculateB2CDiscountResponseData(
                                                items = list,
                                                discounts = discounts
                                        ),
                                        success = true
                                )
                        result
                    }
                }
    }

    /**
     * Same request as calculateDiscounts, but for one supplier's slice of the cart and with the
     * caller's single barcode instead of the Constants list.
     */
    private fun getDiscount(cart: List<CartItemEntity>, barcode: String?): Single<CalculateDiscountResponse> {
        val date = DateFormat.format("yyyy-MM-ddTHH:mm:ss", Date()).toString()
        val companyId = sharedPreferenceRepository.getDefaultCompanyId()
        val totalSum = cart.fold(0.0) { current, entity ->
            current + entity.productEntity.price.toDouble() * entity.count
        }
        val items = cart.mapIndexed { index, entity ->
            CalculateDiscountItem(
                    (index + 1).toString(),
                    good = entity.productEntity.uuid,
                    quantity = entity.count,
                    unitQuantity = entity.count,
                    price = entity.productEntity.price.toDouble(),
                    amount = (entity.count * entity.productEntity.price).toDouble()
            )
        }
        // For example, a supplier whose chosen barcode field is null is asked for discounts with
        // no managed barcodes at all.
        val barcodeArr = if (barcode == null) emptyList() else listOf(barcode)
        val data = CalculateDiscountRequest(
                date = date,
                client = companyId,
                amount = totalSum,
                items = items,
                managedDiscountBarcodes = barcodeArr
        )

        return api.calculateDiscounts(data)
    }

    /**
     * True when the current time lies in [validFrom, validTo + 86,400,000 ms], both ends included.
     * For example, a validTo at the start of a day keeps the license valid until the start of the
     * next day.
     */
    private fun activeLicense(licenseEntity: LicenseEntity): Boolean {
        val now = Calendar.getInstance()
        val licFrom = Calendar.getInstance()
        licFrom.timeInMillis = licenseEntity.validFrom
        val licTo = Calendar.getInstance()

        // the last day of the license still counts
        licTo.timeInMillis = licenseEntity.validTo + (24 * 60 * 60 * 1000).toLong()
        return now.timeInMillis >= licFrom.timeInMillis
                && now.timeInMillis <= licTo.timeInMillis
    }

    /**
     * A null end date means no promo. Otherwise there is no start bound: with date D, any current
     * time up to D + 86,400,000 ms returns true.
     */
    private fun activePromo(date: Long?): Boolean {
        if (date == null) {
            return false
        }
        val now = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.timeInMillis = date + (24 * 60 * 60 * 1000).toLong()

        return end.timeInMillis >= now.timeInMillis
    }
}
