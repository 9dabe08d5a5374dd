/*
 * Holds one campus detail answer: its roles, taxis and air ticket offices as lists, plus latitude
 * and longitude kept as strings.
 */
package com.edu.ism.ism.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CampusDetail(
    @Expose @SerializedName("roles") val roles: List<Role>,
    @Expose @SerializedName("taxis") val taxis: List<TaxiTicket>,
    @Expose @SerializedName("air_tickets") val airTickets: List<AirTicket>,
    @Expose @SerializedName("latitude") val latitude: String,
    @Expose @SerializedName("longitude") val longitude: String
)
