/*
 * The in-process message bus: a message is a namespace, a name and parameters; send hands it to
 * every registered receiver whose namespace matches, on the caller's thread (receivers that touch
 * views go to the UI thread themselves). post does the same. The two-argument forms send ad
 * events to the "ad" namespace.
 */
package message

import java.util.concurrent.CopyOnWriteArrayList

object MessageBus {
    const val AD_NAMESPACE = "ad"
    private val receivers = CopyOnWriteArrayList<MessageReceiver>()

    @JvmStatic
    fun register(receiver: MessageReceiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver)
    }

    @JvmStatic
    fun unregister(receiver: MessageReceiver) {
        receivers.remove(receiver)
    }

    @JvmStatic
    fun send(message: Message) {
        for (receiver in receivers) {
            if (receiver.onGetNameSpace() == message.namespace) receiver.onReceive(message)
        }
    }

    @JvmStatic
    fun send(namespace: String, name: String, params: EventParams) =
        send(Message(namespace, name).also { it.params = params })

    @JvmStatic
    fun send(name: String, params: EventParams) = send(AD_NAMESPACE, name, params)

    @JvmStatic
    fun post(message: Message) = send(message)

    @JvmStatic
    fun post(namespace: String, name: String, params: EventParams) = send(namespace, name, params)

    @JvmStatic
    fun post(name: String, params: EventParams) = send(name, params)
}

abstract class MessageReceiver {
    abstract fun onGetNameSpace(): String
    abstract fun onReceive(message: Message)
}

class Message(val namespace: String, val action: String) {
    var params: EventParams? = null
    val name: String get() = action

    fun param(key: String): String? = params?.values?.get(key)?.toString()
}

typealias Message2 = Message

/** Message parameters; put takes the value first, then the key. */
class EventParams {
    val values = LinkedHashMap<String, Any?>()

    fun put(value: Any?, key: String) = apply { values[key] = value }
    fun putInt(value: Int, key: String) = put(value, key)
    fun putBoolean(value: Boolean, key: String) = put(value, key)
}
