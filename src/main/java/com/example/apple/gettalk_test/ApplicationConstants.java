/*
 * Shared push-messaging strings: the project id, the payload key for incoming messages and the
 * server registration URL.
 */
package com.example.apple.gettalk_test;

public interface ApplicationConstants {

	// Google project id
	String GOOGLE_PROJ_ID = "YOUR_GCM_PROJECT_ID";

	// Message key for recieving from GCM
	String MSG_KEY = "m";

    // App server URL
    String APP_SERVER_URL = "http://push.example/mobapp/getcab/gcm/gcm.php?shareRegId=true";
}
