/*
 * Mutable item holding a title, a remark, a status, a delete flag, type and order ids, and an
 * allData string.
 */
package com.dalviria.villa.model

class ModelItem(
    var id: Int,
    var title: String,
    var remark: String,
    var logosrc: Any,
    var adddate: String,
    var status: Int,
    var isdelete: Int,
    var typeid: Int,
    var orderid: Int,
    var allData: String
)
