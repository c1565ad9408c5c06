/*
 * Checks form input with whole-string regexes. A phone is 1, then a digit from 3 to 9, then nine
 * more digits; a password is 6 to 16 ASCII letters or digits.
 */
package com.dalviria.villa.common

/**
 * @instructions 表单格式校验
 */
object Regular {

    private val phoneRegex = Regex("^1[3-9]\\d{9}$") // 大陆手机号
    private val passwordRegex = Regex("^[A-Za-z0-9]{6,16}$") // 6-16位字母或数字

    /**
     * @instructions 校验手机号
     */
    fun regularPhone(value: CharSequence): Boolean {
        return phoneRegex.matches(value)
    }

    /**
     * @instructions 校验密码
     */
    fun regularPassword(value: CharSequence): Boolean {
        return passwordRegex.matches(value)
    }
}
