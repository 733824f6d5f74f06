/*
 * Top-level helpers shared by the UI code. They read trimmed text from widgets, switch visibility
 * and selection, wrap values with prefixes and suffixes, and do BigDecimal arithmetic and
 * rounding. They also convert sizes with the screen density, copy to the clipboard, snapshot a
 * ScrollView, hash the package signature with MD5 and read manifest meta-data. Helpers that need a
 * Context use App.mContext, so they can be called without an Activity. The generic text helpers
 * test the runtime type with a chain of separate is checks, and an argument of any unlisted type
 * is treated as empty text.
 */
package com.xz.huiyou

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.ToastUtil

import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 复制到粘贴板
 * */
fun copy(content: String, msg: String = "") {
    val clipboardManager = App.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("Label", content)
    clipboardManager.setPrimaryClip(clipData)
    // With the default empty msg the text is copied silently, with no toast.
    if (!msg.isEmpty()) {
        ToastUtil.show(msg)
    }
}

/**
 * return EditText's not null str.
 * */
fun EditText.str() = if (text == null || text.isEmpty()) {
    ""
} else {
    // Trimming runs after the empty check, so "  ab " gives "ab" and a text of only spaces gives
    // "".
    text.toString().trim()
}

/**
 * return EditText's not null str.
 * */
fun TextView.str() = if (text == null || text.isEmpty()) {
    ""
} else {
    text.toString().trim()
}

/**
 * return true when EditText's str leng is 0.
 * */
fun EditText.strIsNull() = str().isEmpty()

/**
 * return true when EditText's str leng is 0.
 * */
fun TextView.strIsNull() = str().isEmpty()

/**
 * @param t EditText, TextView or Button
 *
 * @return trim() text.toString()
 * */
fun <T> getContent(t: T): String {
    // The checks are separate ifs, not else-if. A later match overwrites an earlier one, but
    // AppCompatButton is also a Button, so both branches yield the same text. An EditText that is
    // not an AppCompat widget gets no branch and returns "".
    var text = ""
    if (t is AppCompatEditText) {
        text = t.text?.trim().toString()
    }
    if (t is AppCompatTextView) {
        text = t.text?.trim().toString()
    }
    if (t is AppCompatButton) {
        text = t.text?.trim().toString()
    }
    if (t is Button) {
        text = t.text?.trim().toString()
    }
    return text
}

/**
 * @param t EditText or TextView
 *
 * @return length of trim() text.toString()
 * */
fun <T> getContentLength(t: T): Int {
    // Only AppCompat edit and text views are measured; buttons and every other type give 0.
    var length = 0
    if (t is AppCompatEditText) {
        length = (t.text?.trim().toString()).length
    }
    if (t is AppCompatTextView) {
        length = (t.text?.trim().toString()).length
    }
    return length
}

/**
 * 判断字符串是否为空
 *
 * @param t EditText, TextView or String
 *
 * @return true:isEmpty
 * */
fun <T> isEmpty(t: T): Boolean {
    var text = ""
    if (t is AppCompatEditText) {
        text = t.text?.trim().toString()
    }
    if (t is AppCompatTextView) {
        text = t.text?.trim().toString()
    }
    // A String argument is tested untrimmed, so "  " counts as not empty. A view whose text is
    // only spaces counts as empty, because its text is trimmed first.
    return TextUtils.isEmpty(if (t is String)t else text)
}

/**
 * 判断字符串是否不为空
 *
 * @param t EditText, TextView or String
 *
 * @return true:isNotEmpty
 * */
fun <T> isNotEmpty(t: T): Boolean {
    var text = ""
    if (t is AppCompatEditText) {
        text = t.text?.trim().toString()
    }
    if (t is AppCompatTextView) {
        text = t.text?.trim().toString()
    }
    // Mirrors isEmpty exactly, with the same trimming difference between String arguments and
    // views.
    return !TextUtils.isEmpty(if (t is String)t else text)
}

/**
 * 开启关闭
 * */
fun ImageView.onAndOff(v: Boolean?) {
    // A null state is shown as off.
    if (v == true) {
        setImageResource(R.drawable.on)
    } else {
        setImageResource(R.drawable.off)
    }
}

/**
 * 是否是有效的11手机号
 * */
@SuppressLint("CheckResult")
fun isValidPhoneNumber(phoneNumber: String?): Boolean {
    // TextUtils.isEmpty is true for both null and "", and either one gets the empty-number toast.
    if (TextUtils.isEmpty(phoneNumber)) {
        ToastUtils.showShort("手机号码不能为空")
        return false
    }
    // Only the length is tested, so any 11-character string passes.
    if (phoneNumber == null || phoneNumber.length != 11) {
        ToastUtils.showShort("手机号码格式不正确")
        return false
    }
    return true
}

/**
 * 密码与确认密码是否一致
 *
 * @param t1 EditText, TextView or Button
 * @param t2 EditText, TextView or Button
 *
 * @return true:same
 * */
fun <T> isSamePwd(t1: T, t2: T): Boolean {
    // Both texts are trimmed by getContent before comparing, so "ab " and "ab" count as the same.
    if (getContent(t1) != getContent(t2)) return false
    return true
}
/**
 * return is video
 * */
fun String.isVideo(): Boolean {
    // Matching is case-sensitive for the two listed casings only, so "a.Mp4" is not treated as a
    // video.
    return if (endsWith(".mp4") || endsWith(".MP4") || endsWith(".mov") || endsWith(".MOV")) true else false
}

/**
 * 截图scrollview自己的内容
 * */
fun shotScrollView(scrollView: ScrollView): Bitmap {
    var h = 0
    val childCount = scrollView.childCount
    // The height is the sum of the children's heights, so the bitmap covers the whole scrollable
    // content rather than just the visible viewport.
    if (childCount > 0)  for (i in 0 until   childCount) h += scrollView.getChildAt(i).height
    val bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.RGB_565)
    val canvas = Canvas(bitmap)
    // 把一个View绘制到一个bitmap上
    scrollView.draw(canvas)
    return bitmap
}

/**
 * null or false gives GONE, which frees the layout space; iv below uses INVISIBLE, which keeps the
 * space.
 */
fun View.v(v: Boolean?) {
    if (v == true)
        this.visibility = View.VISIBLE
    else
        this.visibility = View.GONE
}

fun View.iv(v: Boolean?) {
    if (v == true)
        this.visibility = View.VISIBLE
    else
        this.visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

/**
 * null or "" gives "#000000", and "ff0000" gives "#ff0000".
 */
fun String?.beColor():String{
    return if(this==null||this.isEmpty()) "#000000"
    else if(!this.startsWith("#"))"#${this}"
    else this
}

/**
 * 添加中间划线
 * */
fun TextView.addMiddleLine(): TextView {
    // The flags are replaced, not combined with the existing ones, so any earlier paint flags
    // other than anti-aliasing are cleared.
    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    return this
}

/**
 * 添加下滑线
 * */
fun TextView.addBottomLine(): TextView {
    // This also replaces all flags, so anti-aliasing is dropped along with anything else.
    paint.flags = Paint.UNDERLINE_TEXT_FLAG
    return this
}

fun TextView.content(content: Any?) {
    // A null content is shown as the text "null", because Any?.toString() returns "null".
    this.text = content.toString()
}

/**
 * back
 * */
fun  <T> T.back(back: String?): String? {
    // For example, 5.back("元") gives "5元". A null suffix is appended as "null" by
    // StringBuilder.append.
    return StringBuilder(this.toString()).append(back).toString()
}

/**
 * front
 * */
fun <T> T.front(front: String = "¥"): String? {
    // With the default prefix, 12.front() gives "¥12".
    return StringBuilder(this.toString()).insert(0, front).toString()
}

/**
 * frontAndBack
 * */
fun <T> T.frontAndBack(front: Any?, back: Any?): String? {
    // Only a null receiver gives "". A null front or back is still inserted as "null".
    if (this == null)
    {
        return ""
    }
    return StringBuilder(this.toString()).insert(0, front).append(back).toString()
}

/**
* 保留point位小数
* */
fun <T> T.keepPoints(point: Int): String? {
    // The value is parsed from its toString, so a non-numeric receiver throws
    // NumberFormatException. HALF_UP rounding gives 2.345.keepPoints(2) = "2.35". The result is
    // also printed to standard output.
    val bigDecimal = BigDecimal(this.toString())
    val  s=bigDecimal.setScale(point, BigDecimal.ROUND_HALF_UP).toString()
    println(s)
    return s
}

/**
* 按scale位小数向下舍入
* */
fun BigDecimal.scaleDown(scale:Int):BigDecimal{
    // ROUND_DOWN truncates toward zero: 1.239 gives 1.23, and -1.239 gives -1.23.
    return   this.setScale(scale,BigDecimal.ROUND_DOWN)
}

/**
 * add
 * */
fun add(value1: Any, value2: Any): Double{
    // The sum is taken on the decimal strings, which avoids binary rounding error, so add(0.1,
    // 0.2) gives 0.3 rather than 0.30000000000000004. The result is then converted back to a
    // Double.
    return BigDecimal(value1.toString()).add(BigDecimal(value2.toString())).toDouble()
}

/**
 * sub
 * */
fun sub(value1: Any, value2: Any): Double{
    return BigDecimal(value1.toString()).subtract(BigDecimal(value2.toString())).toDouble()
}

/**
 * mul
 * */
fun multiply(value1: Any?, value2: Any?): Double{
    return BigDecimal(value1.toString()).multiply(BigDecimal(value2.toString())).toDouble()
}

/**
 * first.selected=true,other.selected=false
 * */
fun selected(vararg views: View?) {
    // The first view is selected and every other one is deselected. Every element must be
    // non-null, because !! throws on null.
    for (i in views.indices) {
        val view = views[i]
        if (i == 0) {
            view!!.isSelected = true
        } else {
            view!!.isSelected = false
        }
    }
}

/**
 * 富文本设置
 * */
fun setWithRice(price: Any?, riceSize: Int = 9): SpannableStringBuilder {
    // The suffix is two spaces plus two characters, four in total, so the span covers exactly the
    // suffix. For a price of 12 the text is "12  米粒" and the span runs from 2 to 6. riceSize goes
    // through Int.px, so it is scaled by the screen density before being used as a pixel size.
    val builder = SpannableStringBuilder(price.back("  米粒"))
    // 创建字体大小(绝对大小)的内容
    val absoluteSizeSpan = AbsoluteSizeSpan(riceSize.px)
    builder.setSpan(absoluteSizeSpan, price.toString().length, price.toString().length + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return builder
}


fun getSignMd5Str(): String? {
    try {
        val packageName: String = App.mContext.packageName
        val flags = PackageManager.GET_SIGNATURES
        val packageInfo: PackageInfo =
            App.mContext.packageManager.getPackageInfo(packageName, flags)
        val signature: Array<Signature> = packageInfo.signatures
        // Only the first signing certificate is hashed. If the package is not found, the function
        // returns "".
        val cert = signature[0].toByteArray()
        return encryptionMD5(cert)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return ""
}

/**
 * 计算MD5并转为十六进制字符串
 * */
fun encryptionMD5(byteStr: ByteArray?): String? {
    try {
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.reset()
        messageDigest.update(byteStr)
        val byteArray = messageDigest.digest()
        val md5StrBuff = StringBuffer()
        for (byte in byteArray) {
            // Masking with 0xFF turns the signed byte -1 into 255 ("ff"), and single hex digits
            // are padded: 0x0A gives "0a". This keeps the output at two characters per byte, 32
            // for MD5.
            if (Integer.toHexString(0xFF and byte.toInt()).length == 1) md5StrBuff.append("0")
                .append(Integer.toHexString(0xFF and byte.toInt())) else md5StrBuff.append(
                Integer.toHexString(0xFF and byte.toInt())
            )
        }
        return md5StrBuff.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return ""
}

/**
* 判断毫秒时间戳
* */
fun getMillis(mill:Long): Long {
    // Values of up to ten digits are taken as seconds and scaled, so 1234567890 becomes
    // 1234567890000. Longer values are returned unchanged as milliseconds.
    return if(mill.toString().length <=10)mill*1000
    else mill
}

/**
* get px
* */
val Float.px: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * get px
 * */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * get px
 * */
val Double.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * get meta data string
 * */
fun getMetaDataString(key: String): String {
    var desStr = ""
    try {
        val info = App.mContext.packageManager.getApplicationInfo(
            App.mContext.packageName,
            PackageManager.GET_META_DATA
        )
        // A missing meta-data bundle, a missing key, or a value that is not a string
        // (Bundle.getString returns null for it) all give "".
        desStr = info.metaData?.getString(key) ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return desStr
}
