/*
 * Runs a full-screen multi-photo picker: it loads the device's image folders through MediaLoader,
 * shows the first folder in a PhotoGridFragment, and keeps the chosen photos in a
 * PhotoChooseBarView. Taps on the grid arrive through the PhotoGridListener callbacks, and the
 * choose bar reports removals and confirmation through its OnChooseListener. Each selection change
 * rewrites the "n of max" counter, shows or hides the OK button for the current mode, and pushes
 * the bar's list back into the grid as checkmarks. Tapping the title reloads the folders and
 * toggles a drop-down list that swaps the grid's contents. Camera shots come back through
 * onActivityResult and join the selection as if they had been tapped in the grid. Subclasses
 * receive the final Uri list in onPhotosSelected.
 */
package org.obvivex.photoselector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import capture.CaptureFile;
import folderlist.FolderAdapter;
import medialoader.FolderData;
import medialoader.FolderLoader;
import medialoader.LoadParams;
import medialoader.MediaLoader;
import medialoader.OnFoldersLoadedListener;
import screen.DensityUtil;

import org.obvivex.photoselector.service.ImageMediaItem;
import org.obvivex.photoselector.view.PhotoChooseBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

public abstract class MultiPhotoSelectorActivity extends FragmentActivityTemplate implements PhotoGridFragment.PhotoGridListener, PhotoChooseBarView.OnChooseListener {

    /**
     * Static, so it is shared by every instance; openCamera sets it to false each time it launches
     * the capture intent.
     */
    public static boolean cameraAvailable = true;

    /**
     * Upper limit enforced in onImageChosen; change it only through setMaxPhotoCount so that the
     * choose bar and the counter text stay in step.
     */
    int maxPhotoCount = 9;

    /**
     * The mode last passed to updateConfirmButtons, which showConfirmButtons and
     * hideConfirmButtons pass back in. A switch on a null String throws NullPointerException, so
     * it must be set before the selection first changes.
     */
    String currentMode;

    /**
     * Spacing starts at 0 and becomes 3dp in pixels in onCreate, before any grid is built; the
     * same values go to every grid this activity creates.
     */
    private int columnCount = 4;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    private boolean hasPendingState = false;

    ImageView albumPreview;
    PhotoGridFragment gridFragment;
    PhotoChooseBarView chooseBar;
    FrameLayout listContainer;
    View removeButton, removeButton2;
    TextView titleText, middleText;
    ImageView backButton, titleArrow;
    LinearLayout topTitleLayout;
    Button okButton1;
    Button okButton2;
    ImageView okButton3;
    /**
     * Both strings are loaded in onCreate. selectedFormat takes (selected count, max) and
     * maxSelectedFormat takes (max), so for example 3 of 9 formats as
     * String.format(selectedFormat, 3, 9).
     */
    String selectedFormat;
    String maxSelectedFormat;

    View atTopView;

    ListView albumListView;
    FolderAdapter albumAdapter;

    public void onClosed() {

    }

    public Context getActivityContext() {
        return this;
    }

    public abstract void onPhotosSelected(List<Uri> uriList);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads how many times a preview has been opened, stored under a private SharedPreferences
     * file; it returns 0 before the first preview.
     */
    public static int getPhotoCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("BIT_PHOTO_COUNT", context.MODE_PRIVATE);
        int cnt = sp.getInt("BIT_PHOTO_NUMBER", 0);
        return cnt;
    }

    private void showToast(String msg) {
        String showStr = getResources().getString(R.string.pic_not_exist);
        if (!msg.equals(getResources().getString(R.string.pic_not_exist))) {
            showStr = msg;
        } else {
            showStr = msg;
        }
        Toast.makeText(this, showStr, Toast.LENGTH_LONG).show();
    }

    /**
     * Called once the initial folder load finishes. A null result only shows a toast; otherwise
     * the list is closed and a new grid for the first folder is added to R.id.container.
     */
    private void showImageGrid(FolderData imageFolders) {

        if (imageFolders != null) {
            listContainer.setVisibility(View.GONE);
            titleArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
            List<List<ImageMediaItem>> folders = imageFolders.getFolders();
            try {
                // Puts a camera placeholder at the head of the first folder unless one is already
                // there, so the first grid cell opens the camera. An empty folder gets no
                // placeholder, and an empty folder list throws here and ends in the catch below.
                if (folders.get(0).size() > 0 && !folders.get(0).get(0).isCameraItem()) {
                    ImageMediaItem imageMedia = new ImageMediaItem();
                    imageMedia.setCameraItem(true);
                    folders.get(0).add(0, imageMedia);
                }
                // The thumbnail width handed to the fragment is a quarter of the screen width,
                // independent of columnCount.
                gridFragment = PhotoGridFragment.newInstance(DensityUtil.getScreenWidth(MultiPhotoSelectorActivity.this) / 4);
                gridFragment.setSpacing(horizontalSpacing, verticalSpacing);
                gridFragment.setColumnCount(columnCount);
                gridFragment.setContext(this);
                gridFragment.setListener(this);
                gridFragment.setImages(folders.get(0), false);
                this.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, gridFragment)
                        .commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "No picture!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens or closes the folder drop-down. It receives freshly loaded folders on every title tap,
     * even when the tap closes the list.
     */
    private void toggleFolderList(FolderData imageFolders) {
        // True when the list is currently hidden, which means this call will show it.
        boolean visible = listContainer.getVisibility() == View.GONE;
        if (visible) {
            if (imageFolders != null) {
                listContainer.setVisibility(View.VISIBLE);
                titleArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_up));
                List<List<ImageMediaItem>> folders = imageFolders.getFolders();
                Log.v("lb", String.valueOf(folders.size()));
                // A new adapter is built each time the list opens, so the entries always reflect
                // the latest load.
                albumAdapter = new FolderAdapter(this);
                if (albumListView != null) {
                    albumAdapter.setListView(albumListView);
                }
                albumAdapter.setData(imageFolders, folders);
                albumListView.setAdapter(albumAdapter);
                animateListAppear();
            }
        } else {
            listContainer.setVisibility(View.GONE);
            titleArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
            hideFolderListAnimated();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled; auto-repeat events fall through to the default
        // handling, so holding the key does not unwind several levels at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Read-modify-write of the preview counter; commit writes synchronously, so the getPhotoCount
     * call that follows in onPreviewImage already sees the new value.
     */
    public static void incrementPhotoCount(Context context) {
        int cnt = getPhotoCount(context);
        SharedPreferences sp = context.getSharedPreferences("BIT_PHOTO_COUNT", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("BIT_PHOTO_NUMBER", cnt + 1);
        editor.commit();
    }


    private void animateListAppear() {
        if (albumListView == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(MultiPhotoSelectorActivity.this, R.anim.appear);
        albumListView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    @Override
    public void onImageChosen(final ImageMediaItem image, View view) {
        if (image.isCameraItem()) {
            //显示相机
            openCamera();
        } else {
            // Example: with maxPhotoCount 9 and 9 items already chosen, a tenth tap shows the
            // max-selected toast and nothing is added.
            if (chooseBar.getItemCount() >= maxPhotoCount) {
                Toast.makeText(this, String.format(maxSelectedFormat, maxPhotoCount), Toast.LENGTH_SHORT).show();
                return;
            }
            chooseBar.addItem(image);
            String str = String.format(selectedFormat, chooseBar.getItemCount(), maxPhotoCount);
            middleText.setText(str);
            if (chooseBar.getItemCount() >= 1) {
                showConfirmButtons();
            } else {
                hideConfirmButtons();
            }
            List<ImageMediaItem> selList = chooseBar.getMediaItem();
            // The grid redraws its checkmarks from the bar's list, so the bar is the single source
            // of truth for the selection.
            gridFragment.setSelectedItems(selList);
        }

    }

    @Override
    public void onPreviewImage(ImageMediaItem image) {
        try {
            Glide.with(this).load(image.getImageSource())
                    .apply(new RequestOptions().skipMemoryCache(true))
                    .into(albumPreview);
            albumPreview.setVisibility(View.VISIBLE);
            incrementPhotoCount(this);
            if (getPhotoCount(this) <= 3) {
                Toast.makeText(this, "Click the picture return to the album", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onGridScrolled(int offset) {
        if (offset > 2) {
            atTopView.setVisibility(View.VISIBLE);
        } else {
            atTopView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (TextUtils.isEmpty(CaptureFile.photoPath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MultiPhotoSelectorActivity.this, "Photo disappeared,please take another photo", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                File file = new File(CaptureFile.photoPath);
                Uri uri = Uri.fromFile(file);
                if (file.exists()) {
                    ImageMediaItem image = new ImageMediaItem();
                    image.setPath(CaptureFile.photoPath);
                    image.setUri(uri);
                    image.setFromCamera(true);
                    // Routing the shot through onImageChosen keeps it under the same limit and the
                    // same counter and checkmark updates as a grid tap; the view argument is null
                    // because there is no cell.
                    this.onImageChosen(image, null);
                } else {
                    showToast(getResources().getString(R.string.pic_not_exist));
                }
            }
        }
    }

    /**
     * Plays the disappear animation on the folder list and, when it ends, clears the animation and
     * makes the list invisible. It returns early if the list view is missing.
     */
    public void hideFolderListAnimated() {
        if (albumListView == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(MultiPhotoSelectorActivity.this, R.anim.disappear);
        albumListView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (albumListView == null) {
                    return;
                }
                albumListView.clearAnimation();
                albumListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ps_multi_selector);

        middleText = (TextView) findViewById(R.id.tx_middle);
        topTitleLayout = (LinearLayout) findViewById(R.id.top_title_layout);
        albumPreview = (ImageView) findViewById(R.id.album_preview);
        albumPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                albumPreview.setVisibility(View.GONE);
            }

        });
        topTitleLayout.setOnClickListener(createFolderToggleListener());
        atTopView = findViewById(R.id.at_top);
        atTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridFragment != null) {
                    gridFragment.scrollToTop();
                    atTopView.setVisibility(View.GONE);
                }
            }
        });

        listContainer = (FrameLayout) findViewById(R.id.container_list);
        albumListView = (ListView) findViewById(R.id.listView1);
        albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        removeButton = findViewById(R.id.bt_remove);
        removeButton2 = findViewById(R.id.bt_remove2);
        removeButton.setOnClickListener(createRemoveListener());
        removeButton2.setOnClickListener(createRemoveListener());
        okButton1 = (Button) findViewById(R.id.btOK_1);
        okButton1.setVisibility(View.GONE);
        okButton2 = (Button) findViewById(R.id.btOK_2);
        okButton2.setVisibility(View.GONE);
        okButton3 = (ImageView) findViewById(R.id.btOK_3);
        okButton3.setVisibility(View.GONE);
        okButton1.setOnClickListener(createConfirmListener());
        okButton2.setOnClickListener(createConfirmListener());
        okButton3.setOnClickListener(createConfirmListener());
        selectedFormat = getResources().getString(R.string.photo_selected);
        maxSelectedFormat = getResources().getString(R.string.max_photo_selected);
        // The counter starts as "0 of maxPhotoCount"; setMaxPhotoCount rewrites it if a subclass
        // changes the limit.
        String str = String.format(selectedFormat, 0, maxPhotoCount);
        middleText.setText(str);

        // 3dp in pixels, for example 9 px at density 3; it must be set before the folders load,
        // because showImageGrid reads it.
        verticalSpacing = horizontalSpacing = DensityUtil.dip2px(this, 3);

        LoadParams loadParams = new LoadParams();
        MediaLoader.init(this, loadParams);
        final MediaLoader mediaLoader = MediaLoader.getInstance();
        // On the first load the grid is built, the loader singleton is released and the loading
        // indicator is dismissed, in that order.
        mediaLoader.setOnFoldersLoadedListener(new OnFoldersLoadedListener() {

            @Override
            public void onFoldersLoaded(FolderData imageFolders) {
                showImageGrid(imageFolders);
                MediaLoader.release();
                dismissLoading();
            }
        });
        mediaLoader.load();

        //title
        titleText = (TextView) findViewById(R.id.tx_title);
        titleArrow = (ImageView) findViewById(R.id.iv_title);
        backButton = (ImageView) findViewById(R.id.btBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        chooseBar = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
        chooseBar.setOnChooseClickListener(this);

        // Picking a folder gives it the camera placeholder as well, then either builds the grid
        // for the first time or swaps the existing grid's images. Finally the title shows the
        // folder name and the list closes.
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> paret, View view, int pos, long id) {
                final List<ImageMediaItem> folderImages = (List<ImageMediaItem>) albumAdapter.getItem(pos);
                if (folderImages != null && folderImages.size() > 0 && !folderImages.get(0).isCameraItem()) {
                    ImageMediaItem rootCamera = new ImageMediaItem();
                    rootCamera.setCameraItem(true);
                    folderImages.add(0, rootCamera);
                }
                atTopView.setVisibility(View.GONE);
                // The grid does not exist yet if the first load produced no grid, so it is built
                // and added here with the same settings that showImageGrid uses.
                if (gridFragment == null) {
                    gridFragment = PhotoGridFragment.newInstance(DensityUtil.getScreenWidth(MultiPhotoSelectorActivity.this) / 4);
                    gridFragment.setSpacing(horizontalSpacing, verticalSpacing);
                    gridFragment.setColumnCount(columnCount);
                    gridFragment.setContext(MultiPhotoSelectorActivity.this);
                    gridFragment.setListener(MultiPhotoSelectorActivity.this);
                    gridFragment.setImages(folderImages, false);
                    MultiPhotoSelectorActivity.this.getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, gridFragment)
                            .commitAllowingStateLoss();
                } else {
                    // The old adapter is released before new images are set. setImages builds a
                    // fresh adapter, so the selection must be pushed in again afterwards.
                    gridFragment.releaseAdapter();
                    gridFragment.setContext(MultiPhotoSelectorActivity.this);
                    gridFragment.setImages(folderImages, true);
                    FragmentTransaction transaction = MultiPhotoSelectorActivity.this.getSupportFragmentManager().beginTransaction();
                    transaction.show(gridFragment);
                    transaction.commitAllowingStateLoss();

                    try {
                        // Restores the checkmarks for photos already chosen that appear in the
                        // newly shown folder; a failure here only loses the checkmarks.
                        List<ImageMediaItem> selList = chooseBar.getMediaItem();
                        gridFragment.setSelectedItems(selList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                String fName = albumAdapter.getFolderName(pos);
                titleText.setText(fName);
                listContainer.setVisibility(View.GONE);
                titleArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (albumAdapter != null) {
            albumAdapter.release();
        }
        albumAdapter = null;
        if (gridFragment != null) {
            gridFragment.releaseAdapter();
        }
        gridFragment = null;
        if (chooseBar != null) {
            chooseBar.release();
        }
        chooseBar = null;
        super.onDestroy();
    }

    /**
     * Starts the system camera only while external storage is mounted, asking it to write to the
     * Uri from CaptureFile.createOutputUri and granting write permission on that Uri. Request code
     * 2 ties the result to onActivityResult.
     */
    public void openCamera() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            cameraAvailable = false;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CaptureFile.createOutputUri(this));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 2);
        } else {
            showToast(getResources().getString(R.string.sd_not_exist));
        }
    }

    /**
     * Back unwinds one layer at a time: an open folder list closes first, then a visible preview,
     * and only when neither is showing does the activity finish and call onClosed.
     */
    public void handleBack() {
        if (listContainer.getVisibility() == View.GONE) {
            if (albumPreview.getVisibility() == View.GONE) {
                finish();
                onClosed();
            } else {
                albumPreview.setVisibility(View.GONE);
            }
        } else {
            titleArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
            listContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectedItemRemoved(ImageMediaItem image) {
        String str = String.format(selectedFormat, chooseBar.getItemCount(), maxPhotoCount);
        middleText.setText(str);
        if (chooseBar.getItemCount() >= 1) {
            showConfirmButtons();
        } else {
            hideConfirmButtons();
        }
        List<ImageMediaItem> curList = chooseBar.getMediaItem();
        if (gridFragment != null) {
            gridFragment.setSelectedItems(curList);
        }
    }

    private void hideConfirmButtons() {
        updateConfirmButtons(currentMode, false);
    }

    /**
     * Clears the whole selection; the counter, the OK button and the grid's checkmarks follow as
     * they do when the last photo is removed.
     */
    private OnClickListener createRemoveListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                chooseBar.clearItems();
                onSelectedItemRemoved(null);
            }
        };
    }

    private void showConfirmButtons() {
        updateConfirmButtons(currentMode, true);
    }

    /**
     * Every title tap starts a new FolderLoader, and the list is toggled only when that load
     * reports back, so the drop-down always shows fresh folders.
     */
    private OnClickListener createFolderToggleListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadParams loadParams = new LoadParams();
                FolderLoader folderLoader = new FolderLoader(getActivityContext(), loadParams);
                folderLoader.setOnFoldersLoadedListener(new OnFoldersLoadedListener() {

                    @Override
                    public void onFoldersLoaded(FolderData imageFolders) {
                        toggleFolderList(imageFolders);
                        dismissLoading();
                    }
                });
                folderLoader.load();
            }
        };
    }

    /**
     * Only asks the choose bar to confirm; this activity is registered as the bar's
     * OnChooseListener in onCreate.
     */
    private OnClickListener createConfirmListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                chooseBar.confirm();
            }
        };
    }

    @Override
    public void onPhotosConfirmed(List<Uri> uris, List<ImageMediaItem> mediaItems) {
        onPhotosSelected(uris);
    }

    /**
     * Mode "1", "2" or "3" chooses which of the three OK controls is used. Any other value changes
     * nothing but is still stored as currentMode.
     */
    protected void updateConfirmButtons(String mode, boolean visible) {
        currentMode = mode;
        switch (mode) {
            case "1": {
                if (visible) {
                    okButton1.setVisibility(View.VISIBLE);
                } else {
                    okButton1.setVisibility(View.GONE);
                }
                break;
            }
            case "2": {
                // Mode 2 also moves the counter text 5dp from the left and swaps to the second
                // remove button, each time it is called.
                FrameLayout.LayoutParams lpText = (FrameLayout.LayoutParams) middleText.getLayoutParams();
                lpText.leftMargin = DensityUtil.dip2px(this, 5);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                if (visible) {
                    okButton2.setVisibility(View.VISIBLE);
                } else {
                    okButton2.setVisibility(View.GONE);
                }
                break;
            }
            case "3": {
                // Mode 3 raises the back-to-top view to 220dp above the bottom.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) atTopView.getLayoutParams();
                params.bottomMargin = DensityUtil.dip2px(this, 220);

                if (visible) {
                    okButton3.setVisibility(View.VISIBLE);
                } else {
                    okButton3.setVisibility(View.GONE);
                }
                break;
            }
        }

    }

    /**
     * Must be called after onCreate, because it needs selectedFormat, middleText and chooseBar. It
     * resets the counter text to zero selected and passes the limit to the choose bar.
     */
    public void setMaxPhotoCount(int max) {
        String str = String.format(selectedFormat, 0, max);
        middleText.setText(str);
        chooseBar.setMax(max);
        maxPhotoCount = max;
    }

    /**
     * color is a color resource id, resolved through getColor and applied to the top bar, the
     * folder list, the middle area, the choose bar and the bottom layout.
     */
    protected void applyBackground(int color) {
        findViewById(R.id.topbar).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.listView1).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.middlelayout).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.photoChooseBarView1).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.layout_bottom).setBackgroundColor(getResources().getColor(color));
    }
}
