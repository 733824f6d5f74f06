/*
 * Holds an integer res and a name, and is Java-serializable.
 */
package com.xz.huiyou.entity

import java.io.Serializable

class FunEntity(var res: Int, var name: String) :
    Serializable {
}
