package com.xz.huiyou.util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * EventBus on its default bus. Register and unregister skip subscribers already in that state, so
 * every onDestroy may call them.
 */
object EventBusUtil {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unRegister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    /**
     * Unregisters and drops the sticky events of the types this subscriber takes as sticky.
     */
    fun unRegisterSticky(subscriber: Any) {
        unRegister(subscriber)
        subscriber.javaClass.methods.filter { it.getAnnotation(Subscribe::class.java)?.sticky == true }
            .forEach { EventBus.getDefault().removeStickyEvent(it.parameterTypes[0]) }
    }

    fun post(event: Any) = EventBus.getDefault().post(event)

    fun postSticky(event: Any) = EventBus.getDefault().postSticky(event)
}
