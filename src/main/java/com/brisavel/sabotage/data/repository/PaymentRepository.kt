/*
 * Exposes the stored cards as a reactive list with two extra entries that are never persisted,
 * saves new cards through the DAO, and builds the request bodies for the Velvetec Google Pay token
 * call and the 3DS confirmation call. Both requests put the current client time in milliseconds,
 * as a string, in their first field, followed by a fixed method name.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.velvetec.VelvetecApi
import com.brisavel.sabotage.data.api.velvetec.request.Confirm3DSRequest
import com.brisavel.sabotage.data.api.velvetec.request.GPayRequest
import com.brisavel.sabotage.data.api.velvetec.response.GPayResponse
import com.brisavel.sabotage.data.db.payment.PaymentDao
import com.brisavel.sabotage.data.entity.payment.CardEntity
import com.google.gson.Gson

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Wraps the card DAO and the Velvetec payment API; it never writes the synthetic entries added to
 * the card list.
 */
class PaymentRepository(private val paymentDao: PaymentDao,
                        private val velvetecApi: VelvetecApi) {

    companion object {
        private const val PLACEHOLDER_CARD_MASK = "\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425\u0425"
    }

    /**
     * Each emission of the DAO stream goes through addDefaultCards, so every change to the card
     * table yields a freshly built list that includes both synthetic entries.
     */
    fun getCards(): Flowable<ArrayList<CardEntity>> {
        return paymentDao.getCards().map(::addDefaultCards)
    }

    /**
     * The result is the stored cards with a Google Pay entry at index 0 and a masked placeholder
     * entry last, so an empty table still yields two items.
     */
    private fun addDefaultCards(it: List<CardEntity>): ArrayList<CardEntity> {
        return arrayListOf<CardEntity>().apply {
            addAll(it)
            // Inserting at index 0 after addAll shifts every stored card one position to the
            // right, so stored cards occupy indices 1 to size - 2.
            add(0, CardEntity(isGpay = true).apply { save = false })
            add(
                CardEntity(
                    mask = PLACEHOLDER_CARD_MASK
                ).apply { save = false }
            )
        }
    }

    fun saveCard(cardMask: String, token: String) =
        paymentDao.saveCard(CardEntity(cardMask, token))


    /**
     * The token argument is a JSON string that Gson parses eagerly while the request is being
     * built. Malformed JSON therefore throws from this method itself rather than arriving as an
     * error on the returned stream.
     */
    fun sendGPayTokenToVelvetec(amount: String, token: String, orderGroupId: String, suppliers: String)
            = velvetecApi.sendToken(GPayRequest(System.currentTimeMillis().toString(),
                "GPay",
                GPayRequest.Params(GPayRequest.Data(
                    amount,
                    "UAH",
                    Gson().fromJson(token, GPayRequest.GpayToken::class.java),
                    "SHP_PLACEHOLDER",
                    "11111111",
                    "26602",
                    orderGroupId,
                    suppliers,
                    GPayRequest.ThreeDS("Y", "https://www.google.com")
                ))
            ))


    /**
     * The three arguments are passed unchanged into the request data under the method name
     * confirmMpi.
     */
    fun confirm3DS(md: String, paRes: String, shopBillId: String): Single<GPayResponse> {
        return velvetecApi.confirm3DS(Confirm3DSRequest(System.currentTimeMillis().toString(),
            "confirmMpi",
            Confirm3DSRequest.Params(
                Confirm3DSRequest.Data(md, paRes, shopBillId))))
    }

}
