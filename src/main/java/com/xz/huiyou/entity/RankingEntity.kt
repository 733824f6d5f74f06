/*
 * Immutable ranking row that keeps every field, including total, as a String.
 */
package com.xz.huiyou.entity

data class RankingEntity(
    val total: String, val nickname: String, val avatar: String, val user_id: String,
    val bg: String,
)
