package com.tallara.dbtlogin.channel;

/**
 * Stand-in for the Facebook sign-in SDK channel: see StandInLoginChannel.
 */
public class FacebookLoginChannel extends StandInLoginChannel {
}
