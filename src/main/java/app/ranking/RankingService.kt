/*
 * Declares an AppService subclass that has no members of its own.
 */
package app.ranking

import com.app.common.api.AppService

class RankingService : AppService() {


}
