/*
 * Mutable record that links a name and a background image with a type and a category id.
 */
package com.dalviria.villa.model

class PartData(
    var id: Int,
    var account: Int,
    var name: String,
    var bgImg: Any,
    var type: Int,
    var categoryid: Int
)
