/*
 * Turns counts into short Chinese-unit text using 万 (ten thousand) and 亿 (hundred million).
 */
package com.xz.huiyou.util

import java.text.DecimalFormat

object NumUtils {

    @JvmStatic
    public fun numberFilter(number: Int): String {
        // For example, 12345 gives "1.2万", 1234567 gives "123万" by integer division, 150000000
        // gives "1.5亿", and numbers below 10000 stay plain.
        return if (10000 <= number && number <= 999999) {
            DecimalFormat("##.#").format(number.toFloat() / 10000).toString() + "万"
        } else if (1000000 <= number && number <= 99999999) {
            (number / 10000).toString() + "万"
        } else if (number > 99999999) {
            DecimalFormat("##.#").format(number.toFloat() / 100000000).toString() + "亿"
        } else {
            return number.toString() + ""
        }
    }
}
