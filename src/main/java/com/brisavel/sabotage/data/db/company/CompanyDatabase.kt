/*
 * Room database for companies, their emails, licenses, additional fields, contacts and booking
 * products at schema version 9, served by CompanyDao and LicenseDao. RoomTypeConverters is
 * registered for every entity and DAO in this database.
 */
package com.brisavel.sabotage.data.db.company

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brisavel.sabotage.data.db.RoomTypeConverters
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.entity.company.AdditionalFieldsEntity
import com.brisavel.sabotage.data.entity.company.CompanyEmailsEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.ContactsEntity
import com.brisavel.sabotage.data.entity.company.LicenseEntity

@Database(entities = [
	CompanyEntity::class,
	AdditionalFieldsEntity::class,
	ContactsEntity::class,
	CompanyEmailsEntity::class,
	LicenseEntity::class,
	BookingProductEntity::class
], version = 9, exportSchema = false)
@TypeConverters(RoomTypeConverters::class)
abstract class CompanyDatabase : RoomDatabase() {

	abstract fun companyDao(): CompanyDao

	abstract fun licenseDao(): LicenseDao
}
