/*
 * Lists the registration screens and end states that navigateTo can target.
 */
package com.melmeza.vip.domain.registration

enum class RegistrationDestination {
    LOADING,
    AUTHENTICATION,
    SET_VIP_NUMBER,
    SET_DEVICE_NUMBER,
    INVALID_VIP_NUMBER,
    REGISTRATION_DONE,
    SIM_CARD_NOT_AVAILABLE,
    FINISH_APP
}
