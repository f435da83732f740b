/*
 * Holds one shared, unsynchronized list of PageDocker instances for the whole process.
 */
package com.weltalia.page

object PageDockerRegistry {
    @JvmField
    val dockers = ArrayList<PageDocker>()
}
