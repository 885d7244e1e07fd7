package com.galrebex.pos.GCMService;

/**
 * Constant Class to hold Keys to be used across application.
 */
public class QuickstartPreferences {

    /**
     * Keep these values distinct, or the two keys would collide.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
