package app.core.common.build

import android.content.pm.ApplicationInfo
import com.vk.core.util.AppContextHolder

object BuildInfo {
    fun isDebug() = AppContextHolder.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
