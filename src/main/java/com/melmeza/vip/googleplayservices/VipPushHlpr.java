/*
 * Supplies Vibe's push-notification setup: the constructor passes a fixed prompt title and message
 * to the base class, and getFcmRegistration returns the single shared FcmRegistration.INSTANCE.
 */
package com.melmeza.vip.googleplayservices;

import com.melmeza.clibrary.googleplayservices.services.CLibraryFCMRegistration;
import com.melmeza.clibrary.internal.googleplayservices.CInternalPushHlpr;
import com.melmeza.vip.domain.vibenotifications.FcmRegistration;

public class VipPushHlpr extends CInternalPushHlpr
{
    // Prompt Settings
    private static final String VIBE_PUSH_PROMPT_TITLE = "Enable Notifications for Vibe";
    /**
     * The blank-line pairs split the prompt text into three paragraphs.
     */
    private static final String VIBE_PUSH_PROMPT_MESSAGE = "Would you like to receive Notifications for Vibe?\n\nVibe provides an Alert Notification prior to receiving a call made to the VIP number.\n\nIMPORTANT: Incoming Recents will NOT be logged if Vibe is disabled!";

    public VipPushHlpr()
    {
        super(VIBE_PUSH_PROMPT_TITLE, VIBE_PUSH_PROMPT_MESSAGE);
    }

    @Override
    public CLibraryFCMRegistration getFcmRegistration()
    {
        // Every call returns the same static instance, not a new registration.
        return FcmRegistration.INSTANCE;
    }
}
