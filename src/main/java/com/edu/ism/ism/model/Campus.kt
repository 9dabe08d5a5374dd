package com.edu.ism.ism.model

import java.io.Serializable

/**
 * Serializable, since the campus lists hand a Campus to the detail screens as an extra.
 */
data class Campus(
    val id: Int,
    val name: String,
    val address: String,
    val image: String,
    val phone_number: String,
    val email: String
) : Serializable
