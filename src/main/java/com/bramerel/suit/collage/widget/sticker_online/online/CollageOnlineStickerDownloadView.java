/*
 * Opens on the server group at index group_order and closes at once if that index is missing or
 * out of range. The label reads Apply for a downloaded group and Free otherwise. A tap on a
 * downloaded group returns at once. Otherwise it starts a repository download and shows a
 * CollageViewStickerDownloading inside dialogParent. After a successful download the dialog
 * switches to Apply, and its onApply calls finishWithResult. That posts the selection, then sets
 * RESULT_OK with uniqid before finishing.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.CollageViewStickerDownloading;
import com.bramerel.suit.collage.widget.sticker_online.StickerOnlineRepository;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

/**
 * One sticker group of the store: Download fetches it (the downloading dialog shows the
 * progress), Apply returns its id as "uniqid" and has the sticker bar show it. Extras:
 * group_order (the group's index), download_into, init_page.
 */
public class CollageOnlineStickerDownloadView extends Activity {

    /**
     * Index into repository.getGroups(); -1 until it is read from the intent.
     */
    private int groupOrder = -1;
    private CollageStickerGroupRes group;
    private TextView downloadTip;
    private FrameLayout dialogParent;
    private CollageViewStickerDownloading downloadingView;
    /**
     * Blocks a second download while one is running; onDone clears it whatever the outcome.
     */
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_online_sticker_download);
        groupOrder = getIntent().getIntExtra("group_order", -1);
        StickerOnlineRepository repository = StickerOnlineRepository.getInstance(this);
        // Checked against the server list, which is empty until loadGroups has succeeded, so
        // opening before the list has loaded simply closes.
        if (groupOrder < 0 || groupOrder >= repository.getGroups().size()) {
            finish();
            return;
        }
        group = repository.getGroups().get(groupOrder);
        ((TextView) findViewById(R.id.stickers_name)).setText(group.getDisplayName());
        downloadTip = findViewById(R.id.download_tip);
        dialogParent = findViewById(R.id.dialog_parent);
        dialogParent.setVisibility(View.GONE);
        findViewById(R.id.review_back).setOnClickListener(v -> finish());
        findViewById(R.id.download).setOnClickListener(v -> onDownloadClick());
        showState();
    }

    private void showState() {
        downloadTip.setText(group.getItemCount() == 2 ? "Apply" : "Free");
    }

    private void onDownloadClick() {
        // Already downloaded: no dialog is shown, and the result is returned straight away.
        if (group.getItemCount() == 2) {
            finishWithResult();
            return;
        }
        if (downloading) {
            return;
        }
        downloading = true;
        downloadingView = new CollageViewStickerDownloading(this);
        downloadingView.setOnApplyClicked(new CollageViewStickerDownloading.DownloadListener() {
            @Override
            public void onDismiss() {
                dialogParent.removeAllViews();
                dialogParent.setVisibility(View.GONE);
            }

            @Override
            public void onApply() {
                dialogParent.removeAllViews();
                dialogParent.setVisibility(View.GONE);
                finishWithResult();
            }
        });
        dialogParent.removeAllViews();
        dialogParent.addView(downloadingView);
        dialogParent.setVisibility(View.VISIBLE);
        StickerOnlineRepository.getInstance(this).download(groupOrder, new sync.MaterialDownloader.ZipCallback() {
            @Override
            public void onProgress(int percent) {
                // 100 is held back for onDone, which sets it only on success, so the bar is never
                // full after a failed download.
                if (percent < 100) {
                    downloadingView.setProgress(percent);
                }
            }

            @Override
            public void onDone(boolean ok) {
                downloading = false;
                if (ok) {
                    downloadingView.setTextString("Apply");
                    downloadingView.setProgress(100);
                } else {
                    // On failure the dialog is removed and downloading is already cleared, so the
                    // next tap starts over.
                    downloadingView.resetProgress();
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                }
                // Refreshes the label from itemCount, which fillDownloaded sets to 2 after a
                // successful download.
                showState();
            }
        });
    }

    private void finishWithResult() {
        // Posts the group's index in the bar's list before finishing, so the sticker bar can
        // switch to it.
        StickerOnlineRepository.getInstance(this).selectGroup(groupOrder);
        Intent data = new Intent();
        data.putExtra("uniqid", group.getGroupId());
        setResult(RESULT_OK, data);
        finish();
    }
}
