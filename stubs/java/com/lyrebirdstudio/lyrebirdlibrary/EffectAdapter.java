/*
 * Stand-in for the effects library (not served here): the effect picker's list, one row per effect
 * name; a tap marks the row and reports its position to both listeners.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Each row is a TextView rowWidthDp wide in pixels, padded vertically by an eighth of that width,
 * and the selected row is shown bold in selectedColorId. A click stores the holder's current
 * position, rebinds all rows, then calls effectListener, and positionListener only if set. No row
 * is selected before the first click.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {

    public interface EffectListener {
        void onEffectSelected(int position);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    private final String[] effects;
    private final EffectListener effectListener;
    private final int textColorId;
    private final int selectedColorId;
    private final int rowWidthDp;
    private PositionListener positionListener;
    private int selected = -1;

    /** Rows show names only here, so showThumbnails has no effect. */
    public EffectAdapter(String[] effects, EffectListener effectListener, int textColorId, int selectedColorId,
                         int rowWidthDp, boolean showThumbnails) {
        this.effects = effects;
        this.effectListener = effectListener;
        this.textColorId = textColorId;
        this.selectedColorId = selectedColorId;
        this.rowWidthDp = rowWidthDp;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int width = (int) (rowWidthDp * parent.getResources().getDisplayMetrics().density);
        text.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, width / 8, 0, width / 8);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(effects[position]);
        text.setTextColor(ContextCompat.getColor(text.getContext(), position == selected ? selectedColorId : textColorId));
        text.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                effectListener.onEffectSelected(selected);
                if (positionListener != null) {
                    positionListener.onPositionChanged(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
