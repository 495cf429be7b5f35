/*
 * Shows the online sticker groups as a two-column staggered grid and opens the download screen for
 * a tapped group. onCreateView reads the arguments, binds the views and subscribes to
 * StickerManager's group and item events. Each group event recomputes the group offsets, picks the
 * row to scroll to from the group_name argument, and rebuilds the adapter. When no sorted groups
 * exist, it instead fetches the sticker config over the network once. A successful fetch stores
 * the config and reloads StickerManager; a failure hides the progress bar and shows a toast.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import utils.DensityUtil;
import utils.RedPointPrefs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class LibStickersFragment extends Fragment implements View.OnClickListener {
	private Context context = null;
	private LibStickersAdapter adapter = null;
	private int mode = 1;
	private int initIndex = 0;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private String groupName = "";
	private int highlightIndex = -1;
	private int screenWidth = 0;
	private List<GroupRes> groups;
	private List<GroupRes> sortedGroups;
	private boolean errorShown = false;
	/**
	 * Adapter position of each group's first row in the full groups list. groupOffsets is filled
	 * in the group observer before matchInitGroup reads it.
	 */
	int[] groupOffsets;

	/**
	 * Sets highlightIndex to the offset of the group named by the group_name argument. It does
	 * nothing when no name was passed, and the last matching group wins.
	 */
	private void matchInitGroup(int order, GroupRes group) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		if (groupName.equals(group.getGroupName())) {
			highlightIndex = groupOffsets[order];
		}
	}

	private static void recordLastTime(Context context) {
		Date dt = new Date();
		long lTime = dt.getTime();
		// Stores the current epoch milliseconds as a string under key last_time_dy in the
		// rec_apps_onsticker preferences.
		RedPointPrefs.putString(context, "rec_apps_onsticker", "last_time_dy", String.valueOf(lTime));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.onlinestickers_main, container, false);
		Bundle bundle = getArguments();
		// mode selects what a tap does (1 or 2); init_index is forwarded to the download screen as
		// init_page.
		mode = bundle.getInt("mode", 1);
		initIndex = bundle.getInt("init_index");
		groupName = bundle.getString("group_name");
		context = getContext();
		screenWidth = DensityUtil.getScreenWidth(context);
		bindViews(view);
		observeData(); 
		return view;
	}

	public interface StickerLoadCallback {
		void onError();

		void onSuccess();
	}

	/**
	 * On success, the time is recorded, the raw config text is stored under config/stickerconfig,
	 * and StickerManager reloads it before the caller's onSuccess runs. On failure, only onError
	 * is called.
	 */
	public void loadStickerConfig(final StickerLoadCallback callback) {
		StickerConfigLoader loader = StickerConfigLoader.getInstance(context);
		loader.load(new StickerConfigLoader.ConfigCallback() {
			@Override
			public void onSuccess(String content) {
				LibStickersFragment.refreshLastTime(context);
				RedPointPrefs.putString(context, "config", "stickerconfig", content);
				StickerManager.getInstance(context).reloadConfig();
				callback.onSuccess();
			}

			@Override
			public void onFailure(IOException e) {
				callback.onError();
			}

		});
	}

	void observeData() {
		Observer<StickerManager.GroupsChangeEvent> groupsObserver =
				new Observer<StickerManager.GroupsChangeEvent>() {
					@Override
					public void onChanged(StickerManager.GroupsChangeEvent event) {
						groups = StickerManager.getInstance(context).getAllGroups();
						// Offsets start at 1 and advance by one row per group plus one per
						// sticker. For sticker counts 4 and 6 this gives offsets 1, 6 and 13.
						groupOffsets = new int[groups.size()];
						for (int i = 0; i < groupOffsets.length; i++) {
							if (i == 0) {
								groupOffsets[i] = 1;
							} else {
								groupOffsets[i] = groupOffsets[i - 1]
										+ groups.get(i - 1).getStickerList().size() + 1;
							}
							matchInitGroup(i, groups.get(i));
						}
						sortedGroups = StickerManager.getInstance(context).getSortedGroups();

						// errorShown limits the network fetch to once per fragment instance. A later
						// empty event hides the progress bar; the grid is built only when an event
						// brings non-empty sorted groups.
						if (sortedGroups.size() <= 0) {
							if (!errorShown) {
								errorShown = true;
								progressBar.setVisibility(View.VISIBLE);
								loadStickerConfig(new StickerLoadCallback() {
									@Override
									public void onSuccess() {

									}

									@Override
									public void onError() {
										try {

											// Posting to the RecyclerView runs the progress-bar
											// and toast changes on the main thread, whatever
											// thread reports the failure.
											recyclerView.post(new Runnable() {
												@Override
												public void run() {
													progressBar.setVisibility(View.GONE);
													Toast.makeText(context,
															"Please check your network", Toast.LENGTH_LONG).show();
												}
											});
										} catch (Exception e) {
										}
									}
								});
							} else {
								progressBar.setVisibility(View.GONE);
							}
							return;
						}
						progressBar.setVisibility(View.GONE);
						StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(
								2, StaggeredGridLayoutManager.VERTICAL);
						recyclerView.setLayoutManager(layout);
						adapter = new LibStickersAdapter(context, groups, sortedGroups);
						recyclerView.setAdapter(adapter);
						// The observer can fire many times on one RecyclerView; adding a second
						// decoration would stack its spacing onto the first.
						if (recyclerView.getItemDecorationCount() == 0) {
							recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dip2px(context , 5)));
						}
						// Scrolls only when matchInitGroup found the named group.
						if (highlightIndex != -1) {
							layout.scrollToPosition(highlightIndex);
						}

						adapter.setOnItemClickListener(new LibStickersAdapter.ItemClickListener() {

							@Override
							public void onItemClick(int position) {
								// Mode 1 starts the download screen through the activity for
								// request code 272, so the result goes to the activity. Mode 2
								// starts it without a result, and any other mode ignores the tap.
								if (mode == 1) {
									Intent downloadIntent = new Intent(context, OnlineDownloadView.class);
									downloadIntent.putExtra("group_order", position);
									downloadIntent.putExtra("download_into", 2);
									downloadIntent.putExtra("init_page", initIndex);
									getActivity().startActivityForResult(downloadIntent, 272);
								} else if (mode == 2) {
									Intent downloadIntent = new Intent(context, OnlineDownloadView.class);
									downloadIntent.putExtra("group_order", position);
									downloadIntent.putExtra("download_into", 3);
									downloadIntent.putExtra("init_page", initIndex);
									startActivity(downloadIntent);
								}

							}
						});

					}
				};
		StickerManager.getInstance(context).observeGroups(this, groupsObserver);
		// While no list is stored nothing is posted: the empty state is heard at once, so the list is fetched.
		if (StickerManager.getInstance(context).getSortedGroups().isEmpty()) {
			groupsObserver.onChanged(null);
		}
		StickerManager.getInstance(context).observeItemChange(this,
				new Observer<StickerManager.ItemChangeEvent>() {
					@Override
					public void onChanged(StickerManager.ItemChangeEvent event) {
						// Item position -1 means no specific item. The +1 shift follows the grid's
						// layout, in which position 0 is not a sticker group row.
						if (event != null && event.position != -1) {
							if (adapter != null) {
								adapter.notifyItemChanged(event.position + 1);
							}
						}
					}
				});

	}

	void bindViews(View view) {
		progressBar = view.findViewById(R.id.progress_load_story);
		progressBar.setVisibility(View.GONE);
		recyclerView = view.findViewById(R.id.rv_img);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	static void refreshLastTime(Context context) {
		recordLastTime(context);
	}

	/**
	 * Adds equal spacing on all four sides of every item except layout position 0. Unplaced views
	 * report -1 and also get no offset.
	 */
	public class ItemSpacingDecoration  extends RecyclerView.ItemDecoration {
		private int spacing;

		public ItemSpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Specify the position of the item
			int position = parent.getChildLayoutPosition(view);

			if (position < 1) {
				return;
			}

			// Set the spacing on all sides of the item
			outRect.left = spacing;
			outRect.top = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
		}
	}
}
