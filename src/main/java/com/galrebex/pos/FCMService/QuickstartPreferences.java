/*
 * String constants for registration states, shared by the push-messaging service classes.
 */
package com.galrebex.pos.FCMService;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
