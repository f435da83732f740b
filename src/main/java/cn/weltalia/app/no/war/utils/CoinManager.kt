/*
 * Keeps the coin balance in memory, loaded once from COIN_NOW_MASTER and written back on every
 * set.
 */
package cn.weltalia.app.no.war.utils

object CoinManager {
    
    private var coin: Long = AppConfigUtil.COIN_NOW_MASTER.getValue()

    fun getCoin(): Long {
        return coin
    }

    fun setCoin(newCoin: Long) {
        coin = newCoin
        AppConfigUtil.COIN_NOW_MASTER.value(newCoin)
    }
    
    /**
     * Values below 10,000 are shown in full; larger ones are truncated to thousands, so 12,999
     * becomes "12k".
     */
    fun formatCoin(coin: Long): String = when {
        coin < 10_000 -> coin.toString()
        else          -> "${coin/1000}k"
    }
}
