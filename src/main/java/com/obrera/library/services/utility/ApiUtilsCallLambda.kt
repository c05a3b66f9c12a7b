package com.obrera.library.services.utility

import com.obrera.library.api.ObreRa

/**
 * Binds one ObreRa instance to a call so it can be run later without arguments.
 */
internal class ApiUtilsCallLambda<T>(
    private val execute: (api: ObreRa) -> T,
    private val api: ObreRa
) {
    operator fun invoke() =
        execute(api)
}
