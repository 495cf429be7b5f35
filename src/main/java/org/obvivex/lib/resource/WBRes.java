package org.obvivex.lib.resource;

/** This family's name for a resource; one link of the chain described in com.miribex.lib.resource.WBRes. */
public class WBRes extends com.miribex.lib.resource.WBRes {
}
