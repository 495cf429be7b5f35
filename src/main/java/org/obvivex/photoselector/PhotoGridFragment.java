/*
 * Shows a list of ImageMediaItem thumbnails in a GridView through a GridAdapter and reports taps
 * and scrolling to a PhotoGridListener. The host sets spacing, column count, context, listener and
 * images, often before the view exists, and onCreateView then attaches whatever adapter setImages
 * already built. The adapter's ItemCallback turns tapped positions into items for onPreviewImage
 * or onImageChosen. Cell size comes from screen width minus spacing divided by the columns, and
 * the same calculation runs in setImages, setColumnCount and onCreateView.
 */
package org.obvivex.photoselector;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.List;

import screen.DensityUtil;

import org.obvivex.photoselector.service.ImageMediaItem;

public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Chooses between the single and multi layouts in onCreateView and is passed to each adapter;
	 * set it before the view is created.
	 */
	private boolean singleMode = false;
	private Context context;

	private GridAdapter gridAdapter;

	/**
	 * Filled from the "thumbPicWidth" argument in onCreate.
	 */
	private int thumbWidth = 0;
	private int columnCount = 4;
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	private List<ImageMediaItem> mediaItems;

	private GridView gridView;

	private PhotoGridListener listener;
	/**
	 * Built in setImages; if onCreateView has to create its own adapter, it passes this field,
	 * which is null if setImages has not run.
	 */
	GridAdapter.ItemCallback adapterCallback;

	class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
		}

		@Override
		public void onInvalidated() {
		}
	}

	public interface PhotoGridListener {
		void onImageChosen(ImageMediaItem image, View view);

		void onPreviewImage(ImageMediaItem image);

		void onGridScrolled(int offset);
	}

	/**
	 * Stores the thumbnail width in the fragment arguments so that onCreate can read it back.
	 */
	public static PhotoGridFragment newInstance(int thumbPicWidth) {
		PhotoGridFragment localPictureListFragment = new PhotoGridFragment();
		Bundle localBundle = new Bundle();
		localBundle.putInt("thumbPicWidth", thumbPicWidth);
		localPictureListFragment.setArguments(localBundle);
		return localPictureListFragment;
	}

	public void scrollToTop() {
		if (gridView == null) {
			return;
		}
		gridView.smoothScrollToPositionFromTop(0, 0);
	}

	public void releaseAdapter() {
		if (gridAdapter != null) {
			gridAdapter.release();
		}
	}

	public void resumeAdapter() {
		if (gridAdapter != null) {
			gridAdapter.resume();
		}
	}

	/**
	 * Approximates the pixel scroll position as the first visible position times the first child's
	 * height, plus how far that child sits above the top. For example, position 8 with 200 px
	 * children and top at -50 gives 50 + 1600 = 1650. It needs the view to exist.
	 */
	public int getScrollOffset() {
		View v = gridView.getChildAt(0);
		if (v == null) {
			return 0;
		}
		int firstVisiblePosition = gridView.getFirstVisiblePosition();
		return -v.getTop() + firstVisiblePosition * v.getHeight();
	}

	/**
	 * Each call releases the current adapter and builds a new one for the given list with a new
	 * callback; the list is not copied.
	 */
	public void setImages(List<ImageMediaItem> images, boolean forceRecreate) {
		releaseAdapter();
		mediaItems = images;
		adapterCallback = new GridAdapter.ItemCallback() {

			@Override
			public void onPreview(int pos) {
				if (listener != null) {
					ImageMediaItem image = (ImageMediaItem) gridAdapter.getItem(pos);
					listener.onPreviewImage(image);
				}
			}

			@Override
			public void onChoose(int pos) {
				if (listener != null) {
					ImageMediaItem image = (ImageMediaItem) gridAdapter.getItem(pos);
					listener.onImageChosen(image, null);
				}
			}

		};
		gridAdapter = new GridAdapter(context, adapterCallback, singleMode);
		gridAdapter.setGridView(gridView);
		gridAdapter.registerDataSetObserver(new AdapterDataObserver());
		gridAdapter.setItems(images);
		// Before onCreateView the grid is null, so the new adapter is only stored; onCreateView
		// then reuses it because gridAdapter is no longer null.
		if (gridView != null) {
			gridView.setAdapter(gridAdapter);
			gridView.setNumColumns(columnCount);
			gridView.setVerticalSpacing(verticalSpacing);
			gridView.setHorizontalSpacing(horizontalSpacing);
			// Example: a 1080 px wide screen, 9 px spacing and 4 columns give 9 × 5 = 45 px of
			// gaps and a cell of (1080 − 45) / 4 = 258 px. On a 1920 px screen the limit is (1920
			// / 258 + 2) × 4 + 3 = (7 + 2) × 4 + 3 = 39 items.
			final int screenWidth = DensityUtil.getScreenWidth(context);
			final int realSpacingWidth = horizontalSpacing * (columnCount + 1);
			final int imageSize = (screenWidth - realSpacingWidth) / columnCount;
			final int imageHeight = (DensityUtil.getScreenHeight(context) / imageSize + 2) * columnCount;
			final int MAX_ITEM_COUNT = imageHeight + 3;
			gridAdapter.setItemSize(imageSize, MAX_ITEM_COUNT);
		}
	}

	public void setSpacing(int horizontal, int vertical) {
		horizontalSpacing = horizontal;
		verticalSpacing = vertical;
		if (gridView != null) {
			gridView.setVerticalSpacing(verticalSpacing);
			gridView.setHorizontalSpacing(horizontalSpacing);
		}
	}

	/**
	 * The column count is always stored; sizes are recomputed only when both the view and an
	 * adapter exist, otherwise onCreateView or setImages applies them later.
	 */
	public void setColumnCount(int count) {
		columnCount = count;
		if (gridView != null) {
			gridView.setNumColumns(count);
			if (gridAdapter != null) {
				final int screenWidth = DensityUtil.getScreenWidth(context);
				final int realSpacingWidth = horizontalSpacing * (columnCount + 1);
				final int imageSize = (screenWidth - realSpacingWidth) / columnCount;
				final int imageHeight = (DensityUtil.getScreenHeight(context) / imageSize + 2) * columnCount;
				final int MAX_ITEM_COUNT = imageHeight + 3;
				gridAdapter.setItemSize(imageSize, MAX_ITEM_COUNT);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		try {
			// Missing arguments throw here, are caught, and leave thumbWidth at 0.
			thumbWidth = getArguments().getInt("thumbPicWidth");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		if (context == null) {
			context = getActivity();
		}
		View rootView;
		if (singleMode) {
			rootView = paramLayoutInflater.inflate(R.layout.single_image_grid_fragment, paramViewGroup, false);
		} else {
			rootView = paramLayoutInflater.inflate(R.layout.mult_image_grid_fragment, paramViewGroup, false);
		}
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView.setNumColumns(columnCount);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setHorizontalSpacing(horizontalSpacing);
		if (gridAdapter == null) {
			gridAdapter = new GridAdapter(getActivity(), adapterCallback, singleMode);
			gridAdapter.registerDataSetObserver(new AdapterDataObserver());
		}
		gridAdapter.setGridView(gridView);
		final int screenWidth = DensityUtil.getScreenWidth(context);
		final int realSpacingWidth = horizontalSpacing * (columnCount + 1);
		final int imageSize = (screenWidth - realSpacingWidth) / columnCount;
		final int imageHeight = (DensityUtil.getScreenHeight(context) / imageSize + 2) * columnCount;
		final int MAX_ITEM_COUNT = imageHeight + 3;
		gridAdapter.setItemSize(imageSize, MAX_ITEM_COUNT);
		gridView.setAdapter(gridAdapter);
		// The offset is reported only when the scroll state changes, for example when a fling
		// settles, not on every scrolled pixel.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listener != null) {
					listener.onGridScrolled(getScrollOffset());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the GridView's own handling.
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		releaseAdapter();
		super.onDestroy();
	}

	/**
	 * Needs an adapter, so call it only after setImages or onCreateView has run.
	 */
	public void setSelectedItems(List<ImageMediaItem> selectedItems) {
		gridAdapter.setSelectedItems(selectedItems);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(PhotoGridListener listener) {
		this.listener = listener;
	}

	public void setSingleMode(boolean isSingleMode) {
		singleMode = isSingleMode;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
