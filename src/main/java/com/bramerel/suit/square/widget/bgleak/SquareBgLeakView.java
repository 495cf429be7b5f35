/*
 * Shows a confirm button above a horizontal list of background-leak resources, and passes clicks
 * from both to one BgLeakItemListener. Every constructor calls initView. initView inflates the
 * layout, wires the confirm button and gives the RecyclerView a horizontal layout manager. It then
 * calls setLeakAdapter, which loads the shared BgLeakResources instance and attaches an adapter
 * built from it. Clicks that arrive before a listener is registered are dropped.
 */
package com.bramerel.suit.square.widget.bgleak;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import org.obvivex.sysresource.resource.WBImageRes;

import leak.BgLeakResources;

public class SquareBgLeakView extends ConstraintLayout {
    private View sureButton;
    private Context context;
    private BgLeakItemListener listener;
    private RecyclerView contentRecycler;
    /**
     * Assigned in setLeakAdapter. setAdapter and the item-click callback both read it, so it must
     * be set before setAdapter runs.
     */
    BgLeakResources resources;


    public SquareBgLeakView(Context context) {
        super(context);
        initView(context);
    }



    public void setOnBgLeakItemClick(BgLeakItemListener listener) {
        this.listener = listener;
    }

    public interface BgLeakItemListener {
        void onSureClick();
        void onItemClick(WBImageRes res, int position);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root and attach set to true puts the layout's children directly
        // inside this ConstraintLayout, so the findViewById calls below can find them.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_bgleak_layout, this, true);

        //sure
        sureButton = findViewById(R.id.bgleak_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so one set after initView still
                // receives clicks.
                if (listener != null) {
                    listener.onSureClick();
                }
            }
        });

        // The layout manager and adapter are set up only after this lookup, because both need the
        // RecyclerView.
        contentRecycler = this.findViewById(R.id.bgleak_ry_content);

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        contentRecycler.setLayoutManager(linearLayoutManager);

        // Must run last, because setAdapter needs contentRecycler to be assigned.
        setLeakAdapter();
    }



    public void setAdapter(BgLeakResources bgLeakResources) {
        // The adapter's list comes from the resources field. If setAdapter is called before
        // setLeakAdapter has assigned that field, it throws a NullPointerException.
        BgLeakAdapter adapter = new BgLeakAdapter(context, resources.getResList());
        contentRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BgLeakAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    // Turns the clicked adapter position back into a resource through the same
                    // resources object, so the adapter rows must stay in the order of getResList.
                    listener.onItemClick(resources.getRes(position), position);
                }
            }
        });
    }

    public void setLeakAdapter() {
        // Loads the resources on the calling thread before the adapter is built, so the adapter
        // starts with the list that loadRes produced.
        resources = BgLeakResources.getInstance(context);
        resources.loadRes();
        setAdapter(resources);

    }



    public SquareBgLeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SquareBgLeakView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
