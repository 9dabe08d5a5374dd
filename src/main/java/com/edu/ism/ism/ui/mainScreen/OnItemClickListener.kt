/*
 * Callback that MenuRVAdapter calls with the list position of a tapped menu item.
 */
package com.edu.ism.ism.ui.mainScreen

interface OnItemClickListener {
    fun onItemClick(position: Int)
    fun onItemLongClick(position: Int)
}
