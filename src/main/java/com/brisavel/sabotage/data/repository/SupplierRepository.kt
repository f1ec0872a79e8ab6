/*
 * Forwards supplier lookups (by several ids, all suppliers, or one id) to the catalog DAO and
 * returns its RxJava Single results unchanged.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import io.reactivex.Single

/**
 * Holds no state or cache of its own; each call queries the DAO again.
 */
class SupplierRepository(private val catalogDao: CatalogDao) {

    fun getSuppliersByIds(ids: List<String>): Single<List<SupplierEntity>> = catalogDao.getSuppliersByIds(ids)

    fun getAllSuppliersOnce(): Single<List<SupplierEntity>> = catalogDao.getAllSuppliersOnce()

    fun getSupplierById(id: String): Single<SupplierEntity> = catalogDao.getSupplierById(id)

}
