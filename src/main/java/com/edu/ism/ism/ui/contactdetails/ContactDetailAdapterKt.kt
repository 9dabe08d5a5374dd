@file:JvmName("ContactDetailAdapterKt")

package com.edu.ism.ism.ui.contactdetails

/**
 * Log tag shared by this package, resolving to "ContactDetailAdapter".
 */
internal val TAG = ContactDetailAdapter::class.java.simpleName
