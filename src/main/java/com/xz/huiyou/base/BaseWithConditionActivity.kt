/*
 * Gives subclasses a province, city and area picker whose choice arrives through onCitySelect.
 * showCity first tries a CityListEntity cached in shared preferences. If there is none, it shows a
 * loading dialog and messages mHandler, which starts a worker thread to parse province.json into
 * three parallel nested lists. The worker reports back through the handler, which then either
 * caches the lists and opens the picker or closes the activity. mLevel, set by showCity, decides
 * how many columns the picker shows.
 */
package com.xz.huiyou.base

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.lzy.okgo.SharedPreferenceKey
import com.lzy.okgo.utils.SharedPreferencesUtils
import com.xz.huiyou.R
import com.xz.huiyou.callback.SelectCityListener
import com.xz.huiyou.entity.CityListEntity
import com.xz.huiyou.entity.JsonBean
import com.xz.huiyou.util.GetJsonDataUtil

import org.json.JSONArray

abstract class BaseWithConditionActivity : BasePermissionCheckActivity(), SelectCityListener {

    private var isLoaded = false

    /**
     * Sets the picker depth: 3 shows province, city and area columns, 2 drops the areas, and 1
     * shows provinces only.
     */
    private var mLevel = 3

    /**
     * Does nothing here; subclasses override it to receive the picked names.
     */
    override fun onCitySelect(province: String?, city: String?, area: String?) {
    }

    fun showCity(level: Int = 3) {
        this.mLevel = level
        val data = SharedPreferencesUtils.getBeanFromSp(SharedPreferenceKey.CITY_LIST) as CityListEntity?
        if (data == null) {
            showLoadingDialog()
            mHandler.sendEmptyMessage(MSG_LOAD_DATA)
        } else {
            Log.e("ConditionActivity", "直接展示")
            // The lists are cleared first so that a repeated call does not append the cached
            // entries a second time.
            mProvinceList.clear()
            mCityList.clear()
            mAreaList.clear()
            mProvinceList.addAll(data.provinceList!!)
            mCityList.addAll(data.cityList!!)
            mAreaList.addAll(data.areaList!!)
            showPickerView(this)
        }
    }

    private var thread: Thread? = null

    private val MSG_LOAD_DATA = 1
    private val MSG_LOAD_SUCCESS = 2
    private val MSG_LOAD_FAILED = 3

    /**
     * It is built with the no-argument Handler constructor, so it delivers on the looper of the
     * thread that constructs the activity. The worker thread reaches the dialog and picker only by
     * sending these messages.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread =  Thread { initJsonData() }
                        thread!!.start()
                    }
                }

                MSG_LOAD_SUCCESS -> {
                    isLoaded = true
                    Log.e("ConditionActivity", "开始保存")
                    // The parsed lists are cached so that later showCity calls skip parsing and
                    // open the picker at once.
                    val data = CityListEntity()
                    data.provinceList = mProvinceList
                    data.cityList = mCityList
                    data.areaList = mAreaList
                    SharedPreferencesUtils.saveBean2Sp(SharedPreferenceKey.CITY_LIST, data)
                    Log.e("ConditionActivity", "保存成功")
                    dismissLoadingDialog()
                    showPickerView(this@BaseWithConditionActivity)
                }
                MSG_LOAD_FAILED -> {
                    dismissLoadingDialog()
                    showT("暂时无法进行导出操作")
                    finish()
                }
            }
        }
    }

    private var options1Items = ArrayList<JsonBean>()

    /**
     * The lists are parallel by index: mCityList[i] holds the cities of province i, and
     * mAreaList[i][j] holds the areas of city j in province i. For example, mAreaList[0][1][2] is
     * the third area of the second city of the first province.
     */
    private var mProvinceList = ArrayList<String>()
    private val mCityList = ArrayList<ArrayList<String>>()
    private val mAreaList = ArrayList<ArrayList<ArrayList<String>>>()


    /**
     * Runs on the worker thread. It appends to the shared lists and only then posts
     * MSG_LOAD_SUCCESS, so the handler reads lists that are already filled.
     */
    private fun initJsonData() {
        val jsonData = GetJsonDataUtil().getJson(this, "province.json")
        // A failed parse has posted MSG_LOAD_FAILED: nothing is kept and no picker is shown.
        options1Items = parseData(jsonData) ?: return
        for (i in options1Items.indices) {
            val cityList = ArrayList<String>()
            val provinceAreaList = ArrayList<ArrayList<String>>()
            mProvinceList.add(options1Items[i].name)
            for (element in options1Items[i].cityList) {
                val cityName = element.name
                cityList.add(cityName)
                val cityAreaList = ArrayList<String>()
                cityAreaList.addAll(element.area)
                provinceAreaList.add(cityAreaList)
            }
            mCityList.add(cityList)
            mAreaList.add(provinceAreaList)
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)


    }

    /**
     * On a parse error it returns null and posts MSG_LOAD_FAILED, which closes the activity.
     */
    private fun parseData(result: String): ArrayList<JsonBean>? {//Gson 解析
        // Each array element is turned back into a JSON string and mapped by Gson to one JsonBean.
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
            return null
        }
        return detail
    }

    private fun showPickerView(listener: SelectCityListener) {
        // The callback receives one selected index per column. Each name falls back to an empty
        // string when its list is empty.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
            // 返回的分别是三个级别的选中位置
            var opt1tx = if (mProvinceList.isNotEmpty()) mProvinceList[options1] else ""

            var opt2tx = if (mCityList.size > 0 && mCityList[options1].size > 0) mCityList[options1][options2] else ""

            var opt3tx = if (mCityList.size > 0 && mAreaList[options1].size > 0 && mAreaList[options1][options2].size > 0)
                mAreaList[options1][options2][options3]
            else ""

            listener.onCitySelect(opt1tx, opt2tx, opt3tx)
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSubmitColor(ContextCompat.getColor(this, R.color.baseYellow))
                .setCancelColor(ContextCompat.getColor(this, R.color.baseGray))
                .build<Any>()

        // All three columns are set first, so an mLevel other than 1, 2 or 3 still shows the full
        // province, city and area picker.
        pvOptions.setPicker(mProvinceList, mCityList, mAreaList)
        when (mLevel) {
            3 -> pvOptions.setPicker(mProvinceList, mCityList, mAreaList)//添加数据
            2 -> pvOptions.setPicker(mProvinceList, mCityList)//添加数据
            1 -> pvOptions.setPicker(mProvinceList)//添加数据
        }
        pvOptions.show()
    }
}
