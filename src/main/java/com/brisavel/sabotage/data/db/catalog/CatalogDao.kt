/*
 * Declares Room access to the catalog reference tables. A lookup of one entity returns a Single
 * that errors with EmptyResultSetException when no row matches. A list lookup emits an empty list
 * instead. getFlowableSuppliers is the only stream here, and it re-emits whenever the supplier
 * table changes. Saves use REPLACE, so a row with an already stored primary key is overwritten.
 * Rows missing from a saved list stay in place, so the two delete methods are the only way a whole
 * table is emptied.
 */
package com.brisavel.sabotage.data.db.catalog

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brisavel.sabotage.data.entity.catalog.B2CDiscountEntity
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CategoryEntity
import com.brisavel.sabotage.data.entity.catalog.ColorEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.data.entity.catalog.StructuralTypesEntity
import com.brisavel.sabotage.data.entity.catalog.StyleEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.catalog.SweetnessEntity
import com.brisavel.sabotage.data.entity.catalog.TypeEntity
import com.brisavel.sabotage.data.entity.catalog.UpSaleProductEntity
import com.brisavel.sabotage.data.entity.catalog.VarietalCompositionEntity
import com.brisavel.sabotage.data.entity.catalog.VolumeEntity

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface CatalogDao {

	@Query("SELECT * FROM supplier")
	fun getSuppliers(): Single<List<SupplierEntity>>

	@Query("SELECT * FROM supplier")
	fun getFlowableSuppliers(): Flowable<List<SupplierEntity>>

	/**
	 * With LIKE, a % or _ in id can match several suppliers, and Room then returns the first row.
	 */
	@Query("Select * FROM supplier WHERE id LIKE :id")
	fun getSupplierById(id: String): Single<SupplierEntity>

	/**
	 * Room binds each element of ids as its own parameter; an empty list matches nothing and
	 * yields an empty list.
	 */
	@Query("Select * FROM supplier WHERE id IN (:ids)")
	fun getSuppliersByIds(ids: List<String>): Single<List<SupplierEntity>>

	@Query("SELECT * FROM supplier")
	fun getAllSuppliersOnce(): Single<List<SupplierEntity>>

	/**
	 * Uses = rather than LIKE, so only an exactly equal brandId matches, with no wildcards.
	 */
	@Query("SELECT * FROM brands WHERE id = :brandId")
	fun getBrandById(brandId: String): Single<BrandEntity>

	@Query("Select * FROM regions WHERE id LIKE :id")
	fun getRegionById(id: String): Single<RegionEntity>

	@Query("Select * FROM countries WHERE id LIKE :id")
	fun getCountryById(id: String): Single<CountryEntity>

	@Query("Select * FROM colors WHERE id LIKE :id")
	fun getColor(id: String): Single<ColorEntity>

	@Query("Select * FROM sweetness WHERE id LIKE :id")
	fun getSweetness(id: String): Single<SweetnessEntity>

	@Query("Select * FROM brands")
	fun getBrands(): Single<List<BrandEntity>>

	@Query("Select * FROM countries")
	fun getCountries(): Single<List<CountryEntity>>

	@Query("Select * FROM colors")
	fun getColors(): Single<List<ColorEntity>>

	@Query("Select * FROM categories WHERE id LIKE :id")
	fun getCategory(id: String): Single<CategoryEntity>

	/**
	 * Returns every region whose countryId matches, or an empty list when none do.
	 */
	@Query("Select * FROM regions where countryId Like :countryId")
	fun getRegionsByCountry(countryId: String): Single<List<RegionEntity>>

	@Query("Select * FROM countries where id Like :id")
	fun getCountry(id: String): Single<CountryEntity>

	@Query("Select * FROM styles")
	fun getStyles(): Single<List<StyleEntity>>

	/**
	 * REPLACE deletes any stored supplier with the same primary key and inserts the new one;
	 * suppliers absent from the list are kept.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveSuppliers(suppliers: List<SupplierEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveBrands(brands: List<BrandEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveCountries(countries: List<CountryEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveRegions(regions: List<RegionEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveCategories(categories: List<CategoryEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveColors(colors: List<ColorEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveSweets(sweets: List<SweetnessEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveStyles(styles: List<StyleEntity>): Completable

	@Query("Select * FROM types")
	fun getTypes(): Single<List<TypeEntity>>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveTypes(types: List<TypeEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveVolumes(volumes: List<VolumeEntity>): Completable

	/**
	 * Reads the discount rows, which are keyed by parameter in the table that
	 * CATALOG_MIGRATION_4_5 creates.
	 */
	@Query("SELECT * FROM b2c_discount")
    fun getB2cDiscounts(): Single<List<B2CDiscountEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveB2CDiscounts(discounts: List<B2CDiscountEntity>): Completable

    /**
     * Empties b2c_discount. saveB2CDiscounts alone only overwrites matching parameters, so without
     * this, discounts missing from a newer list would remain.
     */
    @Query("DELETE FROM b2c_discount")
	fun deleteAllFromB2cDiscounts(): Completable

	/**
	 * Empties upsale_product for the same reason: REPLACE alone keeps rows whose id is not in the
	 * new list.
	 */
	@Query("DELETE FROM upsale_product")
	fun deleteAllFromUpsaleProduct(): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveStructuralTypes(farming: List<StructuralTypesEntity>): Completable

    @Query("Select * FROM structural_types")
    fun getStructuralTypes(): Single<List<StructuralTypesEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveVarietalComposition(grapes: List<VarietalCompositionEntity>): Completable

    /**
     * Returns the compositions ordered by name, ascending.
     */
    @Query("Select * FROM varietal_composition ORDER BY name")
    fun getVarietalComposition(): Single<List<VarietalCompositionEntity>>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveUpSaleProducts(upSaleProducts: List<UpSaleProductEntity>): Completable

	/**
	 * Returns the upsale products of any of the given suppliers; rows whose supplierId is NULL
	 * never match IN.
	 */
	@Query("Select * FROM upsale_product WHERE supplierId IN (:ids)")
	fun getUpsaleProducts(ids: List<String>): Single<List<UpSaleProductEntity>>

	/**
	 * Returns one composition by name. The Single errors when nothing matches, and when LIKE
	 * matches several rows Room returns the first.
	 */
	@Query("Select * FROM varietal_composition WHERE name LIKE :name")
	fun getVarietalCompositionsByName(name: String): Single<VarietalCompositionEntity>
}
