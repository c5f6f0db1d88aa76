/*
 * forClass keeps one proxy per interface in a concurrent map, so repeated calls return the same
 * instance, and EventSender handles every call on it. Methods declared by Object are answered
 * locally; every other call becomes one tracker event and returns null.
 */
package ru.pelraro.analytics

import android.content.Context
import com.my.tracker.MyTracker
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Gives an analytics interface (MailAnalytics, MailAppAnalytics) whose every method sends one tracker event,
 * named by the method, with the arguments as the values "p0", "p1", ... in order.
 */
object AnalyticsProvider {

    private val instances = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> forClass(analyticsClass: Class<T>, context: Context?): T = analyticsClass.cast(
        instances.getOrPut(analyticsClass) {
            Proxy.newProxyInstance(analyticsClass.classLoader, arrayOf(analyticsClass), EventSender)
        })

    private object EventSender : InvocationHandler {
        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
            // equals compares identity, hashCode uses the identity hash, and any other Object
            // method, toString among them, gives the interface's simple name.
            if (method.declaringClass == Any::class.java) {
                return when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> proxy.javaClass.interfaces.first().simpleName
                }
            }
            val params = LinkedHashMap<String, String>()
            // A null argument becomes the string "null". A method with no arguments gets a null
            // args array and sends an empty map.
            args?.forEachIndexed { i, value -> params["p$i"] = value.toString() }
            MyTracker.trackEvent(method.name, params)
            return null
        }
    }
}
