/*
 * Fills the app update screen from a VersionBean passed under the "version" extra: a title line,
 * the update log, and a version line that compares the installed version code with the bean's. The
 * bean's versionCode packs a code and a name separated by a comma. The version line is written
 * only when that split gives exactly two parts. The download button passes downloadUrl to
 * AppUtils.toBrowse, or an empty string when it is absent.
 */
package com.quasario.beilei.view.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.aries.ui.view.radius.RadiusTextView
import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.VersionBean
import com.quasario.beilei.utils.AppUtils

class AppUpdateActivity : BaseTitleActivity() {
    private var versionInfo: VersionBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_app_update
    }

    override fun initView() {
        // The extra must be present, because the cast is to a non-null type and a missing extra
        // throws here.
        versionInfo = intent.getSerializableExtra("version") as VersionBean
        findViewById<TextView>(R.id.tv_name).text = "安卓" + resources.getString(R.string.app_name) + "最新版本下载"
        // 最新updateVersionCode
        val versionCode = versionInfo?.versionCode
        // For example, "25,2.3.0" gives ["25", "2.3.0"]; a value with no comma gives one element,
        // and the version line keeps its layout text.
        val list = versionCode?.split(",")

        findViewById<TextView>(R.id.tv_content).text = versionInfo?.updateLog

        if (list != null && list.size == 2) {
            // If the code part is not numeric, toLong throws, and the empty catch leaves the
            // version line as it stood.
            try {
                val currentVersionCode: Long = AppUtils.getAppVersionCode(this).toLong()
                val newVersionCode = list[0].toLong()
                val newVersionName = list[1]
                findViewById<TextView>(R.id.tv_version).text =
                    resources.getString(R.string.app_name) + newVersionName
                // Installed 24 against new 25 shows the "new version" text and enables
                // layout_version; 25 against 25 shows the "already latest" text.
                if (currentVersionCode < newVersionCode) {
                    findViewById<TextView>(R.id.tv_version).text = "发现新版本${list[1]}"
                findViewById<LinearLayout>(R.id.layout_version).isEnabled = true

                } else {
                    findViewById<TextView>(R.id.tv_version).text = "已是最新版本${list[1]}"
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun initEvent() {
        findViewById<RadiusTextView>(R.id.tv_download).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                AppUtils.toBrowse(this@AppUpdateActivity, versionInfo?.downloadUrl ?: "")
            }
        })
    }
}
