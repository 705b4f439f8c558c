/*
 * Shows HTML content in an AgentWeb view placed inside layout_web. The intent's "type" extra picks
 * the source. Types 1 to 3 fetch agreement content through AgreementViewModel, with portType set
 * to the type, and type 4 renders the intent's "content" string directly. Any other type leaves
 * the page empty. pause, resume and destroy are forwarded to AgentWeb's web lifecycle.
 */
package com.quasario.beilei.view

import android.widget.LinearLayout

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.mine.AgreementBean
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.vm.AgreementViewModel
import com.just.agentweb.AgentWeb

class WebActivity : BaseTitleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    lateinit var mAgentWeb: AgentWeb
    lateinit var vm:AgreementViewModel

    private var type = 1

    override fun initView() {
        // The "title" extra is required, because the non-null assertion throws if it is missing.
        setOnTitle(intent.getStringExtra("title")!!)
        type = intent.getIntExtra("type", 1)

                 // mAgentWeb is lateinit and must be built here, before any branch loads content,
                 // since the lifecycle overrides use it unconditionally.
                 mAgentWeb = AgentWeb.with(this)
                        .setAgentWebParent(findViewById<LinearLayout>(R.id.layout_web), LinearLayout.LayoutParams(-1, -1))
                        .useDefaultIndicator()
                        .createAgentWeb()
                        .ready()
                        .get()

        when (type) {
            1,2,3 -> {
                getAgreement()
            }
            4->{
                mAgentWeb.webCreator.apply {
                    webView.loadDataWithBaseURL("", intent.getStringExtra("content"), "text/html", "UTF-8", null)
                }
            }

        }


    }

    /**
     * 获取协议内容，portType 取自 type
     *
     */
    private fun getAgreement() {
        vm = AgreementViewModel()
        val map = HashMap<String,String>()
        map["portType"] = type.toString()
        // Content arrives asynchronously in onSuccess. Only the success path updates the page;
        // other results leave it as it was.
        vm.init(this,map, object : ResultCallBack<BaseDataResponse<AgreementBean>>() {
            override fun onSuccess(t: BaseDataResponse<AgreementBean>) {
                super.onSuccess(t)
                // t.data may be null, in which case a null content string is handed to the
                // WebView.
                mAgentWeb.webCreator.webView.loadDataWithBaseURL("", t.data?.content, "text/html", "UTF-8", null)

            }
        })
    }



    override fun onPause() {
        super.onPause()
        mAgentWeb.webLifeCycle.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun initEvent() {

    }
}
