package frameadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;

import java.util.List;

/** The frame bar's group tabs, the selected one in the theme colour; padding groups are blank. */
public class CollageFrameGroupAdapter extends RecyclerView.Adapter<CollageFrameGroupAdapter.Holder> {

    public interface OnGroupItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private final List<CollageOnlineGroupFrameRes> groups;
    private OnGroupItemClickListener listener;
    private int selected;

    public CollageFrameGroupAdapter(Context context, List<CollageOnlineGroupFrameRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        float d = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (64 * d), (int) (32 * d)));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        CollageOnlineGroupFrameRes group = groups.get(position);
        view.setText(group.getUniqid() == null ? "" : group.getName());
        view.setTextColor(position == selected ? 0xffda4254 : 0xff333333);
        view.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION && groups.get(p).getUniqid() != null && listener != null) {
                setSelectedPosition(p);
                listener.onItemClick(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
