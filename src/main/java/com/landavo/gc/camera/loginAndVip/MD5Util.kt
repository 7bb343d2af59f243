/*
 * Hashes text for the account server; the 032 width keeps leading zeros, so every hash is 32
 * characters.
 */
package com.landavo.gc.camera.loginAndVip

import java.math.BigInteger
import java.security.MessageDigest

object MD5Util {
    /** Lowercase hex MD5 of the UTF-8 bytes. */
    fun md5(text: String) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
}
