/*
 * Activity that previews one sticker group and either downloads it or applies it. onCreate reads
 * the "group_order" extra to choose a group from StickerManager, then findViews and bindGroup set
 * up the screen. The download button's label and action depend on the group type. For type 0, a
 * tap starts a MediaLoader on TaskExecutor. Its ZipDownloadCallback posts messages to handler: 1
 * for progress, 2 for an unzip with the expected file count, and 3 for failure. On message 2,
 * loadLocalStickers registers the group and drives progressBar to 100 with the text "Apply", which
 * makes the bar's finish listener show the Apply button. Applying calls finishWithResult, which
 * returns a result according to the "download_into" and "init_page" extras.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import util.DensityUtil;
import util.LogUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bramerel.suit.square.widget.sticker_online.ViewStickerDownloading;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.PathUtil;
import stickerui.StickerReviewAdapter;
import analytics.Analytics;
import executor.TaskExecutor;

import org.obvivex.sysresource.resource.WBRes;

public class SquareOnlineStickerDownloadView extends Activity implements View.OnClickListener {
    Context context;

    ImageView banner;

    TextView nameView;
    MyGridView reviewGrid;
    FrameLayout reviewBack;

    FrameLayout downloadButton;
    TextView downloadTip;

    SquareStickerGroupRes group;
    /**
     * Index into StickerManager's group list; -1 means the extra was missing, and onCreate then
     * finishes.
     */
    int groupOrder = -1;
    /**
     * Selects the result in finishWithResult: 1 returns RESULT_OK with no extras, 2 returns the
     * group id under "uniqid".
     */
    int downloadInto;
    int initPage = 0;

    StickerReviewAdapter reviewAdapter = null;

    private LinearLayout dialogParent;
    private SquareRoundedRectProgressBar progressBar;

    private boolean applied = false;

    private ScrollView scrollView;
    private int screenWidth = 0;

    /**
     * Created only for type-0 groups in bindGroup. Every use except the failure branch of handler
     * checks it for null.
     */
    private ViewStickerDownloading downloadingView = null;
    private StickerManager stickerManager = null;


    public SquareOnlineStickerDownloadView() {
    }

    /**
     * Needs findViews to have run first, because it uses the button, grid and banner fields. Type
     * 0 gets a download action and type 2 gets an apply action. Any other type leaves the button
     * without a click listener.
     */
    public void bindGroup() {
        reviewAdapter = new StickerReviewAdapter(context, group);
        reviewGrid.setAdapter(reviewAdapter);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        if (group.getType() == 0) {
            applied = false;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Free");
            downloadButton.setBackgroundColor(Color.parseColor("#0067E0"));
            this.downloadingView = new ViewStickerDownloading(this.context);
        } else if (group.getType() == 2) {
            applied = true;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Apply");
            downloadButton.setBackgroundColor(Color.parseColor("#00A7E2"));
        }

        int width = DensityUtil.getScreenWidth(context);

        banner.getLayoutParams().width = width;
        // The banner keeps a 180:101 aspect ratio. For example, a 1080 px screen gives 1080 * 101
        // / 180 = 606 px.
        banner.getLayoutParams().height = (int) (width * 101.0f / 180.0f);

        RequestBuilder<Bitmap> glideRequest = Glide.with(context).asBitmap();

        BaseRequestOptions<RequestOptions> opt = new RequestOptions();
        opt.dontAnimate();
        opt.placeholder(R.drawable.square_stickers_lib_banner_default);
        opt.centerCrop();
        glideRequest.apply(opt).load(group.getBannerUrl()).into(banner);

        String str = group.getName();
        // Capitalises the first letter, so "cats" becomes "Cats". The name must not be empty,
        // because substring(0, 1) needs at least one character.
        nameView.setText(str.substring(0, 1).toUpperCase() + str.substring(1));

        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
    }

    /**
     * Returns true only when a Wi-Fi or mobile network is connected. A null context, or any other
     * network type, gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        if (null != context) {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = conManager.getNetworkInfo(ConnectivityManager
                    .TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = conManager.getNetworkInfo(ConnectivityManager
                    .TYPE_MOBILE);
            if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                    || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected())) {
                return true;
            }
        }
        return false;
    }

    public void findViews() {
        banner = (ImageView) findViewById(R.id.stickers_banner);
        nameView = (TextView) findViewById(R.id.stickers_name);
        reviewGrid = (MyGridView) findViewById(R.id.sticker_review);

        reviewBack = (FrameLayout) findViewById(R.id.review_back);
        reviewBack.setOnClickListener(this);

        downloadButton = (FrameLayout) findViewById(R.id.download);
        downloadTip = (TextView) findViewById(R.id.download_tip);

        dialogParent = (LinearLayout) findViewById(R.id.dialog_parent);
        dialogParent.setVisibility(View.GONE);

        progressBar = (SquareRoundedRectProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        // Fires when the bar draws 100% with a text set. That happens after loadLocalStickers, and
        // the listener swaps the progress bar back to an Apply button.
        progressBar.setonProgressListner(new SquareRoundedRectProgressBar.OnProgressFinishListener() {
            @Override
            public void onFinished() {
                downloadTip.setText("Apply");
                downloadButton.setBackgroundColor(
                        Color.parseColor("#00A7E2"));
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                dialogParent.removeAllViews();
                dialogParent.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Runs on the handler after a download whose unzipped folder matched the expected count. It
     * records the group at the front of the saved sort string and rebuilds the group's items from
     * the unzipped files. It then sets the downloading view and the progress bar to 100 with
     * "Apply", which triggers the bar's finish listener.
     */
    public void loadLocalStickers() {
        String sort = stickerManager.getSortString();
        LogUtil.log("StickersMan", "down sortString=" + sort);
        if (sort == null || sort.length() == 0) {
            // Keeps the ";id;id;" form that LibSquareStickersSetting trims and splits. For
            // example, ";x;" becomes ";g;x;" for group g, and an empty value becomes ";g;".
            sort = ";" + group.getId() + ";";
        } else {
            sort = ";" + group.getId() + sort;
        }
        LogUtil.log("StickersMan", "down sortString=" + sort);
        stickerManager.setSortString(sort);

        group.setState(2);
        group.setGroupType(SquareStickerGroupRes.GroupType.SDCARD);

        File dir = new File(PathUtil.getCacheDir(this)
                + "/" + group.getId());
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();

            List<File> fis = new ArrayList<File>();
            for (File f : files) {
                fis.add(f);
            }
            // Folders sort before files. A name shorter than 7 characters gets one leading zero
            // before the string comparison. For example, "99.png" becomes "099.png" and sorts
            // before "100.png".
            Collections.sort(fis, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.isDirectory() && o2.isFile())
                        return -1;
                    if (o1.isFile() && o2.isDirectory())
                        return 1;

                    String str1 = o1.getName();
                    String str2 = o2.getName();
                    if (str1.length() < 7) {
                        str1 = "0" + str1;
                    }
                    if (str2.length() < 7) {
                        str2 = "0" + str2;
                    }
                    return str1.compareTo(str2);
                }
            });
            // The old item list is cleared so that the items come only from this folder, each
            // indexed by its sorted position.
            group.getItems().clear();
            for (int i = 0; i < files.length; i++) {
                group.addItem(stickerManager.createItem(dir.getName(), fis.get(i).getAbsolutePath(),
                        i, WBRes.LocationType.CACHE));
            }
        }

        // Makes this group the current one in StickerManager, by index and by name.
        stickerManager.selectGroup(groupOrder);
        stickerManager.setCurrentGroup(group.getName());

        if (downloadingView != null) {
            downloadingView.setOnApplyClicked(new ViewStickerDownloading.DownloadListener() {
                @Override
                public void onDownloadClose() {
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                }

                @Override
                public void onApplyClicked() {
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    finishWithResult();
                }

            });
            downloadingView.setProgress(100);
            downloadingView.setTextString("Apply");
        }

        progressBar.setProgress(100);
        progressBar.setTextString("Apply");
        // The listener is set again because onClick cleared it when the download started; the next
        // tap on Apply then reaches finishWithResult.
        downloadButton.setOnClickListener(this);
        group.setState(2);
    }


    /**
     * Turns the loader's events into handler messages, so that all view updates run where handler
     * was created.
     */
    public class ZipDownloadCallback implements MediaLoader.Callback {
        private String zipPath;
        private String unzipDir;
        private int expectedFileCount;

        public ZipDownloadCallback(int fileCount, String zip, String unzip) {
            this.zipPath = zip;
            this.unzipDir = unzip;
            this.expectedFileCount = fileCount;
        }

        @Override
        public void onCleanUp() {
            // Removes the downloaded zip once the loader signals clean-up.
            File file = new File(this.zipPath);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public void onFinished(boolean success) {
            // Success requires the unzip path to be a folder holding exactly expectedFileCount
            // entries. Otherwise the folder is deleted and message 3 is sent.
            if (success) {
                try {
                    File file = new File(this.unzipDir);
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files == null || files.length <= 0) {
                            deleteAndReportFailure(file);
                        } else {
                            if (file.listFiles().length == 0 || file.listFiles().length != expectedFileCount) {
                                deleteAndReportFailure(file);
                            } else {
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        deleteAndReportFailure(file);
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onProgress(int i) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = i;
            handler.sendMessage(message);
        }

        /**
         * Removes the directory's entries, including subfolders, and then the directory itself.
         * A plain file is left untouched.
         */
        public void deleteRecursively(File file) {
            if (file.isDirectory()) {
                for (File content : file.listFiles()) {
                    deleteRecursively(content);
                    // The recursive call ignores plain files, so this delete is what removes them,
                    // as well as the subfolders emptied by that call.
                    content.delete();
                }
                file.delete();
            }
        }

        public void deleteAndReportFailure(File file) {
            deleteRecursively(file);
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    /**
     * Created with the no-argument Handler constructor in a field initialiser, so it is bound to
     * the looper of the thread that builds the activity. Messages the callback sends from another
     * thread are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    int progress = message.arg1;
                    if (progress == 100) {
                        // A download reported at 100 is held at 99, so that the bar reaches 100
                        // and its finish listener fires only after loadLocalStickers has
                        // registered the files.
                        progress = 99;
                    }
                    progressBar.setProgress(progress);
                    if (downloadingView != null) {
                        downloadingView.setProgress(progress);
                    }
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadLocalStickers();
                    break;
                case 3:
                    // Resets the group to state 0 and puts the download listener back so the user
                    // can retry; both bars return to 0.
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    downloadTip.setText("DownLoad Failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setOnClickListener(SquareOnlineStickerDownloadView.this);
                    group.setState(0);
                    downloadingView.setProgress(0);
                    progressBar.setProgress(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Marks the group as applied, then finishes only when download_into is 1, or when it is 2 and
     * init_page is 0. Any other combination leaves the activity open.
     */
    public void finishWithResult() {
        this.stickerManager.markApplied(this.group.getName());
        if (downloadInto == 1) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (downloadInto == 2) {
            if (initPage == 0) {
                Intent intent = new Intent();
                intent.putExtra("uniqid", group.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void reportEvent(String category, String label) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(category, label);
        Analytics.report(category, eventMap);
    }

    @Override
    public void onBackPressed() {
        // While the downloading dialog is visible, back only hides it and the activity stays open.
        if (dialogParent.getVisibility() == View.VISIBLE) {
            dialogParent.setVisibility(View.GONE);
            return;
        }
        reportEvent("stickers_download_click", "back");
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.download) {
            if (group.getType() == 0) {
                // The connection check happens before any state changes, so a tap with no network
                // leaves the screen unchanged.
                if (!isNetworkAvailable(this)) {
                    Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
                    return;
                }
                reportEvent("stickers_download_click", "free");
                group.setState(1);
                // The listener is cleared so that taps during the download do nothing. The failure
                // message or loadLocalStickers sets it again.
                downloadButton.setOnClickListener(null);
                downloadButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation();
                dialogParent.setVisibility(View.VISIBLE);
                dialogParent.removeAllViews();

                if (downloadingView != null) {
                    downloadingView.removeAdViews();
                    dialogParent.addView(downloadingView);
                    downloadingView.resetProgress();
                    // Consumes every touch on the dialog layer so that nothing behind it responds
                    // while the download runs.
                    dialogParent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }

                File out = new File(PathUtil.getCacheDir(this));
                if (!out.exists()) {
                    out.mkdirs();
                }

                // The zip goes to "<cache>/<id>.zip" and the unzip target is "<cache>/<id>". The
                // callback gets the same two paths, plus the file count used to check the unzip.
                MediaLoader mediaLoader = new MediaLoader(group.getDownloadUrl(), out.getAbsolutePath() + "/" + group.getId() + ".zip", out.getAbsolutePath() + "/" + group.getId());
                mediaLoader.load(new ZipDownloadCallback(
                        group.getFileCount(),
                        out.getAbsolutePath() + "/" + group.getId() + ".zip",
                        out.getAbsolutePath() + "/" + group.getId()));
                TaskExecutor.getInstance().execute(mediaLoader);
            } else if (group.getType() == 2) {
                reportEvent("stickers_download_click", "apply");
                finishWithResult();
            }
        } else if (view.getId() == R.id.review_back) {
            onBackPressed();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.square_view_stickers_download_view);

        screenWidth = DensityUtil.getScreenWidth(this);

        context = this;

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        groupOrder = intent.getIntExtra("group_order", -1);
        if (groupOrder < 0) {
            finish();
            return;
        }
        downloadInto = intent.getIntExtra("download_into", 0);
        initPage = intent.getIntExtra("init_page", 0);

        stickerManager = StickerManager.from(context);
        List<SquareStickerGroupRes> groupList = stickerManager.getGroups();

        if (groupList != null && groupList.size() > 0) {
            // The group is looked up by index with no check against the list size, so group_order
            // must be a valid position in StickerManager's list.
            group = groupList.get(groupOrder);

            if (group == null) {
                finish();
                return;
            }

            findViews();
            bindGroup();

        } else {
            finish();
            return;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and always consumed. An open dialog is hidden first; otherwise
        // onBackPressed runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogParent != null && this.dialogParent.getVisibility() == View.VISIBLE) {
                this.dialogParent.setVisibility(View.GONE);
                return true;
            }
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
