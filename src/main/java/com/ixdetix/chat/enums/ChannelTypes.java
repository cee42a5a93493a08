/*
 * String constants naming the two channel kinds, "open" and "priv".
 */
package com.ixdetix.chat.enums;

public class ChannelTypes {
    public final static String OPEN = "open";
    public final static String PRIV = "priv";
}
