/*
 * Shows the main screen's tab bar as a RecyclerView list, with one entry per MainBarList item, and
 * binds each entry's icon, name, selected state and red dot. The selection and the dot flags live
 * in adapter fields, not in the items. setSelectedType and setRedDot change those fields and
 * rebind every entry. A tap only reports to the registered listener, as either a tap on another
 * entry or a repeat tap on the selected one. The adapter never moves the selection itself, so the
 * listener's owner must call setSelectedType after switching tabs.
 */
package f;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MainBarList;

import java.util.List;

/**
 * The main screen's bottom bar: one entry per tab, the selected one marked. The question red dot sits on the
 * question bank entry (type 19) in template 4 and on the my entry (type 6) otherwise; the class PK dot on the
 * class entry (type 2).
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.BarHolder> {
    private final Context context;
    private final List<MainBarList> bars;
    /**
     * Fixed at construction from the template id, so a later template change needs a new adapter.
     * With template 3, an entry of type 19 never shows the question dot, even while isRedDot is
     * true.
     */
    private final int redDotType;
    private final boolean isRedDotClassPk;
    /**
     * Compared with each entry's parsed type at bind time and again at tap time, so a tap is
     * classed against the selection current when it happens.
     */
    private int selectedType;
    /**
     * The only dot flag that can change after construction; the class PK flag is final.
     */
    private boolean isRedDot;
    private OnBarClickListener listener;

    public MainBarAdapter(int tab, Context context, List<MainBarList> bars, int templateId, boolean isRedDot, boolean isRedDotClassPk) {
        this.selectedType = tab;
        this.context = context;
        this.bars = bars;
        this.redDotType = templateId == 4 ? 19 : 6;
        this.isRedDot = isRedDot;
        this.isRedDotClassPk = isRedDotClassPk;
    }

    /**
     * notifyDataSetChanged rebinds all entries because the dot's entry is found by type, not by a
     * known position.
     */
    public void setRedDot(boolean isRedDot) {
        this.isRedDot = isRedDot;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every entry clears the old selection as well as marking the new one.
     */
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BarHolder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    /**
     * Each entry's type string must hold an integer, otherwise parseInt throws
     * NumberFormatException during binding. Both dot rules share one view, so an entry shows it
     * when either rule matches. For example, in template 4 with isRedDot and isRedDotClassPk both
     * true, the type 19 and type 2 entries show the dot and type 6 does not.
     */
    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        MainBarList bar = bars.get(position);
        final int type = Integer.parseInt(bar.getType());
        holder.icon.setImageResource(bar.getIcon());
        holder.name.setText(bar.getName());
        holder.itemView.setSelected(type == selectedType);
        boolean dot = (isRedDot && type == redDotType) || (isRedDotClassPk && type == 2);
        holder.redDot.setVisibility(dot ? View.VISIBLE : View.GONE);
        // The listener is read at tap time, so one set after binding still receives taps, and taps
        // made before any listener is set are dropped.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) return;
            if (type == selectedType) {
                listener.onBarReselect(v);
            } else {
                listener.onBarClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bars.size();
    }

    /**
     * Receives taps from every entry; the tapped view is passed, not its position or type.
     */
    public interface OnBarClickListener {
        /** Another entry than the selected one was tapped. */
        void onBarClick(View view);

        /** The selected entry was tapped again. */
        void onBarReselect(View view);
    }

    /**
     * Caches the three views, found once per inflated entry, so binding does not search the layout
     * again.
     */
    static class BarHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View redDot;

        BarHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bar_icon_iv);
            name = itemView.findViewById(R.id.bar_name_tv);
            redDot = itemView.findViewById(R.id.bar_red_dot);
        }
    }
}
