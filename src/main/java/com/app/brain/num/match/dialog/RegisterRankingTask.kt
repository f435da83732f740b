/*
 * Registers a ranking display name on a background thread. Mode 0 runs the same request as mode
 * 1. Any other mode builds the request itself from the app id, an
 * encoded user code and an AES-encrypted salt over those values plus the name, then posts it
 * through HttpUtil. A JSON reply whose result is 1 is recorded in PrefStore as a successful
 * registration under that name.
 */
package com.app.brain.num.match.dialog

import com.app.common.utils.HttpUtil
import com.app.core.tools.FileUtils
import com.app.core.tools.PrefStore
import env.AppEnv
import org.json.JSONObject
import java.net.URLEncoder
import app.ranking.RankingManager
import util.encryptAesText
import util.logLibInfo

/**
 * 注册排行榜
 */
class RegisterRankingTask(val name: String, val url: String,val mode:Int) : Runnable {
    override fun run() {
        if (mode == 0){
            RegisterRankingTask(name, url, 1).run()
        }else{
            val appId = AppEnv.getConfig().appId
            val memberId = AppEnv.getAppInfo().uuid
            val userCode =  RankingManager.encodeUserCode(memberId)
            val keyBytes = AppEnv.secretKey()
            // If any of these values is missing, the task ends silently: nothing is sent and no
            // preference changes.
            if (appId.isNullOrEmpty() || userCode.isNullOrEmpty() || keyBytes.isEmpty()) {
                return
            }
            val content = appId + userCode + name
            val encryptString = encryptAesText(content, keyBytes) ?: return
            val salt = FileUtils.md5Hex(encryptString)
            val params = "appCode=" + appId + "&userCode=" + userCode + "&userName=" + URLEncoder.encode(name, "UTF-8") + "&salt=" + salt
            val response = HttpUtil.request(url, params)
            if (AppEnv.isDebug()){
                logLibInfo("AppService/register", "$url\n$params\n$response")
            }

            if (response.isNullOrEmpty()){
                return
            }
            try {
                val jsonObject = JSONObject(response)
                // A missing or non-numeric result counts as 0 and is treated as failure, so the
                // stored registration state is left as it was.
                val result = jsonObject.optInt("result", 0)
                // 成功
                if (result == 1) {
                    PrefStore.putBoolean("app_common_ranking_is_register", true)
                    PrefStore.putString("app_common_ranking_name", name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
    }
}
