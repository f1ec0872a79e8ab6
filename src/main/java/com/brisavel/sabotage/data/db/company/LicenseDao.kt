/*
 * Room access to the license table, with REPLACE inserts, a lookup by company and a delete of
 * every row.
 */
package com.brisavel.sabotage.data.db.company

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brisavel.sabotage.data.entity.company.LicenseEntity

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface LicenseDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertLicenseCompletable(licenses: List<LicenseEntity>): Completable

	/**
	 * Room returns the first matching row, and the Single errors when the company has no license.
	 */
	@Query("select * from license where companyId = :companyId")
	fun getLicenseByCompanyId(companyId: String): Single<LicenseEntity>

	@Query("delete from license")
	fun deleteLicensesCompletable(): Completable
}
