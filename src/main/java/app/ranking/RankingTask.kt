/*
 * Runs one ranking request over HTTP and hands the parsed result to function. The constructor that
 * is called sets type: the five-argument form fetches a leaderboard list, and the three-argument
 * form asks for the current rank and count for a score. run calls HttpUtils.get synchronously and
 * reads its returned string, so the caller's thread waits for the response. Each branch ends by
 * passing function a list, a RankNowInfo or null.
 */
package app.ranking

import com.app.common.AppRankingDialog
import com.app.common.api.info.RankNowInfo
import com.app.common.utils.HttpUtils
import env.AppEnv
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import util.logLibInfo

class RankingTask : Runnable {

    /**
     * 0 selects the leaderboard request and 1 the rank query; only the constructors set it.
     */
    private val type: Int
    private val function: (Any?) -> Unit
    private val rankingCode: String
    /**
     * Row limit for the leaderboard; the rank query stores its score here instead and sends it as
     * the score parameter.
     */
    private val limit: Int
    private val mode: String
    private val desc: Boolean //0为正序  1为倒序

    //获取排行榜
    constructor(mode: String, rankingCode: String, desc: Boolean, limit: Int, function: (Any?) -> Unit) {
        type = 0
        this.rankingCode = rankingCode
        this.mode = mode
        this.desc = desc
        this.limit = limit
        this.function = function
    }

    //获取当前排名及数量
    constructor(rankingCode: String, score: Int, function: (Any?) -> Unit) {
        type = 1
        this.rankingCode = rankingCode
        limit = score
        // The rank query always uses week mode and descending order.
        this.mode = "week"
        desc = true //0为正序  1为倒序
        this.function = function
    }

    override fun run() {
        when (type) {
            1 -> {
                val appCode= AppEnv.config.getAppId()
                val userCode= AppEnv.appInfo.uuid
                val encodeUserCode = RankingManager.encodeUserCode(userCode)
                val appSign: String?=AppEnv.getAppSign()
                // The request is sent only when the app id, encoded user code and app sign are all
                // non-empty. Otherwise execution skips straight to the null callback.
                if (!appCode.isNullOrEmpty() && encodeUserCode.isNotEmpty() && !appSign.isNullOrEmpty()) {
                    val url = "http://app.service.example:8010/AppService/api/ranking/v2/getRank?appCode=" + appCode + "&rankingCode=" + rankingCode + "&score=" + limit + "&mode=" + mode+ "&inChina=" + AppEnv.isInChina() +"&desc=" + desc
                    if (AppEnv.isDebug()) {
                        logLibInfo("AppService/getRankNow", url)
                    }
                    val result: String? = HttpUtils.get(url)
                    if (!result.isNullOrEmpty()) {
                        if (AppEnv.isDebug()) {
                            logLibInfo("AppService/getRankNow", "$url\n$result")
                        }
                        try {
                            val dataArray = JSONObject(result).getJSONArray("data")
                            // Only the first element of data is read. An empty array or any parse
                            // exception falls through to the null callback below.
                            if (dataArray.length() > 0) {
                                val ranking = dataArray.getJSONObject(0)
                                // A missing rank or count defaults to 0.
                                val rank = ranking.optInt("rank", 0)
                                val count = ranking.optInt("count", 0)
                                val rankNowInfo = RankNowInfo()
                                rankNowInfo.rank = rank
                                rankNowInfo.count = count
                                function.invoke(rankNowInfo)
                                // Returning here skips the final null callback.
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                function.invoke(null)
            }
            else -> {
                //排行榜
                val rankingList = ArrayList<AppRankingDialog.RankingInfo>()
                val appCode=AppEnv.config.getAppId()
                val userCode=AppEnv.appInfo.uuid
                val encodeUserCode = RankingManager.encodeUserCode(userCode)
                val appSign= AppEnv.getAppSign()
                if (!appCode.isNullOrEmpty() && encodeUserCode.isNotEmpty() && !appSign.isNullOrEmpty()) {
                    // The date parameter is the current day on the device clock, in the default
                    // time zone, formatted as yyyy-MM-dd.
                    val dateFormat = DateFormat.getInstance() as SimpleDateFormat
                    dateFormat.applyPattern("yyyy-MM-dd")
                    // mode becomes the endpoint path segment, so mode "week" requests
                    // .../ranking/v2/week with these query parameters.
                    val url = "http://app.service.example:8010/AppService/api/ranking/v2/" + mode + "?appCode=" + appCode + "&rankingCode=" + rankingCode + "&date=" + dateFormat.format(
                        Date()
                    ) + "&inChina=" + AppEnv.isInChina() +"&desc=" + desc + "&limit=" + limit
                    val result: String? = HttpUtils.get(url)
                    if (!result.isNullOrEmpty()) {
                        if (AppEnv.isDebug()) {
                            logLibInfo("AppService/getRanking", "$url\n$result")
                        }
                        try {
                            val dataArray = JSONObject(result).getJSONArray("data")
                            val size = dataArray.length()
                            // Entries with an empty name or a score of 0 or less are dropped; for
                            // example, {"name":"A","score":0} is skipped.
                            for (i in 0 until size) {
                                val jsonObject = dataArray.getJSONObject(i)
                                val name = jsonObject.optString("name", "")
                                val score = jsonObject.optLong("score", 0)
                                if (!name.isNullOrEmpty() && score > 0) {
                                    val rankingInfo = AppRankingDialog.RankingInfo()
                                    rankingInfo.name = name
                                    rankingInfo.score = score
                                    rankingList.add(rankingInfo)
                                }
                            }
                        } catch (e: Exception) {
                            // A parse error partway through keeps the entries already added, so a
                            // partial list can still be delivered.
                            e.printStackTrace()
                        }
                    }
                }
                // This branch always passes a list, which is empty when the config check fails,
                // the response is empty or nothing parses.
                function.invoke(rankingList)
            }
        }
    }
}
