/*
 * Holds a public API key constant beside an empty main method.
 */
package com.galrebex.pos.GCMService;

public class GcmSender {

    public static final String API_KEY =
            "YOUR_API_KEY";


    public static void main(String[] args) {
    }
}
