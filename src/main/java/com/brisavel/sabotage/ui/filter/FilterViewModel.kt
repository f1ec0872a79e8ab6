/*
 * Backs a product filter screen: it loads catalog lists for the pickers, keeps the user's choices
 * as ID lists in two request objects, filter and filterClone, and mirrors them as entity lists in
 * the selected LiveData fields. On creation it copies the filter currently held by the repository
 * subject, or builds one from stored price, alcohol and sugar ranges. It then resolves each stored
 * ID to an entity with one request per ID and asks for a product count. The check and remove
 * methods edit filter, filterClone and the matching selected list together, so all three stay
 * aligned by position. saveFilter publishes filter back to the repository, while filterClone
 * drives getProductPagesCount and updateProductRequest.
 */
package com.brisavel.sabotage.ui.filter

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.ColorEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.data.entity.catalog.StructuralTypesEntity
import com.brisavel.sabotage.data.entity.catalog.StyleEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.catalog.TypeEntity
import com.brisavel.sabotage.data.entity.catalog.VarietalCompositionEntity
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.text.Collator
import java.util.Locale

class FilterViewModel(
    private val productsRepository: ProductsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {

    /**
     * Catalog lists for the pickers, filled once by loadData. Countries, brands, structural types
     * and varietal compositions arrive sorted with a Ukrainian collator; the other lists keep
     * repository order.
     */
    val countries = MutableLiveData<List<CountryEntity>>()
    /**
     * Unlike the other catalog lists, regions is refilled for one country at a time by getRegions
     * and uses SingleLiveEvent.
     */
    val regions = SingleLiveEvent<List<RegionEntity>>()
    val brands = MutableLiveData<List<BrandEntity>>()
    val colors = MutableLiveData<List<ColorEntity>>()
    val supplier = MutableLiveData<List<SupplierEntity>>()
    val types = MutableLiveData<List<TypeEntity>>()
    val styles = MutableLiveData<List<StyleEntity>>()
    val structuralTypes = MutableLiveData<List<StructuralTypesEntity>>()
    val varietalComposition = MutableLiveData<List<VarietalCompositionEntity>>()

    /**
     * Works on a copy of the subject's current value, so edits made here reach the repository only
     * through saveFilter. When the subject has no value yet, defaults come from the stored ranges.
     */
    var filter = productsRepository.getFilterSubject().value?.jsonCopy() ?: getFilterWithValues()
    /**
     * Stays an empty request until initFilters replaces it with a copy of filter. It is what
     * getProductPagesCount and updateProductRequest read.
     */
    var filterClone = ProductsRequest()

    /**
     * Entity lists shown to the user. Each is kept in the same order as the matching ID list in
     * filter, because the remove methods delete the same position from both.
     */
    val selectedBrands = MutableLiveData<ArrayList<BrandEntity>>()
    val selectedVarietalCompositions = MutableLiveData<ArrayList<VarietalCompositionEntity>>()
    val selectedRegions = MutableLiveData<ArrayList<RegionEntity>>()
    val selectedCountries = MutableLiveData<ArrayList<CountryEntity>>()
    val productCount = MutableLiveData<Int>()
    /**
     * Holds a copy of filterClone and is set only by updateProductRequest, when filterClone
     * differs from the current value.
     */
    val productsRequest = MutableLiveData<ProductsRequest>()

    init {
        // Order matters: initFilters must run before getProductPagesCount, because the count
        // request reads filterClone, which holds only an empty ProductsRequest until initFilters
        // copies filter into it.
        loadData()

        initFilters()

        getProductPagesCount()
    }

    /**
     * Builds a default request with price, alcohol and sugar limits from shared preferences. Price
     * bounds go through toInt, while the other two bounds pass through as stored, and no list
     * criteria are set.
     */
    private fun getFilterWithValues() = ProductsRequest().apply {
        val pricesRange = sharedPreferenceRepository.price
        price = ProductsRequest.Price(pricesRange.min.toInt(), pricesRange.max.toInt())
        val alcoholRange = sharedPreferenceRepository.alcohol
        alcohol = ProductsRequest.Alcohol(alcoholRange.min, alcoholRange.max)
        val sugarRange = sharedPreferenceRepository.sugar
        sugar = ProductsRequest.Sugar(sugarRange.min, sugarRange.max)
    }

    private fun initFilters() {
        // Each selection is emptied before its lookups start, since every lookup callback appends
        // to whatever list the LiveData holds when the result arrives.
        selectedBrands.postValue(arrayListOf())
        filter.brands?.forEach {
            setBrandToSelected(it)
        }
        selectedVarietalCompositions.postValue(arrayListOf())
        filter.varietalCompositions?.forEach {
            setVarietalCompositionsToSelected(it)
        }
        selectedCountries.postValue(arrayListOf())
        filter.countries?.forEach {
            setCountryToSelected(it)
        }
        selectedRegions.postValue(arrayListOf())
        filter.regions?.forEach {
            setRegionToSelected(it)
        }
        // Copied last, after all four ID lists have been read, so filterClone starts with the same
        // criteria as filter.
        filterClone = filter.jsonCopy()
    }

    /**
     * Resets both requests from separate getFilterWithValues calls, so they share no lists, and
     * empties all four selections. The repository subject keeps its old filter until saveFilter is
     * called.
     */
    fun clearFilter() {
        filter = getFilterWithValues()
        filterClone = getFilterWithValues()
        selectedCountries.postValue(arrayListOf())
        selectedRegions.postValue(arrayListOf())
        selectedBrands.postValue(arrayListOf())
        selectedVarietalCompositions.postValue(arrayListOf())
    }

    /**
     * These three read shared preferences on each access rather than caching a value.
     */
    val price get() = sharedPreferenceRepository.price

    val alcohol get() = sharedPreferenceRepository.alcohol

    val sugar get() = sharedPreferenceRepository.sugar

    fun countryChecked(country: CountryEntity) {
        val currentCountries = (filter.countries ?: arrayListOf())
        // When filter.countries is null, the key goes into a new list, which the next lines then
        // store.
        currentCountries.add(country.key)
        // distinct removes a duplicate when the same country is checked twice and keeps the
        // insertion order. Because removeCountry removes by position, filter.countries and
        // selectedCountries must line up index by index.
        val array = ArrayList(currentCountries.distinct())
        filter.countries = array
        // filterClone gets its own copy because removeCountry calls removeAt on both lists, and a
        // shared list would lose two entries for a single removal.
        filterClone.countries = ArrayList(array)

        // array2 is the list selectedCountries already holds, so add changes it in place before a
        // distinct copy is posted. For example, checking the same country twice leaves one entry,
        // as judged by the entity's equals.
        val array2 = selectedCountries.value ?: arrayListOf()
        array2.add(country)
        val list = ArrayList(array2.distinct())
        selectedCountries.postValue(list)
    }

    /**
     * position indexes the shown selection. It must be valid in selectedCountries and in each
     * non-empty key list, because removeAt throws for an out-of-range index. The isNotEmpty checks
     * only skip lists that are null or empty.
     */
    fun removeCountry(position: Int) {
        if (filter.countries?.isNotEmpty() == true) {
            filter.countries?.removeAt(position)
        }
        if (filterClone.countries?.isNotEmpty() == true) {
            filterClone.countries?.removeAt(position)
        }
        val list = selectedCountries.value
        list?.removeAt(position)
        selectedCountries.postValue(list ?: arrayListOf())
    }

    /**
     * Replaces the whole region selection rather than adding to it. filter and filterClone get
     * separate key lists, and the given list itself is posted as selectedRegions.
     */
    fun regionsChecked(regions: ArrayList<RegionEntity>) {
        val array = ArrayList(regions.map { it.key })
        filter.regions = array
        filterClone.regions = ArrayList(regions.map { it.key })

        selectedRegions.postValue(regions)
    }

    fun clearRegions() {
        // Set to null rather than an empty list; the null-safe calls and isNotEmpty guards in
        // removeRegion accept that.
        filter.regions = null
        filterClone.regions = null
        selectedRegions.postValue(arrayListOf())
    }

    fun removeRegion(position: Int) {
        if (filter.regions?.isNotEmpty() == true) {
            filter.regions?.removeAt(position)
        }
        if (filterClone.regions?.isNotEmpty() == true) {
            filterClone.regions?.removeAt(position)
        }
        val list = selectedRegions.value
        list?.removeAt(position)
        selectedRegions.postValue(list ?: arrayListOf())
    }

    /**
     * Follows the same replace-all pattern as regionsChecked, keyed by brand id.
     */
    fun brandsChecked(brands: ArrayList<BrandEntity>) {
        val array = ArrayList(brands.map { it.id })
        filter.brands = array
        filterClone.brands = ArrayList(brands.map { it.id })

        selectedBrands.postValue(brands)
    }

    /**
     * Varietal compositions are stored by name rather than by an id, and
     * setVarietalCompositionsToSelected looks them up by that same name.
     */
    fun varietalCompositionChecked(grapeVarieties: ArrayList<VarietalCompositionEntity>) {
        val array = ArrayList(grapeVarieties.map { it.name })
        filter.varietalCompositions = array
        filterClone.varietalCompositions = ArrayList(grapeVarieties.map { it.name })

        selectedVarietalCompositions.postValue(grapeVarieties)
    }

    /**
     * Uses the same position-based removal as removeCountry, so position must be valid in
     * selectedBrands and in each non-empty id list.
     */
    fun removeBrand(position: Int) {
        if (filter.brands?.isNotEmpty() == true) {
            filter.brands?.removeAt(position)
        }
        if (filterClone.brands?.isNotEmpty() == true) {
            filterClone.brands?.removeAt(position)
        }
        val list = selectedBrands.value
        list?.removeAt(position)
        selectedBrands.postValue(list ?: arrayListOf())
    }

    fun removeVarietalComposition(position: Int) {
        if (filter.varietalCompositions?.isNotEmpty() == true) {
            filter.varietalCompositions?.removeAt(position)
        }
        if (filterClone.varietalCompositions?.isNotEmpty() == true) {
            filterClone.varietalCompositions?.removeAt(position)
        }
        val list = selectedVarietalCompositions.value
        list?.removeAt(position)
        selectedVarietalCompositions.postValue(list ?: arrayListOf())
    }

    /**
     * This is async. The result is added to whatever list selectedBrands holds when it arrives,
     * and that list is kept in the order of filter.brands.
     * If that value is still null, the list?.add call skips the item and null is posted.
     */
    private fun setBrandToSelected(brandId: String) {
        productsRepository.getBrandById(brandId).withSchedulers().subscribeBy(onError = errorHandler, onSuccess = {
            val list = selectedBrands.value
            list?.add(it)
            list?.sortBy { brand -> filter.brands?.indexOf(brand.id) }
            selectedBrands.postValue(list)
        }).addTo(compositeDisposable)
    }

    /**
     * Resolves one stored name to its entity, appends it to selectedVarietalCompositions and
     * re-sorts by the name's index in filter.varietalCompositions. An entity whose name is absent
     * there gets index -1 and sorts first.
     */
    private fun setVarietalCompositionsToSelected(name: String) {
        productsRepository.getVarietalCompositionsByName(name).withSchedulers()
            .subscribeBy(onError = errorHandler, onSuccess = {
                val list = selectedVarietalCompositions.value
                list?.add(it)
                list?.sortBy { composition -> filter.varietalCompositions?.indexOf(composition.name) }
                selectedVarietalCompositions.postValue(list)
            }).addTo(compositeDisposable)
    }

    /**
     * Example: filter.countries is [A, B] and B's lookup finishes first, so the list becomes [B].
     * When A arrives the list is [B, A], and sorting by indexes 1 and 0 gives [A, B]. The sort
     * reads filter.countries at the moment each result arrives.
     */
    private fun setCountryToSelected(countryId: String) {
        productsRepository.getCountryById(countryId).withSchedulers().subscribeBy(onError = errorHandler, onSuccess = {
            val list = selectedCountries.value
            list?.add(it)
            list?.sortBy { country -> filter.countries?.indexOf(country.key) }
            selectedCountries.postValue(list)
        }).addTo(compositeDisposable)
    }

    /**
     * Results arrive in completion order and are then sorted into the order of filter.regions.
     * So positions in selectedRegions match those in filter.regions.
     */
    private fun setRegionToSelected(regionId: String) {
        productsRepository.getRegionById(regionId).withSchedulers().subscribeBy(onError = errorHandler, onSuccess = {
            val list = selectedRegions.value
            list?.add(it)
            list?.sortBy { region -> filter.regions?.indexOf(region.key) }
            selectedRegions.postValue(list)
        }).addTo(compositeDisposable)
    }

    /**
     * Loads the regions of one country and posts them sorted with a Ukrainian collator on
     * lowercased names. It does not touch the current region selection.
     */
    fun getRegions(countryId: String) {
        productsRepository.getRegionsByCountry(countryId).withSchedulers().subscribeBy(onError = errorHandler, onSuccess = { result ->
            val collator = Collator.getInstance(Locale("uk", "UA"))
            regions.postValue(result.sortedWith { o1, o2 ->
                collator.compare(
                    o1.value.lowercase(),
                    o2.value.lowercase()
                )
            })
        }).addTo(compositeDisposable)
    }

    fun saveFilter() {
        // Publishes the filter object itself, not a copy, so later edits made in this view model
        // change the same object the subject holds.
        productsRepository.getFilterSubject().onNext(filter)
    }

    private fun loadData() {
        // Each source falls back to an empty list on error, so one failing request leaves only its
        // own picker empty while zip still completes and posts all eight lists. The zipper only
        // posts values; ignoreElement drops its result, so only errors reach errorHandler.
        Single.zip(
            productsRepository.getCountries().onErrorResumeNext { Single.just(emptyList()) },
            productsRepository.getBrands().onErrorResumeNext { Single.just(emptyList()) },
            productsRepository.getColors().onErrorResumeNext { Single.just(emptyList()) },
            productsRepository.getSuppliers().onErrorResumeNext { Single.just(emptyList()) },
            productsRepository.getTypes().onErrorResumeNext { Single.just(emptyList()) },
            productsRepository.getStyles().onErrorResumeNext { Single.just(emptyList()) },
            productsRepository.getStructuralTypes().onErrorResumeNext { Single.just(emptyList()) },
            productsRepository.getVarietalComposition()
                .onErrorResumeNext { Single.just(emptyList()) },
            {
                countriesList, brandsList, colorList, supplierList, typeList, styleList, structuralList, varietalCompositionList ->
                val collator = Collator.getInstance(Locale("uk", "UA"))
                countries.postValue(countriesList.sortedWith { o1, o2 ->
                    collator.compare(
                        o1.value,
                        o2.value
                    )
                })
                brands.postValue(brandsList.sortedWith { o1, o2 ->
                    collator.compare(
                        o1.name,
                        o2.name
                    )
                })
                colors.postValue(colorList)
                supplier.postValue(supplierList)
                types.postValue(typeList)
                styles.postValue(styleList)
                structuralTypes.postValue(structuralList.sortedWith { o1, o2 ->
                    collator.compare(
                        o1.name,
                        o2.name
                    )
                })
                varietalComposition.postValue(varietalCompositionList.sortedWith { o1, o2 ->
                    collator.compare(
                        o1.name,
                        o2.name
                    )
                })
            }).ignoreElement().withSchedulers().subscribeBy(onError = errorHandler).addTo(compositeDisposable)
    }

    fun isB2BProfile() = sharedPreferenceRepository.isB2BProfile()

    fun updateProductRequest() {
        // Elvis binds tighter than !=, so a null current value is compared as a new
        // ProductsRequest. Storing a copy keeps later edits to filterClone out of the held value,
        // so the next call can still detect a difference. Because this uses setValue, it must be
        // called on the main thread.
        if (productsRequest.value ?: ProductsRequest() != filterClone) {
            productsRequest.value = filterClone.jsonCopy()
        }
    }

    fun getProductPagesCount() {
        // Each call starts a new request built from the current filterClone, not filter, and posts
        // the count to productCount. An error goes to errorHandler and leaves productCount as it
        // was.
        productsRepository.getProductPagesCount(
            sharedPreferenceRepository.getDefaultCompanyId(),
            100,
            filterClone,
            isB2BProfile()
        ).withSchedulers().subscribeBy(onError = {
            errorHandler(it)
        }, onSuccess = {
            productCount.postValue(it)
        }).addTo(compositeDisposable)
    }

}
