/*
 * onCreate shows whatever list is already kept on disk, then fetchList downloads a fresh one on a
 * background thread and shows the groups again on the main thread. showGroups refills the list
 * that GroupAdapter reads. Each row's button calls download for its group, passing temporary, zip
 * and data-folder paths built from the group's data path. Success or failure rebinds the rows, so
 * each button again follows isDownloaded.
 */
package com.miribex.stylephotocollage.onlinestore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.R;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bgloader.OnlineBgLoader;
import download.DownloadCallback;
import download.ResourceDownloader;

/**
 * The background store: fetches the materials server's background list (kept for the next runs
 * and for the background bar), shows its groups, and downloads a group's zip into the folder the
 * bar reads. Without the server it shows the kept list and says so.
 */
public class OnlineBgStoreActivity extends FragmentActivityTemplate {

    /**
     * storeType copies onlineBgType once, when the class initialises; later changes to
     * onlineBgType do not change it.
     */
    public static int onlineBgType = 1;
    public static int storeType = onlineBgType;

    private final List<OnlineBgLoader.OnlineBgGroup> groups = new ArrayList<>();
    private GroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_bg_store);
        findViewById(R.id.store_back).setOnClickListener(v -> finish());
        adapter = new GroupAdapter();
        ((ListView) findViewById(R.id.store_list)).setAdapter(adapter);
        // The kept list is shown first, so the screen has content before the network answers, or
        // if it never does.
        showGroups();
        fetchList();
    }

    private void fetchList() {
        final String url = getString(R.string.materials_base_url) + OnlineBgLoader.LIST_PATH;
        final File list = OnlineBgLoader.getListFile(this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The list is fetched into a .tmp file and renamed over the kept list only after the
            // fetch returns. A fetch that throws never overwrites the kept list.
            File tmp = new File(list.getPath() + ".tmp");
            boolean ok;
            try {
                ResourceDownloader.fetch(url, tmp);
                // A failed rename counts as a failed fetch, so the toast is shown.
                ok = tmp.renameTo(list);
            } catch (Exception e) {
                // Any exception deletes the partial file.
                tmp.delete();
                ok = false;
            }
            final boolean fetched = ok;
            main.post(() -> {
                // The thread can finish after the user has left the screen, so a finishing or
                // destroyed activity is not touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (!fetched) {
                    Toast.makeText(this, R.string.bg_store_unreachable, Toast.LENGTH_LONG).show();
                }
                // This runs on both outcomes; after a failure it re-reads the unchanged kept list.
                showGroups();
            });
        }).start();
    }

    private void showGroups() {
        // The list is cleared and refilled in place because the adapter reads this same list
        // object.
        groups.clear();
        groups.addAll(OnlineBgLoader.loadGroups(this));
        adapter.notifyDataSetChanged();
    }

    private void download(final OnlineBgLoader.OnlineBgGroup group, final TextView button) {
        String path = OnlineBgLoader.getDataPath(this, group.getId());
        // The button is disabled at once, so a second tap cannot start a duplicate download of the
        // same group.
        button.setEnabled(false);
        button.setText(R.string.bg_store_downloading);
        ResourceDownloader.getInstance().download(true, this, group.getZipUrl(), path + ".tmp", path + ".zip",
                path + "_data/", new DownloadCallback() {
                    @Override
                    public void onStateChanged() {
                    }

                    @Override
                    public void onProgress(int progress, int size) {
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(OnlineBgStoreActivity.this, R.string.bg_store_unreachable, Toast.LENGTH_LONG).show();
                        // The button is not reset directly: notifyDataSetChanged rebinds the rows,
                        // and getView sets the text and enabled state from isDownloaded.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess() {
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the icon, name, text, enabled state, tag and listener are all
            // set again on every bind.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(OnlineBgStoreActivity.this).inflate(R.layout.item_bg_store, parent, false);
            final OnlineBgLoader.OnlineBgGroup group = groups.get(position);
            Glide.with(OnlineBgStoreActivity.this).load(group.getIconUrl()).into((ImageView) row.findViewById(R.id.iv_store_icon));
            ((TextView) row.findViewById(R.id.tv_store_name)).setText(group.getName());
            final TextView button = row.findViewById(R.id.btn_store_download);
            boolean downloaded = group.isDownloaded();
            button.setText(downloaded ? R.string.bg_store_downloaded : R.string.bg_store_download);
            button.setEnabled(!downloaded);
            // The tag is "download_" followed by the group id.
            button.setTag("download_" + group.getId());
            // The listener is replaced on each bind, so a recycled row acts on its current group
            // and button, never on an earlier one.
            button.setOnClickListener(v -> download(group, button));
            return row;
        }
    }
}
