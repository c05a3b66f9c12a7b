/*
 * Models one store purchase, built either from a signed payload checked against an RSA public key
 * or from JSON that this class wrote earlier. Apart from the explicitly passed sku and orderId,
 * every derived property is read once, in init, from the JSON text in data. Each read that fails
 * falls back to its own default, so building an Order never throws on bad data. toJSON writes the
 * keys that create(JSONObject) reads back.
 */
package com.obrera.library.model.payments

import android.text.TextUtils

import com.google.android.vending.licensing.util.Base64

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

import kotlin.jvm.JvmField

import org.json.JSONException
import org.json.JSONObject

class Order(
        @JvmField
        val signature: String?,
        @JvmField
        val data: String?,
        sku: String?,
        orderId: String?
        ) {

    companion object {

        const val ORDER_ID_INVALID = "?"

        fun create(signature: String, data: String, publicKey: String): Order? {
            // sku and orderId are passed as null, so init reads both from the verified data; a
            // failed check yields null rather than an Order.
            return if (verify(signature, data, publicKey)) Order(signature, data, null, null) else null
        }

        @Throws(JSONException::class)
        fun create(json: JSONObject): Order {
            // No signature check happens on this path; "data" and "sku" are required and throw
            // JSONException when absent.
            return Order(
                    if (json.has("signature")) json.getString("signature") else null,
                    json.getString("data"),
                    json.getString("sku"),
                    if (json.has("orderId")) json.getString("orderId") else null
            )
        }

        private fun verify(signature: String?, signedData: String?, base64PublicKey: String?): Boolean {
            // A null or empty signature, payload or key makes verification fail without reaching
            // the crypto code.
            if (signedData == null || TextUtils.isEmpty(signedData) || base64PublicKey == null || TextUtils.isEmpty(base64PublicKey) || signature == null || TextUtils.isEmpty(signature)) return false
            try {
                val signatureInstance = Signature.getInstance("SHA1withRSA")
                // The key string is Base64 of an X.509 SubjectPublicKeyInfo encoding, which
                // X509EncodedKeySpec expects.
                signatureInstance.initVerify(KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey.toByteArray()))))
                signatureInstance.update(signedData.toByteArray())
                // verification is done through the standard Signature API
                return signatureInstance.verify(Base64.decode(signature))
            } catch (ignored: Exception) {
                // Bad Base64, a malformed key or a mismatched signature all end up as false here.
                return false
            }
        }
    }

    private val skuName: String?
    val isCanceledOrRefunded: Boolean

    val orderId: String?
    val orderIdForUser: String?
    val purchaseToken: String?
    val sku: ProductSku
        /**
         * ProductSku.get is declared to throw MissingSkuException, so every read of sku can throw.
         */
        @Throws(ProductSku.MissingSkuException::class)
        get() = ProductSku.get(skuName)

    init {
        // An explicit sku wins; otherwise productId is taken from data, and unparsable data or a
        // missing key gives null.
        this.skuName = sku ?: try {
            JSONObject(data).getString("productId")
        } catch (ignored: JSONException) {
            null
        }

        this.isCanceledOrRefunded = try {
            val json = JSONObject(data)
            // Any non-zero purchaseState counts as cancelled or refunded, so 1 gives true and 0 or
            // an absent key gives false.
            json.has("purchaseState") && json.getInt("purchaseState") != 0
        } catch (ignored: JSONException) {
            false
        }

        // Resolution order is the orderId inside data, then the constructor argument, then
        // ORDER_ID_INVALID.
        this.orderId = try {
            JSONObject(data).getString("orderId")
        } catch (ignored: JSONException) {
            orderId ?: ORDER_ID_INVALID
        }

        // Inside init the orderId constructor parameter shadows the property, so this checks the
        // argument; a null or empty argument gives ORDER_ID_INVALID.
        this.orderIdForUser = if (orderId.isNullOrEmpty()) ORDER_ID_INVALID else orderId

        this.purchaseToken = try {
            JSONObject(data).getString("purchaseToken")
        } catch (ignored: JSONException) {
            null
        }
    }

    override fun equals(obj: Any?): Boolean {
        if (obj is Order) {
            // && binds tighter than ||, so a purchaseToken match alone is enough; otherwise
            // signature, data and skuName must all match.
            return this.purchaseToken == obj.purchaseToken || this.signature == obj.signature && this.data == obj.data && this.skuName == obj.skuName
        } else {
            return false
        }
    }

    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        // JSONObject.put with a null value removes the key, so a null signature is omitted and
        // create(JSONObject) reads it back as null.
        return JSONObject().apply {
            put("signature", signature)
            put("data", data)
            put("sku", skuName)
            put("orderId", orderId)
        }
    }

    /**
     * Copies signature, data and skuName with a new orderId; an orderId inside data still takes
     * precedence in init.
     */
    constructor(order: Order, orderId: String?) : this(order.signature, order.data, order.skuName, orderId)
}
