/*
 * Groups small helpers: number formatting, opening links, dialing, clipboard copy, hiding the
 * keyboard, QR bitmaps, app version lookups and clearing stored login data in the default MMKV
 * store. It also holds one shared loading dialog. Because the dialog lives in this object,
 * showDialog and dismissDialog act on the last dialog shown, whoever shows it.
 */
package com.quasario.beilei.utils

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationManagerCompat
import com.quasario.beilei.weight.LoadingDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.mmkv.MMKV
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Hashtable

object AppUtils {

    /**
     * Parses the text as a BigDecimal and prints at most six decimal places without trailing
     * zeros. For example, "12.3400000" gives "12.34" and "1.23456789" gives "1.234568". Blank or
     * unparsable input gives "0".
     */
    fun formatNum(str:String):String{
        var n1 = "0"
        try {
            n1 = if (str.isNullOrBlank()){
                "0"
            }else{
                str
            }
            val n2 =BigDecimal(n1)
            n1 = DecimalFormat("#.######").format(n2)
        }catch (e:Exception){
            return "0"
        }
        return n1
    }

    /**
     * Keeps the dialog from the last showDialog call, together with the Context it was built with.
     * Dismissing does not clear it.
     */
    var dialog: Dialog? = null

    fun showDialog(context: Context){
        // A call made while a dialog is still showing is ignored, so only one loading dialog is on
        // screen at a time.
        if (dialog !=null && dialog!!.isShowing){
            return
        }
        dialog = LoadingDialog.createLoadingDialog(context,"")
        dialog!!.show()
    }

    fun dismissDialog(){
        dialog?.dismiss()
    }

    fun toBrowse(context: Context, url: String) {
        // A blank URL, or any failure to start the VIEW intent, shows the same toast instead of
        // throwing.
        if (url.isNullOrBlank()){
            MyToastUtils.commonToast("地址错误")
            return
        }
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse(url)
            intent.data = content_url
            context.startActivity(intent)
        }catch (e:Exception){
            MyToastUtils.commonToast("地址错误")
        }
    }

    fun isNotificationEnabled(context: Context): Boolean {
        // Any exception from the lookup counts as notifications being disabled.
        return try {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }catch (e:Exception){
            false
        }
    }

    /**
     * Returns null for blank content, negative sizes or any encoding exception.
     */
    fun createQr(content: String, width: Int, height: Int): Bitmap? {
        if (content.isNullOrBlank()) {
            return null
        }
        return try {
            if (width < 0 || height < 0) {
                null
            } else {
                // The hints ask for UTF-8 text and error correction level H.
                val hints: MutableMap<EncodeHintType, Any> = Hashtable()
                hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
                hints[EncodeHintType.ERROR_CORRECTION] = "H"
                val writer = QRCodeWriter()
                val matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
                // Pixels are stored row by row, so (x, y) goes to index y * width + x. In a
                // 200-wide image, (5, 2) lands at 405.
                val pixels = IntArray(width * height)
                // 下面这里按照二维码的算法，逐个生成二维码的图片，
                // 两个for循环是图片横列扫描的结果
                for (y in 0 until height) {
                    for (x in 0 until width) {
                        if (matrix[x, y]) {
                            // -0x1000000 is opaque black in ARGB, and -0x1 is opaque white.
                            pixels[y * width + x] = -0x1000000
                        } else {
                            pixels[y * width + x] = -0x1
                        }
                    }
                }
                // 生成二维码图片的格式，使用ARGB_8888
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                bitmap
            }
        } catch (e: Exception) {
            null
        }
    }

    /*
     * 获取当前程序的Version Code
     */
    fun getAppVersionCode(context: Context): String {
        val pi = context.packageManager.getPackageInfo(context.packageName,0)
        // Below API 28 the int versionCode is read. From API 28 on, longVersionCode is read.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            pi.versionCode.toString()
        } else {
            pi.longVersionCode.toString()
        }
    }

    /**
     * 获取本地软件版本号名称
     */
    fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(
            context.packageName,
            0
        ).versionName
    }

    fun callPhone(context: Context,mobile:String){
        // ACTION_DIAL only opens the dialer with the number filled in. The number is put into the
        // tel: URI unchanged.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile")))
    }

    fun hideSoftInput(context: Context) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The context must be an Activity, because its window token is read through the cast.
        inputMethodManager.hideSoftInputFromWindow(
            (context as Activity).window.decorView.windowToken,
            0
        )
    }

    fun clearDB(){
        // Sets the login flag to false and blanks each stored profile, bank and group value. If
        // defaultMMKV() returns null, each write is skipped.
        MMKV.defaultMMKV()?.encode("is_Login",false)
        MMKV.defaultMMKV()?.encode("token","")
        MMKV.defaultMMKV()?.encode("user_sign","")
        MMKV.defaultMMKV()?.encode("user_id", "")
        MMKV.defaultMMKV()?.encode("nickname","")
        MMKV.defaultMMKV()?.encode("headImg","")
        MMKV.defaultMMKV()?.encode("bankId","")
        MMKV.defaultMMKV()?.encode("topGroupId","")
        MMKV.defaultMMKV()?.encode("topGroupName","")
        MMKV.defaultMMKV()?.encode("bank_name", "")
        MMKV.defaultMMKV()?.encode("alias", "")
    }

    fun copyClipboard(context: Context,s:String){
        val clip =  context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", s)
        clip.setPrimaryClip(clipData)
        //提示
        MyToastUtils.commonToast("已复制到剪贴板")
    }

}
