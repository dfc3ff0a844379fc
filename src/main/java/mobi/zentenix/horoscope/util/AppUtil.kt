/*
 * Tells whether the installed package has been updated since it was installed, by comparing
 * firstInstallTime with lastUpdateTime. The two methods give opposite answers, except when the
 * package lookup fails. In that case the error is logged through Timber, isFirstInstall returns
 * true and isInstallFromUpdate returns false.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.content.pm.PackageManager
import timber.log.Timber

object AppUtil {
    fun isFirstInstall(context: Context): Boolean {
        var firstInstall = true

        try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, 0
            )
            val firstInstallTime = packageInfo.firstInstallTime
            val lastUpdateTime = packageInfo.lastUpdateTime
            // Equal times mean no update since install; for example, both at 1000 give true.
            firstInstall = firstInstallTime == lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e)
        }

        return firstInstall
    }

    fun isInstallFromUpdate(context: Context): Boolean {
        var isInstallFromUpdate = false

        try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, 0
            )
            val firstInstallTime = packageInfo.firstInstallTime
            val lastUpdateTime = packageInfo.lastUpdateTime
            isInstallFromUpdate = firstInstallTime != lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e)
        }

        return isInstallFromUpdate
    }
}
