package com.bramerel.suit.square.widget.tools;

import com.effect.ai.beans.AIEffectBeanMaterial;

/** The square editor's Enhance tool: the server's "sr" effect, free. */
public class EnhanceMaterialHelper {

    public static AIEffectBeanMaterial getEnhanceMaterial() {
        return new AIEffectBeanMaterial("Enhance", "tools", "sr", 0, 0);
    }
}
