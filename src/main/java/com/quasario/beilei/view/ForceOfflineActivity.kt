/*
 * Handles a forced logout. On creation it registers itself with MyApplication's activity list,
 * clears the local database through AppUtils, shows a ForceOfflineDialog and stops JPush.
 * Confirming finishes every tracked activity and opens LoginActivity in a fresh task. Cancelling
 * calls MyApplication.exit.
 */
package com.quasario.beilei.view

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.jpush.android.api.JPushInterface

import com.quasario.beilei.MyApplication
import com.quasario.beilei.R
import com.quasario.beilei.dialog.ForceOfflineDialog
import com.quasario.beilei.dialog.TargetObtainInterface
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.view.login.LoginActivity

class ForceOfflineActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_offline)
        MyApplication.addActivities(this)
        AppUtils.clearDB()
        showForceOffline()
        JPushInterface.stopPush(this)
    }

    override fun onDestroy() {
        // Unregisters the activity so MyApplication's list does not keep this destroyed activity.
        MyApplication.removeActivity(this)
        super.onDestroy()
    }

    private fun showForceOffline() {
        // Showing a dialog on an activity that is already finishing could fail to attach its
        // window, so the dialog is skipped in that case.
        if (isFinishing) {
            return
        }
        ForceOfflineDialog(this, object : TargetObtainInterface {
            override fun confirm() {
                MyApplication.finishAll()
                val intent = Intent(this@ForceOfflineActivity, LoginActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK,
                // which is added next, so the login screen becomes the only activity in its task.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }

            override fun cancel() {
                MyApplication.exit()
            }
        }).show()

    }
}
