/*
 * Shows a horizontal list of leak items from LeakManager, plus an adjust panel with strength and
 * rotation seek bars. The list, the seek bars and the sure button all report to one optional
 * LeakItemClickListener. Picking a new item selects it and resets both bars. Picking the selected
 * item again opens the adjust panel, and the sure button first closes that panel before it
 * confirms.
 */
package com.bramerel.suit.square.widget.leak;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import leakdata.LeakItem;
import leakdata.LeakManager;

public class SquareLeakView extends ConstraintLayout {
    private RecyclerView contentRecycler;
    private SeekBar strengthSeekBar;
    private SeekBar rotationSeekBar;
    private FrameLayout adjustPanel;
    private View sureButton;
    private Context context;
    private LeakItemClickListener itemClickListener;
    LeakManager leakManager;

    public SquareLeakView(Context context) {
        super(context);
        initViews(context);
    }

    public SquareLeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SquareLeakView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public interface LeakItemClickListener {
        void onLeakSelected(LeakItem item);

        void onRotationChanged(float rotation);

        void onStrengthChanged(int strength);

        void onSureClick();

    }

    public void setOnLeakItemClick(LeakItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initViews(Context context) {
        this.context = context;
        // init runs before getLeakItems below so that the adapter gets the loaded list.
        leakManager = LeakManager.getInstance(context);
        leakManager.init();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_leak_layout, this, true);

        sureButton = findViewById(R.id.leak_sure);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // adjustPanel is assigned after this listener is set, which works because it is
                // read only on click. An open panel takes one press to close; a press with the
                // panel closed confirms.
                if (adjustPanel.getVisibility() == VISIBLE) {
                    adjustPanel.setVisibility(GONE);
                    return;
                }
                if (itemClickListener != null) itemClickListener.onSureClick();
            }
        });

        adjustPanel = findViewById(R.id.p_leak_adjust);

        strengthSeekBar = findViewById(R.id.strength_seekbar);
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Strength is reported only when a drag ends, once per gesture; programmatic
                // changes are not reported.
                if (itemClickListener != null)
                    itemClickListener.onStrengthChanged(seekBar.getProgress());
            }
        });

        rotationSeekBar = findViewById(R.id.rotation_seekBar);
        rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Rotation is reported on every change, including the programmatic reset to 0 when
                // a new item is picked. The int progress is passed as a float.
                if (itemClickListener != null)
                    itemClickListener.onRotationChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contentRecycler = findViewById(R.id.ry_content);
        contentRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        final LeakAdapter leakAdapter = new LeakAdapter(this.context, leakManager.getLeakItems());
        contentRecycler.setAdapter(leakAdapter);
        leakAdapter.setClickListener(new LeakAdapter.LeakAdapterClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the already selected item opens the adjust panel without sending another
                // selection.
                if (leakAdapter.getSelectedPosition() == position) {
                    adjustPanel.setVisibility(VISIBLE);
                    return;
                }
                if (itemClickListener != null)
                    itemClickListener.onLeakSelected(leakManager.getLeakItem(position));
                // Rotation resets to 0, which also fires onRotationChanged if the value changed.
                // Strength resets to 100 silently because its change callback is empty.
                rotationSeekBar.setProgress(0);
                strengthSeekBar.setProgress(100);

            }
        });
    }
}
