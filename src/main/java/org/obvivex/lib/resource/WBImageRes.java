package org.obvivex.lib.resource;

/** This family's name for an image resource; one link of the chain described in com.miribex.lib.resource.WBRes. */
public class WBImageRes extends com.miribex.lib.resource.WBImageRes {
}
