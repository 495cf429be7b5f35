/*
 * Hosts the photo grid: it reads column count and spacing from its arguments, builds a
 * PhotoGalleryAdapter and lays it out in a vertical StaggeredGridLayoutManager with a spacing
 * decoration. The adapter is created lazily by whichever of onCreateView or setItems runs first,
 * and takes the fragment's mode and ad view only at that moment. setItems supplies the photo list
 * and routes the adapter's click callbacks into one OnPhotoSelectListener. pauseAds and resumeAds
 * forward to the adapter; resumeAds also runs on each setItems and in onDestroy.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.List;

import org.obvivex.lib.screen.ScreenInfo;
import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGridFragmentNew extends Fragment implements AdapterView.OnItemClickListener {

    private RecyclerView recyclerView;
    private PhotoGalleryAdapter adapter;
    private boolean fullScreen = false;
    private int columnCount = 0;
    private int spacingPix = 0;
    private int mode = 1;

    private Context context;
    private List<ImageMediaItem> items;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Without an arguments bundle getArguments() is null; the exception is printed, the fields
        // keep their values, and onCreateView reads the bundle again with defaults.
        try {
            columnCount = getArguments().getInt("gridColumnCnt");
            spacingPix = getArguments().getInt("GridColumnSpacingPix");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        View view;
        if (fullScreen) {
            view = inflater.inflate(R.layout.photo_grid, container, false);
        } else {
            view = inflater.inflate(R.layout.photo_grid, container, false);
        }
        // Zero means unset: the defaults are 4 columns and 2px spacing.
        columnCount = getArguments() != null ? getArguments().getInt("gridColumnCnt") : 0;
        if (columnCount == 0) {
            columnCount = 4;
        }
        spacingPix = getArguments() != null ? getArguments().getInt("GridColumnSpacingPix") : 0;
        if (spacingPix == 0) {
            spacingPix = 2;
        }
        int screenWidth = ScreenInfo.screenWidth(context);
        // Equal columns with one gap before, between and after them; e.g. 1080px, 4 columns, 2px:
        // (1080 - 10) / 4 = 267 by integer division.
        int width = (screenWidth - spacingPix * (columnCount + 1)) / columnCount;
        recyclerView = (RecyclerView) view.findViewById(R.id.ry);
        // The adapter outlives view recreation and is reused; mode and ad view must be set before
        // it is first created, as they are copied only here or in setItems.
        if (adapter == null) {
            adapter = new PhotoGalleryAdapter(context, width, spacingPix);
            adapter.setMode(mode);
            if (adapter.getAdView() == null && adView != null) {
                adapter.setAdView(adView);
            }
        }
        recyclerView.setAdapter(adapter);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacingPix));
        return view;
    }

    /**
     * Column count and spacing go into the arguments bundle; mode is stored only on the instance
     * field.
     */
    public static PhotoGridFragmentNew newInstance(int column, int mode, int spacing) {
        PhotoGridFragmentNew fragmentNew = new PhotoGridFragmentNew();
        Bundle args = new Bundle();
        args.putInt("gridColumnCnt", column);
        args.putInt("GridColumnSpacingPix", spacing);
        fragmentNew.setArguments(args);
        fragmentNew.setMode(mode);
        return fragmentNew;
    }

    public void pauseAds() {
        if (adapter != null) {
            adapter.pauseAds();
        }
    }

    @Override
    public void onDestroy() {
        // Resumes image loading that pauseAds may have paused before the fragment goes away.
        resumeAds();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every cell gets spacing on both sides, so two neighbouring columns are twice spacingPix
     * apart while the outer edges get one; e.g. spacing 2 gives 2px edges, 4px column gaps and 4px
     * row gaps.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacingPix;

        public GridSpacingDecoration(int spacingPix) {
            this.spacingPix = spacingPix;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacingPix;
            outRect.right = spacingPix;
            outRect.bottom = spacingPix * 2;
            // Only the first columnCount adapter positions, the top row, get a top inset.
            if (parent.getChildLayoutPosition(view) < columnCount) {
                outRect.top = spacingPix;
            } else {
                outRect.top = 0;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    private OnPhotoSelectListener selectListener;

    public void setSelectListener(OnPhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnPhotoSelectListener {
        public void onPhotoSelected(ImageMediaItem item, View selectView);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    ViewAdPhotoAd adView;

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    public void setItems(List<ImageMediaItem> items, boolean isNotifyDataSetChanged) {
        // Resumes image loading before the new list is shown.
        resumeAds();
        this.items = items;
        columnCount = getArguments() != null ? getArguments().getInt("gridColumnCnt") : 0;
        if (columnCount == 0) {
            columnCount = 4;
        }
        spacingPix = getArguments() != null ? getArguments().getInt("GridColumnSpacingPix") : 0;
        if (spacingPix == 0) {
            spacingPix = 2;
        }
        // context must already be set, by setContext or onCreateView, since the screen size is
        // read from it.
        int screenWidth = ScreenInfo.screenWidth(context);
        int width = (screenWidth - spacingPix * (columnCount + 1)) / columnCount;
        int height;
        if (fullScreen) {
            height = ScreenInfo.screenHeight(context) / width;
        } else {
            height = ScreenInfo.screenWidth(context) / 80;
            int height2 = ScreenInfo.screenHeight(context) / 80;
        }
        if (adapter == null) {
            adapter = new PhotoGalleryAdapter(context, width, spacingPix);
            adapter.setMode(mode);
            if (adapter.getAdView() == null && adView != null) {
                adapter.setAdView(adView);
            }
        }
        adapter.setItems(this.items);
        // Replaces any earlier listener. Cell taps report the cell's own data item and view, while
        // taps on photos beside the big ad report the item with a null view.
        adapter.setClickListener(new PhotoGalleryAdapter.PhotoClickListener() {
            @Override
            public void onViewClick(View v) {
                if (selectListener != null) {
                    PhotoItemView2 view = (PhotoItemView2) v;
                    ImageMediaItem item = view.getDataItem();
                    selectListener.onPhotoSelected(item, view);
                }
            }

            @Override
            public void onPhotoClick(ImageMediaItem item) {
                if (item != null && selectListener != null) {
                    selectListener.onPhotoSelected(item, null);
                }
            }
        });

        // adapter.setItems already calls notifyDataSetChanged, so true asks for a second full
        // refresh.
        if (isNotifyDataSetChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void resumeAds() {
        if (adapter != null) {
            adapter.resumeAds();
        }
    }
}
