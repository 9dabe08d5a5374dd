package com.edu.ism.ism.model

import com.edu.ism.ism.R

/**
 * The items of the main grid and the menu tab. Each slag is the key that the screens' `when`
 * blocks open a screen by.
 */
object GeneratedMenu {
    fun getMenuList(): List<Menu> = listOf(
        Menu(R.drawable.ic_menu_passport, "Passport and visa", "passport_and_visa procedure"),
        Menu(R.drawable.ic_menu_council, "Student council", "student_council"),
        Menu(R.drawable.ic_menu_events, "Events", "events"),
        Menu(R.drawable.ic_menu_letter, "Letter request", "applicant"),
        Menu(R.drawable.ic_menu_application, "Application", "application"),
        Menu(R.drawable.ic_menu_library, "Library", "library"),
        Menu(R.drawable.ic_menu_contacts, "Contacts", "student"),
        Menu(R.drawable.ic_menu_schedule, "Schedule", "schedule"),
        Menu(R.drawable.ic_menu_video, "Videos", "video"),
        Menu(R.drawable.ic_menu_taxi, "Taxi", "ticket_taxi"),
        Menu(R.drawable.ic_menu_air, "Air tickets", "ticket_air")
    )
}
