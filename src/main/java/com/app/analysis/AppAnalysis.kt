/*
 * Collects custom analytics events, keeps the pending queue in preferences and posts it in batches
 * once a start request has succeeded. init must run first: it stores the key, restores the saved
 * queue and, when TimeHelper answers, sends the start event. trackEvent queues an event, saves the
 * queue and tries a flush. Flushing is blocked until a successful start reply sets initialized.
 * startSent lets only one start request be in flight and is cleared after a failed start, so the
 * next tracked event retries it.
 */
package com.app.analysis

import android.content.Context

import com.app.analysis.request.EventCustomRequest
import com.app.analysis.request.EventStartRequest
import com.app.analysis.utils.TimeHelper
import com.app.core.tools.GsonProvider
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.google.gson.reflect.TypeToken

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import env.AppEnv

import util.libLogEnabled
import util.logErrorWithThrowable
import util.logLibInfo

object AppAnalysis {
    /**
     * Assigned in init; the methods that save or flush assume init has run.
     */
    private lateinit var shared: PrefStore

    /**
     * Stays uninitialized if init gets an empty key; then sendStartEvent and trackEvent return at
     * once.
     */
    private lateinit var appKey: String

    private val initialized = AtomicBoolean(false)
    /**
     * Set by the caller that wins compareAndSet, so concurrent calls send one start request.
     */
    private val startSent = AtomicBoolean(false)

    /**
     * Pending events, also used as the lock for snapshot, clear and save.
     */
    private val eventQueue = CopyOnWriteArrayList<EventCustomRequest.Event>()

    /**
     * Zero means no flush yet, so the first flush after start sends regardless of count or age.
     */
    private var lastFlushTime: Long = 0L

    private val startUrl = "http://appvendor.example:8010/AppAnalysis/api/sdk" + "/event/start"
    private val trackUrl = "http://appvendor.example:8010/AppAnalysis/api/sdk" + "/event/track"
    private val timeUrl = "http://appvendor.example:8010/AppAnalysis/api/sdk" + "/time"

    @JvmStatic
    fun init(context: Context, appKey: String) {
        AppEnv.init(context)
        if (appKey.isNotEmpty()) {
            this.appKey = appKey
        }
        logLibInfo("AppAnalysis", "init success")
        shared = PrefStore.getInstance(context, "appvendor-" + "app_analysis")
        try {
            // Restores events saved in an earlier session so they are posted after this start
            // succeeds.
            val eventListJson = shared.readString("event_list_v2", null)
            if (!eventListJson.isNullOrEmpty()) {
                val savedEvents = GsonProvider.getGson().fromJson<List<EventCustomRequest.Event>>(
                    eventListJson,
                    object : TypeToken<List<EventCustomRequest.Event>>() {}.type
                )
                savedEvents?.let {
                    eventQueue.addAll(it)
                }
            }
        } catch (e: Exception) {
            // Clears an unreadable saved list so the same parse failure does not recur on every
            // init.
            shared.saveStringAsync("event_list_v2", null)
            if (libLogEnabled) {
                logErrorWithThrowable("【Lib】【AppAnalysis】解析eventList失败", e)
            }
        }
        TimeHelper.getTime {
            sendStartEvent()
        }
    }

    private fun sendStartEvent() {
        if (!this::appKey.isInitialized) {
            return
        }
        // Skips the request when already started or when another start is pending.
        if (!initialized.get() && startSent.compareAndSet(false, true)) {
            val request = EventStartRequest().apply {
                appKey = this@AppAnalysis.appKey
                uuid = (AppEnv.getAppInfo().uuid)
                channel = (AppEnv.getChannel())
                version = (AppEnv.getAppInfo().nowVerName)
            }
            SdkExecutors.runParallel {
                GsonProvider.getGson().toJson(request).also {
                    httpPostAsync(startUrl, it) { reply ->
                        try {
                            val resp =
                                GsonProvider.getGson().fromJson(reply, GlobalResponse::class.java)
                            // After success, events queued before startup are flushed without
                            // waiting for a new event.
                            if (resp.isSuccess()) {
                                initialized.set(true)
                                logLibInfo("AppAnalysis", "初始化成功!")
                                flushEvents(false)
                            }
                        } catch (e: Exception) {
                            // Ignore
                        }
                        // A start that failed is sent again with the next event.
                        if (!initialized.get()) startSent.set(false)
                    }
                }
            }
        }
    }

    /**
     * Track arbitrary event
     */
    @JvmStatic
    fun trackEvent(eventName: String, data: Map<String, Any?>) {
        if (!this::appKey.isInitialized) {
            return
        }

        // Each tracked event retries the start request while it has not succeeded.
        sendStartEvent()

        eventQueue.add(EventCustomRequest.Event().apply {
            name = (eventName)
            val map = mutableMapOf<String, String>()
            // Values become strings, with null as empty, e.g. mapOf("a" to 1, "b" to null) gives a
            // to "1", b to "".
            data.keys.forEach { key ->
                val value = data[key]?.toString() ?: ""
                map[key] = value
            }
            this.data = (map)
            channel = (AppEnv.getChannel())
            version = (AppEnv.getAppInfo().nowVerName)
        })
        // Saved before flushing so the event survives a restart even if the post never happens.
        saveEventList(false)
        flushEvents(false)
    }

    // 保存事件列表
    private fun saveEventList(force: Boolean) {
        // 刷新（保存）事件列表
        synchronized(eventQueue) {
            // Serializes a snapshot copy rather than the live queue.
            val events = mutableListOf<EventCustomRequest.Event>().apply {
                addAll(eventQueue)
            }
            shared.saveStringAsync("event_list_v2", GsonProvider.getGson().toJson(events))
        }
    }

    private fun flushEvents(force: Boolean) {
        if (!initialized.get()) {
            return
        }
        if (eventQueue.isEmpty()) {
            return
        }

        synchronized(eventQueue) {
            // 满 10 条、超过 60 秒或强制时上报
            val shouldSend = eventQueue.size >= 10 ||
                    lastFlushTime == 0L ||
                    System.currentTimeMillis() - lastFlushTime >= 60000L ||
                    force

            if (!shouldSend) {
                return
            }

            // Queue is emptied and saved before the post, so events added meanwhile start a fresh
            // batch.
            lastFlushTime = System.currentTimeMillis()
            val events = mutableListOf<EventCustomRequest.Event>().apply {
                addAll(eventQueue)
            }
            eventQueue.clear()
            // Re-entering the same lock inside saveEventList is allowed because monitors are
            // reentrant.
            saveEventList(false)
            SdkExecutors.runParallel {
                val payload = EventCustomRequest().apply {
                    appKey = this@AppAnalysis.appKey
                    uuid = AppEnv.getAppInfo().uuid
                    oaid = AppEnv.getAppInfo().oaid
                    eventList = events
                }
                httpPostAsync(trackUrl, GsonProvider.getGson().toJson(payload)) { reply ->
                    // A batch that got no reply goes back to the queue for the next flush.
                    if (reply.isEmpty()) {
                        // An empty reply puts the batch back at the front, ahead of newer events,
                        // and saves it again.
                        eventQueue.addAll(0, events)
                        saveEventList(false)
                    }
                }
            }
        }
    }
}
