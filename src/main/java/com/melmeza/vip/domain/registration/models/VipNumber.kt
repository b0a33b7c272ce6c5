/*
 * Holds a number string as a PhoneNumber variant, compared by value.
 */
package com.melmeza.vip.domain.registration.models

data class VipNumber(val number: String) : PhoneNumber()
