/*
 * Singleton notification type whose getType returns a fixed label.
 */
package com.melmeza.vip.domain.vibenotifications.models

object NoVibe: VibeNotificationType() {
    override fun getType(): String {
        return "No Vibe (No Recents Incoming)"
    }

}
