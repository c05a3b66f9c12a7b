/*
 * Holds what a purchase grants: snapshot and texture counts plus an optional membership, all valid
 * until an expiry date. Once that date passes, the public getters report zero counts and no
 * membership. The stored values stay unchanged underneath. parse turns server times into offsets
 * applied to the device clock. toJSON and the JSON constructors round-trip state locally.
 */
package com.obrera.library.model.payments

import com.obrera.library.services.utility.DateUtils
import com.obrera.library.services.utility.Formatter

import java.util.Date

import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject

class PurchasedStatus(
        private val expire: Date,
        snapshots: Int,
        textures: Int,
        membership: Membership?
) {

    class Membership(
            private val expire: Date?,
            period: String?,
            plan: String?,
            val subscription: Boolean
    ) {
        enum class Plan { Personal, Education, Commercial }
        enum class Period { Unlimited, Yearly, Monthly, Weekly, Unknown }

        /**
         * Matches plan names ignoring case; a null or unknown name gives Personal.
         */
        val plan: Plan = Plan.values()
                .firstOrNull { it.name.equals(plan, true) } ?: Plan.Personal

        val period = Period.values()
                .firstOrNull { it.name.equals(period, true) } ?: Period.Unknown

        /**
         * An absent or JSON-null expire becomes null, which active and unlimited treat as never
         * ending.
         */
        @Throws(JSONException::class)
        constructor(json: JSONObject) : this(
                if (json.has("expire") && !json.isNull("expire")) Date(json.getLong("expire")) else null,
                json.getString("period"),
                json.getString("plan"), json.getBoolean("subscription")
        )

        val active: Boolean get() = expire == null || expire.time > Date().time
        /**
         * With D = DateUtils.days(1), a remaining time of 2.5·D gives 2, any time from zero up to
         * one D gives 1, and a past or null expiry gives 0.
         */
        val daysLeft: Int get() = max(0L, (expire?.time ?: 0L) - Date().time).let { if (it > DateUtils.days(1)) (it / DateUtils.days(1)).toInt() else if (it > 0) 1 else 0 }
        val unlimited: Boolean get() = active && expire == null

        @Throws(JSONException::class)
        fun toJSON(): JSONObject {
            return JSONObject().apply {
                // A null expiry removes the key, which the JSON constructor reads back as null.
                put("expire", expire?.time)
                put("period", period.name)
                put("plan", plan.name)
                put("subscription", subscription)
            }
        }
    }

    /**
     * "expire" is required here, while membership is optional.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
            Date(json.getLong("expire")),
            json.getInt("snapshots"),
            json.getInt("textures"),
            if (json.has("membership")) Membership(json.getJSONObject("membership")) else null
    )

    /**
     * The expiry must be strictly after the current time.
     */
    val active: Boolean get() = expire.time > Date().time
    val membership: Membership? = membership
        get() = if (active) field else null
    val snapshots: Int = snapshots
        get() = if (active) field else 0
    val textures: Int = textures
        get() = if (active) field else 0

    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("expire", expire.time)
            // Inside the class these names go through the gated getters, so an expired status
            // serialises with zero counts and no membership.
            put("snapshots", snapshots)
            put("textures", textures)
            put("membership", membership?.toJSON())
        }
    }

    companion object {

        @JvmStatic
        fun createDeprecated(snapshots: Int, paidDays: Int, paidFrom: Long): PurchasedStatus {
            return PurchasedStatus(
                    // seven days in milliseconds
                    DateUtils.add(Date(), 604800000L),
                    snapshots, 0,
                    if (paidDays <= 0 || paidFrom <= 0)
                        null
                    else
                        Membership(DateUtils.add(Date(paidFrom), DateUtils.days(paidDays.toLong())), null, null, false))
        }

        @JvmStatic
        fun createEmpty(): PurchasedStatus {
            // Date(0) is already past, so the status is inactive from the start.
            return PurchasedStatus(Date(0), 0, 0, null)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(formatter: Formatter, json: JSONObject): PurchasedStatus {
            val now = formatter.date(json.getString("now"))
            // Applies the server's remaining time to the local clock, so device clock skew does
            // not shift expiry; now 10:00 and revalidate 12:00 give local now plus two hours.
            val expire = DateUtils.add(Date(), formatter.date(json.getString("revalidate")).time - now.time)
            val snapshots = json.getInt("snapshots")
            val textures = json.getInt("textures")
            var membership: Membership? = null
            if (json.has("membership") && !json.isNull("membership")) {
                val membershipJSON = json.getJSONObject("membership")
                // isNull is also true when the key is absent, and either case gives a membership
                // with no end.
                val membershipExpire = if (membershipJSON.isNull("expires"))
                    null
                else
                    DateUtils.add(Date(), formatter.date(membershipJSON.getString("expires")).time - now.time)

                membership = Membership(
                        membershipExpire,
                        membershipJSON.getString("period"),
                        membershipJSON.getString("plan"),
                        membershipJSON.getBoolean("subscription")
                )
            }
            return PurchasedStatus(expire, snapshots, textures, membership)
        }
    }
}
