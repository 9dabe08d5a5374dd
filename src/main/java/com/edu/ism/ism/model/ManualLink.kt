/*
 * Wraps a single manual string in a data class with value equality.
 */
package com.edu.ism.ism.model

data class ManualLink(val manual: String)
