/*
 * Sealed base for notification-type singletons; each concrete subclass supplies getType.
 */
package com.melmeza.vip.domain.vibenotifications.models

sealed class VibeNotificationType {
    abstract fun getType(): String
}
