/*
 * Stand-in for Longan (com.dylanc.longan), which no registry here serves: the application, the
 * activity stack and the activity helpers the app calls, written on the Android framework.
 * The stack is kept by ActivityLifecycleCallbacks registered on the application the first time
 * any of these members (or XPageActivity, the stand-in page host) asks for it.
 */
package com.dylanc.longan

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.LinkedList

val application: Application
    get() = ActivityStack.application

/** The activity created last that is not yet destroyed. */
val topActivity: Activity
    get() = ActivityStack.activities.lastOrNull()
        ?: throw IllegalStateException("No activity is alive")

/** Finishes every live activity of the given class; true when one was found. */
fun finishActivity(clazz: Class<out Activity>): Boolean {
    val found = ActivityStack.activities.filter { it.javaClass == clazz }
    found.forEach { it.finish() }
    return found.isNotEmpty()
}

/** Sets RESULT_OK with the pairs as extras, then finishes the activity. */
fun Activity.finishWithResult(vararg pairs: Pair<String, Any?>) {
    val data = Intent()
    pairs.forEach { (key, value) ->
        when (value) {
            null -> data.putExtra(key, null as String?)
            is String -> data.putExtra(key, value)
            is Int -> data.putExtra(key, value)
            is Long -> data.putExtra(key, value)
            is Boolean -> data.putExtra(key, value)
            is Double -> data.putExtra(key, value)
            is Float -> data.putExtra(key, value)
            is Bundle -> data.putExtra(key, value)
            is Parcelable -> data.putExtra(key, value)
            is Serializable -> data.putExtra(key, value)
            else -> throw IllegalArgumentException("Extra \"$key\" has an unsupported type ${value.javaClass.name}")
        }
    }
    setResult(Activity.RESULT_OK, data)
    finish()
}

object ActivityStack {
    internal val activities = LinkedList<Activity>()
    private var app: Application? = null

    internal val application: Application
        get() = app ?: install(currentApplication())

    /** Starts keeping the stack of the application's activities; later calls do nothing. */
    @Synchronized
    fun install(application: Application): Application {
        app?.let { return it }
        app = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (!activities.contains(activity)) activities.add(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }
        })
        return application
    }

    /** Adds an activity created before the callbacks were registered. */
    fun track(activity: Activity) {
        install(activity.application)
        if (!activity.isFinishing && !activities.contains(activity)) activities.add(activity)
    }

    private fun currentApplication(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Application
}
