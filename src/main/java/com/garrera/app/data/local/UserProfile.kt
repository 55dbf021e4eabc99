/*
 * Snapshot of one stored user; null premiumUntilMillis means no premium.
 */
package com.garrera.app.data.local

data class UserProfile(
    val login: String,
    val contact: String,
    val createdAtMillis: Long,
    val avatarId: Int,
    val premiumUntilMillis: Long?
)
