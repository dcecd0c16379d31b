package com.briberen.coldchain

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File
import java.time.Duration

/**
 * Drives the app as the host would: starts an activity, lets time pass on the main looper, and
 * starts each activity the app asks for (Robolectric only records those requests).
 */
object AppDriver {
    val activities = mutableListOf<Activity>()

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        activities.clear()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        activities += controller.get()
        idle()
        return controller.get()
    }

    /** Lets [millis] pass, starting every activity requested meanwhile; returns the top one. */
    fun idle(millis: Long = 0): Activity? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            // A permission request names no class: the host answers it, not an activity of the app.
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name) as Class<Activity>
            val controller = Robolectric.buildActivity(cls, intent).setup()
            activities += controller.get()
            shadowOf(Looper.getMainLooper()).idle()
        }
        return top()
    }

    fun top(): Activity? = activities.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** The page on top: the visible fragment of the top activity, else the activity itself. */
    fun page(): Any? {
        val activity = top() ?: return null
        val fragments = (activity as? AppCompatActivity)?.supportFragmentManager?.fragments.orEmpty()
        return fragments.lastOrNull { it.isVisible } ?: activity
    }

    inline fun <reified T : Fragment> fragment(): T = page() as T

    fun texts(view: View? = top()?.window?.decorView): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        view?.let(::walk)
        return out
    }

    fun screenshot(file: File) {
        val root = top()!!.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
