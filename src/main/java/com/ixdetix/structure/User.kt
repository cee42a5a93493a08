/*
 * Serializable user record holding a name and password, with a key constant for the name.
 */
package com.ixdetix.structure

import java.io.Serializable

class User : Serializable {

    @JvmField
    var name: String = ""
    @JvmField
    var password: String = ""

    companion object {
        const val NAME = "name"
        private const val serialVersionUID = 1L
    }
}
