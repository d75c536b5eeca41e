package com.tallara.dbtlogin.channel;

/**
 * Stand-in for the QQ sign-in SDK channel: see StandInLoginChannel.
 */
public class QQLoginChannel extends StandInLoginChannel {
}
