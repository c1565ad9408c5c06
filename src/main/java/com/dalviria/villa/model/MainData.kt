/*
 * Plain holder for a mutable id, title and remark, all strings.
 */
package com.dalviria.villa.model

class MainData(var id: String, var title: String, var remark: String)
