/*
 * Stand-in for the game's own servers, which no registry serves: the app service that the code
 * names as api.example, app.service.example and ranking.example (port 8010, paths under
 * /AppService/api/: update check and its file, feedback, real name and server time, rankings,
 * NumberMatch teams) and the analytics server appvendor.example:8010/AppAnalysis/api/sdk/. One JDK
 * HTTP server on loopback keeps in memory what it is sent and answers from it. start() points the
 * JVM's http.proxyHost/http.proxyPort at it, so the code's URLs stay as they are written.
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object AppServer {
    class Score(val appCode: String, val rankingCode: String, val userCode: String, val score: Long, val date: LocalDate)

    /** The one release the server offers: its version code, name and file. */
    const val LATEST_VER_CODE = 190200
    const val LATEST_VER_NAME = "1.9.2"
    val apk = ByteArray(48 * 1024) { (it % 251).toByte() }

    val feedback = CopyOnWriteArrayList<Map<String, String>>()
    val names = ConcurrentHashMap<String, String>()
    val scores = CopyOnWriteArrayList<Score>()
    val teams = linkedMapOf("cn" to "中国", "us" to "美国", "jp" to "日本", "kr" to "韩国", "gb" to "英国", "fr" to "法国")
    val teamOf = ConcurrentHashMap<String, String>()
    val teamScores = ConcurrentHashMap<String, Long>()
    val analyticsStarts = CopyOnWriteArrayList<JSONObject>()
    val analyticsEvents = CopyOnWriteArrayList<JSONObject>()

    private var server: HttpServer? = null

    /** Starts the server once (port chosen by the system), points the HTTP proxy at it and returns its port. */
    @JvmStatic
    @Synchronized
    fun start(): Int {
        val s = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.createContext("/") { ex -> handle(ex) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "AppServer").apply { isDaemon = true } }
            it.start()
            server = it
        }
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", s.address.port.toString())
        return s.address.port
    }

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val path = ex.requestURI.path
        val p = params(ex.requestURI.rawQuery) + if (body.startsWith("{")) emptyMap() else params(body)
        try {
            when {
                path.startsWith("/AppService/download/") -> reply(ex, apk, "application/vnd.android.package-archive")
                path.startsWith("/AppService/api/") ->
                    reply(ex, appService(path.removePrefix("/AppService/api/"), p, ex.requestHeaders.getFirst("Host")))
                path.startsWith("/AppAnalysis/api/sdk/") -> reply(ex, analytics(path.removePrefix("/AppAnalysis/api/sdk/"), body))
                else -> reply(ex, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reply(ex, null)
        }
    }

    private fun params(query: String?): Map<String, String> =
        query.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            k to URLDecoder.decode(v, "UTF-8")
        }

    private fun appService(api: String, p: Map<String, String>, host: String?): JSONObject? {
        val path = api.replace("ranking/v2/", "ranking/")
        return when (path) {
            "update/check" -> update(p["verCode"]?.toIntOrNull() ?: 0, host ?: "api.example:8010")
            "feedback/submit" -> {
                if (p["content"].isNullOrBlank() || p["email"].isNullOrBlank()) {
                    JSONObject().put("success", false).put("msg", "反馈内容不完整")
                } else {
                    feedback.add(p)
                    JSONObject().put("success", true)
                }
            }
            "realname/realname" -> realname(p["idName"].orEmpty(), p["idCard"].orEmpty())
            "realname/time" -> data(JSONObject().put("time", Date().time).put("isHoliday", false))
            "ranking/register" -> {
                val name = p["userName"].orEmpty()
                if (name.isBlank()) result(0) else result(1).also { names[user(p)] = name }
            }
            "ranking/submit" -> {
                scores.add(Score(p["appCode"].orEmpty(), p["rankingCode"].orEmpty(), p["userCode"].orEmpty(), p["score"]!!.toLong(), LocalDate.now()))
                result(1)
            }
            "ranking/today", "ranking/week", "ranking/month" -> {
                val list = JSONArray()
                best(p, path.substringAfter('/')).take(p["limit"]?.toIntOrNull() ?: 100).forEach {
                    list.put(JSONObject().put("name", names[it.appCode + "/" + it.userCode] ?: ("玩家" + it.userCode.takeLast(4))).put("score", it.score))
                }
                JSONObject().put("result", 1).put("data", list)
            }
            "ranking/getRank" -> {
                val all = best(p, p["mode"] ?: "week")
                val score = p["score"]!!.toLong()
                val better = all.count { if (p["desc"] == "true") it.score < score else it.score > score }
                data(JSONObject().put("rank", better + 1).put("count", maxOf(all.size, better + 1)))
            }
            "ranking/team/teams" -> result(1).put("data", JSONArray(teams.map { JSONObject().put("code", it.key).put("name", it.value) }))
            "ranking/team/choose/team" -> {
                if (teams.containsKey(p["teamCode"])) result(1).also { teamOf[p["userCode"].orEmpty()] = p["teamCode"]!! } else result(0)
            }
            "ranking/team/submit" -> {
                val userCode = p["userCode"].orEmpty()
                teamOf[userCode]?.let { teamScores.merge(userCode, (p["score"] ?: p["value"])!!.toLong(), Long::plus) }
                result(if (teamOf.containsKey(userCode)) 1 else 0)
            }
            "ranking/team/self" -> {
                val team = teamOf[p["userCode"].orEmpty()]
                result(1).put("data", JSONArray().apply {
                    if (team != null) put(JSONObject().put("team", teams[team]).put("score", teamScores[p["userCode"]] ?: 0L))
                })
            }
            "ranking/team/rank" -> result(1).put("data", JSONArray(teams.map { (code, name) ->
                JSONObject().put("name", name).put("value", teamScores.filterKeys { teamOf[it] == code }.values.sum())
            }.sortedByDescending { it.getLong("value") }))
            else -> null
        }
    }

    private fun user(p: Map<String, String>) = p["appCode"].orEmpty() + "/" + p["userCode"].orEmpty()

    /** Each player's best score of the period that holds the request's date; desc=true ranks lower scores first. */
    private fun best(p: Map<String, String>, mode: String): List<Score> {
        val date = p["date"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now()
        val lowFirst = p["desc"] == "true"
        val inPeriod = scores.filter {
            it.appCode == p["appCode"].orEmpty() && it.rankingCode == p["rankingCode"] && when (mode) {
                "today" -> it.date == date
                "week" -> !it.date.isAfter(date) && it.date.isAfter(date.minusDays(7))
                else -> it.date.year == date.year && it.date.month == date.month
            }
        }
        return inPeriod.groupBy { it.userCode }.values
            .map { s -> if (lowFirst) s.minBy { it.score } else s.maxBy { it.score } }
            .sortedBy { if (lowFirst) it.score else -it.score }
    }

    private fun update(verCode: Int, host: String): JSONObject {
        val list = JSONArray()
        if (verCode < LATEST_VER_CODE) {
            list.put(
                JSONObject().put("url", "http://$host/AppService/download/island-$LATEST_VER_NAME.apk").put("must", false)
                    .put("verName", LATEST_VER_NAME).put("beginDate", LocalDate.now().toString())
                    .put("desc", "<p>新版本 $LATEST_VER_NAME</p>")
            )
        }
        return JSONObject().put("success", true).put("data", list)
    }

    /** An 18-character ID number whose digits 7-14 are a birth date; adult from 18 years on. */
    private fun realname(name: String, idCard: String): JSONObject {
        val birth = if (Regex("\\d{17}[\\dXx]").matches(idCard)) {
            runCatching { LocalDate.of(idCard.substring(6, 10).toInt(), idCard.substring(10, 12).toInt(), idCard.substring(12, 14).toInt()) }.getOrNull()
        } else null
        val pass = name.isNotBlank() && birth != null && birth.isBefore(LocalDate.now())
        val adult = pass && !birth!!.plusYears(18).isAfter(LocalDate.now())
        return JSONObject().put("msg", if (pass) "" else "身份信息有误").put("data", JSONArray().put(JSONObject().put("pass", pass).put("adult", adult)))
    }

    private fun analytics(api: String, body: String): JSONObject? = when (api) {
        "event/start" -> JSONObject(body).let { analyticsStarts.add(it); JSONObject().put("success", it.optString("appKey").isNotEmpty()) }
        "event/track" -> JSONObject(body).let { req ->
            val list = req.optJSONArray("eventList") ?: JSONArray()
            for (i in 0 until list.length()) analyticsEvents.add(list.getJSONObject(i))
            JSONObject().put("success", true)
        }
        "time" -> JSONObject().put("success", true).put("data", Date().time)
        else -> null
    }

    private fun data(item: JSONObject) = JSONObject().put("result", 1).put("data", JSONArray().put(item))

    private fun result(r: Int) = JSONObject().put("result", r)

    private fun reply(ex: HttpExchange, json: JSONObject?) =
        if (json == null) ex.sendResponseHeaders(404, -1).also { ex.close() }
        else reply(ex, json.toString().toByteArray(), "application/json; charset=utf-8")

    private fun reply(ex: HttpExchange, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
