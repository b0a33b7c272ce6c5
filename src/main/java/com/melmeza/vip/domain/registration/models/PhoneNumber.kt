/*
 * Sealed root: subtypes must share this package and module, so exhaustive `when` works.
 */
package com.melmeza.vip.domain.registration.models

sealed class PhoneNumber
