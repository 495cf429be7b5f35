/*
 * Base activity for a full-screen single-photo picker. It shows a grid of the images in a default
 * folder and lets the user switch folders through an animated list, take a photo with the camera,
 * or pick an image from the system gallery. onCreate runs initAd, which decides whether the banner
 * is used and persists the display type, and then initViews, which reads that state, wires the
 * buttons and fills the grid. The folder list, the grid fragment and the folder adapter are shared
 * fields: every path reuses one grid fragment and loads the folder adapter once, and
 * onFoldersLoaded receives the asynchronous folder query. Subclasses receive results through the
 * abstract handlers and the empty hooks.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.libadphotoselect.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.List;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriResolver;
import org.obvivex.lib.service.AsyncMediaQueryTask;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaFolderQuery;
import org.obvivex.lib.service.MediaQueryResult;
import org.obvivex.lib.service.MediaServiceManager;
import org.obvivex.lib.service.OnMediaQueryListener;
import org.obvivex.lib.service.ThreadedMediaQueryTask;
import org.obvivex.lib.view.folder.FolderListAdapter;

/**
 * Subclasses must implement the four abstract result and error handlers; the empty hooks
 * (onAdEvent, onPhotoListReady, onPhotoPathSet, onPhotoChosen, onItemSelected, getAdList,
 * onAdShown, onAdClicked) are optional overrides.
 */
public abstract class SinglePhotoSelectorActivityNew extends FragmentActivityTemplate
        implements PhotoGridFragmentNew.OnPhotoSelectListener {

    /**
     * Set to null in onDestroy, which is why the animation callbacks and hideFolderList check it
     * before use.
     */
    protected ListView folderListView;

    ViewAdPhotoAd adView;
    ImageView cameraButton, galleryButton;

    /**
     * Picked in createAd from getAdList by a rotating index kept in preferences; when it stays
     * null, ads are turned off.
     */
    AdContent currentAd;

    /**
     * Created lazily by whichever path first has images to show, then reused: later folders
     * replace its items with setItems(..., true) and show it again.
     */
    PhotoGridFragmentNew photoGridFragment = null;

    /**
     * Null until onFoldersLoaded runs. Null therefore means the folders are not loaded yet, and
     * the folder button and item clicks react by starting a load.
     */
    FolderListAdapter folderAdapter;

    TextView titleView;
    /**
     * Position of the last folder tapped in the list; it is written only by the item click
     * handler.
     */
    int selectedIndex;
    public FrameLayout adContainer;
    private ImageView dirIcon;

    /**
     * When true, the folder icon switches between its open and closed images; when false, the
     * whole folder button is hidden while the list is open.
     */
    public boolean showDirIcon = false;

    /**
     * Set by initViews when the default folder and Pictures hold no images, so that
     * onFoldersLoaded shows the first folder instead of opening the list.
     */
    public boolean pendingFolderLoad = false;

    /**
     * Decides whether the back key, the back button and the folder button close the list or do
     * their other action.
     */
    public boolean folderListOpen = false;
    /**
     * Read when the grid fragment is created and by createAd; onCreate overrides this default with
     * 4 before either runs.
     */
    private int gridColumns = 3;
    private int adColumns = 2;
    /**
     * Whenever ads end up disabled, this is forced back to 1 and written to preferences by
     * saveDisplayType.
     */
    private int displayType = 1;
    private boolean adEnabled = false;

    /**
     * Name of the folder shown first. It is looked up under DCIM, or under the storage root when
     * it equals the app name with spaces removed, and it is reset to "camera" when that lookup
     * returns null.
     */
    protected String folderName = "camera";
    /**
     * When true, a camera placeholder item is put at index 0 of a non-empty image list, unless
     * that list already starts with one.
     */
    private boolean addCaptureItem = false;

    /**
     * Starts a background folder query only when no adapter exists; both branches deliver the
     * result to onFoldersLoaded. API 10 and below use a per-call task, and newer versions use the
     * shared threaded task.
     */
    private void loadFolders() {
        if (folderAdapter == null) {
            if (Build.VERSION.SDK_INT <= 10) {
                MediaFolderQuery loader = new MediaFolderQuery();
                AsyncMediaQueryTask task = new AsyncMediaQueryTask(getActivityContext(), loader);
                task.setOnMediaQueryListener(new OnMediaQueryListener() {
                    @Override
                    public void onMediaQueried(MediaQueryResult result) {
                        onFoldersLoaded(result);
                    }
                });
                task.start();
            } else {
                // The shared task has to be initialised with the query before getInstance, and the
                // listener has to be set before start so that the result is not missed.
                ThreadedMediaQueryTask.init(this, new MediaFolderQuery());
                ThreadedMediaQueryTask task = ThreadedMediaQueryTask.getInstance();
                task.setOnMediaQueryListener(new OnMediaQueryListener() {
                    @Override
                    public void onMediaQueried(MediaQueryResult result) {
                        onFoldersLoaded(result);
                        // The shared task is shut down once its single result has been handled, so
                        // a later load can init it afresh.
                        ThreadedMediaQueryTask.shutdown();
                    }
                });
                task.start();
            }
        }
    }

    /**
     * Slides the folder list in; the picture area is tinted only after the animation ends, not at
     * its start.
     */
    private void showFolderList() {
        Animation appearAnimation = AnimationUtils.loadAnimation(this, org.obvivex.lib.sysphotoselector.R.anim.appear);
        folderListView.startAnimation(appearAnimation);

        appearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Darkens the picture container behind the open list; hideFolderList and the item
                // click clear it again with a fully transparent colour.
                findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#77000000"));

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-less window feature has to be requested before setContentView, or Android
        // throws. The columns are set before initAd because createAd passes them to the banner,
        // and initAd runs before initViews because initViews reads adEnabled and adView.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_single_photo_selector);
        setDefaultDisplayType();
        setGridColumns(4);
        setAdColumns(2);

        initAd();
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Stops the media services, pauses the grid's ads and drops the references to the list,
        // adapter and fragment before the superclass is destroyed.
        MediaServiceManager.shutdown();

        {
            if (photoGridFragment != null) {
                photoGridFragment.pauseAds();
                photoGridFragment = null;
            }
            if (folderListView != null)
                folderListView.removeAllViewsInLayout();
            folderListView = null;
            if (folderAdapter != null)
                folderAdapter.dispose();
            folderAdapter = null;

            super.onDestroy();
        }
    }

    /**
     * Only takes effect for a grid fragment or banner created afterwards; an existing fragment
     * keeps the columns it was built with.
     */
    public void setGridColumns(int columns) {
        this.gridColumns = columns;
    }

    public void setAdColumns(int columns) {
        this.adColumns = columns;
    }

    /**
     * Resets the display type in memory only; nothing is persisted until saveDisplayType runs.
     */
    public void setDefaultDisplayType() {
        displayType = 1;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open folder list first and otherwise closes the activity. Both cases
        // consume the key; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (folderListOpen) {
                hideFolderList();
                folderListOpen = false;
            } else {
                closeActivity();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        // Removes any progress dialog left by the folder button before the activity pauses.
        dismissProcessDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops the media services on every stop as well; onDestroy makes the same call.
        MediaServiceManager.shutdown();
        super.onStop();
    }

    /**
     * Slides the list out and, once the animation ends, makes it invisible, restores the folder
     * icon or button and clears the tint. The caller resets folderListOpen itself.
     */
    public void hideFolderList() {
        if (folderListView == null)
            return;
        Animation disappearAnimation = AnimationUtils.loadAnimation(this,
                org.obvivex.lib.sysphotoselector.R.anim.disappear);

        folderListView.startAnimation(disappearAnimation);

        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart( Animation animation) {

            }

            @Override
            public void onAnimationRepeat( Animation animation) {
            }

            @Override
            public void onAnimationEnd( Animation animation) {
                // The activity may be destroyed while the animation runs, leaving the field null.
                if (folderListView == null)
                    return;
                folderListView.clearAnimation();
                folderListView.setVisibility(View.INVISIBLE);
                if (showDirIcon)
                    dirIcon.setImageResource(R.drawable.ps_ic_select_dir);
                else {
                    findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
    }

    /**
     * Must run after setContentView and initAd. It binds the views, sets up the banner, wires
     * every click handler and then fills the grid from the default folder, falling back to
     * Pictures and finally to the full folder list.
     */
    public void initViews() {
        // Clears any previous list so a repeated call starts from freshly found views.
        if (folderListView != null)
            folderListView.removeAllViewsInLayout();
        folderListView = null;
        folderListView = (ListView) findViewById(R.id.listView1);
        titleView = (TextView) findViewById(R.id.tx_title);
        // -------------------------------- ad
        adContainer = (FrameLayout) findViewById(R.id.ad_banner);


            // The banner is shown only when the display type is 1, ads are enabled and the ad view
            // exists. With ads enabled but no view, only "ad_failed" is reported and the container
            // is left as it is; in the other two cases the container is also emptied and hidden.
            if (displayType == 1) {
                if (adEnabled) {
                    if (adView != null) {
                        onAdEvent("ad_showed");
                        adContainer.setVisibility(View.VISIBLE);
                        // The view is added only when the container is empty, so running initViews
                        // twice does not attach it twice.
                        if (adContainer.getChildCount() <= 0)
                            adContainer.addView(adView);
                        adView.showAd();
                        adContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adView.onBannerClick();
                                onAdEvent("ad_clicked");
                            }
                        });
                    } else {
                        onAdEvent("ad_failed");
                    }
                } else {
                    onAdEvent("ad_failed");
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }

            } else {
                onAdEvent("ad_failed");
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }


        // ---------------------------bottom


        cameraButton = (ImageView) findViewById(R.id.single_selector_camera);
        cameraButton.setOnClickListener(new CameraClickListener());

        galleryButton = (ImageView) findViewById(R.id.single_selector_gallery);
        galleryButton.setOnClickListener(new GalleryClickListener());

        // Same rule as the back key: close an open list, otherwise close the activity.
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderListOpen) {
                    hideFolderList();
                    folderListOpen = false;
                } else {
                    closeActivity();
                }
            }
        });
        dirIcon = (ImageView) findViewById(R.id.selectDoc);
        // Toggles the folder list. Opening shows a progress dialog and, when folders are not
        // loaded, starts the query, whose result opens the list in onFoldersLoaded because
        // pendingFolderLoad is false. Otherwise the list is shown at once.
        findViewById(R.id.selectDoc_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!folderListOpen) {
                            folderListOpen = true;
                            showProcessDialog();
                            if (folderAdapter == null) {

                                if (Build.VERSION.SDK_INT <= 10) {
                                    MediaFolderQuery loader = new MediaFolderQuery();
                                    AsyncMediaQueryTask task = new AsyncMediaQueryTask(getActivityContext(), loader);
                                    task.setOnMediaQueryListener(new OnMediaQueryListener() {
                                        @Override
                                        public void onMediaQueried(MediaQueryResult result) {
                                            onFoldersLoaded(result);
                                        }
                                    });
                                    task.start();
                                } else {
                                    MediaFolderQuery loader = new MediaFolderQuery();
                                    ThreadedMediaQueryTask.init(SinglePhotoSelectorActivityNew.this, loader);
                                    ThreadedMediaQueryTask task = ThreadedMediaQueryTask.getInstance();
                                    task.setOnMediaQueryListener(new OnMediaQueryListener() {
                                        @Override
                                        public void onMediaQueried(MediaQueryResult result) {
                                            onFoldersLoaded(result);
                                            ThreadedMediaQueryTask.shutdown();
                                        }
                                    });
                                    task.start();
                                }

                            } else {
                                folderListView.setVisibility(View.VISIBLE);
                                dismissProcessDialog();

                                if (showDirIcon) {
                                    dirIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
                                }
                                titleView
                                        .setText(getResources()
                                                .getString(R.string.select_pic_doc));

                                showFolderList();
                            }

                            // Runs as soon as opening starts, even while the folder query is still
                            // pending.
                            onPhotoListReady();

                        } else {
                            folderListOpen = false;
                            hideFolderList();
                            // Unlike hideFolderList's callback, this resets the icon immediately,
                            // whatever showDirIcon is.
                            dirIcon.setImageResource(R.drawable.ps_ic_select_dir);

                        }
                    }

                });


        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No folders are loaded yet, so the tap is routed through the folder button's
                // handler instead.
                if (folderAdapter == null) {
                    findViewById(R.id.selectDoc_container).performClick();
                    return;
                }
                // Each adapter item is the image list of one folder.
                List<ImageMediaItem> allImageItems = (List<ImageMediaItem>) folderAdapter
                        .getItem(position);

                // The placeholder is inserted into the adapter's own list, so checking index 0
                // keeps repeated taps on the same folder from adding a second one.
                if (addCaptureItem && allImageItems.size() > 0 && !allImageItems.get(0).isCameraItem()) {
                    ImageMediaItem captureItem = new ImageMediaItem();
                    captureItem.setCameraItem(true);
                    allImageItems.add(0, captureItem);
                }

                selectedIndex = position;
                if (photoGridFragment == null) {
                    // The first folder choice creates the fragment and adds it to the container
                    // before filling it.
                    photoGridFragment = PhotoGridFragmentNew.newInstance(gridColumns, displayType, adColumns);

                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, photoGridFragment).commitAllowingStateLoss();

                    photoGridFragment.setFullScreen(true);
                    photoGridFragment.setContext(SinglePhotoSelectorActivityNew.this);
                    photoGridFragment.setSelectListener(SinglePhotoSelectorActivityNew.this);
                    photoGridFragment.setItems(allImageItems, false);

                } else {
                    // Later choices reuse the fragment, replace its items and show it again in
                    // case it was hidden.
                    photoGridFragment.resumeAds();
                    photoGridFragment.setContext(SinglePhotoSelectorActivityNew.this);
                    photoGridFragment.setItems(allImageItems, true);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(photoGridFragment);
                    transaction.commitAllowingStateLoss();
                }
                String subTitle = folderAdapter.getFolderName(position);

                titleView.setText(subTitle);
                // The folder list is closed with its own animation, and folderListOpen is cleared
                // only when that animation ends, not at the tap.
                Animation disappearAnimation = AnimationUtils.loadAnimation(SinglePhotoSelectorActivityNew.this, R.anim.disappear);
                folderListView.startAnimation(disappearAnimation);
                disappearAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart( Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat( Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd( Animation animation) {
                        folderListOpen = false;
                        folderListView.clearAnimation();
                        folderListView.setVisibility(View.INVISIBLE);
                        if (showDirIcon) {
                            dirIcon.setImageResource(R.drawable.ps_ic_select_dir);
                        } else {
                            findViewById(R.id.selectDoc_container).setVisibility(
                                    View.VISIBLE);
                        }
                        findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));
                    }
                });
            }
        });

        MediaFolderQuery loader = new MediaFolderQuery();
        // Picks the default folder path. With folderName "camera" and an app name "My App",
        // "MyApp" does not equal "camera", so DCIM/camera is queried; if folderName equalled
        // "MyApp", the storage root plus "/MyApp" would be queried instead.
        MediaQueryResult queryResult = loader.query(this, getString(R.string.app_name).replace(" ","").equals(folderName) ? Environment
                .getExternalStorageDirectory().toString()
                + File.separator
                + folderName :
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .toString()
                + File.separator + folderName);
        // A null result falls back to DCIM/camera; the title is set to the folder name only when
        // the first lookup succeeded.
        if (queryResult == null) {
            folderName = "camera";
            queryResult = loader.query(this,
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            .toString()
                            + File.separator
                            + folderName);
        } else {
            titleView.setText(folderName);
        }

        if (queryResult != null) {
            List<List<ImageMediaItem>> imageGroups = queryResult.getImageGroups();
            // fall back to the public Pictures directory when the folder has no images
            if (imageGroups.size() == 0) {
                MediaQueryResult picturesResult = loader.query(this,
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .toString());
                if (picturesResult != null)
                    imageGroups = picturesResult.getImageGroups();
            }
            // When neither the folder nor Pictures has images, all folders are loaded and
            // onFoldersLoaded shows the first one. If the adapter already exists, only the
            // placeholder is added to its first folder and the grid is left unchanged.
            if (imageGroups.size() == 0) {
                if (folderAdapter == null) {
                    // load all folders and show the first one once they are ready
                    this.pendingFolderLoad = true;
                    this.loadFolders();
                    return;
                }

                List<ImageMediaItem> firstGroup = (List<ImageMediaItem>) folderAdapter.getItem(0);

                if (addCaptureItem && firstGroup.size() > 0 && !firstGroup.get(0).isCameraItem()) {
                    ImageMediaItem localImageItem = new ImageMediaItem();
                    localImageItem.setCameraItem(true);
                    firstGroup.add(0, localImageItem);
                }
                return;
            }

            // Only the first group of the query result is shown in the grid.
            List<ImageMediaItem> imageItems = imageGroups.get(0);

            if (addCaptureItem && imageItems.size() > 0 && !imageItems.get(0).isCameraItem()) {
                ImageMediaItem captureItem = new ImageMediaItem();
                captureItem.setCameraItem(true);
                imageItems.add(0, captureItem);
            }

            // Creation path for a grid that does not exist yet; this is the only creation path
            // that hands the banner view to the grid.
            if (imageGroups.size() != 0 && photoGridFragment == null) {
                photoGridFragment = PhotoGridFragmentNew.newInstance(gridColumns,
                        displayType, adColumns);
                photoGridFragment.setFullScreen(true);
                photoGridFragment.setContext(this);
                getSupportFragmentManager().beginTransaction().add(R.id.container,
                        photoGridFragment).commitAllowingStateLoss();
                photoGridFragment.setSelectListener(this);
                photoGridFragment.setAdView(adView);
                photoGridFragment.setItems(imageItems, false);
            } else {
                // An existing grid is reused: its ads resume, its items are replaced and it is
                // shown, then the method returns.
                if (imageGroups.size() != 0 && photoGridFragment != null) {
                    photoGridFragment.resumeAds();
                    photoGridFragment.setContext(this);
                    photoGridFragment.setItems(imageItems, true);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(photoGridFragment);
                    transaction.commitAllowingStateLoss();
                    return;
                }
                if (imageItems.size() > 0 && photoGridFragment == null) {
                    photoGridFragment = PhotoGridFragmentNew.newInstance(gridColumns,
                            displayType, adColumns);
                    photoGridFragment.setFullScreen(true);
                    photoGridFragment.setContext(this);
                    photoGridFragment.setSelectListener(this);
                    photoGridFragment.setItems(imageItems, false);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, photoGridFragment).commitAllowingStateLoss();
                } else if (imageItems.size() > 0) {
                    if (photoGridFragment != null) {
                        photoGridFragment.resumeAds();
                        photoGridFragment.setContext(this);
                        photoGridFragment.setItems(imageItems, true);

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(photoGridFragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    public void initAd() {
            // The ad gate decides first. When ads are enabled, createAd may still turn them off if
            // there is no ad content; when they are disabled, display type 1 is saved straight
            // away.
            if (AdGate.isAdEnabled(getApplicationContext())) {
                adEnabled = true;
                createAd();
                onAdEvent("ad_request");
            } else {
                adEnabled = false;
                displayType = 1;
                saveDisplayType();
            }
    }

    public void createAd() {
        // Both branches build the same banner view type, whatever the display type.
        if(displayType != 1){
            adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
        }
        else{
            adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
        }
        if (adView != null) {
                // Forwards the banner's shown and clicked events to the overridable hooks of this
                // activity.
                adView.setOnGalleryPhotoAdListener(new ViewAdPhotoAd.GalleryAdListener() {
                    @Override
                    public void onAdClicked(String packageName, PhotoGalleryAdapter.ViewType viewType) {
                        SinglePhotoSelectorActivityNew.this.onAdClicked(packageName, viewType);
                    }

                    @Override
                    public void onAdShown(String packageName, PhotoGalleryAdapter.ViewType viewType) {
                        SinglePhotoSelectorActivityNew.this.onAdShown(packageName, viewType);
                    }
                });
        }

        List<AdContent> adlist = getAdList();

        if (adlist != null && adlist.size() > 0) {
            // Rotates through the ad list with a stored index. With 3 ads and a stored index of 2,
            // ad 2 is shown and 0 is stored. If the list shrank to 2 while index 5 is stored, no
            // ad is picked (ads are disabled below) and (5+1)%2 = 0 is stored.
            int i = getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).getInt(
                    "photo_ad_current_show_index", 0);
            if (i < adlist.size())
                currentAd = adlist.get(i);
            getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit()
                    .putInt("photo_ad_current_show_index", (i + 1) % adlist.size())
                    .commit();
        } else {
            // no ad to show
            adEnabled = false;
            displayType = 1;
            saveDisplayType();
        }
        // Without a chosen ad, ads are disabled, but the view still receives the columns and the
        // null content below.
        if (currentAd == null) {
            adEnabled = false;
            displayType = 1;
            saveDisplayType();
        }

        adView.setPhotoColumn(gridColumns, adColumns);
        adView.setPhotoAdContent(currentAd);
    }

    /**
     * Empty hook called when the banner reports that an ad was shown.
     */
    protected void onAdShown(String packageName, PhotoGalleryAdapter.ViewType viewType) {

    }
    protected void onAdClicked(String packageName, PhotoGalleryAdapter.ViewType viewType) {
    }

    /**
     * Receives the banner status strings "ad_request", "ad_showed", "ad_clicked" and "ad_failed";
     * it does nothing unless overridden.
     */
    public void onAdEvent(String event) {
    }

    /**
     * Used by both back paths; subclasses can override it to change how the picker exits.
     */
    public void closeActivity() {
        finish();
    }

    public void captureFromCamera() {
        File file;
        Uri photoUri;
        try {
            // Without mounted external storage, the method returns without telling the user.
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()))
                return;

            // Any exception while building the hidden capture folder path, including a null files
            // directory, is caught below and aborts before the camera starts.
            file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/.tmpb/");

            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, "capture.jpg");
            // A previous capture is deleted so that onActivityResult can treat the file's
            // existence as the sign that the camera wrote a new photo.
            if (file.exists())
                try {
                    file.delete();
                } catch (Exception e) {
                }
            photoUri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // From API 24 on, passing a file Uri to another app throws FileUriExposedException, so
            // newer versions pass a FileProvider content Uri with a permission grant; request code
            // 2 marks the camera result.
            if (Build.VERSION.SDK_INT < 24) {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(this, openCameraIntent, 2);
            } else {
                Uri imageUri = createCaptureUri(file);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(this, openCameraIntent, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Any failure to launch the camera is reported through showPhotoNotFound with the
                // exception text.
                showPhotoNotFound(e.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Must be set before the folder list is opened to affect the icon and button behaviour.
     */
    public void setShowDirIcon(boolean showDirIcon) {
        this.showDirIcon = showDirIcon;
    }


    /**
     * A content Uri of the target file through the app's FileProvider (its captures path is the
     * app's own Pictures folder), which the camera app may write to.
     */
    protected Uri createCaptureUri(File file) {
        // getUriForFile throws IllegalArgumentException unless a provider with this authority is
        // declared and its paths cover the file.
        return FileProvider.getUriForFile(getActivityContext(), getPackageName() + ".fileprovider", file);
    }

    /**
     * Asks the system for one image, using the document picker from API 19 and the older pick
     * action before that; request code 1 marks the result, and launch failures go to
     * showCaptureError.
     */
    public void pickFromGallery() {
        try {

            Intent intent = null;
            if (Build.VERSION.SDK_INT >= 19) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent = new Intent(Intent.ACTION_PICK);
            }

            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(this, intent, 1);

        } catch (Exception e) {
            showCaptureError(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled; a cancelled pick or capture returns without any
        // callback.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {

                // Some pickers return the image in the extras instead of the data Uri, so the
                // resolver is tried when the data Uri is missing.
                Uri selectedImage = data.getData();
                if (selectedImage == null && data.getExtras() != null)
                    selectedImage = IntentUriResolver.resolve(data);

                if (selectedImage != null) {
                    onGalleryPhotoPicked(selectedImage);
                } else {
                    showCaptureError(getResources().getString(org.obvivex.lib.sysphotoselector.R.string.take_pic_fail));
                }
            } else if (requestCode == 2) {

                Uri imageUri;
                try {
                    // Recreates the hidden capture folder in case it was removed while the camera
                    // was open.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/.tmpb/");

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The camera result is read from the fixed capture path written in
                    // captureFromCamera, and from the returned intent only when that file is missing.
                    File captureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/.tmpb/capture.jpg");
                    imageUri = captureFile.exists() ? Uri.fromFile(captureFile) : null;

                    if (imageUri != null) {
                        onCameraPhotoTaken(imageUri);
                    } else {
                        // With no capture file, the image is resolved from the intent's extras,
                        // and without extras the user is told the picture does not exist.
                        // Exceptions here are only printed.
                        if (data != null && data.getExtras() != null) {
                            onCameraPhotoTaken(IntentUriResolver.resolve(data));
                        } else {
                            showPhotoNotFound(getResources().getString(org.obvivex.lib.sysphotoselector.R.string.pic_not_exist));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called with a message when gallery picking fails to launch or returns no image.
     */
    public abstract void showCaptureError(String errorMsg);

    /**
     * Called when the camera cannot be launched or its photo cannot be found.
     */
    public abstract void showPhotoNotFound(String errorMsg);

    /**
     * Receives the camera photo, normally as a file Uri for the fixed capture path.
     */
    public abstract void onCameraPhotoTaken(Uri imageUri);

    /**
     * Receives the Uri of the image chosen in the system picker.
     */
    public abstract void onGalleryPhotoPicked(Uri selectedImage);

    /**
     * Stores the display type in the same preferences file as the ad rotation index; commit writes
     * synchronously.
     */
    public void saveDisplayType() {
        getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit()
                .putInt("photo_ad_showtype", displayType)
                .commit();
    }

    /**
     * Empty hook called each time the folder button starts opening the list.
     */
    public void onPhotoListReady() {

    }

    public void onPhotoPathSet(Uri uri) {

    }

    /**
     * Receives the file Uri built from the item's path together with the item's own image Uri.
     */
    public void onPhotoChosen(Uri uri, Uri proxy) {
    }

    /**
     * Returns true without adding any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Receives the folder query result. A null result only dismisses the dialog and shows a toast.
     * Otherwise the adapter is built and attached, and then either the first folder is shown, when
     * a load was pending, or the folder list is opened.
     */
    private void onFoldersLoaded(MediaQueryResult result) {
        if (result != null) {
            dismissProcessDialog();
            List<List<ImageMediaItem>> localList = result.getImageGroups();
            // The adapter is assigned before the list view check, so after the activity's views
            // are released the folders still count as loaded.
            folderAdapter = new FolderListAdapter(this);

            ListView localListView = folderListView;
            if (localListView == null) {
                return;
            }
            folderAdapter.setListView(folderListView);
            folderAdapter.setData(result, localList);
            folderListView.setAdapter(folderAdapter);

            if (pendingFolderLoad) {
                // The flag is cleared first, so only one result is consumed as the pending initial
                // display; an empty adapter leaves the grid empty.
                pendingFolderLoad = false;
                if (folderAdapter.getCount() <= 0)
                    return;
                List<ImageMediaItem> allImageItems = (List<ImageMediaItem>) folderAdapter
                        .getItem(0);

                if (addCaptureItem && allImageItems.size() > 0 && !allImageItems.get(0).isCameraItem()) {
                    ImageMediaItem captureItem = new ImageMediaItem();
                    captureItem.setCameraItem(true);
                    allImageItems.add(0, captureItem);
                }

                if (allImageItems.size() > 0 && photoGridFragment == null) {
                    photoGridFragment = PhotoGridFragmentNew.newInstance(
                            gridColumns, displayType, adColumns);

                    photoGridFragment.setFullScreen(true);
                    photoGridFragment.setContext(this);
                    photoGridFragment.setSelectListener(this);
                    photoGridFragment.setItems(allImageItems, false);
                    getSupportFragmentManager().beginTransaction().add(
                            org.obvivex.lib.sysphotoselector.R.id.container, photoGridFragment).commitAllowingStateLoss();
                } else if (allImageItems.size() > 0) {

                    if (photoGridFragment != null) {
                        photoGridFragment.resumeAds();
                        photoGridFragment.setContext(this);
                        photoGridFragment.setItems(allImageItems, true);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(photoGridFragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            } else {
                // The list is opened here because the user pressed the folder button before the
                // folders were loaded.
                folderListView.setVisibility(View.VISIBLE);
                findViewById(R.id.container).setVisibility(View.VISIBLE);

                titleView.setText(getResources().getString(R.string.select_pic_doc));

                if (showDirIcon)
                    dirIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
                else
                    findViewById(R.id.selectDoc_container).setVisibility(View.INVISIBLE);
                showFolderList();
            }
        } else {
            dismissProcessDialog();
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null unless overridden, in which case createAd finds no ad and turns ads off.
     */
    public List<AdContent> getAdList() {
        return null;
    }

    /**
     * Empty hook called last, after onPhotoPathSet and onPhotoChosen, for every real photo tap.
     */
    public void onItemSelected(final ImageMediaItem imgItem) {
    }

    @Override
    public void onPhotoSelected(ImageMediaItem mediaItem, View view) {
        // The camera placeholder starts a capture; any other item produces a file Uri from its
        // path and the three selection hooks, in order.
        if (mediaItem.isCameraItem()) {
            captureFromCamera();
        } else {

            Uri selectImageUri = Uri.fromFile(new File(mediaItem.getPath()));
            onPhotoPathSet(selectImageUri);
            onPhotoChosen(selectImageUri, mediaItem.getImageUri());

            onItemSelected(mediaItem);
        }
    }

    /**
     * Used as the context for the pre-API-11 folder task and for the FileProvider Uri; subclasses
     * may return another context.
     */
    public Context getActivityContext() {
        return this;
    }

    /**
     * Starts a camera capture when the camera button is tapped.
     */
    private class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            captureFromCamera();
        }
    }

    /**
     * Opens the system image picker when the gallery button is tapped.
     */
    private class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pickFromGallery();
        }
    }

    public static void safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(FragmentActivity fragmentActivity, Intent intent, int requestCode) {
        // Logs the call, ignores a null intent, and otherwise starts the activity for a result
        // with the given request code.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) { return; }

        fragmentActivity.startActivityForResult(intent, requestCode);
    }
}
