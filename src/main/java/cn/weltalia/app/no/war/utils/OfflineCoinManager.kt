/*
 * Holds offline-earned coins and the time they were last updated, both mirrored to stored config.
 * addOfflineCoin caps the total by talent level 4 and updates the timestamp on every call.
 * getOfflineCoin turns a negative stored amount into zero.
 */
package cn.weltalia.app.no.war.utils

import com.app.config.ConfigFacade

object OfflineCoinManager {
    
    var cachedCoin: Int = AppConfigUtil.OFFLINE_COIN.getValue()
    var lastTime: Long = AppConfigUtil.OFFLINE_LAST_TIME.getValue()
    var baseTime: Long = 15000

    fun getOfflineCoin(): Int {
        if (cachedCoin < 0) {
            lastTime = System.currentTimeMillis()
            AppConfigUtil.OFFLINE_LAST_TIME.setValue(lastTime)
            AppConfigUtil.OFFLINE_COIN.setValue(0)
            cachedCoin = 0
        }
        return cachedCoin
    }

    fun addOfflineCoin(addCoin: Int):Boolean {
        val newCoin = cachedCoin + addCoin
        // The cap is the talent level times 1000. At level 3 the cap is 3000, so 2900 plus 200
        // stores 3000 and returns false.
        val max = (TalentUpgrade.getTalentLevel(4) * 10) * 100
        lastTime = System.currentTimeMillis()
        AppConfigUtil.OFFLINE_LAST_TIME.setValue(lastTime)
        if (newCoin <= max) {
            cachedCoin = newCoin
            AppConfigUtil.OFFLINE_COIN.setValue(cachedCoin)
        } else {
            cachedCoin = max
            AppConfigUtil.OFFLINE_COIN.setValue(cachedCoin)
            return false
        }
        return true
    }

    fun loadBaseTime(): Long {
        // Falls back to 15000 when the remote value is null, empty or not a number.
        val baseTimeStr = ConfigFacade.getString("offlineBaseTime","15000")
        if (baseTimeStr != null && baseTimeStr.isNotEmpty()) {
            try {
                return baseTimeStr.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 15000
    }
}
