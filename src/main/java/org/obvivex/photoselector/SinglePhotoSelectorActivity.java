/*
 * Base activity for picking one photo: onCreate binds the views and starts a MediaLoader, whose
 * callback puts the first folder's images into a PhotoGridFragment. Tapping the title bar either
 * loads the folders once into an animated folder list or hides that list again. Choosing a folder
 * swaps that folder's images into the same grid fragment. Tapping a grid cell either starts the
 * camera (for the placeholder cell) or passes the file's Uri to onPhotoSelected; camera results
 * come back through onActivityResult and onPhotoCaptured. The listView, folderAdapter,
 * gridFragment, folderListShown and selectedFolderIndex fields carry state between these
 * callbacks, and subclasses supply the abstract result and error hooks.
 */
package org.obvivex.photoselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.List;

import org.obvivex.photoselector.service.ImageMediaItem;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.sysutillib.media.MediaItemRes;

import display.DensityUtil;
import capture.CaptureFile;
import loader.FolderData;
import loader.LoadParams;
import loader.MediaLoader;
import loader.OnFoldersLoadedListener;
import folder.FolderAdapter;

public abstract class SinglePhotoSelectorActivity extends FragmentActivityTemplate implements PhotoGridFragment.PhotoGridListener {
    // cleared when the camera app is launched
    public static boolean cameraPending = true;
    GridView gridView;
    protected ListView listView; // 文件夹
    TextView titleText; //文件夹名称
    FolderAdapter folderAdapter; //文件夹数据adapter
    PhotoGridFragment gridFragment = null; //文件夹照片列表Fragment
    /**
     * Stays -1 until a folder row is clicked; the title-bar toggle reads it to restore the folder
     * name, inside a try/catch.
     */
    int selectedFolderIndex = -1;//当前的文件夹
    private ImageView titleArrow; //文件夹箭头：＞｜＜
    /**
     * Picks between two title styles: when true, the arrow icon flips between drop_up and
     * drop_down while the title bar stays visible; when false, the whole title bar is hidden while
     * the folder list shows and made visible again when the list hides.
     */
    public boolean titleArrowUp = false;
    /**
     * Set by the title-bar click when the list is requested, and cleared by the second click or by
     * the end of the animation after a folder is chosen.
     */
    public boolean folderListShown = false;
    /**
     * Only when this has been set true does setupFolders fill the grid from the first folder
     * instead of opening the list; it clears the flag so that happens once.
     */
    public boolean firstLoad = false;
    /**
     * Kept here so that a grid fragment created later still gets the value.
     */
    private int columnCount = 4;
    /**
     * Despite the names, these two hold the horizontal and vertical spacing passed to setSpacing;
     * onCreate derives both from 3 density-independent units.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private boolean showCameraItem = false;

    /**
     * Only starts the appear animation; callers must make listView visible first, and the listener
     * does nothing.
     */
    private void showListAnimated() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.appear);
        listView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
            public void onAnimationEnd(Animation arg0) {}
        });
    }
    /**
     * listView is nulled in onDestroy, so both the start and the animation end check it before
     * use.
     */
    public void hideListAnimated() {
        if (listView == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear);
        listView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (listView == null) {
                    return;
                }
                // Clearing the animation before setting INVISIBLE keeps the list from staying
                // drawn in the disappear animation's final frame.
                listView.clearAnimation();
                listView.setVisibility(View.INVISIBLE);
                if(titleArrowUp){
                    titleArrow.setImageResource(R.drawable.drop_down);
                } else {
                    findViewById(R.id.top_title_layout).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Loader callback for the initial load; a null result only shows a toast and leaves the
     * container empty.
     */
    protected void showFirstFolder(FolderData mediaItems) {
        if (mediaItems == null) {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
            return;
        }
        List<List<ImageMediaItem>> images = mediaItems.getFolders();
        try {
            // Prepends a camera placeholder so the grid's first cell starts the camera; the
            // isCameraItem check avoids a second one when the same list is shown again, e.g. [a,
            // b] becomes [camera, a, b] and stays that way. An empty folder list makes get(0)
            // throw, which falls through to the catch and its toast.
            if (images.get(0).size() > 0 && !images.get(0).get(0).isCameraItem()) {
                MediaItemRes item = new ImageMediaItem();
                item.setCameraItem(true);
                images.get(0).add(0, (ImageMediaItem) item);
            }

            // The grid is created with a quarter of the screen width here, whereas the folder-list
            // paths use a third.
            gridFragment = PhotoGridFragment.newInstance(DensityUtil.getScreenWidth(this) / 4);
            gridFragment.setSpacing(imageWidth, imageHeight);
            gridFragment.setColumnCount(columnCount);
            gridFragment.setSingleMode(true);
            //set photogridFragment context and listener for interaction between activity and fragment
            gridFragment.setContext(this);
            gridFragment.setListener(this);
            List<ImageMediaItem> first = images.get(0);
            gridFragment.setImages(first, false);
            // commitAllowingStateLoss lets the add go through even if the loader callback arrives
            // after the activity saved its state; the transaction is then not restored.
            getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "No picture!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for the folder load started by a title-bar tap; the progress dialog is dismissed on
     * both the null and the normal path.
     */
    private void setupFolders(FolderData mediaItems) {
        if (mediaItems == null) {
            dismissProcessDialog();
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
            return;
        }
        dismissProcessDialog();
        //set folder names and picture counts
        List<List<ImageMediaItem>> images = mediaItems.getFolders();
        images.size();
        folderAdapter = new FolderAdapter(this);
        // After onDestroy listView is null, so the adapter is built but never attached.
        if (listView == null) {
            return;
        }
        folderAdapter.setListView(listView);
        folderAdapter.setData(mediaItems, images);
        listView.setAdapter(folderAdapter);

        // First-load path: fills the grid from the first folder instead of opening the list; an
        // adapter with no folders leaves the grid as it is.
        if (firstLoad) {
            firstLoad = false;
            if (folderAdapter.getCount() <= 0) {
                return;
            }

            List<ImageMediaItem> first = (List<ImageMediaItem>) folderAdapter.getItem(0);
            if (showCameraItem && first.size() > 0 && !first.get(0).isCameraItem()) {
                MediaItemRes item = new ImageMediaItem();
                item.setCameraItem(true);
                first.add(0, (ImageMediaItem) item);
            }

            if (first.size() > 0 && gridFragment == null) {
                gridFragment = PhotoGridFragment.newInstance(DensityUtil.getScreenWidth(this) / 3);
                gridFragment.setSpacing(imageWidth, imageHeight);
                gridFragment.setColumnCount(columnCount);
                gridFragment.setSingleMode(true);
                //set photogridFragment context and listener for interaction between activity and fragment
                gridFragment.setContext(this);
                gridFragment.setListener(this);
                gridFragment.setImages(first, false);
                getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragment).commitAllowingStateLoss();
            } else if (first.size() > 0 && gridFragment != null) {
                gridFragment.releaseAdapter();
                gridFragment.setContext(this);
                gridFragment.setImages(first, true);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(gridFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            // Normal path: makes the list and the grid container visible, adjusts the arrow or the
            // title bar according to titleArrowUp, then runs the appear animation.
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            if(titleArrowUp){
                titleArrow.setImageResource(R.drawable.drop_up);
            } else {
                findViewById(R.id.top_title_layout).setVisibility(View.INVISIBLE);
            }
            showListAnimated();
        }
    }


    /**
     * opens the camera app to take a photo
     */
    public void takePhoto() {
        // Only starts the camera when external storage reports MEDIA_MOUNTED; otherwise the
        // subclass shows the error.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            cameraPending = false;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT asks the camera app to write the full image to CaptureFile's Uri, and
            // the write-grant flag lets it write there; request code 2 is the one onActivityResult
            // checks.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CaptureFile.getUri(this));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 2);
        } else {
            showSdCardError(getResources().getString(R.string.sd_not_exist));
        }
    }

    public abstract void showSdCardError(String message);

    //pass the photo data
    public abstract void onPhotoCaptured(Uri uri);

    public abstract void showPicNotExistError(String message);

    public abstract void onPhotoSelected(Uri uri);

    /**
     * set the number of pictures displayed in each line
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        if (gridFragment != null) {
            gridFragment.setColumnCount(columnCount);
        }
    }

    /**
     * set the space between pictures
     *
     * @param horizontalSpace 水平间隙
     * @param verticalSpace   垂直间隙
     */
    public void setImageSize(int horizontalSpace, int verticalSpace) {
        imageWidth = horizontalSpace;
        imageHeight = verticalSpace;
        if (gridFragment != null) {
            gridFragment.setSpacing(imageWidth, imageHeight);
        }
    }

    /**
     * Must run after setContentView because it looks up the views; it drops any earlier list views
     * first, so it can be called again.
     */
    public void init() {
        if (listView != null) listView.removeAllViewsInLayout();
        listView = null;
        gridView = findViewById(R.id.gridView);
        listView = findViewById(R.id.listView1);
        titleText = findViewById(R.id.tx_title);
        findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanUp();
                finish();
            }
        });
        titleArrow = findViewById(R.id.iv_title);
        findViewById(R.id.top_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: if folders have never been loaded, starts a load whose callback is
                // setupFolders; otherwise reopens the existing list without reloading.
                if (!folderListShown) {
                    folderListShown = true;
                    showProcessDialog();
                    if (folderAdapter == null) {
                        LoadParams loadParams = new LoadParams();
                        // MediaLoader is used as a singleton here: init, getInstance, set the
                        // listener, load, and each callback calls release once it has handled the
                        // result.
                        MediaLoader.init(SinglePhotoSelectorActivity.this, loadParams);
                        MediaLoader loader = MediaLoader.getInstance();
                        loader.setOnFoldersLoadedListener(new OnFoldersLoadedListener() {
                            @Override
                            public void onFoldersLoaded(FolderData mediaItems) {
                                setupFolders(mediaItems);
                                MediaLoader.release();
                            }
                        });
                        loader.load();
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        dismissProcessDialog();
                        if(titleArrowUp){
                            titleArrow.setImageResource(R.drawable.drop_up);
                        } else {
                            findViewById(R.id.top_title_layout).setVisibility(View.INVISIBLE);
                        }
                        showListAnimated();
                    }
                } else {
                    // Second tap hides the list and puts back the selected folder's name; the
                    // try/catch keeps a tap made before the folders arrive (folderAdapter still
                    // null) or before any folder was chosen from crashing.
                    folderListShown = false;
                    hideListAnimated();
                    titleArrow.setImageResource(R.drawable.drop_down);
                    try {
                        String name = folderAdapter.getFolderName(selectedFolderIndex);
                        titleText.setText(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without an adapter, the tap is turned into a title-bar click, which starts the
                // folder load.
                if (folderAdapter == null) {
                    findViewById(R.id.top_title_layout).performClick();
                    return;
                }
                //传入MediaItem,新的List<ImageMediaItem>
                List<ImageMediaItem> list = (List<ImageMediaItem>) folderAdapter.getItem(position);

                //给拍照按钮
                if (list != null && list.size() > 0 && !list.get(0).isCameraItem()) {
                    MediaItemRes item = new ImageMediaItem();
                    item.setCameraItem(true);
                    list.add(0, (ImageMediaItem) item);
                }

                if (showCameraItem && list.size() > 0 && !list.get(0).isCameraItem()) {
                    //for select photo, give camera a picture
                    MediaItemRes item = new ImageMediaItem();
                    item.setCameraItem(true);
                    list.add(0, (ImageMediaItem) item);
                }
                //set the position of the selected folder
                selectedFolderIndex = position;

                // Same create-or-reuse logic as setupFolders: the first selection adds a new
                // fragment to the container, and later ones release the old adapter and load the
                // new list into the same fragment.
                if (gridFragment == null) {
                    gridFragment = PhotoGridFragment.newInstance(DensityUtil.getScreenWidth(SinglePhotoSelectorActivity.this) / 3);
                    gridFragment.setSpacing(imageWidth, imageHeight);
                    gridFragment.setColumnCount(columnCount);
                    gridFragment.setSingleMode(true);
                    //set photogridFragment context and listener for interaction between activity and fragment
                    gridFragment.setContext(SinglePhotoSelectorActivity.this);
                    gridFragment.setListener(SinglePhotoSelectorActivity.this);
                    gridFragment.setImages(list, false);

                    getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragment).commitAllowingStateLoss();
                } else {
                    gridFragment.releaseAdapter();
                    gridFragment.setContext(SinglePhotoSelectorActivity.this);
                    gridFragment.setImages(list, true);

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(gridFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                //show the folder name
                String name = folderAdapter.getFolderName(position);
                titleText.setText(name);
                // Runs the same disappear animation as hideListAnimated, but its end also clears
                // folderListShown, so the next title tap opens the list again.
                Animation animation = AnimationUtils.loadAnimation(SinglePhotoSelectorActivity.this, R.anim.disappear);
                listView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {}

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        folderListShown = false;
                        if (listView == null) {
                            return;
                        }
                        listView.clearAnimation();
                        listView.setVisibility(View.INVISIBLE);
                        if(titleArrowUp){
                            titleArrow.setImageResource(R.drawable.drop_down);
                        } else {
                            findViewById(R.id.top_title_layout).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        LoadParams loadParams = new LoadParams();
        MediaLoader.init(this, loadParams);
        MediaLoader loader = MediaLoader.getInstance();
        loader.setOnFoldersLoadedListener(new OnFoldersLoadedListener() {
            @Override
            public void onFoldersLoaded(FolderData mediaItems) {
                showFirstFolder(mediaItems);
                MediaLoader.release();
                dismissProcessDialog();
            }
        });
        loader.load();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a successful result for request code 2, the code takePhoto uses.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // An empty CaptureFile.path means there is no file to report, so the user is asked to
            // take the photo again.
            if (TextUtils.isEmpty(CaptureFile.path)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SinglePhotoSelectorActivity.this, "Photo disappeared,please take another photo", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            File file = new File(CaptureFile.path);
            // Uri.parse on a plain path gives a Uri without a scheme whose path is the file path;
            // it is only passed on if the file really exists.
            Uri uri = Uri.parse(CaptureFile.path);
            if (file.exists()) {
                this.onPhotoCaptured(uri);
            } else {
                showPicNotExistError(getResources().getString(R.string.pic_not_exist));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ps_single_selector);

        imageWidth = imageHeight = DensityUtil.toPixels(this, 3.0F);
        init();
        // These two calls forward the values to the grid fragment if one exists by now.
        setColumnCount(columnCount);
        setImageSize(imageWidth, imageHeight);
    }


    @Override
    protected void onDestroy() {
        // Releases the fragment's adapter and then drops every view and adapter reference; the
        // callbacks that can still fire check listView for null.
        if (gridFragment != null) {
            gridFragment.resumeAdapter();
            gridFragment = null;
        }
        if (listView != null) listView.removeAllViewsInLayout();
        listView = null;
        if(folderAdapter!= null) {
            folderAdapter.releaseResources();
}
        folderAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //Handle the back key
        // Consumes the back key so cleanUp always runs before finish; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cleanUp();
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook run just before finish from both the back button and the back key.
     */
    public void cleanUp() {
        //override in child class
    }

    public void setTitleArrowUp(boolean titleArrowUp) {
        this.titleArrowUp = titleArrowUp;
    }

    /**
     * A placeholder cell starts the camera; any other cell is turned into a file Uri from its path
     * and passed to onPhotoSelected.
     */
    @Override
    public void onImageChosen(ImageMediaItem item, View view) {
        if (item.isCameraItem()) {
            takePhoto();
        } else {
            Uri uri = null;
            File md = new File(item.getPath());
            uri = Uri.fromFile(md);
            if (uri == null) {
                showPicNotExistError(getResources().getString(R.string.pic_not_exist));
                return;
            }
            this.onPhotoSelected(uri);
        }
    }

    @Override
    public void onPreviewImage(ImageMediaItem item) {
        //do nothing
    }


    @Override
    public void onGridScrolled(int viewStart) {
        //do nothing, can override in child class

    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onPause() {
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
        super.onStop();
    }
}
