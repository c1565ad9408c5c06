/*
 * Mutable holder for an optional icon of any type plus three optional strings; every constructor
 * argument defaults to null.
 */
package com.dalviria.villa.model

class YaoqingData {
    var icon : Any? = null
    var name: String? = null
    var date: String? = null
    var account: String? = null

    constructor(
        icon: Any? = null,
        name: String? = null,
        date: String? = null,
        account: String? = null
    ) {
        this.icon = icon
        this.name = name
        this.date = date
        this.account = account
    }
}
