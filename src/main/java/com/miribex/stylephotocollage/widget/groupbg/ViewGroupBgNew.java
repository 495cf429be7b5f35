/*
 * Builds a background picker from a row of background types, an optional second row of resources
 * for the chosen type, a color-picker icon and a seek bar, and turns each touch into a call on one
 * listener. The type tap sets the state: position 0 shows the panel, 1 means no background, 2 and
 * 3 send white or black, and later positions show the panel and open or close the second row.
 * Whether the second row is visible also decides what the seek bar means: while it shows, moves
 * report scale, otherwise opacity. The switch only closes the row; opening it is left to the
 * listener through onToggleClicked.
 */
package com.miribex.stylephotocollage.widget.groupbg;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.stylephotocollage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import background.ColorBgRes;
import bgtype.BgTypeRes;

public class ViewGroupBgNew  extends ConstraintLayout {
	public static interface OnViewBgItemChangeListener {
		void onBgResSelected(WBRes res);

		void onPickerShown();

		void onPickerHidden();

		void onNoBackground();

		void onToggleClicked();

		void onOpacityChanged(int value);

		void onScaleChanged(int value);
	}
	private View toggleButton;
	private OnViewBgItemChangeListener listener;
	private View bottomPanel;
	private ImageView colorPickerIcon;
	SeekBar seekBar;
	RecyclerView typeRecyclerView;
	RecyclerView bgRecyclerView;
	private  Context  context;
	/**
	 * True only when the second row exists and is visible, which is also when seek bar moves are
	 * reported as scale.
	 */
	public boolean getContentShow(){
		return bgRecyclerView != null && bgRecyclerView.getVisibility() == VISIBLE;
	}
	public ViewGroupBgNew(Context context) {
		super(context);
		initViews(context);
	}

	public ViewGroupBgNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ViewGroupBgNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void setOnViewBgItemChangeListener(OnViewBgItemChangeListener l) {
		this.listener = l;
	}


	/** Hides the second row, as the switch does. */
	public void hideContent() {
		// Removing the adapter as well drops the old resource list; setBgResources builds a fresh
		// adapter the next time the row opens.
		bgRecyclerView.setVisibility(GONE);
		bgRecyclerView.setAdapter(null);
	}

	/**
	 * SeekBar.setProgress fires onProgressChanged whenever the value changes, so this also reports
	 * scale or opacity to the listener, depending on whether the second row is visible.
	 */
	public void setSeekBarProgress(int value) {
		seekBar.setProgress(value);
	}



	BgTypeAdapter typeAdapter;

	/**
	 * Builds a new adapter over the given list on every call.
	 */
	private void setBgResources(final List<WBRes> bgResList) {
		WBResAdapter adapter = new WBResAdapter(context, bgResList);
		adapter.setOnItemClickListener(new WBResAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Only with a listener set does a tap reset the icon to white and the seek bar to
				// 50. The reset comes first, so while the row is visible the listener gets
				// onScaleChanged(50), if the progress changed, before onBgResSelected.
				if (listener != null) {
					colorPickerIcon.setColorFilter(Color.WHITE);
					seekBar.setProgress(50);
					listener.onBgResSelected(bgResList.get(position));
				}
			}
		});
		bgRecyclerView.setAdapter(adapter);
	}

	void initViews(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sysalbum_f_vw_group_bg_new, this, true);


		toggleButton = findViewById(R.id.switch_view);
		toggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With the row open, a tap closes it here and the listener hears nothing. With the
				// row closed, only the listener is told; this view does not open the row itself.
				if (bgRecyclerView.getVisibility() == View.VISIBLE) {
					bgRecyclerView.setVisibility(GONE);
					bgRecyclerView.setAdapter(null);
				} else {
					if (listener != null) {
						listener.onToggleClicked();
					}
				}
			}
		});

		bottomPanel = findViewById(R.id.bottom_panel);
		colorPickerIcon = findViewById(R.id.setting_shape_border_colorIcon_iv);
		colorPickerIcon.setColorFilter(Color.WHITE);
		colorPickerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gray tint stays until a resource in the second row is tapped or type 0 is
				// chosen, both of which set it back to white.
				colorPickerIcon.setColorFilter(Color.GRAY);
				if (listener != null) {
					listener.onOpacityChanged(20);
				}
			}
		});
		seekBar = (SeekBar) findViewById(R.id.seek_opacity);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// The same progress value means scale while the second row shows and opacity
				// otherwise. arg2 (from user) is ignored, so setProgress calls from code are
				// reported as well.
				if (bgRecyclerView.getVisibility() == View.VISIBLE) {
					if (listener != null) {
						listener.onScaleChanged(arg1);
					}

				} else {
					if (listener != null) {
						listener.onOpacityChanged(arg1);
					}

				}
			}
		});


		typeRecyclerView = findViewById(R.id.type_recyclerView);
		typeRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
		bgRecyclerView = findViewById(R.id.bg_recyclerView);
		bgRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));

		// Adds 5 dp before the first item and after the last, with no spacing between items. With
		// 8 items, position 0 gets the left margin and position 7 the right; a single item gets
		// both.
		bgRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int itemWidth = DensityUtil.dip2px(context, 5.0F);
				int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
				if(position == 0)
				{
					outRect.left = itemWidth;
				}
				if(position == (bgRecyclerView.getLayoutManager().getItemCount() - 1))
				{
					outRect.right = itemWidth;
				}
			}
		});

		typeAdapter = new BgTypeAdapter(context);
		typeRecyclerView.setAdapter(typeAdapter);

		typeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int itemWidth = DensityUtil.dip2px(context, 5.0F);
				int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
				if(position == 0)
				{
					outRect.left = itemWidth;
				}
				// Same end padding for the type row, but the last position is taken from the
				// adapter's count.
				if(position == (typeAdapter.getItemCount() - 1))
				{
					outRect.right = itemWidth;
				}
			}
		});

		typeAdapter.setOnBgTypeSelectListener(new BgTypeAdapter.OnBgTypeSelectListener() {

			@Override
			public void onTypeSelected(int position) {
				// Position 0 reports opacity 20, then shows the panel and sets the icon back to
				// white.
				if (position == 0) {
					if (listener != null) {
						listener.onOpacityChanged(20);
					}

					bottomPanel.setVisibility(VISIBLE);
					colorPickerIcon.setColorFilter(Color.WHITE);
				} else if (position == 1) {
					if (listener != null) {
						listener.onNoBackground();
					}
					bottomPanel.setVisibility(INVISIBLE);
				} else if (position == 2) {
					// A new ColorBgRes is built on each tap, and the panel is hidden afterwards,
					// which takes the seek bar and icon out of reach.
					ColorBgRes colorBg = new ColorBgRes();
					colorBg.setName("white");
					colorBg.setColor(Color.WHITE);
					if (listener != null) {
						listener.onBgResSelected(colorBg);
					}
					bottomPanel.setVisibility(INVISIBLE);
				} else if (position == 3) {
					ColorBgRes colorBg = new ColorBgRes();
					colorBg.setName("black");
					colorBg.setColor(Color.BLACK);
					if (listener != null) {
						listener.onBgResSelected(colorBg);
					}
					bottomPanel.setVisibility(INVISIBLE);
				} else {
					// A type without sub-resources shows the panel and hides the second row;
					// nothing is sent to the listener.
					BgTypeRes info = typeAdapter.getItem(position);
					bottomPanel.setVisibility(VISIBLE);
					// a type with its own resource list opens the second row
					if (info.hasSubRes) {
						// The row is made visible before its adapter is set, so the seek bar
						// reports scale as soon as the row opens.
						bgRecyclerView.setVisibility(VISIBLE);
						List<WBRes> bgResList = info.subResList;
						setBgResources(bgResList);
					} else {
						hideContent();
					}
				}

			}

			// Picker shown and hidden events from the type adapter are forwarded unchanged,
			// whenever a listener is set.
			@Override
			public void onPickerShown() {
				if (listener != null) {
					listener.onPickerShown();
				}
			}

			@Override
			public void onPickerHidden() {
				if (listener != null) {
					listener.onPickerHidden();
				}
			}
		});
	}
}
