/*
 * Base fragment that inflates a subclass layout and, once the view exists, calls initView and then
 * initEvent. Its root consumes touches.
 */
package com.quasario.beilei.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(), View.OnTouchListener{
    private var viewParent: View? = null

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewParent  =  inflater.inflate(getLayoutId(),container,false)
        return viewParent as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        view.setOnTouchListener(this)
    }

    abstract fun getLayoutId():Int
    abstract fun initView()
    abstract fun initEvent()
    /**
     * Returning true makes the root consume any touches its children leave unhandled, so they do
     * not fall through to views behind this fragment.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
