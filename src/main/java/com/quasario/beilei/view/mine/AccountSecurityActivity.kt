/*
 * Shows the account-and-security screen under a fixed title and sends its two rows to other
 * screens: tapping the mobile row opens EditMobileActivity, and tapping the password row opens
 * EditPwdActivity.
 */
package com.quasario.beilei.view.mine

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity

class AccountSecurityActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_account_security
    }

    override fun initView() {
        setOnTitle("账号与安全")

    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_edit_mobile).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // This is a plain startActivity with no extras, so this screen stays underneath
                // and gets nothing back.
                startActivity(Intent(this@AccountSecurityActivity,EditMobileActivity::class.java))
            }
        })
        findViewById<TextView>(R.id.tv_edit_pwd).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@AccountSecurityActivity,EditPwdActivity::class.java))
            }
        })
    }
}
