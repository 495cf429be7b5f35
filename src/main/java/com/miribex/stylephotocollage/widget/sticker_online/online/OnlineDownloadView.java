/*
 * Shows one online sticker group, picked from StickerManager's group list by the "group_order"
 * extra, and lets the user download it (pay type 0) or apply it at once (pay type 2). onCreate
 * resolves the group, then calls findViews and bindData in that order, because bindData uses the
 * views that findViews looks up. A download runs as a DownloadTask whose callbacks post messages
 * to the handler: 1 for progress, 2 once the zip is extracted and counted, and 3 on failure. After
 * message 2, onDownloadFinished registers the stickers. The later apply tap leaves through
 * returnToEditor.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import utils.DensityUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.collage.activity.HomeActivity;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.square.SquarePhotoSelectorActivity;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.ViewStickerDownloading;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import zip.ZipUtils;
import httprequest.DownloadRequests;
import stats.StatsUtils;
import storage.StorageUtils;
import sticker.NetworkUtils;
import sticker.StickerGroupAdapter;
import downloader.DownloadManager;
import downloadtask.DownloadListener;
import downloadtask.DownloadTask;
import utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

import org.obvivex.sysresource.resource.WBRes;

public class OnlineDownloadView extends Activity implements View.OnClickListener {

    Context context;
    GroupRes group;

    StickerGroupAdapter adapter;
    private ScrollView scrollView;

    /**
     * Index into StickerManager.getGroups(). The -1 default marks a missing extra, and onCreate
     * then finishes the activity.
     */
    int groupOrder = -1;
    int initPage = 0;


    private boolean owned = false;

    /**
     * Chooses the exit path in returnToEditor. 1 returns RESULT_OK, 2 returns the group id or
     * opens the photo selector depending on initPage, and any other value opens the home and photo
     * selector screens.
     */
    int downloadInto = 0;//0,1,2

    TextView titleView;
    ImageView coverImage;
    MyGridView gridView;
    FrameLayout backButton;
    FrameLayout actionButton;
    TextView actionText;
    private LinearLayout overlayLayout;
    private RoundedRectProgressBar progressBar;

    /**
     * Requires findViews to have run first. Pay type 0 gets a "Free Download" button, and the
     * ViewStickerDownloading overlay is created only here, for that case. Pay type 2 gets "USE".
     * Any other pay type leaves the action button with no click listener.
     */
    public void bindData() {
        adapter = new StickerGroupAdapter(context, group);
        gridView.setAdapter(adapter);

        scrollView = (ScrollView) findViewById(R.id.sv_body);


        if (group.getPayType() == 0) {
            owned = false;
            actionButton.setOnClickListener(this);
            actionText.setText("Free Download");
            actionButton.setBackgroundColor(Color.parseColor("#0067E0"));
            stickerDownloading = new ViewStickerDownloading(context);
        } else if (group.getPayType() == 2) {
            owned = true;
            actionButton.setOnClickListener(this);
            actionText.setText("USE");
            actionButton.setBackgroundColor(Color.parseColor("#00A7E2"));
        }

        //imageView的设置
        int width = DensityUtil.getScreenWidth(context);

        // The cover keeps a 180:101 ratio across the screen width. For example, a width of 1080 px
        // gives a height of 1080 * 101 / 180 = 606 px.
        coverImage.getLayoutParams().width = width;
        coverImage.getLayoutParams().height = (int) (width * 101f / 180f);
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop();
        options.placeholder(R.drawable.default_picture);
        options.dontAnimate();
        request.load(group.getCoverUrl()).apply(options).into(coverImage);
        String eachName = group.getName();
        // Upper-cases only the first letter, so "animals" becomes "Animals".
        titleView.setText(eachName.substring(0, 1).toUpperCase() + eachName.substring(1));

        coverImage.setFocusable(true);
        coverImage.setFocusableInTouchMode(true);
        coverImage.requestFocus();
    }

    /**
     * Looks up the views and starts the overlay and progress bar hidden. The back button gets its
     * listener here, while the action button's listener is left to bindData.
     */
    public void findViews() {
        coverImage = (ImageView) findViewById(R.id.online_coverImage);
        titleView = (TextView) findViewById(R.id.textTitle);
        gridView = (MyGridView) findViewById(R.id.gridView1);
        backButton = (FrameLayout) findViewById(R.id.button_menu);
        backButton.setOnClickListener(this);
        actionButton = (FrameLayout) findViewById(R.id.frame_action_btn);
        actionText = (TextView) findViewById(R.id.txt_action);
        overlayLayout = (LinearLayout) findViewById(R.id.overlayView);
        overlayLayout.setVisibility(View.GONE);

        progressBar = (RoundedRectProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // The bar calls this when it draws 100 with a text set, which first happens after
        // onDownloadFinished. The handler swaps the bar back for a "USE" action button and clears
        // the overlay.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressListener() {

            @Override
            public void onComplete() {
                actionText.setText("USE");
                actionButton.setBackgroundColor(Color.parseColor("#00A7E2"));
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                overlayLayout.removeAllViews();
                overlayLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created with no Looper argument while the activity is built, so it is bound to the main
     * thread, and download callbacks reach the views through it. For what = 1, arg1 carries a
     * percent; 2 means the archive was extracted and passed the file count; 3 means failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int progress;
            switch (msg.what) {
                case 1:
                    progress = msg.arg1;
                    // Holding real progress at 99 keeps the bar below 100, because 99 maps to 70 +
                    // 29 = 99. Only onDownloadFinished's setProgress(100) can then reach the
                    // finished state that shows "Apply".
                    if (progress == 100) progress = 99;
                    progressBar.setProgress(progress);
                    if(stickerDownloading != null) stickerDownloading.setProgress(progress);
                    actionButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // A second file, fetched from group.getUrl(), is saved as cache/icons/<group
                    // id>. If that path already exists, the stickers are registered at once
                    // without downloading.
                    File fileCache = new File(StorageUtils.getCachePath(context) + "/icons");
                    if (!fileCache.exists()) {
                        fileCache.mkdirs();
                    }
                    File downloadDir = new File(fileCache.getAbsolutePath() + "/" + group.getId());
                    if (!downloadDir.exists()) {
                        GetRequest<File> downloadRequest = DownloadRequests.createRequest(group.getUrl());
                        DownloadTask task = DownloadManager.download(group.getUrl(), downloadRequest);
                        task.setFolder(fileCache.getAbsolutePath());
                        task.setFileName(group.getId());
                        task.prepare();
                        task.register(new DownloadListener(group.getUrl()) {
                            @Override
                            public void onStart(Progress progress) {
                            }

                            @Override
                            public void onError(Progress progress) {
                                // A failure here goes through the same reset as a failed zip.
                                OnlineDownloadView.this.handler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onProgress(Progress progress) {
                            }

                            @Override
                            public void onFinish(File file, Progress progress) {
                                onDownloadFinished();
                            }

                            @Override
                            public void onRemove(Progress progress) {
                            }
                        });
                        task.start();
                    } else {
                        onDownloadFinished();
                    }
                    break;
                // Restores the action button with a failure label and reattaches the click
                // listener that onClick removed, so a tap retries. State 0 undoes the 1 set when
                // the download began.
                case 3:
                    overlayLayout.removeAllViews();
                    overlayLayout.setVisibility(View.GONE);
                    actionText.setText("DownLoad Failed");
                    actionButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    actionButton.setOnClickListener(OnlineDownloadView.this);
                    group.setState(0);
                    stickerDownloading.setProgress(0);
                    progressBar.setProgress(0);
                    break;
            }
        }

    };
    private int screenWidth = 0;
    private ViewStickerDownloading stickerDownloading = null;


    /**
     * Puts the group's id at the front of the stored sort string and marks the group state 2 and
     * SDCARD. It rebuilds the sticker list from the files extracted under the cache folder and
     * records the group as current. It then moves both progress views to 100 with the text
     * "Apply".
     */
    public void onDownloadFinished() {

        String sortRes = stickerManager.getSortString();
        if (sortRes != null && sortRes.length() != 0) {
            // Prepends the id. For example, id "c" with ";a;b;" gives ";c;a;b;", and an empty or
            // null string gives ";c;".
            sortRes = ";" + group.getId() + sortRes;
        } else {
            sortRes = ";" + group.getId() + ";";
        }

        LogUtils.print("StickersMan", "down sortString=" + sortRes);
        stickerManager.setSortString(sortRes);

        group.setState(2);
        group.setGroupType(GroupRes.GroupType.SDCARD);
        // Stickers are read from the extracted folder cache/<id>, while the group's path is set to
        // cache/icons/<id>. The index i becomes each sticker's position in file-listing order.
        File f = new File(StorageUtils.getCachePath(OnlineDownloadView.this) + "/" + group.getId());
        if (f.exists() && f.isDirectory()) {
            File[] stickerFiles = f.listFiles();

            group.setPath(StorageUtils.getCachePath(context) + "/icons/" + f.getName());
            group.getStickers().clear();
            for (int i = 0; i < stickerFiles.length; i++) {
                group.addSticker(stickerManager.createSticker(f.getName(), stickerFiles[i].getAbsolutePath(), i, WBRes.LocationType.CACHE));
            }
        }
        stickerManager.setGroupOrder(groupOrder);
        stickerManager.setCurrentGroupName(group.getName());

        // Only pay type 0 has this overlay. Its retry callback clears the overlay and leaves
        // through returnToEditor.
        if(stickerDownloading != null) {
            stickerDownloading.setOnApplyClicked(new ViewStickerDownloading.DownloadingListener() {
                @Override
                public void onDownloadCompleted() {
                    overlayLayout.removeAllViews();
                    overlayLayout.setVisibility(View.GONE);
                }

                @Override
                public void onRetry() {
                    overlayLayout.removeAllViews();
                    overlayLayout.setVisibility(View.GONE);
                    returnToEditor();
                }
            });
            stickerDownloading.setProgress(100);
            stickerDownloading.setTextString("Apply");
        }
        // With the text set, the next draw at 100 shows "Apply" and fires the listener set in
        // findViews.
        progressBar.setProgress(100);
        progressBar.setTextString("Apply");
        actionButton.setOnClickListener(this);
        group.setState(2);
    }

    private StickerManager stickerManager = null;
    /**
     * Records the group as selected, then leaves according to downloadInto and initPage. Both
     * branches that start activities clear the activities above home and flag it with "backhome".
     */
    public void returnToEditor() {
        stickerManager.recordSelection(group.getName());

        if (downloadInto == 1) {
            Intent backIntent = new Intent();
            setResult(RESULT_OK, backIntent);
            finish();
        } else if (downloadInto == 2) {
            if (initPage == 0) {
                Intent backIntent = new Intent();
                backIntent.putExtra("uniqid", group.getId());
                setResult(RESULT_OK, backIntent);
                finish();
            } else {
                Intent intent1 = new Intent(OnlineDownloadView.this, HomeActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("backhome", true);

                Intent intent2 = new Intent(OnlineDownloadView.this, SquarePhotoSelectorActivity.class);
                intent2.putExtra("uniqid", group.getId());
                intent2.putExtra("is_show_transition", false);

                // startActivities puts the last intent on top, so the photo selector opens over
                // the home screen with the group id under "uniqid".
                Intent[] intents = new Intent[]{intent1, intent2};
                startActivities(intents);
                finish();
            }
        } else {

            // Same stacked launch as the initPage branch above, used for every downloadInto value
            // other than 1 or 2.
            Intent homeIntent = new Intent(OnlineDownloadView.this, com.miribex.collage.activity.HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("backhome", true);

            Intent sStyleIntent = new Intent(OnlineDownloadView.this, SquarePhotoSelectorActivity.class);
            sStyleIntent.putExtra("uniqid", group.getId());
            sStyleIntent.putExtra("is_show_transition", false);

            Intent[] intents = new Intent[]{homeIntent, sStyleIntent};
            startActivities(intents);
            finish();
        }
    }

    /**
     * The first back press only hides the download overlay, and hiding it does not stop the
     * download task.
     */
    @Override
    public void onBackPressed() {
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        } else {

            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_menu:
                onBackPressed();
                break;
            case R.id.frame_action_btn:
                // Pay type 0 starts a download; pay type 2 logs an apply and leaves through
                // returnToEditor.
                if (group.getPayType() == 0) {

                    // Without a network, the click only shows a toast and the button stays active.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(context, "please open the network!",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    group.setState(1);
                    // Removing the listener blocks a second download while this one runs. Message
                    // 3 or onDownloadFinished reattaches it.
                    actionButton.setOnClickListener(null);
                    actionButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startAnimation();
                    overlayLayout.setVisibility(View.VISIBLE);
                    overlayLayout.removeAllViews();
                    if(stickerDownloading != null) {
                        stickerDownloading.clearContainer();
                        overlayLayout.addView(stickerDownloading);
                        stickerDownloading.resetProgress();
                        // Returning true consumes every touch on the overlay, so the screen below
                        // cannot be tapped during the download.
                        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                    File fileCache = new File(StorageUtils.getCachePath(OnlineDownloadView.this));
                    if (!fileCache.exists()) {
                        fileCache.mkdirs();
                    }

                    // The task saves the archive, which is then unpacked into cache/<group id>.
                    final String downloadUrl = group.getDownloadUrl();
                    final String zipDir = fileCache.getAbsolutePath() + "/";
                    final String zipName = group.getId();
                    final String destDir = zipDir + zipName;

                    final DownloadTask task = DownloadManager.download(downloadUrl, DownloadRequests.createRequest(downloadUrl));
                    task.prepare();
                    task.register(new DownloadListener(downloadUrl) {
                        @Override
                        public void onStart(Progress progress) {
                        }

                        @Override
                        public void onError(Progress progress) {
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            Message msg = new Message();
                            msg.what = 1;
                            // fraction runs from 0 to 1, so 0.456 becomes 45.
                            msg.arg1 = (int) (progress.fraction * 100f);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            task.setSilent(false);
                            String zipFile = file.getPath();

                            // Extraction errors are only printed. The folder check below then
                            // decides between success and failure.
                            try {
                                extractZip(zipFile, destDir);
                            } catch (ZipException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The zip is deleted whether or not extraction worked.
                            deleteFileAt(zipFile);

                            File dest = new File(destDir);
                            if (dest.isDirectory()) {
                                File[] files = dest.listFiles();
                                if (files.length > 0) {
                                    // Subfolders are dropped so that only plain files are counted.
                                    for (File cache : files) {
                                        if (cache.isDirectory())
                                            deleteDir(cache);
                                    }
                                    // Success needs exactly group.getFileCount() entries, for
                                    // example 24 files for a count of 24. Any other count deletes
                                    // the folder and reports failure.
                                    if (dest.listFiles().length != 0 && dest.listFiles().length == group.getFileCount()) {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    } else failDownload(dest);
                                } else failDownload(dest);
                            } else failDownload(dest);
                        }

                        @Override
                        public void onRemove(Progress progress) {
                        }

                        // Deletes the folder's direct entries, then the folder itself. It does not
                        // recurse.
                        public void deleteDir(File file) {
                            if (file.isDirectory()) {
                                File[] files = file.listFiles();
                                for (File temp : files) {
                                    temp.delete();
                                }
                                file.delete();
                            }
                        }

                        // Removes the extracted folder and sends message 3 so the handler resets
                        // the button.
                        public void failDownload(File file) {
                            deleteDir(file);
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                        public void deleteFileAt(String path) {
                            File file = new File(path);
                            if (file.exists()) file.delete();
                        }

                        public void extractZip(String zipFilePath, String destDir) throws ZipException, IOException {
                            ZipUtils.unzip(zipFilePath, destDir);
                        }
                    });
                    task.start();

                    // Logged as soon as the task starts, before any result is known.
                    StatsUtils.logDownload(group.getName(), context);

                } else if (group.getPayType() == 2) {
                    StatsUtils.logApply(group.getName(), context);
                    returnToEditor();

                }
                break;
            default:
                break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.activity_online_download_view);

        screenWidth = DensityUtil.getScreenWidth(OnlineDownloadView.this);

        context = this;
        Intent intent = getIntent();
        if (intent == null) finish();
        groupOrder = intent.getIntExtra("group_order", -1);
        if (groupOrder < 0) {
            finish();
            return;
        }

        downloadInto = intent.getIntExtra("download_into", 0);
        initPage = intent.getIntExtra("init_page", 0);

        // Any exception while resolving the group, such as an index past the end, finishes the
        // activity before any view is set up.
        stickerManager = StickerManager.getInstance(context);
        try {
            List<GroupRes> groups = stickerManager.getGroups();
            // An empty list finishes here; a null list throws at get and lands in the catch.
            if (groups != null && groups.size() <= 0) {
                finish();
                return;
            }

            group = groups.get(groupOrder);
            if (group == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        findViews();
        bindData();

    }

    /**
     * With the overlay shown, Back only hides it. Otherwise Back goes through onBackPressed, so
     * the key and the menu button behave alike.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
