/*
 * Room database for the catalog reference data, with fourteen entity tables served through one
 * CatalogDao. Version 7 is where the chain from CATALOG_MIGRATION_1_2 to CATALOG_MIGRATION_6_7
 * ends. After migrating, Room checks the tables against these entities, so adding or changing an
 * entity needs a higher version and a matching migration. With exportSchema set to false, no
 * schema file is written for each version.
 */
package com.brisavel.sabotage.data.db.catalog

import androidx.room.Database
import androidx.room.RoomDatabase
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

@Database(entities = [
	SupplierEntity::class,
	BrandEntity::class,
	RegionEntity::class,
	CountryEntity::class,
	ColorEntity::class,
	SweetnessEntity::class,
	CategoryEntity::class,
	StyleEntity::class,
	TypeEntity::class,
	VolumeEntity::class,
	B2CDiscountEntity::class, 
	StructuralTypesEntity::class,
	VarietalCompositionEntity::class,
	UpSaleProductEntity::class
],
		version = 7, exportSchema = false)
abstract class CatalogDatabase : RoomDatabase() {

	abstract fun catalogDao(): CatalogDao

}
