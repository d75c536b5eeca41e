package com.tallara.dbtlogin.channel;

/**
 * Stand-in for the WX sign-in SDK channel: see StandInLoginChannel.
 */
public class WXLoginChannel extends StandInLoginChannel {
}
