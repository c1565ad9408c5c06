/*
 * Holds an icon of any type paired with a description string.
 */
package com.dalviria.villa.model

class RuleData {
    var icon: Any
    var desc: String

    constructor(icon: Any, desc: String) {
        this.icon = icon
        this.desc = desc
    }
}
