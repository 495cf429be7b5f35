package org.obvivex.sysresource.resource;

/** This family's name for a resource; one link of the chain described in com.miribex.lib.resource.WBRes. */
public class WBRes extends org.obvivex.lib.resource.WBRes {

    /** The name, under the short name the newer screens call. */
    public String h() {
        return getName();
    }
}
