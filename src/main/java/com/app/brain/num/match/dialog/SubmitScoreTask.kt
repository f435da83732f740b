/*
 * Submits a score for one ranking code on a background thread. Mode 0 runs the same request as
 * mode 1. Other modes build the same kind of salted form as name
 * registration, with the salt computed over appId, userCode, rankingCode and score, and post it
 * through HttpUtil. The reply is parsed, but neither outcome changes any state, so the caller gets
 * nothing back.
 */
package com.app.brain.num.match.dialog

import com.app.common.utils.HttpUtil
import com.app.core.tools.FileUtils
import env.AppEnv
import org.json.JSONObject
import app.ranking.RankingManager
import util.encryptAesText
import util.logLibInfo

class SubmitScoreTask(val rankingCode: String, val score: Int, val url: String,val mode:Int) : Runnable {
    override fun run() {
        if (mode == 0){
            SubmitScoreTask(rankingCode, score, url, 1).run()
        }else{
            val appId = AppEnv.getConfig().appId
            val memberId = AppEnv.getAppInfo().uuid
            val userCode =  RankingManager.encodeUserCode(memberId)
            val keyBytes = AppEnv.secretKey()
            if (appId.isNullOrEmpty() || userCode.isNullOrEmpty() || keyBytes.isEmpty()) {
                return
            }
            // The score is appended as its decimal text, so a score of 120 adds the characters 120
            // to the content before encryption.
            val content = appId + userCode + rankingCode + score
            val encryptString = encryptAesText(content, keyBytes) ?: return
            val salt = FileUtils.md5Hex(encryptString)
            val params =
                "appCode=" + appId + "&userCode=" + userCode + "&rankingCode=" + rankingCode + "&score=" + score + "&salt=" + salt
            val response = HttpUtil.request(url, params)
            if (AppEnv.isDebug()){
                logLibInfo("AppService/submit", "$params\n$response")
            }
            if (response.isNullOrEmpty()){
                return
            }
            try {
                val jsonObject = JSONObject(response)
                val result = jsonObject.optInt("result", 0)
                if (result == 1) {
                    return
                } else {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
    }
}
