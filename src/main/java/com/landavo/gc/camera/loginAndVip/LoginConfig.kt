/*
 * Holds one string constant, ServiceQQ, in the loginAndVip package.
 */
package com.landavo.gc.camera.loginAndVip

object LoginConfig {
    const val ServiceQQ = "2853401786"
}
