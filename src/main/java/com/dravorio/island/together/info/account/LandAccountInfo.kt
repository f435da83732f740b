/*
 * Mutable account holder; head is nullable, other fields start as empty strings.
 */
package com.dravorio.island.together.info.account

class LandAccountInfo {
    var token = ""
    var uid = ""
    var name = ""
    var head: String? = null
}
