package org.obvivex.sysresource.resource;

/** This family's name for an image resource: the lowest link of the chain described in com.miribex.lib.resource.WBRes. */
public class WBImageRes extends org.obvivex.lib.resource.WBImageRes {
}
