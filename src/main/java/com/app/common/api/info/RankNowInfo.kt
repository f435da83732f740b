/*
 * Rank of a score among the period's players, and how many players there are.
 */
package com.app.common.api.info

import androidx.annotation.Keep

@Keep
class RankNowInfo {
    var rank: Int = 0
    var count: Int = 0
}
