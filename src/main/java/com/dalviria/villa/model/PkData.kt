/*
 * Mutable triple made of a name, an account integer and a getAccount integer.
 */
package com.dalviria.villa.model

class PkData(var name: String, var account: Int, var getAccount: Int)
