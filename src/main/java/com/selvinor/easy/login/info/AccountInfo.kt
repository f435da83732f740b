/*
 * Holds the raw string fields for one account and maps them to common properties by accountType.
 * Callers fill it with chained put calls, then read token, id, name and headUrl. Each of those
 * getters picks the raw key that its type uses, and any type not listed in a getter returns null.
 */
package com.selvinor.easy.login.info

class AccountInfo(val accountType: Int) {

    private val dataMap = mutableMapOf<String, String>()

    /**
     * A null value is ignored rather than stored, so an earlier value under that key survives. The
     * method returns this for chaining: put("id", a).put("name", null) leaves only id set.
     */
    fun put(key: String, value: String?) : AccountInfo{
        value?.let {
            dataMap[key] = it
        }
        return this
    }

    operator fun get(key: String) : String? = dataMap[key]


    /**
     * Each getter chooses its source key from accountType. For example,
     * AccountInfo(TYPE_GOOGLE).token reads the "idToken" entry, and an unlisted type falls to else
     * and yields null.
     */
    val token : String?
        get() = when(accountType) {
            TYPE_QQ -> get("accessToken")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("idToken")
            TYPE_FACEBOOK -> get("token")
            TYPE_OPPO -> get("token")
            TYPE_VIVO -> get("token")
            TYPE_TAPTAP -> get("unionid")
            TYPE_FAST -> get("")
            else -> null
        }

    val id : String?
        get() = when(accountType) {
            TYPE_QQ -> get("openId")
            TYPE_WECHAT -> get("openId")
            TYPE_GOOGLE -> get("id")
            TYPE_FACEBOOK -> get("userId")
            TYPE_OPPO -> get("ssoid")
            TYPE_VIVO -> get("openId")
            TYPE_TAPTAP -> get("openid")
            TYPE_FAST -> get("")
            else -> null
        }

    val name : String?
        get() = when(accountType) {
            TYPE_QQ -> get("nickname")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("displayName")
            TYPE_FACEBOOK -> get("name")
            TYPE_OPPO -> get("userName")
            TYPE_VIVO -> get("userName")
            TYPE_TAPTAP -> get("nickname")
            TYPE_FAST -> get("")
            else -> null
        }

    /**
     * OPPO and VIVO have no branch here, so their headUrl is always null.
     */
    val headUrl : String?
        get() = when(accountType) {
            TYPE_QQ -> get("figureurl_qq_2")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("photoUrl")
            TYPE_FACEBOOK -> get("headUrl")
            TYPE_TAPTAP -> get("avatar")
            TYPE_FAST -> get("")
            else -> null
        }

    companion object {
        const val TYPE_QQ = 0

        const val TYPE_WECHAT = 1

        const val TYPE_GOOGLE = 2

        const val TYPE_FACEBOOK = 3

        const val TYPE_OPPO = 4

        const val TYPE_VIVO = 5

        const val TYPE_TAPTAP = 6

        const val TYPE_FAST = 99

        internal fun allType() : List<Int> = listOf(
            TYPE_QQ, TYPE_WECHAT, TYPE_GOOGLE, TYPE_FACEBOOK,
            TYPE_FAST, TYPE_OPPO, TYPE_VIVO, TYPE_TAPTAP, TYPE_WECHAT,
        )

    }
}
