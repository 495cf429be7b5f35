/*
 * Downloads a JSON array of AI effects, parses each entry into a material and shows them in a grid
 * filtered by tab. Parsed entries go to materials and the current tab's subset to shown; the grid
 * and its click handler both index shown, so showTab refills it before the adapter is notified.
 * Taps go through isLocked: free effects go to openGallery, locked ones to unlockByAd, whose
 * reward adds the name to unlocked and redraws the grid so the lock badge goes away.
 */
package com.effect.ai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import prefs.RedPointPrefs;
import rewardad.RewardAdManager;
import sync.MaterialDownloader;

/**
 * The AI effects from the materials server (ai/list.json) under two tabs: the first group and All.
 * A tap on a free effect calls openGallery; a locked one asks getRewardAdManager() for a rewarded
 * ad, and only its reward unlocks the effect (for this visit).
 */
public class AIEffectListActivity extends FragmentActivity {

    private static final String TAG = "AIEffectList";

    /**
     * Every effect parsed from the server, in list order; the first one's group defines the group
     * tab.
     */
    private final List<AIEffectBeanMaterial> materials = new ArrayList<>();
    /**
     * The rows the grid shows; positions in the grid and adapter are positions in this list.
     */
    private final List<AIEffectBeanMaterial> shown = new ArrayList<>();
    /**
     * Names of effects unlocked by a reward, held in memory only, so a new activity instance
     * starts empty, and effects sharing a name unlock together.
     */
    private final Set<String> unlocked = new HashSet<>();
    private TextView groupTab;
    private View allTab;
    private EffectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_effect_list);
        groupTab = findViewById(R.id.btn_group);
        allTab = findViewById(R.id.btn_all);
        groupTab.setOnClickListener(v -> showTab(false));
        allTab.setOnClickListener(v -> showTab(true));
        groupTab.setSelected(true);
        findViewById(R.id.ai_list_back).setOnClickListener(v -> finish());
        adapter = new EffectAdapter();
        GridView grid = findViewById(R.id.ai_effect_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEffectClicked(shown.get(position));
            }
        });
        initData();
    }

    /** Fetches the effect list from the materials server and shows the selected tab. */
    protected void initData() {
        MaterialDownloader.fetchText(this, "ai/list.json", new MaterialDownloader.TextCallback() {
            @Override
            public void onText(String text) {
                // The download answers later, and after the activity is destroyed its views must
                // not be touched.
                if (isDestroyed()) {
                    return;
                }
                findViewById(R.id.ai_list_loading).setVisibility(View.GONE);
                try {
                    JSONArray list = new JSONArray(text);
                    // On a JSON error showTab is skipped, so the grid keeps the rows it had.
                    materials.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        // name, group_name and ai_type are required, and a missing one throws and
                        // ends in onFail; ai_face_num and is_lock default to 0, so an entry
                        // without is_lock is free, and a missing icon becomes an empty string.
                        AIEffectBeanMaterial m = new AIEffectBeanMaterial(o.getString("name"), o.getString("group_name"),
                                o.getString("ai_type"), o.optInt("ai_face_num"), o.optInt("is_lock"));
                        m.setIcon(o.optString("icon"));
                        materials.add(m);
                    }
                } catch (JSONException e) {
                    onFail();
                    return;
                }
                if (!materials.isEmpty()) {
                    groupTab.setText(materials.get(0).getGroup_name());
                }
                // Keeps whichever tab was selected when the download finished.
                showTab(allTab.isSelected());
            }

            @Override
            public void onFail() {
                if (isDestroyed()) {
                    return;
                }
                findViewById(R.id.ai_list_loading).setVisibility(View.GONE);
                Toast.makeText(AIEffectListActivity.this, R.string.ai_list_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** All effects, or those of the first group. */
    private void showTab(boolean all) {
        allTab.setSelected(all);
        groupTab.setSelected(!all);
        shown.clear();
        for (AIEffectBeanMaterial m : materials) {
            // With an empty list the loop body never runs, so materials.get(0) is only reached
            // when an entry exists.
            if (all || m.getGroup_name().equals(materials.get(0).getGroup_name())) {
                shown.add(m);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isLocked(AIEffectBeanMaterial m) {
        // Locked only when is_lock is exactly 1 and no reward in this activity has unlocked that
        // name; any other is_lock value counts as free.
        return m.getIs_lock() == 1 && !unlocked.contains(m.getName());
    }

    private void onEffectClicked(final AIEffectBeanMaterial m) {
        if (!isLocked(m)) {
            openGallery(m);
            return;
        }
        // The reward only removes the lock badge; the gallery opens on the next tap. Here
        // getRewardAdManager() returns null, so unlockByAd just shows the no-ad toast.
        unlockByAd(this, getRewardAdManager(), () -> {
            unlocked.add(m.getName());
            adapter.notifyDataSetChanged();
        });
    }

    /** Asks for a rewarded ad; only its reward runs onEarn. No ad at hand, a time-out or a failure is toasted. */
    static void unlockByAd(final Activity activity, RewardAdManager ads, final Runnable onEarn) {
        // Static so MainProcessBeforeAdActivity can reuse it with its own ad manager.
        if (ads == null) {
            Toast.makeText(activity, R.string.ai_no_ad_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        // Close, reload and show-success are ignored; only onAdEarn leads on to onEarn.
        ads.loadAd(activity, new RewardAdManager.RewardAdListener() {
            @Override
            public void onAdColse() {
            }

            @Override
            public void onAdTimeOut() {
                Toast.makeText(activity, R.string.ai_no_ad_ready, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void reloadAd() {
            }

            @Override
            public void showFail(int code) {
                Toast.makeText(activity, R.string.ai_no_ad_ready, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showSucc() {
            }

            @Override
            public void onAdEarn() {
                onEarn.run();
            }
        });
    }

    public void openGallery(AIEffectBeanMaterial material) {
        Log.d(TAG, "open gallery for " + material.getName());
    }

    /** True until the gallery's tips for this effect were marked seen. */
    public boolean isAIBoxFirstOpenGallery(AIEffectBeanMaterial material) {
        // The stored value is looked up by effect name, and anything other than exactly "true",
        // including no value, counts as a first open.
        return !"true".equals(RedPointPrefs.getValue(this, "AIBoxGalleryTips", material.getName()));
    }

    /** The rewarded ad that unlocks a locked effect; none here. */
    protected RewardAdManager getRewardAdManager() {
        return null;
    }

    private class EffectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are rebound in full, so the lock badge is set to VISIBLE or GONE on
            // every bind rather than only when locked.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item_effect, parent, false);
            }
            AIEffectBeanMaterial m = shown.get(position);
            ((TextView) view.findViewById(R.id.ai_effect_name)).setText(m.getName());
            view.findViewById(R.id.ai_effect_lock).setVisibility(isLocked(m) ? View.VISIBLE : View.GONE);
            // The icon field holds a server path; MaterialDownloader.url turns it into the address
            // Glide loads.
            Glide.with(AIEffectListActivity.this).load(MaterialDownloader.url(AIEffectListActivity.this, m.getIcon()))
                    .into((ImageView) view.findViewById(R.id.ai_effect_icon));
            return view;
        }
    }
}
