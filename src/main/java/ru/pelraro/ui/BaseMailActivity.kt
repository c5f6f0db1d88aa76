package ru.pelraro.ui

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Base of the mail app's screens: shows fragments in its containers and hands the results of the
 * activities it started with a [RequestCode] to [onActivityResult] with that code.
 */
abstract class BaseMailActivity : AppCompatActivity() {

    private val bundleAnalyzer by lazy { BundleAnalyzer(this) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bundleAnalyzer.analyzeBundle(outState)
    }

    fun replaceFragment(@IdRes containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    }

    @Deprecated("Results of activities started for a result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RequestCode.from(requestCode)?.let { onActivityResult(it, resultCode, data) }
    }

    open fun onActivityResult(requestCode: RequestCode, resultCode: Int, data: Intent?) {
    }
}
