/*
 * A panel for choosing a background, built from a ViewPager of icon pages and a horizontal strip
 * of group tiles, both filled from BgGroupSource. Source index i gives group i, strip tile i and
 * page i, whose five-column grid is backed by its own IconAdapter. Tapping a tile pages the
 * ViewPager, and paging moves the tile highlight and rebinds that page's marks. Tapping an icon
 * reports it through Listener.onSelect. An online resource with no local file is downloaded first
 * and reported from the download callback instead. The selected group id (selectedBgKey) is shared
 * by all pages, while each IconAdapter keeps its own selected position.
 */
package com.bramerel.pics.freecollagemodule.background;

import util.DensityUtil;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bramerel.pics.freecollagemodule.R;

import colorres.ColorBgRes;
import pager.ViewPageAdapter;
import download.DownloadCallback;
import download.ResourceDownloader;
import bgres.GradientBgRes;
import bgres.OnlineBgRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

public class FreeBgView extends FrameLayout {

	public interface Listener {
		void onBack();

		void onSelect(WBRes res, String userGradientColor);

		void onLoaded();

		void onLoading();
	}

	private Context context;
	ViewPager viewPager;
	BgGroupSource groupSource;
	private ViewPageAdapter pagerAdapter;
	List<View> pageViews = new ArrayList<View>();
	List<IconAdapter> iconAdapters = new ArrayList<IconAdapter>();
	/**
	 * Group id of the selected group. An icon shows its mark only when this equals its group's id
	 * and its adapter's currentPosition equals its position.
	 */
	public String selectedBgKey = "color";
	private FrameAdapter frameAdapter;
	private RecyclerView groupList;
	private Listener listener;
	View backButton;

	public FreeBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout here lets the findViewById calls below find the inflated
		// children.
		inflater.inflate(R.layout.boxfree_view_free_bg, this, true);

		viewPager = (ViewPager) findViewById(R.id.bg_pager);

		groupSource = new BgGroupSource(context);

		groupList = (RecyclerView) findViewById(R.id.horizontalListView1);

		backButton = findViewById(R.id.vBack);
		// Both back views only call onBack, and they do nothing while no listener is set.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBack();
				}

			}
		});
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBack();
				}
			}
		});
		setupViews();
	}

	private void setupViews() {

		List<BgGroupRes.GroupRes> frames = new ArrayList<BgGroupRes.GroupRes>();

		// One count drives both the strip and the pages, so tile i and page i always show the same
		// group.
		int count = groupSource.getCount();
		for (int i = 0; i < count; i++) {
			BgGroupRes.GroupRes item = (BgGroupRes.GroupRes) groupSource.getRes(i);
			frames.add(item);
		}

		frameAdapter = new FrameAdapter(context, frames);
		groupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		groupList.setAdapter(frameAdapter);
		groupList.setItemAnimator(null);

		// A tile tap is ignored before the pager adapter exists, when there are no pages, or when
		// the position is past the last page. For example, with 4 pages a tap on tile 4 does
		// nothing.
		frameAdapter.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				if (pagerAdapter == null) {
					return;
				}
				int count = pagerAdapter.getCount();
				if (count <= 0) {
					return;
				}

				{
					if (position >= count) {
						return;
					}
				}
				try {
					viewPager.setCurrentItem(position);
				} catch (Exception ex) {

				}

			}
		});
		// Both lists are cleared first so that their indexes line up with frames and with the
		// pager's pages.
		pageViews.clear();
		iconAdapters.clear();

		for (int i = 0; i < count; i++) {
			View page = View.inflate(context, R.layout.boxfree_free_ui_recyclerview, null);
			RecyclerView recyclerView;

			recyclerView = (RecyclerView) page.findViewById(R.id.recyclerview);
			// Five columns, matching IconViewHolder, which sets each cell's height to one fifth of
			// the screen width.
			recyclerView.setLayoutManager(new GridLayoutManager(context, 5));

			IconAdapter iconAdapter = new IconAdapter(context, frames.get(i));
			recyclerView.setAdapter(iconAdapter);
			pageViews.add(page);
			iconAdapters.add(iconAdapter);
		}

		pagerAdapter = new ViewPageAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one attached instead of destroying
		// them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					// Highlights tile i when page i is shown. Errors here and below are swallowed
					// so a bad index cannot break paging.
					frameAdapter.setSelected(position);
					groupList.scrollToPosition(position);

				} catch (Exception ex) {

				}
				try {
					IconAdapter adapter = iconAdapters.get(position);
					// Rebinds the page's marked cells, because selectedBgKey may have been changed
					// by a tap on another page.
					adapter.refreshSelection();
				} catch (Exception ex) {

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * One adapter per group page. previousPosition and currentPosition belong to this page only,
	 * while selectedBgKey is shared through FreeBgView.
	 */
	public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		Context context;
		BgGroupRes.GroupRes group;
		private int previousPosition = -1;
		/**
		 * A mark needs selectedBgKey to equal this group's id as well, so this start value marks
		 * nothing until a tap in this group sets the key.
		 */
		private int currentPosition = 3;

		public IconAdapter(Context context, BgGroupRes.GroupRes group) {
			this.group = group;
			this.context = context;
		}

		public void refreshSelection() {
			notifyItemChanged(previousPosition);
			notifyItemChanged(currentPosition);
		}

		@Override
		public int getItemCount() {
			// A null group or a null resource list gives an empty page.
			if (group != null && group.getResources() != null) {
				return group.getResources().size();
			}
			return 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof IconViewHolder) {
				((IconViewHolder) holder).bind(group, position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.boxfree_view_bg_icon_item, parent, false);
			return new IconViewHolder(view);
		}

		class IconViewHolder extends RecyclerView.ViewHolder {
			RoundRectImageView icon;
			ImageView selectedMark;
			private WBRes resource;
			private BgGroupRes.GroupRes group;
			private WBRes pendingResource;
			private int pendingPosition = -1;
			private String keyBeforeDownload;
			private int positionBeforeDownload = -1;
			/**
			 * The download covers the whole group. Each callback rebinds the currently selected
			 * cell so its look follows the download state.
			 */
			private DownloadCallback downloadListener = new DownloadCallback() {

				@Override
				public void onStateChanged() {
					notifyItemChanged(currentPosition);
					
				}

				@Override
				public void onProgress(int progress, int size) {

				}

				@Override
				public void onFailure() {
					// The panel is told loading ended on failure as well as on success.
					if (listener != null)
						listener.onLoaded();
					// Undoes the tap's selection only if the failed item is still the selected one
					// in this group, restoring the key and position saved at the tap. Example: key
					// "color" at position 3, tap item 2, and the download fails. The key goes back
					// to "color", currentPosition to 3 and previousPosition to 2, and both cells
					// are rebound.
					if (pendingPosition == currentPosition && group != null
							&& TextUtils.equals(selectedBgKey, group.getGroupId())) {
						selectedBgKey = keyBeforeDownload;
						currentPosition = positionBeforeDownload;
						previousPosition = pendingPosition;
						notifyItemChanged(previousPosition);
					}
					notifyItemChanged(currentPosition);
					

				}

				@Override
				public void onSuccess() {
					// On success the download also selects the resource that was tapped.
					notifyItemChanged(currentPosition);
					if (listener != null)
						listener.onLoaded();
					if (listener != null)
						listener.onSelect(pendingResource, "");

				}
			};

			public IconViewHolder(View view) {
				super(view);
				icon = (RoundRectImageView) view.findViewById(R.id.iv_bg_icon);
				selectedMark = (ImageView) view.findViewById(R.id.iv_bg_icon_sel);
				try { // one fifth of the screen width per cell
					// For example, a 1080-pixel-wide screen gives 216-pixel cells. If this fails,
					// the layout's own height stays.
					int w = DensityUtil.getScreenWidth(context) / 5;
					view.getLayoutParams().height = w;
				} catch (Exception ex) {
				}
			}

			public void download(BgGroupRes.GroupRes group) {

				// Files go under the app's external files dir in bg/. The url is fetched to
				// <name>.tmp, kept as <name>.zip, and unpacked into <name>_data/.
				String dirTarget = context.getExternalFilesDir(null).getAbsolutePath() + "/bg/";
				File f = new File(dirTarget);
				if (!f.exists()) {
					f.mkdirs();
				}

				String zipFileName = context.getExternalFilesDir(null).getAbsolutePath() + "/bg/" + group.getName();
				String targetDir = context.getExternalFilesDir(null).getAbsolutePath() + "/bg/" + group.getName() + "_data/";

				ResourceDownloader.getInstance()
						.download(true, context, group.getUrl(), 
								zipFileName + ".tmp", zipFileName + ".zip",
								targetDir, downloadListener);
				// onLoading is sent right after the download is started. onLoaded follows from
				// onSuccess or onFailure.
				if (listener != null)
					listener.onLoading();
			}

			public void bind(BgGroupRes.GroupRes group, final int position) {
				if (group == null) {
					return;
				}
				this.group = group;

				// The icon is drawn according to the resource type. An online one is loaded with
				// Glide from the cache path when cached, otherwise from its icon source. A color
				// becomes a ColorDrawable, and a gradient becomes the background with a corner
				// radius of 20.
				resource = group.getResources().get(position);
				if (resource instanceof OnlineBgRes) {
					OnlineBgRes res = (OnlineBgRes) resource;

					try {
						if (res.getLocationType() == WBRes.LocationType.CACHE)
							Glide.with(context).load(res.getCachePath())
									.into(icon);
						else
							Glide.with(context).load(res.getIconSource()).into(icon);
					} catch (Exception ex) {
					}

				} else if (resource instanceof ColorBgRes) {

					ColorBgRes res = (ColorBgRes) resource;

					ColorDrawable cd = new ColorDrawable(res.getColor());
					icon.setImageDrawable(cd);

				} else if (resource instanceof GradientBgRes) {
					GradientBgRes res = (GradientBgRes) resource;

					GradientDrawable gradientDrawable = res.getGradientDrawable();
					gradientDrawable.setBounds(0, 0, icon.getWidth(), icon.getHeight()); // width and height from the view
					gradientDrawable.setCornerRadius(20.0F);
					icon.setBackground(gradientDrawable);
				}
				// An empty key clears every mark. Otherwise only the cell matching both the key
				// and currentPosition shows the mark.
				if (!TextUtils.isEmpty(selectedBgKey)) {
					if (selectedBgKey.equals(group.getGroupId()) && currentPosition == position) {
						selectedMark.setVisibility(View.VISIBLE);
					} else {
						selectedMark.setVisibility(View.GONE);
					}
				} else {
					selectedMark.setVisibility(View.GONE);
				}
				icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no listener a tap does nothing, not even move the selection.
						if (listener != null) {
							if (IconViewHolder.this.group.getType() == BgGroupRes.GroupRes.GroupType.ONLINE) {
								if (resource != null && resource instanceof OnlineBgRes) {
									OnlineBgRes res = (OnlineBgRes) resource;
									// A missing local file saves the current key and position and
									// then downloads the group, and onSuccess reports the pending
									// resource later. An existing file is reported at once. A null
									// local path reports nothing but still moves the selection
									// below.
									if (res.getLocalPath() != null) {
										File local = new File(res.getLocalPath());
										if (local.exists() == false) {
											pendingResource = resource;
											pendingPosition = position;
											keyBeforeDownload = selectedBgKey;
											positionBeforeDownload = currentPosition;
											download(IconViewHolder.this.group);
										} else {
											if (listener != null)
												listener.onSelect(resource, "");
										}
									}

								} else {
									if (resource != null) {
										if (listener != null)
											listener.onSelect(resource, "");
									}
								}
							} else {
								if (listener != null)
									listener.onSelect(resource, "");
							}
							// The selection moves to the tapped cell before any download ends,
							// which is why onFailure may roll it back.
							selectedBgKey = IconViewHolder.this.group.getGroupId();
							previousPosition = currentPosition;
							currentPosition = position;
							notifyItemChanged(previousPosition);
							notifyItemChanged(currentPosition);
						}

					}
				});
			}
		}
	}

	private FragmentActivityTemplate getMyContext() {
		// Throws ClassCastException if the view's context is not a FragmentActivityTemplate.
		return (FragmentActivityTemplate) getContext();
	}

	/**
	 * Adapter for the group strip. selectedPosition is the highlighted tile and starts at the
	 * first one.
	 */
	public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		public FrameAdapter(Context context, List<BgGroupRes.GroupRes> groups) {
			this.groups = groups;
			this.context = context;
		}

		Context context;

		List<BgGroupRes.GroupRes> groups;

		public BgGroupRes.GroupRes getGroup(int position) {
			try {
				// An out-of-range position yields null, and FrameViewHolder.bind then returns
				// without touching the row.
				if (position >= 0 && position < getItemCount()) {
					return groups.get(position);
				}
			} catch (Exception ex) {

			}

			return null;
		}

		private int lastPosition = 0;
		private int selectedPosition = 0;

		/**
		 * Rebinds the old and the new tile so that only the new one shows the mark. It is called
		 * from both tile taps and page changes.
		 */
		public void setSelected(int position) {
			try {
				this.lastPosition = this.selectedPosition;
				notifyItemChanged(lastPosition);
				this.selectedPosition = position;
				notifyItemChanged(position);
			} catch (Exception ex) {

			}
		}

		@Override
		public int getItemCount() {
			if (groups != null) {
				return groups.size();
			}
			return 0;
		}

		OnItemClickListener clickListener;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof FrameViewHolder) {
				BgGroupRes.GroupRes group = getGroup(position);
				((FrameViewHolder) holder).bind(group, position);
			}

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.boxfree_view_bg_frame_item, parent, false);
			return new FrameViewHolder(view);
		}

		public void setClickListener(OnItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		class FrameViewHolder extends RecyclerView.ViewHolder {
			ImageView image, selectedMark;

			public FrameViewHolder(View view) {
				super(view);
				image = (ImageView) view.findViewById(R.id.img_main);
				selectedMark = (ImageView) view.findViewById(R.id.view_tag_select_bottom);
			}

			public void bind(final BgGroupRes.GroupRes group, final int position) {
				if (group == null) {
					return;
				}

				// The tile image comes from the group's icon source and is center-cropped by
				// Glide.
				String clearSource = group.getIconSource();
				Glide.with(context).load(clearSource).centerCrop().into(image);
				if (selectedPosition == position) {
					selectedMark.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the mark's space, so tiles do not change
					// size when the selection moves.
					selectedMark.setVisibility(View.INVISIBLE);
				}
				try {
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (clickListener != null) {
								// The pager is moved first, then the tile is highlighted. Nothing
								// happens while no click listener is set.
								clickListener.onItemClick(position);
								setSelected(position);
							}
						}
					});
				} catch (Exception ex) {

				}

			}
		}

	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Until a listener is set, icon taps neither report nor change the selection.
	 */
	public void setBgOnClickListener(Listener listener) {
		this.listener = listener;
	}

}
