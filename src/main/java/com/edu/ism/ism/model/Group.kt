package com.edu.ism.ism.model

import java.io.Serializable

/**
 * Serializable, since the schedule filter hands the chosen Group to ScheduleActivity as an extra.
 */
data class Group(val id: String, val name: String) : Serializable
