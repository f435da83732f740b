/*
 * Holds a login result's user fields, and platform defaults to PLATFORM_MI.
 */
package com.app.union.core

class LoginInfo {

    var uid: String? = null
    var userName: String? = null
    var email: String? = null
    var platform: String = PLATFORM_MI
    var token: String? = null

    companion object {
        const val PLATFORM_MI = "mi"
    }

}
