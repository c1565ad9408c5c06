/*
 * Mutable record of four optional strings and an icon of any type; all constructor parameters
 * default to null, so any subset can be supplied by name and the rest stay null.
 */
package com.dalviria.villa.model

class SquareData {
    var name : String? = null
    var icon : Any? = null
    var id : String? = null
    var number : String? = null
    var account : String? = null

    constructor(
        name: String? = null,
        icon: Any? = null,
        id: String? = null,
        number: String? = null,
        account: String? = null
    ) {
        this.name = name;
        this.icon = icon;
        this.id = id;
        this.number = number;
        this.account = account;
    }
}
