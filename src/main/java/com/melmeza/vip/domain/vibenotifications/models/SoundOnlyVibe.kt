/*
 * Singleton VibeNotificationType variant whose getType returns a fixed descriptive label.
 */
package com.melmeza.vip.domain.vibenotifications.models

object SoundOnlyVibe: VibeNotificationType() {
    override fun getType(): String {
        return "Vibe with Sound Only"
    }

}
