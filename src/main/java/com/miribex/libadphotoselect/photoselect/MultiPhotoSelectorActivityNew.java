/*
 * Shows the device's photo albums in a list, opens the chosen album in a grid fragment, and
 * gathers picked photos in a bottom choose bar with an "n of max" counter. Albums are loaded
 * asynchronously and the list adapter is built in the load callback. The list and the grid take
 * turns: picking an album hides the list and shows the grid, and back reverses that or finishes
 * the activity. Each launch also moves through three ad layouts saved in preferences and picks a
 * promotion from a JSON list stored there. A banner is shown only for layout 1, and the ad view is
 * also passed to the grid.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.miribex.libadphotoselect.R;

import java.util.List;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.service.AlbumLoader;
import org.obvivex.lib.service.AlbumLoaderCompat;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaLoadResult;
import org.obvivex.lib.service.MediaLoaderParams;
import org.obvivex.lib.service.MediaService;
import org.obvivex.lib.service.OnMediaLoadedListener;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.obvivex.lib.view.album.AlbumListAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPhotoSelectorActivityNew extends FragmentActivityTemplate implements
        PhotoGridFragmentNew.OnPhotoSelectListener, PhotoChooseBarView.OnChooseClickListener {

    public FrameLayout adBannerContainer;
    PhotoChooseBarView chooseBar;
    ListView listView;
    AlbumListAdapter adapter;
    TextView titleView;
    View backContainer;
    ViewAdPhotoAd adView;
    PhotoGridFragmentNew gridFragment;

    int maxCount = 9;
    /**
     * Ad layout 1, 2 or 3 (banner, small or big ad view in initAd); any failure path resets it to
     * 1 and saves it.
     */
    private int adShowType = 1;
    private int photoColumn = 3;
    private int photoSpacing = 2;

    private AdContent adContent;

    /**
     * True only while an ad may be shown; updateAdView reads it to choose between showing and
     * hiding the banner.
     */
    private boolean adLoaded = false;

    FrameLayout okButton;

    TextView middleText;

    String selectedFormat;

    public void logAdEvent(String event) {

    }

    private void updateAdView() {
        // The banner appears only when the layout is 1, an ad is allowed and an ad view exists; in
        // every other case it is hidden and emptied.
        if (adShowType == 1) {
            if (adLoaded) {
                if (adView != null) {
                    logAdEvent("ad_showed");
                    adBannerContainer.setVisibility(View.VISIBLE);
                    // The child-count check keeps the ad view from being added twice when this
                    // runs more than once.
                    if (adBannerContainer.getChildCount() <= 0) {
                        adBannerContainer.addView(adView);
                    }
                    adView.showAd();
                    adBannerContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adView.clickAd();
                            logAdEvent("ad_clicked");
                        }
                    });
                } else {
                    logAdEvent("ad_failed");
                }
            } else {
                logAdEvent("ad_failed");
                adBannerContainer.removeAllViews();
                adBannerContainer.setVisibility(View.GONE);
            }
        } else {
            logAdEvent("ad_failed");
            adBannerContainer.removeAllViews();
            adBannerContainer.setVisibility(View.GONE);
        }
    }

    public void setPhotoColumn(int photoColumn) {
        this.photoColumn = photoColumn;
    }

    public void setPhotoSpacing(int photoSpacing) {
        this.photoSpacing = photoSpacing;
    }

    /**
     * Needs selectedFormat, middleText and chooseBar, which are only set in onCreate, so call it
     * after onCreate; the format gets the selected count (0 here) and the maximum.
     */
    public void setMaxCount(int count) {
        String txt = String.format(selectedFormat, 0, count);
        middleText.setText(txt);
        chooseBar.setMax(count);
        maxCount = count;
    }

    protected void applyBackgroundColor(int colorId) {
        findViewById(R.id.topbar).setBackgroundColor(
                getResources().getColor(colorId));
        findViewById(R.id.listView1).setBackgroundColor(
                getResources().getColor(colorId));
        findViewById(R.id.middlelayout).setBackgroundColor(
                getResources().getColor(colorId));
        findViewById(R.id.photoChooseBarView1).setBackgroundColor(
                getResources().getColor(colorId));
        findViewById(R.id.layout_bottom).setBackgroundColor(
                getResources().getColor(colorId));

    }

    /**
     * Moves to the next layout on each launch and saves it at once: stored 1 becomes 2, stored 3
     * becomes 4 and wraps to 1, and with nothing stored the default 1 gives 2.
     */
    public void loadAdShowType() {
        int type = getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE)
                .getInt("photo_ad_showtype", 1);
        adShowType = type;
        adShowType++;
        if (adShowType > 3) {
            adShowType = 1;
        }
        saveAdShowType();

    }


    public List<Uri> getChosenUris() {
        return chooseBar.getChoosedUris();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_photo_selector);
        loadAdShowType();

        // These run before initAd, so the ad view is sized for 4 columns with spacing 2.
        setPhotoColumn(4);
        setPhotoSpacing(2);


        // When ads are off, the layout is reset to 1, so the next launch's rotation starts again
        // from 2.
        if (com.miribex.libadphotoselect.photoselect.AdGate.shouldShowAd(this)) {
            adLoaded = true;
            initAd();
            logAdEvent("ad_request");
        } else {
            adLoaded = false;
            adShowType = 1;
            saveAdShowType();
        }

        MediaService.start();


        adBannerContainer = (FrameLayout) findViewById(R.id.ad_banner);
        // Made visible here, but updateAdView at the end of onCreate may hide it again.
        adBannerContainer.setVisibility(View.VISIBLE);


        // Get the ListView
        listView = (ListView) findViewById(R.id.listView1);

        okButton = (FrameLayout) findViewById(R.id.btOK);

        selectedFormat = getResources().getString(R.string.photo_selected);
        middleText = (TextView) findViewById(R.id.tx_middle);
        // Shows "0 of maxCount" before any photo is picked.
        String str = String.format(selectedFormat, 0, maxCount);
        middleText.setText(str);


        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                List<Uri> data = getChosenUris();
                // Confirmation needs at least one photo; otherwise a toast is shown and the choose
                // bar is not asked to confirm.
                if (data == null || data.size() == 0) {


                    Toast.makeText(MultiPhotoSelectorActivityNew.this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
                    return;
                }

                chooseBar.confirm();
            }
        });


        // SDK 10 and lower use the compat loader instance; newer systems use a shared loader that
        // must be initialised before getInstance.
        if (Build.VERSION.SDK_INT <= 10) {
            MediaLoaderParams mlp = new MediaLoaderParams();
            Context cx = getContext();

            AlbumLoaderCompat loader = new AlbumLoaderCompat(this, mlp);
            loader.setOnMediaLoadedListener(new OnMediaLoadedListener() {
                @Override
                public void onMediaLoaded(MediaLoadResult images) {
                    showAlbums(images);
                    dismissLoading();
                }
            });
            loader.load();
        } else {

            AlbumLoader.init(this, new MediaLoaderParams());
            AlbumLoader loader = AlbumLoader.getInstance();
            loader.setOnMediaLoadedListener(new OnMediaLoadedListener() {
                @Override
                public void onMediaLoaded(MediaLoadResult images) {
                    showAlbums(images);
                    // The shared loader is released once the albums are delivered, so each
                    // creation initialises it again.
                    AlbumLoader.release();
                    dismissLoading();
                }
            });
            loader.load();
        }


        titleView = (TextView) findViewById(R.id.tx_title);


        backContainer = findViewById(R.id.back_container);
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same steps as the back key in onKeyDown: finish when the album list is
                // showing, else hide the grid and bring the list back.
                if (listView.getVisibility() == View.VISIBLE) {
                    closeActivity();
                } else if (!gridFragment.isHidden()) {

                    titleView.setText(getResources().getString(R.string.lib_album));
                    FragmentTransaction hiddenAnimation = getSupportFragmentManager().beginTransaction();
                    gridFragment.resumeAds();
                    gridFragment.setContext(MultiPhotoSelectorActivityNew.this);
                    hiddenAnimation.hide(gridFragment);
                    hiddenAnimation.commitAllowingStateLoss();
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });


        chooseBar = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
        chooseBar.setOnChooseClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Get item
                List<ImageMediaItem> images = (List) adapter.getItem(arg2);
                // The first album pick creates the grid with the current column, ad-layout and
                // spacing settings and adds it to the container; later picks reuse it, refill its
                // items and show it again.
                if (gridFragment == null) {
                    // Add grid to show images
                    gridFragment = PhotoGridFragmentNew
                            .newInstance(photoColumn, adShowType, photoSpacing);

                    gridFragment.setFullScreen(false);
                    gridFragment.setContext(MultiPhotoSelectorActivityNew.this);
                    gridFragment.setSelectListener(MultiPhotoSelectorActivityNew.this);
                    gridFragment.setAdView(adView);

                    gridFragment.setItems(images, false);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, gridFragment)
                            .commitAllowingStateLoss();
                } else {
                    gridFragment.resumeAds();
                    gridFragment.setContext(MultiPhotoSelectorActivityNew.this);

                    gridFragment.setItems(images, true);

                    FragmentTransaction showAnimation = getSupportFragmentManager().beginTransaction();
                    showAnimation.show(gridFragment);
                    showAnimation.commitAllowingStateLoss();
                }


                String text = adapter.getAlbumName(arg2);
                titleView.setText(text);
                // INVISIBLE, not GONE, is the state the back handlers test for to know the grid is
                // in front.
                listView.setVisibility(View.INVISIBLE);
            }

        });
        // Runs last, after adBannerContainer has been found, because it reads adShowType and
        // adLoaded as set by the ad setup above.
        updateAdView();


    }


    @Override
    protected void onDestroy() {

        // Stops the media service, pauses grid ads and disposes the adapter and choose bar; fields
        // are nulled so later callbacks see no views.
        MediaService.stop();


        if (gridFragment != null) {
            gridFragment.pauseAds();
            gridFragment = null;
        }
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        if (chooseBar != null)
            chooseBar.dispose();

        chooseBar = null;


        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listView.getVisibility() == View.VISIBLE) {
                closeActivity();
            } else if (!gridFragment.isHidden()) {
                titleView.setText(getResources().getString(R.string.lib_album));
                FragmentTransaction hiddenAnimation = getSupportFragmentManager().beginTransaction();
                gridFragment.resumeAds();
                gridFragment.setContext(this);
                hiddenAnimation.hide(gridFragment);
                hiddenAnimation.commitAllowingStateLoss();
                listView.setVisibility(View.VISIBLE);
            }

            // The back key is always consumed, even when neither branch runs, so the default back
            // handling never finishes the activity here.
            return true;
        }
        return super.onKeyDown(keyCode, event); // Just the usual handling...
    }


    @Override
    protected void onStart() {
        // Paired with MediaService.stop in onStop, on top of the start in onCreate and the stop in
        // onDestroy.
        MediaService.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        MediaService.stop();
        super.onStop();
    }


    public void initAd() {
        // Any value outside 1 to 3 falls back to the banner ad view.
        switch (adShowType) {
            case 1:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
            case 2:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
                break;
            case 3:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
                break;
            default:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
        }


        String adContentJson = PreferencesUtil
                .getString(this, "photo_ad_pref", "photo_ad_content_json");
        // The stored JSON must hold an "ad_promote" array; each call takes the entry at the saved
        // index and saves the next index, wrapping to 0.
        if (adContentJson != null) {
            try {
                JSONObject jsonobject = new JSONObject(adContentJson);
                JSONArray adpromites = jsonobject.getJSONArray("ad_promote");
                if (adpromites.length() > 0) {
                    int curshowindex = getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).getInt("photo_ad_current_show_index", 0);
                    // With 3 entries and saved index 2, entry 2 is used and 0 is saved; if the
                    // saved index is 5, no entry is used but 5 % 3 = 0 is still saved.
                    if (curshowindex < adpromites.length()) {
                        adContent = com.alibaba.fastjson.JSON.parseObject(adpromites.getString(curshowindex), AdContent.class);
                    }
                    getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_current_show_index", (curshowindex + 1) % adpromites.length()).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                adLoaded = false;
                adShowType = 1;
                saveAdShowType();
            }
        } else {
            adLoaded = false;
            adShowType = 1;
            saveAdShowType();
        }
        // A missing entry or missing JSON leaves adContent null, which turns ads off and resets
        // the layout to 1, as the JSON error path does.
        if (adContent == null) {
            adLoaded = false;
            adShowType = 1;
            saveAdShowType();
        }
        // The ad view gets the grid's column and spacing and the chosen content, which may be
        // null.
        adView.setPhotoColumn(photoColumn, photoSpacing);
        adView.setPhotoAdContent(adContent);
    }

    public Context getContext() {
        return this;
    }


    public void closeActivity() {
        finish();


    }

    public void saveAdShowType() {
        getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_showtype", adShowType).commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * A null result only shows a toast and leaves the list empty; otherwise a new adapter replaces
     * any earlier one.
     */
    private void showAlbums(MediaLoadResult images) {
        if (images != null) {
            List<List<ImageMediaItem>> ss = images.getAlbums();
            Log.v("lb", String.valueOf(ss.size()));
            adapter = new AlbumListAdapter(this);
            if (listView != null) {
                adapter.setListView(listView);
            }
            adapter.setData(images, ss);
            listView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPhotosChanged(List<Uri> uri, List<ImageMediaItem> images) {


    }

    @Override
    public void onPhotosConfirmed(List<Uri> uri) {

    }

    @Override
    public void onPhotoSelected(ImageMediaItem image, View view) {
        chooseBar.addItem(image);
        // The photo has already been added at this point; the toast fires once the count reaches
        // maxCount, and the counter below is still updated.
        if (chooseBar.getItemCount() >= maxCount) {
            Toast.makeText(this,
                    maxCount + " photos max",
                    Toast.LENGTH_SHORT).show();
        }

        String str = String.format(selectedFormat,
                chooseBar.getItemCount(), maxCount);
        middleText.setText(str);


    }

    @Override
    public void onPhotoAdded(ImageMediaItem image) {
        // Only refreshes the counter text; the choose bar itself is not changed here.
        String str = String.format(selectedFormat,
                chooseBar.getItemCount(), maxCount);
        middleText.setText(str);
    }
}
