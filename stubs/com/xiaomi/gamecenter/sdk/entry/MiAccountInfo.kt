/*
 * Stand-in for the Xiaomi game centre SDK's account of a login.
 */
package com.xiaomi.gamecenter.sdk.entry

class MiAccountInfo(val uid: String, val sessionId: String, val nikename: String)
