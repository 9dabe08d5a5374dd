/*
 * Declares an empty class with no members, state or behavior.
 */
package com.edu.ism.ism.ui.contacts

class StudentsViewModel
