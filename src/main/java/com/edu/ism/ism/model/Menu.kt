/*
 * Pairs an Int icon and a title with an immutable slag string.
 */
package com.edu.ism.ism.model

data class Menu(var icon: Int, var title: String, val slag: String) {
}
