/*
 * Account and display helpers shared by the pages: the night-mode flag of the current
 * configuration, and the ranking name taken from a signed-in account.
 */
package helper

import android.content.res.Configuration
import app.ranking.RankingManager
import com.app.core.tools.PrefStore
import env.AppEnv

object ListHelper {

    val nightMode: Boolean
        get() = AppEnv.getContext().resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** A signed-in account gives the ranking its name when the player has none yet. */
    fun onAccountReady(uid: String?, name: String?) {
        if (!name.isNullOrEmpty() && PrefStore.getString("app_common_ranking_name", null).isNullOrEmpty()) {
            RankingManager.registerRanking(name)
        }
    }
}
