/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface: a Retrofit instance
 * generates the implementation, and each method maps to one request. Paths have no leading slash,
 * so they resolve under the base URL's path. Most methods return RxJava Single or Completable,
 * which send the request only when subscribed. refreshAuthToken instead returns a Call, which the
 * caller executes or enqueues directly. Completable and Response<Void> results report success or
 * failure without parsing a body into a model. Nullable @Query arguments passed as null are left
 * out of the URL, and List arguments repeat the parameter once per element.
 */
package com.brisavel.sabotage.data.api.sabotage

import com.brisavel.sabotage.data.api.sabotage.request.CompanyConnectRequest
import com.brisavel.sabotage.data.api.sabotage.request.CompilationRequest
import com.brisavel.sabotage.data.api.sabotage.request.CreateHistoryRequest
import com.brisavel.sabotage.data.api.sabotage.request.GetSubRequest
import com.brisavel.sabotage.data.api.sabotage.request.OrderRequest
import com.brisavel.sabotage.data.api.sabotage.request.OrderRequestBatch
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.api.sabotage.request.RegistrationRequest
import com.brisavel.sabotage.data.api.sabotage.request.SaveUserEmailRequest
import com.brisavel.sabotage.data.api.sabotage.request.SendPhoneRequest
import com.brisavel.sabotage.data.api.sabotage.request.SocialTokenRequest
import com.brisavel.sabotage.data.api.sabotage.request.TempTokenRequest
import com.brisavel.sabotage.data.api.sabotage.request.TokenDTO
import com.brisavel.sabotage.data.api.sabotage.request.TokenRequest
import com.brisavel.sabotage.data.api.sabotage.request.ValidateCodeRequest
import com.brisavel.sabotage.data.api.sabotage.request.ValidateSocialRequest
import com.brisavel.sabotage.data.api.sabotage.response.BookingProductResponse
import com.brisavel.sabotage.data.api.sabotage.response.BrandDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.CompanyInfoResponse
import com.brisavel.sabotage.data.api.sabotage.response.CompilationResponse
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryExpressParamsResponse
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryParamsResponse
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryRegionResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryStreetResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.FavoriteResponse
import com.brisavel.sabotage.data.api.sabotage.response.FilterValueResponse
import com.brisavel.sabotage.data.api.sabotage.response.GetSubResponse
import com.brisavel.sabotage.data.api.sabotage.response.HistoryResponse
import com.brisavel.sabotage.data.api.sabotage.response.MarkerResponse
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponse
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponseWrapper
import com.brisavel.sabotage.data.api.sabotage.response.OrderB2cResponse
import com.brisavel.sabotage.data.api.sabotage.response.OrderDetailResponse
import com.brisavel.sabotage.data.api.sabotage.response.OrderResponse
import com.brisavel.sabotage.data.api.sabotage.response.PickUpResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductPagesCountResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.PushMessageResponse
import com.brisavel.sabotage.data.api.sabotage.response.RemoveTokenResponse
import com.brisavel.sabotage.data.api.sabotage.response.SendOtpResponse
import com.brisavel.sabotage.data.api.sabotage.response.UserInfoResponse
import com.brisavel.sabotage.data.api.sabotage.response.ValidateCodeResponse
import com.brisavel.sabotage.data.entity.catalog.B2CDiscountEntity
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CategoryEntity
import com.brisavel.sabotage.data.entity.catalog.ColorEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.data.entity.catalog.StructuralTypesEntity
import com.brisavel.sabotage.data.entity.catalog.SweetnessEntity
import com.brisavel.sabotage.data.entity.catalog.VarietalCompositionEntity
import com.brisavel.sabotage.data.entity.user.TokenEntity
import com.brisavel.sabotage.model.SupplierResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Query parameters are appended in declaration order and null ones are skipped. For example,
 * getProductsV2(companyId = "7", order = null, search = "wine", page = 0, size = 20, b2b = null,
 * body) sends body through the configured converter to
 * product/multisupplier?companyId=7&newVersion=true&search=wine&page=0&size=20. Kotlin fills in
 * defaults such as newVersion = true at the call site, so omitting them still sends the flag.
 * registration and socialRegistration share path and parameters, so they send identical requests.
 * createHistory and createHistoryCompletable hit the same endpoint and differ only in whether the
 * returned history list is parsed.
 */
interface SabotageApi {

    /**
     * Product pages count
     */
    @POST("product/pages/multisupplier")
    fun getProductPagesCount(
        @Query("companyId") companyId: String?,
        @Query("size") size: Int?,
        @Body body: ProductsRequest,
        @Query("b2b") b2b: Boolean?
    ): Single<ProductPagesCountResponse>

    /**
     * List of products V2
     */
    @POST("product/multisupplier")
    fun getProductsV2(
        @Query("companyId") companyId: String?,
        @Query("newVersion") newVersion: Boolean = true,
        @Query("order") order: String?,
        @Query("search") search: String?,
        @Query("page") page: Int?,
        @Query("size") size: Int?,
        @Query("b2b") b2b: Boolean?,
         @Body body: ProductsRequest
    ): Single<List<ProductsResponseItem>>

    /**
     * Product details
     */
    @GET("product/{itemId}")
    fun getProductDetails(
        @Path("itemId") itemId: String,
        @Query("newVersion") newVersion: Boolean = true,
        @Query("orderId") orderId: Int? = null,
        @Query("b2b") b2b: Boolean
    ): Single<ProductDetailsResponse>

    /**
     * List of products
     */
    @GET("product")
    fun getProductsByIds(
        @Query("companyId") companyId: String,
        @Query("ids") ids: List<String>,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<List<ProductsResponseItem>>

    /**
     * List of products
     */
    @GET("product")
    fun getProductsDetailByIds(
        @Query("ids") ids: List<String>,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<List<ProductDetailsResponse>>

    /**
     * My orders
     */
    @GET("order")
    fun getMyOrders(): Single<List<OrderResponse>>

    /**
     * B2c orders
     */
    @GET("order/b2c")
    fun getMyB2COrders(): Single<List<OrderB2cResponse>>

    /**
     * Fetches the line items of one b2c order by its integer id. It is the b2c counterpart of
     * getOrderDetails: both answer with List<OrderDetailResponse> and send newVersion=true unless
     * the caller overrides it. The id is written into the path as text, so orderId 42 requests
     * order/b2c/42/items.
     */
    @GET("order/b2c/{orderId}/items")
    fun getOrderB2cDetails(
        @Path("orderId") orderId: Int,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<List<OrderDetailResponse>>

    /**
     * Order details
     */
    @GET("order/{orderId}/items")
    fun getOrderDetails(
        @Path("orderId") orderId: Int,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<List<OrderDetailResponse>>

    /**
     * Returns the b2c order itself rather than its items. With orderId 42 the path is
     * order/b2c/42, so passing the same id to getOrderB2cDetails gives that order's lines. No
     * newVersion flag is sent here.
     */
    @GET("order/b2c/{orderId}")
    fun getOrderDetailB2cById(
        @Path("orderId") orderId: Int
    ): Single<OrderB2cResponse>

    /**
     * Looks orders up by a string group id and answers with a list of OrderB2cResponse, one per
     * order the server returns for that group. The literal details segment keeps this path apart
     * from order/b2c/{orderId}. A group id of "g1" requests order/b2c/details/g1. Retrofit
     * URL-encodes the value, so a character such as a slash is escaped instead of adding a path
     * segment.
     */
    @GET("order/b2c/details/{orderGroupId}")
    fun getOrdersB2cByGroupId(
        @Path("orderGroupId") orderGroupId: String
    ): Single<List<OrderB2cResponse>>

    /**
     * Filter Values
     */
    @GET("product/data/edge")
    fun getFilterValues(): Single<FilterValueResponse>

    /**
     * List of news
     */
    @GET("news")
    fun loadNewsByCategory(
        @Query("category") category: String,
        @Query("page") page: Int?,
        @Query("size") size: Int?,
    ): Single<NewsResponseWrapper>

    /**
     * news itm details
     */
    @GET("news/{newsId}")
    fun loadNewsById(
        @Path("newsId") newsId: String
    ): Single<NewsResponse>

    /**
     * brand list
     */
    @GET("catalog/brands")
    fun getBrands(): Single<List<BrandEntity>>

    /**
     * volumes list
     */
    @GET("catalog/volumes")
    fun getVolumes(): Single<List<Float>>

    /**
     * country list
     */
    @GET("catalog/country")
    fun getCountries(): Single<List<CountryEntity>>

    /**
     * region list
     */
    @GET("catalog/region")
    fun getRegions(): Single<List<RegionEntity>>

    /**
     * sweetness list
     */
    @GET("catalog/sweetness")
    fun getSweets(): Single<List<SweetnessEntity>>

    /**
     * types list
     */
    @GET("catalog/types")
    fun getTypes(): Single<List<String>>

    /**
     * structural types list
     */
    @GET("catalog/structural-types")
    fun getStructuralTypes(): Single<List<StructuralTypesEntity>>

    /**
     * categories list
     */
    @GET("catalog/category")
    fun getCategories(): Single<List<CategoryEntity>>

    /**
     * varietal composition list
     */
    @GET("catalog/varietal-composition")
    fun getVarietalComposition(): Single<List<VarietalCompositionEntity>>

    /**
     * styles list
     */
    @GET("catalog/styles")
    fun getStyles(): Single<List<String>>

    /**
     * suppliers list
     */
    @GET("catalog/suppliers")
    fun getSuppliers(): Single<List<SupplierResponse>>

    /**
     * colors list
     */
    @GET("catalog/color")
    fun getColors(): Single<List<ColorEntity>>

    /**
     * Brand details
     */
    @GET("catalog/brands/{id}")
    fun getBrandDetails(
        @Path("id") brandId: String,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<BrandDetailsResponse>

    /**
     * User Compilations
     */
    @GET("compilation/user/{group}")
    fun loadCompilationsByGroup(
        @Path("group") group: String
    ): Single<List<CompilationResponse>>

    /**
     * Move item to favorite
     */
    @POST("favorite/{itemId}")
    fun addToFavorite(
        @Path("itemId") itemId: String
    ): Single<FavoriteResponse>

    /**
     * Remove item from favorite
     */
    @DELETE("favorite/{itemId}")
    fun removeFromFavorite(
        @Path("itemId") itemId: String
    ): Single<FavoriteResponse>

    /**
     * Remove all  from favorite
     */
    @DELETE("favorite")
    fun removeFavoritesAll(): Single<FavoriteResponse>

    /**
     * Get favorite list
     */
    @GET("favorite")
    fun getFavoriteList(): Single<List<ProductsResponseItem>>


    /**
     * Get favorite count
     */
    @GET("favorite/count")
    fun getFavoriteCount(): Single<FavoriteResponse>

    /**
     * Get companies location
     */
    @GET("company/list")
    fun getCompaniesLocation(): Single<List<MarkerResponse>>


    /**
     * Create Compilation
     */
    @POST("compilation/create")
    fun createCompilation(
        @Body dto: CompilationRequest,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<CompilationResponse>

    /**
     * Get compilation By Uuid
     */
    @GET("compilation/share/{compilationUuid}")
    fun loadCompilationByUuid(
        @Path("compilationUuid") compilationUuid: String,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<CompilationResponse>

    /**
     * Get compilation By ID
     */
    @GET("compilation/{compilationId}")
    fun getCompilationById(
        @Path("compilationId") compilationId: Int,
        @Query("newVersion") newVersion: Boolean = true
    ): Single<CompilationResponse>

    /**
     * Edit Compilation
     */
    @POST("compilation/edit/{compilationId}")
    fun editCompilation(
        @Path("compilationId") compilationId: Int,
        @Body dto: CompilationRequest
    ): Single<CompilationResponse>


    /**
     * DELETE compilation By ID
     */
    @POST("compilation/delete/{compilationId}")
    fun deleteCompilationById(
        @Path("compilationId") compilationId: Int,
    ): Completable

    /**
     * POST otp
     */
    @POST("auth/v2/otp/send")
    fun sendOtp(
        @Body body: SendPhoneRequest
    ): Single<SendOtpResponse>

    /**
     * POST auth/otp/validate
     */
    @POST("auth/otp/validate")
    fun validateCode(
        @Body body: ValidateCodeRequest
    ): Single<ValidateCodeResponse>

    /**
     * Get token  auth/token/otp
     */
    @POST("auth/token/otp")
    fun getAuthToken(
        @Body body: TokenRequest
    ): Single<TokenEntity>

    /**
     *  refresh token  auth/token/refresh
     */
    @POST("auth/token/refresh")
    fun refreshAuthToken(
        @Body body: TokenRequest
    ): Call<TokenEntity>

    /**
     * auth/user/get-sub
     */
    @POST("auth/user/get-sub")
    fun getSub(
        @Body body: GetSubRequest
    ): Single<GetSubResponse>

    /**
     * auth/user/confirm-sub
     */
    @POST("auth/user/confirm-sub")
    fun confirmSub(
        @Query("sub") sub: String,
        @Query("code") code: String
    ): Completable

    /**
     * registration auth/user/registration
     */
    @POST("auth/user/registration")
    fun registration(
        @Query("deviceId") deviceId: String,
        @Body body: RegistrationRequest,
        @Query("email") email: String,
        @Query("socialId") socialId: String,
    ): Single<UserInfoResponse>

    /**
     * registration auth/user/registration
     */
    @POST("auth/user/registration")
    fun socialRegistration(
        @Query("deviceId") deviceId: String,
        @Body body: RegistrationRequest,
        @Query("email") email: String,
        @Query("socialId") socialId: String,
    ): Single<UserInfoResponse>

    /**
     * auth/user/logout
     */
    @POST("auth/user/logout")
    fun logout(@Query("deviceToken") deviceToken: String): Single<RemoveTokenResponse>

    /**
     * get user info auth/user/principal
     */
    @GET("auth/user/principal")
    fun getUserInfo(): Single<UserInfoResponse>

    /**
     * get user info auth/b2c/user/principal
     */
    @GET("auth/b2c/user/principal")
    fun getUserInfoB2C(): Single<UserInfoResponse>

    /**
     * firebase token auth/user/push
     */
    @POST("auth/user/push")
    fun sendFirebaseToken(@Body tokenDto: TokenDTO): Single<Response<Void>>

    /**
     * get push messages notification
     */
    @GET("notification")
    fun getPushMessages(): Single<List<PushMessageResponse>>

    /**
     * order/delivery
     */
    @GET("order/delivery")
    fun getDeliveryParams(): Single<DeliveryParamsResponse>

    /**
     * order/b2c/delivery
     */
    @GET("order/b2c/delivery")
    fun getDeliveryParamsB2C(): Single<DeliveryParamsResponse>

    /**
     * delivery/pickup
     */
    @GET("delivery/pickup")
    fun getPickUps(
    ): Single<List<PickUpResponseItem>>

    /**
     * delivery/city/courier-delivery
     */
    @GET("delivery/city/courier-delivery")
    fun getCourierDeliveryCities(
        @Query("search") search: String,
    ): Single<List<DeliveryCityResponseItem>>

    /**
     * delivery/city
     */
    @GET("delivery/city")
    fun getDeliveryCities(
        @Query("regionUuid") region: String,
        @Query("search") search: String,
    ): Single<List<DeliveryCityResponseItem>>

    /**
     * delivery/street
     */
    @GET("delivery/street")
    fun getDeliveryStreet(
        @Query("cityUuid") city: String,
        @Query("search") search: String,
    ): Single<List<DeliveryStreetResponseItem>>

    /**
     * delivery/street/kyiv
     */
    @GET("delivery/street/kyiv")
    fun getKyivStreets(
        @Query("search") search: String,
    ): Single<List<DeliveryStreetResponseItem>>

    /**
     * delivery/region
     */
    @GET("delivery/region")
    fun getDeliveryRegions(): Single<List<DeliveryRegionResponseItem>>

    /**
     * order/mail/delivery
     */
    @GET("order/mail/delivery")
    fun getMailDeliveryParams(): Single<DeliveryParamsResponse>

    /**
     * order/b2c/mail/delivery
     */
    @GET("order/b2c/mail/delivery")
    fun getMailDeliveryParamsB2C(): Single<DeliveryParamsResponse>

    /**
     * order/express-delivery
     */
    @GET("order/express-delivery")
    fun getExpressDeliveryPrice(): Single<DeliveryExpressParamsResponse>

    ///submit orders

    @POST("order")
    fun submitOrder(
        @Body orderRequest: OrderRequest,
    ): Completable

    /**
     * order/batch
     */
    @POST("order/batch")
    fun submitOrderBatch(
        @Body orderRequestBatch: OrderRequestBatch,
    ): Completable

    /**
     * order/b2c/batch
     */
    @POST("order/b2c/batch")
    fun submitOrderB2cBatch(
        @Body orderRequestBatch: OrderRequestBatch,
    ): Single<List<OrderResponse>>

    /**
     * company/connect
     */
    @POST("company/connect")
    fun connectToCompany(@Body body: CompanyConnectRequest): Single<CompanyInfoResponse>

    /**
     * company/booking/{companyId}
     */
    @POST("company/booking/{companyId}")
    fun getBookingProducts(@Path("companyId") companyId: String ): Single<List<BookingProductResponse>>

    /**
     * company/{companyId}/email
     */
    @PUT("company/{companyId}/email")
    fun changeCompanyEmail(@Path("companyId") companyId: String ): Single<String>

    /**
     * company/{companyId}/additional-email
     */
    @DELETE("company/{companyId}/additional-email")
    fun removeCompanyAdditionalEmail(
        @Path("companyId") companyId: String,
        @Query("value") email: String,
    ): Single<Response<Void>>

    /**
     * company/{companyId}/additional-email
     */
    @POST("company/{companyId}/additional-email")
    fun addCompanyAdditionalEmail(
        @Path("companyId") companyId: String,
        @Query("value") value: String,
    ): Single<Response<Void>>

    /**
     * company/{companyId}
     */
    @DELETE("company/{companyId}")
    fun removeCompanyConnection(@Path("companyId") companyId: String ): Single<Response<Void>>

    /**
     * customization
     */
    @GET("customization")
    fun getB2CDiscount(): Single<List<B2CDiscountEntity>>

    /**
     * DELETE request/history/delete/{searchId}
     */
    @DELETE("request/history/delete/{searchId}")
    fun deleteHistory(
        @Path("searchId") searchId: Int
    ): Single<List<HistoryResponse>>

    /**
     * Create request/history/create
     */
    @POST("request/history/create")
    fun createHistory(
        @Body dto: CreateHistoryRequest
    ): Single<List<HistoryResponse>>

    /**
     * Create Completable request/history/create
     */
    @POST("request/history/create")
    fun createHistoryCompletable(
        @Body dto: CreateHistoryRequest
    ): Completable

    /**
     * Send sub code request
     */
    @POST("auth/user/sub-send-code")
    fun sendSubCode(@Query("phone") phone: String): Completable

    /**
     * Get history
     */
    @GET("request/history/{version}")
    fun getHistory(@Path("version") historyVersion: String): Single<List<HistoryResponse>>

    /**
     * Delete user data
     */
    @DELETE("user")
    fun deleteUserData(): Single<Unit>

    /**
     * Save user email
     */
    @POST("b2c/email/add")
    fun saveEmail(@Body body: SaveUserEmailRequest): Completable

    /** Get barcode
     * product/barcode/{barcode}
     * */
    @GET("product/barcode/{barcode}")
    fun getProductByBarCode(@Path("barcode") barcode: String): Single<ProductDetailsResponse>

    /**
     * Delete multiple order items
     * */
    @DELETE("order/delete")
    fun deleteOrders(@Query("ids") ids: List<String>): Completable


    /** validate post
     *
     * */
    @POST("auth/social/validate")
    fun validateAuthSocial(@Body body: ValidateSocialRequest): Single<ValidateCodeResponse>

    /** token
     * getting auth token
     * */
    @POST("auth/token/social")
    fun getAuthSocialToken(@Body body: SocialTokenRequest): Single<TokenEntity>


    /**
     * Get token for temp data
     */
    @POST("auth/token/temp")
    fun getAuthTempToken(@Body body: TempTokenRequest): Single<TokenEntity>
}
