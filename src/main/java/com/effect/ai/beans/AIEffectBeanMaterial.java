package com.effect.ai.beans;

import java.io.Serializable;

/**
 * An AI effect: its name, group, the server's effect type (e.g. "sr"), how many faces it needs,
 * whether it is locked (1: a rewarded ad would unlock it), and its icon's path on the materials
 * server.
 */
public class AIEffectBeanMaterial implements Serializable {
    private String name;
    private String group_name;
    private String ai_type;
    private int ai_face_num;
    private int is_lock;
    private String icon;

    public AIEffectBeanMaterial(String name, String groupName, String aiType, int aiFaceNum, int isLock) {
        this.name = name;
        this.group_name = groupName;
        this.ai_type = aiType;
        this.ai_face_num = aiFaceNum;
        this.is_lock = isLock;
    }

    public String getName() {
        return name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getAi_type() {
        return ai_type;
    }

    public int getAi_face_num() {
        return ai_face_num;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
