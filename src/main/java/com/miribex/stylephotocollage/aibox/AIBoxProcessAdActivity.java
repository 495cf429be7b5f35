/*
 * The processing screen that opens after a photo is picked; it fills in the hooks of the shared
 * before-ad processing screen. Through these hooks it sends the user back to the picker, supplies
 * the "ai_native" and "ai_reward" ad managers, saves the result and passes it to ShareActivity,
 * and returns to the effect list. The material being processed comes from the inherited
 * proceedingMaterial field.
 */
package com.miribex.stylephotocollage.aibox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.miribex.stylephotocollage.activity.ShareActivity;
import com.effect.ai.activity.MainProcessBeforeAdActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import bitmapsave.MediaLoader;

public class AIBoxProcessAdActivity extends MainProcessBeforeAdActivity   {

    @Override
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial material) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an AIPhotoSelector already in the back stack and clears
        // the activities above it, so picking again does not stack a new copy. This screen also
        // finishes. reselect=true turns on the picker's reselect analytics, and the false
        // first-open flag keeps the intro tips hidden.
        Intent intentTo = new Intent(this, AIPhotoSelector.class);
        intentTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentTo.putExtra("ai_material", material);
        intentTo.putExtra("AIBoxFirstOpenGallery", false);//非第一次进入
        intentTo.putExtra("reselect", true);//非第一次进入
        startActivity(intentTo);
        finish();
    }

    @Override
    protected  nativead.NativeAdManager getNativeManger() {
        // The manager is obtained with the application context, not with this activity.
        return nativead.NativeAdManager.getInstance (this.getApplicationContext(), "ai_native");
    }

    @Override
    protected rewardad.RewardAdManager getReWardAdManager() {
        return rewardad.RewardAdManager.getInstance("ai_reward");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null uri returns at once and leaves the user on this screen.
     */
    void shareUri(Uri uri) {
        if (uri == null) {
            return;
        }
        // The uri travels as a string here, while the picker sends it to this screen as a Uri
        // extra. This screen finishes, so going back from sharing does not return to it.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uri", uri.toString());
        intent.putExtra("share_from", "ai");
        intent.putExtra("ai_material", proceedingMaterial);
        startActivity(intent);
        finish();
    }

    @Override
    public void topToShare(Bitmap bitmap) {
        super.topToShare(bitmap);
        // The picture is saved as a JPEG to Pictures under "CollageMaker". Only a successful save
        // moves on to sharing. On an error the trace is printed, a message is shown and the user
        // stays on this screen.
        bitmapsave.BitmapSaver.saveBitmap(this
                .getApplicationContext(),
                bitmap, SaveDIR.PICTURES, "CollageMaker", Bitmap.CompressFormat.JPEG, new MediaLoader() {
                    @Override
                    public void onSaveDone(Uri uri) {
                        Toast.makeText(AIBoxProcessAdActivity.this, "picture save successfully", Toast.LENGTH_SHORT).show();
                        // A successful save shows a toast first, and shareUri then leaves for the
                        // share screen.
                        shareUri(uri);
                    }

                    @Override
                    public void onSaveError(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AIBoxProcessAdActivity.this, "picture save failed", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void jumpAIListActivity() {
        // The effect list is opened without finishing this screen.
        Intent intent = new Intent(this, AIBoxEffectListActivity.class);
        startActivity(intent);
    }

}
