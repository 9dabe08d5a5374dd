/*
 * Pairs a semester id with its label as mutable fields.
 */
package com.edu.ism.ism.model

data class Semester(var id: String,
                    var semester: String)
