/*
 * An AppService subclass that exposes one shared instance, created when its companion object
 * initializes.
 */
package app.ranking

import com.app.common.api.AppService

class RankingDefaults : AppService() {

    companion object {
        val instance = RankingDefaults()
    }

}
