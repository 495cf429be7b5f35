package org.obvivex.instafilter.filter.cpu.normal;

/** This family's name for the shared blur, com.miribex.lib.filter.cpu.normal.FastBlurFilter. */
public class FastBlurFilter extends com.miribex.lib.filter.cpu.normal.FastBlurFilter {
}
