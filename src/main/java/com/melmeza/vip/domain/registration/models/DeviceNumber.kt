/*
 * Holds a raw number string as a PhoneNumber variant, compared by value.
 */
package com.melmeza.vip.domain.registration.models

data class DeviceNumber(val number: String) : PhoneNumber()
