/*
 * Singleton VibeNotificationType variant whose getType returns a fixed descriptive label.
 */
package com.melmeza.vip.domain.vibenotifications.models

object VibrateOnlyVibe: VibeNotificationType() {
    override fun getType(): String {
        return "Vibe with Vibrate Only"
    }

}
