package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's notification message, which is not served (see README); the
 * app only names the type.
 */
public class GTNotificationMessage {
}
