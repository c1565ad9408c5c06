/*
 * Mutable record that pairs a name and an images value with a link.
 */
package com.dalviria.villa.model

class HudongData(var id: Int, var name: String, var imgs: Any, var link: String)
