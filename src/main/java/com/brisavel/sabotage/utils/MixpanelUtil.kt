/*
 * Sends the app's analytics events to Mixpanel. Each public method maps one user or network action
 * to a fixed event name from the companion object and builds a JSONObject of properties. It then
 * hands both to the private trackEvent overloads, which share the single MixpanelAPI instance
 * created at construction. Product attributes come from the addProductParams overloads, one per
 * product model, which chain small JSONObject setters that each write one companion key and skip
 * or drop it for null input. identify and setupAppMode attach user-level data, and the
 * open-product-card methods start a timer that a later closedProductCard event consumes.
 */
package com.brisavel.sabotage.utils

import android.content.Context
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.UserInfoResponse
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.ColorEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.entity.order.OrderDetailEntity
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

class MixpanelUtil constructor(
    val context: Context,
    val sharedPreferenceRepository: SharedPreferenceRepository
) {
    /**
     * One MixpanelAPI handle is fetched when the util is built and reused by every track,
     * timeEvent, identify and flush call below. getInstance returns the library's shared instance
     * for a given token, so several MixpanelUtil objects report into the same event queue.
     */
    private var mixpanel: MixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN")

    /**
     * Links later events to the user id, converted to a string, and writes name, phone and email
     * as people properties under Mixpanel's reserved $ keys. A null email is stored as an empty
     * string rather than left out, so the email property always exists after this call.
     */
    fun identify(userInfo: UserInfoResponse) {
        mixpanel.identify(userInfo.id.toString())
        mixpanel.people.set(MIXPANEL_PEOPLE_PROPERTY_NAME, userInfo.name)
        mixpanel.people.set(MIXPANEL_PEOPLE_PROPERTY_PHONE, userInfo.phone)
        mixpanel.people.set(MIXPANEL_PEOPLE_PROPERTY_EMAIL, userInfo.email ?: "")
    }

    /**
     * Registers App Mode as a super property, which Mixpanel attaches to every event tracked
     * afterwards. The B2B or B2C value is read from preferences at call time, so this must be
     * called again after the profile kind changes; otherwise later events keep the old mode.
     */
    fun setupAppMode() {
        mixpanel.registerSuperPropertiesMap(
            mapOf(
                Pair(MIXPANEL_APP_MODE,
                    if (sharedPreferenceRepository.isB2BProfile()) MIXPANEL_APP_MODE_B2B else MIXPANEL_APP_MODE_B2C)
            )
        )
    }

    /**
     * Pushes queued events now instead of waiting for the library's own batching.
     */
    fun flush() {
        mixpanel.flush()
    }

    /**
     * Sends the article as Product ID plus the details-model attributes, then starts the Closed
     * Product Card timer.
     */
    fun openProductCard(product: ProductDetailsResponse) {
         trackEvent(
             MIXPANEL_EVENT_OPEN_PRODUCT_CARD,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                 .addProductParams(product)
         )
        // Starting the timer here lets closedProductCard report how long the card stayed open. If
        // Closed Product Card is tracked without this earlier call, no duration is attached.
        timeEvent(
            MIXPANEL_EVENT_CLOSED_PRODUCT_CARD
        )
    }

    /**
     * Behaves like openProductCard but also merges the deep link values into the properties.
     * addParams runs last, so a deep link key that equals a product key, such as Product ID,
     * overwrites that product value.
     */
    fun openProductCardFromDeepLink(product: ProductDetailsResponse, params: Map<String, String>) {
        trackEvent(
            MIXPANEL_EVENT_OPEN_PRODUCT_CARD_FROM_DEEP_LINK,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .addProductParams(product)
                .addParams(params)
        )
        timeEvent(
            MIXPANEL_EVENT_CLOSED_PRODUCT_CARD
        )
    }

    /**
     * Takes only the article, so this event carries Product ID plus the duration from a timer
     * started by either open method.
     */
    fun closedProductCard(productArticle: String) {
         trackEvent(
             MIXPANEL_EVENT_CLOSED_PRODUCT_CARD,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, productArticle)
         )
    }

    fun addedProductToCart(productArticle: String) {
         trackEvent(
             MIXPANEL_EVENT_ADDED_PRODUCT_TO_CART,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, productArticle)
         )
    }

    /**
     * Brand ID and Brand name are copied straight from the entity. If the name is null, org.json's
     * put removes the key instead of storing null.
     */
    fun openBrandCardFromCatalog(brand: BrandEntity) {
         trackEvent(
             MIXPANEL_EVENT_OPEN_BRAND_CARD_FROM_CATALOG,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_BRAND_ID, brand.id)
                 .put(MIXPANEL_EVENT_PARAM_BRAND_NAME, brand.name)
         )
    }

    /**
     * A deep link supplies only an id, so no brand name is sent. The deep link parameters are
     * added afterwards and replace Brand ID if they reuse that key.
     */
    fun openBrandCardFromDeepLink(brandId: String, params: Map<String, String>) {
        trackEvent(
            MIXPANEL_EVENT_OPEN_BRAND_CARD_FROM_DEEP_LINK,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_BRAND_ID, brandId)
                .addParams(params)
        )
    }

    fun openBrandCardFromProductCard(brand: BrandEntity) {
         trackEvent(
             MIXPANEL_EVENT_OPENED_BRAND_CARD_PRODUCT_CARD,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_BRAND_ID, brand.id)
                 .put(MIXPANEL_EVENT_PARAM_BRAND_NAME, brand.name)
         )
    }

    /**
     * A null URL tracks nothing at all, unlike openBrandDescription, which still sends its event
     * without the URL.
     */
    fun openBrandWebsite(brandURL: String?) {
        if (brandURL != null) {
            trackEvent(
                MIXPANEL_EVENT_OPENED_BRAND_WEBSITE,
                JSONObject()
                    .put(MIXPANEL_EVENT_PARAM_BRAND_URL, brandURL)
            )
        }
    }

    /**
     * Events without properties use the single-argument trackEvent, so they carry only super
     * properties such as App Mode.
     */
    fun openCart() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_CART
         )
    }

    fun cleanedCart() {
         trackEvent(
             MIXPANEL_EVENT_CLEANED_CART
         )
    }

    fun openCheckout() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_CHECKOUT
         )
    }

    /**
     * The delivery type string is sent exactly as passed; nothing here checks it against a fixed
     * set.
     */
    fun changeDeliveryType(type: String) {
         trackEvent(
             MIXPANEL_EVENT_CHANGED_DELIVERY_TYPE,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_DELIVERY_TYPE, type)
         )
    }

    fun startedPaymentProcess() {
         trackEvent(
             MIXPANEL_EVENT_STARTED_PAYMENT_PROCESS
         )
    }

    fun paymentProcessSuccess() {
         trackEvent(
             MIXPANEL_EVENT_PAYMENT_SUCCESS
         )
    }

    /**
     * The Error Code key has the same text as MIXPANEL_EVENT_PARAM_NETWORK_ERROR_CODE, so payment
     * errors and API errors report codes under one property name.
     */
    fun paymentProcessError(errorCode: String) {
         trackEvent(
             MIXPANEL_EVENT_PAYMENT_ERROR,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PAYMENT_ERROR_CODE, errorCode)
         )
    }

    fun openedBarcodeReader() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_BARCODE_READER
         )
    }

    fun openedAccountInfo() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_ACCOUNT_INFO
         )
    }

    fun openedOrderHistory() {
         trackEvent(
             MIXPANEL_OPENED_ORDER_HISTORY
         )
    }

    fun tappedRepeaterButton() {
         trackEvent(
             MIXPANEL_EVENT_TAPPED_REPEATER_BUTTON
         )
    }

    fun openedFilters() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_FILTERS
         )
    }

    /**
     * Serialises the whole request with Gson and parses it back into a JSONObject, so each
     * serialised field name of ProductsRequest becomes a property name. Gson skips null fields by
     * default, so unset filters are absent. Renaming a field in ProductsRequest renames the
     * property.
     */
    fun filteredProducts(filter: ProductsRequest) {
         trackEvent(
             MIXPANEL_EVENT_FILTERED_PRODUCTS,
             JSONObject(Gson().toJson(filter))
         )
    }

    /**
     * The query is sent verbatim, including an empty or whitespace-only one.
     */
    fun searchedProducts(query: String) {
         trackEvent(
             MIXPANEL_EVENT_SEARCHED_PRODUCTS,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_SEARCH_QUERY, query)
         )
    }

    fun sortedProducts(type: String) {
         trackEvent(
             MIXPANEL_EVENT_SORTED_PRODUCTS,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_SORT_BY, type)
         )
    }

    fun openedFavorites() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_FAVORITES
         )
    }

    /**
     * The four addedProductToFavorites overloads send the same event name, but each model supplies
     * different attributes. The details response adds region, sweetness, type, color and style.
     * ProductsResponseItem and OrderDetailEntity add only brand, country, price, farming and
     * composition.
     */
    fun addedProductToFavorites(product: ProductDetailsResponse) {
         trackEvent(
             MIXPANEL_EVENT_ADDED_PRODUCT_TO_FAVORITES,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                 .addProductParams(product)
         )
    }

    fun addedProductToFavorites(product: ProductsResponseItem) {
         trackEvent(
             MIXPANEL_EVENT_ADDED_PRODUCT_TO_FAVORITES,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                 .addProductParams(product)
         )
    }

    fun addedProductToFavorites(product: SortedProductEntity) {
        trackEvent(
            MIXPANEL_EVENT_ADDED_PRODUCT_TO_FAVORITES,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .addProductParams(product)
        )
    }

    fun addedProductToFavorites(product: OrderDetailEntity) {
        trackEvent(
            MIXPANEL_EVENT_ADDED_PRODUCT_TO_FAVORITES,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .addProductParams(product)
        )
    }

    /**
     * The four removal overloads mirror the add overloads with another event name, so for a given
     * model the add and remove events carry the same keys.
     */
    fun removeProductFromFavorites(product: ProductDetailsResponse) {
         trackEvent(
             MIXPANEL_EVENT_REMOVE_PRODUCT_FROM_FAVORITES,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                 .addProductParams(product)
         )
    }

    fun removeProductFromFavorites(product: ProductsResponseItem) {
         trackEvent(
             MIXPANEL_EVENT_REMOVE_PRODUCT_FROM_FAVORITES,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                 .addProductParams(product)
         )
    }

    fun removeProductFromFavorites(product: SortedProductEntity) {
        trackEvent(
            MIXPANEL_EVENT_REMOVE_PRODUCT_FROM_FAVORITES,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .addProductParams(product)
        )
    }

    fun removeProductFromFavorites(product: OrderDetailEntity) {
        trackEvent(
            MIXPANEL_EVENT_REMOVE_PRODUCT_FROM_FAVORITES,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .addProductParams(product)
        )
    }

    fun openCompilationList() {
        trackEvent(
            MIXPANEL_EVENT_OPEN_COMPILATION_LIST
        )
    }

    /**
     * Name, UUID and group are all required. createCompilation sends these same three properties
     * under a different event name.
     */
    fun openCompilation(uuid: String, name: String, group: String) {
        trackEvent(
            MIXPANEL_EVENT_OPEN_COMPILATION,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_NAME, name)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, uuid)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_GROUP_NAME, group)
        )
    }

    /**
     * Only the UUID is known from a deep link. Its parameters are merged last and can overwrite
     * Compilation UUID if they reuse that key.
     */
    fun openCompilationDeepLink(uuid: String, params: Map<String, String>) {
        trackEvent(
            MIXPANEL_EVENT_OPEN_COMPILATION_DEEP_LINK,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, uuid)
                .addParams(params)
        )
    }

    fun createCompilation(uuid: String, name: String, group: String) {
        trackEvent(
            MIXPANEL_EVENT_CREATE_NEW_COMPILATION,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_NAME, name)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, uuid)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_GROUP_NAME, group)
        )
    }

    /**
     * The id is stored under Compilation UUID, the same key openCompilation fills with its uuid.
     */
    fun deleteCompilation(compilationId: String) {
        trackEvent(
            MIXPANEL_EVENT_DELETE_COMPILATION,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, compilationId)
        )
    }

    /**
     * A null product tracks nothing. The integer id is stored as a JSON number under the
     * Compilation UUID key, which other compilation events fill with strings. No Product ID is
     * added here, only the product attributes.
     */
    fun addProductToCompilation(compilationId: Int, productDetails: ProductDetailsResponse?) {
        if (productDetails != null) {
            trackEvent(
                MIXPANEL_EVENT_ADD_PRODUCT_TO_COMPILATION,
                JSONObject()
                    .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, compilationId)
                    .addProductParams(productDetails)
            )
        }
    }

    /**
     * Sends only the article and the compilation id, without any product attributes.
     */
    fun removeProductFromCompilation(product: SortedProductEntity, compilationId: String) {
        trackEvent(
            MIXPANEL_EVENT_REMOVE_PRODUCT_FROM_COMPILATION,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, compilationId)
        )
    }

    fun editCompilation(compilationId: String, compilationName: String) {
        trackEvent(
            MIXPANEL_EVENT_EDIT_COMPILATION,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_NAME, compilationName)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, compilationId)
        )
    }

    /**
     * The compilation fields are written before the product attributes. None of the attribute keys
     * overlap them, so this order does not change the result.
     */
    fun addedProductFromCompilationToCard(product: ProductsResponseItem,
                                          compilationUUID: String,
                                          compilationName: String,
                                          compilationGroup: String) {
        trackEvent(
            MIXPANEL_EVENT_ADDED_PRODUCT_FROM_COMPILATION_TO_CART,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_NAME, compilationName)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_UUID, compilationUUID)
                .put(MIXPANEL_EVENT_PARAM_COMPILATION_GROUP_NAME, compilationGroup)
                .addProductParams(product)
        )
    }

    /**
     * Tracks one event per product, so adding N products sends N events with the same name; an
     * empty list sends none. Each event carries that product's article and attributes but no
     * compilation identifiers.
     */
    fun addedAllProductsFromCompilationToCard(product: List<SortedProductEntity>) {
        product.forEach {
            trackEvent(
                MIXPANEL_EVENT_ADDED_ALL_PRODUCTS_FROM_COMPILATION_TO_CART,
                JSONObject()
                    .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, it.article)
                    .addProductParams(it)
            )
        }
    }

    fun openProductContextMenu(product: ProductDetailsResponse) {
        trackEvent(
            MIXPANEL_EVENT_OPEN_PRODUCT_CONTEXT_MENU,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                .addProductParams(product)
        )
    }

    /**
     * The direction string is stored as Activation Screen.
     */
    fun openRegistration(direction: String) {
        trackEvent(
            MIXPANEL_EVENT_OPENED_REGISTRATION,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_ACTIVATION_SCREEN, direction)
        )
    }

    /**
     * The defaults let callers pass only the sign-up route they used. Unused routes are sent as
     * empty strings, success defaults to true, and putOpt leaves Error out entirely when error is
     * null. For example, onRegistration(phone = "p") sends Phone "p", Social Network "", Email "",
     * Success true and no Error key.
     */
    fun onRegistration(
        phone: String = "",
        socialNetwork: String = "",
        email: String = "",
        success: Boolean = true,
        error: String? = null) {
        trackEvent(
            MIXPANEL_EVENT_REGISTERED,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PHONE, phone)
                .put(MIXPANEL_EVENT_PARAM_SOCIAL_NETWORK, socialNetwork)
                .put(MIXPANEL_EVENT_PARAM_EMAIL, email)
                .put(MIXPANEL_EVENT_PARAM_SUCCESS, success)
                .putOpt(MIXPANEL_EVENT_PARAM_ERROR, error)
        )
    }

    /**
     * Uses the same Phone, Success and Error keys as onRegistration, but all three arguments are
     * required. A null error is still omitted through putOpt.
     */
    fun onSyncWithPhoneAccount(
        phone: String,
        success: Boolean,
        error: String?
    ) {
        trackEvent(
            MIXPANEL_EVENT_SYNCED_WITH_PHONE_ACCOUNT,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_PHONE, phone)
                .put(MIXPANEL_EVENT_PARAM_SUCCESS, success)
                .putOpt(MIXPANEL_EVENT_PARAM_ERROR, error)
        )
    }

    /**
     * Copies every map entry into this object and returns it for chaining. An existing key with
     * the same name is replaced, and an empty map leaves the object unchanged.
     */
    private fun JSONObject.addParams(map: Map<String, String>) : JSONObject {
        map.forEach {
            this.put(it.key, it.value)
        }
        return this
    }

    /**
     * Builds the fullest attribute set. Brand, country, region and color are written only when
     * their entity is present. Sweetness always appears, as an empty string when null, and style
     * is removed when null. Price is sent as text through toString.
     */
    private fun JSONObject.addProductParams(product: ProductDetailsResponse) : JSONObject {
        return this.brand(product.brandEntity)
            .country(product.countryEntity)
            .region(product.regionEntity)
            .sweetness((product.sweetness ?: ""))
            .type(product.type)
            .color(product.colorEntity)
            .style(product.style)
            .price(product.price.toString())
            .farming(product.grapeSort ?: "")
            .composition(product.farming ?: "")
    }

    /**
     * Writes only brand, country, price, farming and composition, so events built from this model
     * never have region, sweetness, type, color or style keys. The brand and country overloads are
     * picked by the declared types of the model's fields.
     */
    private fun JSONObject.addProductParams(product: ProductsResponseItem) : JSONObject {
        return this.brand(product.brand)
            .country(product.country)
            .price(product.price.toString())
            .farming(product.grapeSort ?: "")
            .composition(product.farming ?: "")
    }

    /**
     * Brand, country, region, type and color of a SortedProductEntity are skipped when null, so
     * those keys are absent. Style may be null.
     */
    private fun JSONObject.addProductParams(product: SortedProductEntity) : JSONObject {
        // apply returns its receiver, so each conditional step passes the same JSONObject along
        // whether or not it wrote a key.
        return this.apply { product.brand?.let { brand(it) } }
            .apply { product.country?.let { country(it) } }
            .apply { product.region?.let { region(it) } }
            .apply { product.type?.let { type(it) } }
            .apply { product.color?.let { color(it) } }
            .style(product.style)
            .price(product.price.toString())
            .farming(product.grapeSort ?: "")
            .composition(product.farming ?: "")
    }

    /**
     * Writes the same reduced key set as the ProductsResponseItem overload, so favourite events
     * from order history and from lists have matching shapes.
     */
    private fun JSONObject.addProductParams(product: OrderDetailEntity) : JSONObject {
        return this.brand(product.brand)
            .country(product.country)
            .price(product.price.toString())
            .farming(product.grapeSort ?: "")
            .composition(product.farming ?: "")
    }

    /**
     * Share and checkout events carry the same Product ID plus details-model attributes as
     * openProductCard, but they start no timer.
     */
    fun shareProduct(product: ProductDetailsResponse) {
         trackEvent(
             MIXPANEL_EVENT_SHARE_PRODUCT,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                 .addProductParams(product)
         )
    }

    fun checkoutProduct(product: ProductDetailsResponse) {
         trackEvent(
             MIXPANEL_EVENT_CHECKOUT_PRODUCT,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_PRODUCT_ID, product.article)
                 .addProductParams(product)
         )
    }

    fun openBooking() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_BOOKING
         )
    }

    fun openMap() {
         trackEvent(
             MIXPANEL_EVENT_OPENED_MAP
         )
    }

    /**
     * The restaurant name is the only property; navigateToRestaurant uses the same key.
     */
    fun openedRestaurantDescription(name: String) {
         trackEvent(
             MIXPANEL_EVENT_OPENED_RESTAURANT_DESCRIPTION,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_RESTAURANT_NAME, name)
         )
    }

    fun navigateToRestaurant(name: String) {
         trackEvent(
             MIXPANEL_EVENT_NAVIGATED_TO_RESTAURANT,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_RESTAURANT_NAME, name)
         )
    }

    /**
     * The page number is stored as a JSON number, not text.
     */
    fun scrollCatalogDown(currentPage: Int) {
         trackEvent(
             MIXPANEL_EVENT_SWIPED_DOWN_CATALOG,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_CURRENT_PAGE, currentPage)
         )
    }

    /**
     * Unlike openBrandWebsite, this event is always sent. A null URL makes put remove Brand URL
     * rather than store null.
     */
    fun openBrandDescription(brandId: String, brandName: String, brandURL: String?) {
         trackEvent(
             MIXPANEL_EVENT_EXPANDED_BRAND_DESCRIPTION,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_BRAND_ID, brandId)
                 .put(MIXPANEL_EVENT_PARAM_BRAND_NAME, brandName)
                 .put(MIXPANEL_EVENT_PARAM_BRAND_URL, brandURL)
         )
    }

    fun openLoyaltyCard() {
         trackEvent(
             MIXPANEL_EVENT_OPEN_LOYALTY_CARD
         )
    }

    fun problemsWithNetworkConnection() {
         trackEvent(
             MIXPANEL_EVENT_NETWORK_ERROR_CONNECTION
         )
    }

    /**
     * All three values are required strings. Error Code here is the same property name that
     * paymentProcessError fills.
     */
    fun apiError(endpoint: String, errorDescription: String, errorCode: String) {
         trackEvent(
             MIXPANEL_EVENT_NETWORK_ERROR_API,
             JSONObject()
                 .put(MIXPANEL_EVENT_PARAM_NETWORK_ERROR_ENDPOINT, endpoint)
                 .put(MIXPANEL_EVENT_PARAM_NETWORK_ERROR_DESCRIPTION, errorDescription)
                 .put(MIXPANEL_EVENT_PARAM_NETWORK_ERROR_CODE, errorCode)
         )
    }

    /**
     * Shares the Error Description key with apiError but sends no endpoint or code.
     */
    fun convertJsonException(errorDescription: String) {
        trackEvent(
            MIXPANEL_EVENT_NETWORK_ERROR_JSON,
            JSONObject()
                .put(MIXPANEL_EVENT_PARAM_NETWORK_ERROR_DESCRIPTION, errorDescription)
        )
    }

    /**
     * Both trackEvent overloads go straight to the shared instance, which queues the event and
     * adds registered super properties such as App Mode.
     */
    private fun trackEvent(event: String, params: JSONObject) {
        mixpanel.track(event, params)
    }

    private fun trackEvent(event: String) {
        mixpanel.track(event)
    }

    /**
     * Starts a timer keyed by event name. The next track of exactly that name gets the elapsed
     * time, and calling this again before that restarts the timer.
     */
    private fun timeEvent(event: String) {
        mixpanel.timeEvent(event)
    }

    /**
     * These setters are member extensions, so they can be called only where a MixpanelUtil is in
     * scope as a receiver, as in the addProductParams overloads. Each writes one companion key and
     * returns the same object.
     */
    fun JSONObject.brand(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_BRAND, value)

    /**
     * A null entity or a null name leaves the object unchanged, so the key is absent rather than
     * empty.
     */
    fun JSONObject.brand(value: BrandEntity?): JSONObject = value?.name?.let { this.brand(it) } ?: this

    fun JSONObject.country(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_COUNTRY, value)

    /**
     * Writes the entity's value field; a null entity skips the key. The region and color overloads
     * below follow the same rule.
     */
    fun JSONObject.country(value: CountryEntity?): JSONObject = if (value != null) this.country(value.value) else this

    fun JSONObject.region(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_REGION, value)

    fun JSONObject.region(value: RegionEntity?): JSONObject = if (value != null) this.region(value.value) else this

    fun JSONObject.sweetness(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_SWEETNESS, value)

    fun JSONObject.type(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_TYPE, value)

    fun JSONObject.color(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_COLOR, value)

    fun JSONObject.color(value: ColorEntity?): JSONObject = if (value != null) this.color(value.value) else this

    /**
     * This is the only setter that accepts null. Putting null removes any existing Product Style
     * entry, so the key ends up absent.
     */
    fun JSONObject.style(value: String?): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_STYLE, value)

    /**
     * Price is taken as a string, so callers convert with toString and the property arrives as
     * text, not a number.
     */
    fun JSONObject.price(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_PRICE, value)

    fun JSONObject.farming(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_FARMING, value)

    fun JSONObject.composition(value: String): JSONObject = this.put(MIXPANEL_EVENT_PARAM_PRODUCT_COMPOSITION, value)

    companion object {

        // The super property key and the two values that setupAppMode chooses between.
        const val MIXPANEL_APP_MODE = "App Mode"
        const val MIXPANEL_APP_MODE_B2B = "B2B"
        const val MIXPANEL_APP_MODE_B2C = "B2C"

        // These $-prefixed names are Mixpanel's reserved people properties for a profile's name,
        // phone and email. The backslash stops Kotlin from reading $ as a string template.
        const val MIXPANEL_PEOPLE_PROPERTY_NAME = "\$name"
        const val MIXPANEL_PEOPLE_PROPERTY_PHONE = "\$phone"
        const val MIXPANEL_PEOPLE_PROPERTY_EMAIL = "\$email"

        // These are the event names as they appear in Mixpanel. Mixpanel groups events by name, so
        // changing a string here starts a separate event series.
        const val MIXPANEL_EVENT_OPEN_PRODUCT_CARD = "Opened Product Card"
        const val MIXPANEL_EVENT_OPEN_PRODUCT_CARD_FROM_DEEP_LINK = "Opened Product Card from Deeplink"
        const val MIXPANEL_EVENT_CLOSED_PRODUCT_CARD = "Closed Product Card"
        const val MIXPANEL_EVENT_ADDED_PRODUCT_TO_CART = "Added Product to Cart"
        const val MIXPANEL_EVENT_OPEN_BRAND_CARD_FROM_CATALOG = "Opened Brand card from Catalog"
        const val MIXPANEL_EVENT_OPEN_BRAND_CARD_FROM_DEEP_LINK = "Opened Brand card from Deeplink"
        const val MIXPANEL_EVENT_OPENED_BRAND_CARD_PRODUCT_CARD = "Opened Brand card from Product Card"
        const val MIXPANEL_EVENT_OPENED_BRAND_WEBSITE = "Opened Brand website"
        const val MIXPANEL_EVENT_OPENED_CART = "Opened Cart"
        const val MIXPANEL_EVENT_CLEANED_CART = "Cleaned Cart"
        const val MIXPANEL_EVENT_OPENED_CHECKOUT = "Opened Checkout"
        const val MIXPANEL_EVENT_CHANGED_DELIVERY_TYPE = "Changed Delivery type"
        const val MIXPANEL_EVENT_STARTED_PAYMENT_PROCESS = "Started Payment process"
        const val MIXPANEL_EVENT_PAYMENT_SUCCESS = "Payment Success"
        const val MIXPANEL_EVENT_PAYMENT_ERROR = "Payment Error"
        const val MIXPANEL_EVENT_OPENED_BARCODE_READER = "Opened Barcode Reader"
        const val MIXPANEL_EVENT_OPENED_ACCOUNT_INFO = "Opened Account info"
        const val MIXPANEL_OPENED_ORDER_HISTORY = "Opened Order history"
        const val MIXPANEL_EVENT_TAPPED_REPEATER_BUTTON = "Tapped 'REPEATER' button"
        const val MIXPANEL_EVENT_OPENED_FILTERS = "Opened Filters"
        const val MIXPANEL_EVENT_FILTERED_PRODUCTS = "Filtered products"
        const val MIXPANEL_EVENT_SEARCHED_PRODUCTS = "Searched products"
        const val MIXPANEL_EVENT_SORTED_PRODUCTS = "Sorted products"
        const val MIXPANEL_EVENT_OPENED_FAVORITES = "Opened favorites"
        const val MIXPANEL_EVENT_ADDED_PRODUCT_TO_FAVORITES = "Added product to Favorites"
        const val MIXPANEL_EVENT_REMOVE_PRODUCT_FROM_FAVORITES = "Removed product from Favorites"
        const val MIXPANEL_EVENT_OPEN_COMPILATION_LIST = "Open Compilations List"
        const val MIXPANEL_EVENT_OPEN_COMPILATION = "Open Compilation"
        const val MIXPANEL_EVENT_OPEN_COMPILATION_DEEP_LINK = "Open Compilation from Deeplink"
        const val MIXPANEL_EVENT_CREATE_NEW_COMPILATION = "Create New Compilation"
        const val MIXPANEL_EVENT_DELETE_COMPILATION = "Delete Compilation"
        const val MIXPANEL_EVENT_ADD_PRODUCT_TO_COMPILATION = "Add Product to Compilation"
        const val MIXPANEL_EVENT_REMOVE_PRODUCT_FROM_COMPILATION = "Remove Product from Compilation"
        const val MIXPANEL_EVENT_EDIT_COMPILATION = "Edit Compilation"
        const val MIXPANEL_EVENT_ADDED_PRODUCT_FROM_COMPILATION_TO_CART = "Added Product to Cart from Compilation"
        const val MIXPANEL_EVENT_ADDED_ALL_PRODUCTS_FROM_COMPILATION_TO_CART = "Added all Products from Compilation to Cart"
        const val MIXPANEL_EVENT_OPEN_PRODUCT_CONTEXT_MENU = "Open Product Context Menu"
        const val MIXPANEL_EVENT_OPENED_REGISTRATION = "Opened Registration"
        const val MIXPANEL_EVENT_REGISTERED = "Registered"
        const val MIXPANEL_EVENT_SYNCED_WITH_PHONE_ACCOUNT = "Synced with phone account"
        const val MIXPANEL_EVENT_SHARE_PRODUCT = "Share Product"
        const val MIXPANEL_EVENT_CHECKOUT_PRODUCT = "Checkout Product"
        const val MIXPANEL_EVENT_OPENED_BOOKING = "Opened Booking"
        const val MIXPANEL_EVENT_OPENED_MAP = "Opened Map"
        const val MIXPANEL_EVENT_OPENED_RESTAURANT_DESCRIPTION = "Opened Restaurant Description"
        const val MIXPANEL_EVENT_NAVIGATED_TO_RESTAURANT = "Navigated to Restaurant"
        const val MIXPANEL_EVENT_SWIPED_DOWN_CATALOG = "Swiped down in Catalog"
        const val MIXPANEL_EVENT_EXPANDED_BRAND_DESCRIPTION = "Expanded Brand description"
        const val MIXPANEL_EVENT_OPEN_LOYALTY_CARD = "Open Loyalty Card (QR Code)"
        const val MIXPANEL_EVENT_NETWORK_ERROR_CONNECTION = "NETWORK ERROR Connection Problems"
        const val MIXPANEL_EVENT_NETWORK_ERROR_API = "NETWORK ERROR API Error"
        const val MIXPANEL_EVENT_NETWORK_ERROR_JSON = "NETWORK ERROR Decoding Error"

        // These are the property keys. Many events share them, so changing one renames that
        // property in every event that uses it.
        const val MIXPANEL_EVENT_PARAM_PRODUCT_ID = "Product ID"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_BRAND = "Product Brand"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_COUNTRY = "Product Country"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_REGION = "Product Region"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_STYLE = "Product Style"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_COLOR = "Product Color"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_SWEETNESS = "Product sweetness"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_TYPE = "Product Type"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_PRICE = "Product Price"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_FARMING = "Product Farming"
        const val MIXPANEL_EVENT_PARAM_PRODUCT_COMPOSITION = "Product Composition"
        const val MIXPANEL_EVENT_PARAM_BRAND_ID = "Brand ID"
        const val MIXPANEL_EVENT_PARAM_BRAND_NAME = "Brand name"
        const val MIXPANEL_EVENT_PARAM_BRAND_URL = "Brand URL"
        const val MIXPANEL_EVENT_PARAM_DELIVERY_TYPE = "Delivery Type"
        // This string is identical to MIXPANEL_EVENT_PARAM_NETWORK_ERROR_CODE, so both resolve to
        // the same property.
        const val MIXPANEL_EVENT_PARAM_PAYMENT_ERROR_CODE = "Error Code"
        const val MIXPANEL_EVENT_PARAM_SEARCH_QUERY = "Search Query"
        const val MIXPANEL_EVENT_PARAM_SORT_BY = "Sort by"
        const val MIXPANEL_EVENT_PARAM_COMPILATION_NAME = "Compilation Name"
        const val MIXPANEL_EVENT_PARAM_COMPILATION_UUID = "Compilation UUID"
        const val MIXPANEL_EVENT_PARAM_COMPILATION_GROUP_NAME = "Compilation Group Name"
        const val MIXPANEL_EVENT_PARAM_ACTIVATION_SCREEN = "Activation Screen"
        const val MIXPANEL_EVENT_PARAM_PHONE = "Phone"
        const val MIXPANEL_EVENT_PARAM_SOCIAL_NETWORK = "Social Network"
        const val MIXPANEL_EVENT_PARAM_EMAIL = "Email"
        const val MIXPANEL_EVENT_PARAM_SUCCESS = "Success"
        const val MIXPANEL_EVENT_PARAM_ERROR = "Error"
        const val MIXPANEL_EVENT_PARAM_NETWORK_ERROR_ENDPOINT = "Endpoint"
        const val MIXPANEL_EVENT_PARAM_NETWORK_ERROR_DESCRIPTION = "Error Description"
        const val MIXPANEL_EVENT_PARAM_NETWORK_ERROR_CODE = "Error Code"
        const val MIXPANEL_EVENT_PARAM_RESTAURANT_NAME = "Restaurant Name"
        const val MIXPANEL_EVENT_PARAM_CURRENT_PAGE = "Current Page"
    }

}
