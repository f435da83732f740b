/*
 * Holds a shared instance and two helpers. One encodes a user code as text for URLs; the other
 * saves a ranking name and then starts its registration task in parallel.
 */
package app.ranking

import android.util.Base64
import com.app.brain.num.match.dialog.RegisterRankingTask
import com.app.common.api.AppService
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors

class RankingManager : AppService() {

    companion object {
        val instance = RankingManager()

        fun encodeUserCode(userCode: String) : String {
            // The flags are distinct bits, so adding them combines them. The result is one line
            // with no '=' padding, and it uses '-' and '_' in place of '+' and '/'.
            return Base64.encodeToString(userCode.toByteArray(), Base64.URL_SAFE + Base64.NO_WRAP + Base64.NO_PADDING)
        }

        fun registerRanking(name: String) {
            PrefStore.putString("app_common_ranking_name", name)
            SdkExecutors.runParallel(RegisterRankingTask(name, "http://app.service.example:8010/AppService/api/ranking/v2/register", 1))
        }
    }

}
