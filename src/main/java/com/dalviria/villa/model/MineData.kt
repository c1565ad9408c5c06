/*
 * Mutable item holding text, an icon, a type string and a key.
 */
package com.dalviria.villa.model

class MineData(var id: Int, var text: String, var icon: Any, var type: String, var key: String) {
}
