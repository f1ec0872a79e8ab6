/*
 * Declares Room access to the company, company_emails and booking_product tables. Flowable methods
 * re-emit whenever their tables change, while the Once and Single variants read one snapshot. A
 * Flowable of one entity emits nothing while no row matches, whereas a Single of one errors.
 * Inserts use REPLACE, so a stored primary key is overwritten by the new row.
 */
package com.brisavel.sabotage.data.db.company

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.entity.company.CompanyEmailsEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.CompanyWithEmails

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface CompanyDao {

	@Query("Select * from company")
	fun getMyCompanies(): Flowable<List<CompanyEntity>>

	@Query("Select * from company where id = :id")
	fun getCompanyById(id: String): Flowable<CompanyEntity>

	@Query("Select * from company where id = :id")
	fun getCompanyByIdOnce(id: String): Single<CompanyEntity>

	@Query("Select * from company")
	fun getMyCompaniesOnce(): Single<List<CompanyEntity>>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertCompanyCompletable(companies: CompanyEntity): Completable

	@Query("delete from company where id like :id")
	fun deleteCompanyById(id: String): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertCompaniesCompletable(companies: List<CompanyEntity>): Completable

	@Transaction
	@Query("SELECT * FROM company WHERE id = :id")
	fun getCompanyByIdWithEmails(id: String): Flowable<CompanyWithEmails>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertCompanyEmail(companyEmailsEntity: CompanyEmailsEntity): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertCompanyEmails(companyEmails: List<CompanyEmailsEntity>): Completable

	@Query("DELETE FROM company_emails WHERE companyId LIKE :companyId")
	fun deleteEmailsByCompanyId(companyId: String): Completable

	/**
	 * Removes only the row whose companyId and email both equal the arguments; a pair that is not
	 * stored deletes nothing and still completes.
	 */
	@Query("DELETE FROM company_emails WHERE companyId = :companyId AND email = :email")
	fun removeAdditionalEmailByCompanyId(companyId: String, email: String): Completable

	@Query("DELETE FROM booking_product")
	fun deleteAllFromBookingProduct(): Completable

	/**
	 * REPLACE writes whole rows, so favorite takes whatever value each passed entity carries.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun saveBookingProducts(bookingProducts: List<BookingProductEntity>): Completable

	@Query("SELECT * FROM booking_product")
	fun getBookingProducts(): Flowable<List<BookingProductEntity>>

	@Query("SELECT * FROM booking_product")
	fun getBookingProductsSingle(): Single<List<BookingProductEntity>>

	@Query("SELECT * FROM booking_product WHERE id LIKE :id")
	fun getBookingProductById(id: String): Single<BookingProductEntity>

	/**
	 * Room stores favorite as 1 or 0, and only that column changes while the rest of the row
	 * stays.
	 */
	@Query("UPDATE booking_product SET favorite = :favorite WHERE id LIKE :id")
	fun updateBookingProduct(id: String, favorite: Boolean): Completable
}
