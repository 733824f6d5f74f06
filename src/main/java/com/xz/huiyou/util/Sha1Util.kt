package com.xz.huiyou.util

import java.security.MessageDigest

object Sha1Util {

    /**
     * Lowercase hex SHA-1 of the string's UTF-8 bytes.
     */
    fun encryptToSHA(info: String): String =
        MessageDigest.getInstance("SHA-1").digest(info.toByteArray()).joinToString("") { "%02x".format(it) }
}
