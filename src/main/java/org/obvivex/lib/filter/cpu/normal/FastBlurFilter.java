package org.obvivex.lib.filter.cpu.normal;

/** The stack blur under the package the middle-generation editor imports. */
public class FastBlurFilter extends com.miribex.lib.filter.cpu.normal.FastBlurFilter {
}
