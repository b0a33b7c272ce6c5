/*
 * The two screens an app launch can lead to.
 */
package com.melmeza.vip.domain.launch

sealed class LaunchDestination {
    object Disclosure : LaunchDestination()
    object Registration : LaunchDestination()
}
