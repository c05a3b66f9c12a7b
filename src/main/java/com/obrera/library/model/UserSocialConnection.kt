/*
 * Pairs an external auth service with the user's id on that service, which may be null.
 */
package com.obrera.library.model

import com.obrera.library.services.Events

data class UserSocialConnection(val service: Events.AuthExternal.Service, val id: String?)
