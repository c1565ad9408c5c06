/*
 * Plain mutable holder of an icon of any type and four optional strings; every constructor
 * argument defaults to null, so callers may pass any subset by name.
 */
package com.dalviria.villa.model

class ShouzhiData {
    var icon : Any? = null
    var name: String? = null
    var date: String? = null
    var account: String? = null
    var msg: String? = null

    constructor(
        icon: Any? = null,
        name: String? = null,
        date: String? = null,
        account: String? = null,
        msg: String? = null
    ) {
        this.icon = icon
        this.name = name
        this.date = date
        this.account = account
        this.msg = msg
    }
}
