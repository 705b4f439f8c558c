/*
 * Picture-selector image engine backed by Glide, handed out as one shared instance. Full views
 * load the url as given, while folder and grid thumbnails are decoded at fixed sizes and
 * center-cropped.
 */
package com.quasario.beilei.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 图片选择器的图片加载引擎，经由 Glide 加载
 */
class GlideEngine private constructor() : ImageEngine {
    companion object {
        private val instance = GlideEngine()

        fun createGlideEngine(): GlideEngine = instance
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        // Both loading hooks are skipped when callback is null, and the image goes into imageView.
        callback?.onShowLoading()
        Glide.with(context).load(url).into(imageView)
        callback?.onHideLoading()
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap decodes a still bitmap, so an animated source shows a single frame;
        // override(180, 180) sizes the decode to the thumbnail before centerCrop fills it.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells decode at 200×200 and are center-cropped; without asBitmap, animated images
        // keep playing.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }
}
