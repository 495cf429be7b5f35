/*
 * Extends the shared AI effect list screen with the AI box flow. Activity setup is applied both
 * before the superclass loads its data and on every resume. An "effect_tab" extra can switch the
 * screen to its second tab. Choosing an effect opens AIPhotoSelector with the material and with
 * flags that control the first-use gallery tips. Reward ads come from the "ai_reward" manager.
 */
package com.miribex.stylephotocollage.aibox;

import android.content.Intent;
import android.os.Bundle;

import com.effect.ai.R;
import com.effect.ai.activity.AIEffectListActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

import prefs.RedPointPrefs;

public class AIBoxEffectListActivity extends AIEffectListActivity {

    @Override
    protected void initData() {
        activitysetup.ActivitySetup.apply(this);
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            int currTabPosition = getIntent().getIntExtra("effect_tab", 0);
            // A value of 1 simulates a tap on btn_all, and this has to come after super.onCreate
            // so the view exists. A missing extra reads as 0 and leaves the default tab.
            if (currTabPosition == 1) {
                findViewById(R.id.btn_all).performClick();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activitysetup.ActivitySetup.apply(this);
    }

    @Override
    public void openGallery(AIEffectBeanMaterial ai_material) {
        super.openGallery(ai_material);
        Intent intent = new Intent(this, AIPhotoSelector.class);
        intent.putExtra("ai_material", ai_material);

        // Tips are requested only when isAIBoxFirstOpenGallery agrees and the effect uses at least
        // one face. The effect name is then stored under "AIBoxGalleryTips". If that write throws,
        // the exception is swallowed and the gallery still opens with the flag set to true.
        if (isAIBoxFirstOpenGallery(ai_material) && ai_material.getAi_face_num() > 0) {
            try {
                RedPointPrefs.setValue(this, "AIBoxGalleryTips", ai_material.getName(), "true");
            } catch (Exception e) {
            }
            intent.putExtra("AIBoxFirstOpenGallery", true);

        } else {
            intent.putExtra("AIBoxFirstOpenGallery", false);
        }
        // A false reselect marks a fresh entry from the list, unlike the re-pick path in
        // AIBoxProcessAdActivity.
        intent.putExtra("reselect", false);
        startActivity(intent);
    }

    @Override
    protected rewardad.RewardAdManager getRewardAdManager() {
        return rewardad.RewardAdManager.getInstance("ai_reward");
    }
}
