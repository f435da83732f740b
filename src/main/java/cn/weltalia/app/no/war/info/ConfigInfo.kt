/*
 * Gson model of assets/local.config: the data version, the zip assets to unpack and the levels,
 * each with its code (name), its solution grid (rows of 0/1), lock type, show time and names.
 */
package cn.weltalia.app.no.war.info

class ConfigInfo {
    var version: Int = 0
    var resZipList: List<String> = ArrayList()
    var itemList: List<Info> = ArrayList()

    class Info {
        var name: String = ""
        var data: List<IntArray> = ArrayList()
        var lockType: Int = 0
        var showAt: Long = 0
        var nameMap: Any? = null
    }
}
