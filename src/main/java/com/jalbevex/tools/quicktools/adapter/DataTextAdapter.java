/*
 * Lists barcode and count rows, showing a count of 0 as a dash placeholder in place of the number.
 * An optional long-click listener gets the row view and the row's position at the moment of the
 * press.
 */
package com.jalbevex.tools.quicktools.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.DataTextBean;

import java.util.List;

public class DataTextAdapter extends RecyclerView.Adapter<DataTextAdapter.ViewHolder> {

    private final List<DataTextBean> list;
    private OnItemLongClickListener mOnItemLongClickListener;

    public DataTextAdapter(List<DataTextBean> list) {
        this.list = list;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_datatxt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.itemBarcode.setText(list.get(position).getBarCode());
        int nb = list.get(position).getNumber();
        // Example: count 0 shows "—— ——" and count 7 shows "7".
        holder.itemNumber.setText(nb == 0 ? "—— ——" : String.valueOf(list.get(position).getNumber()));

        // The listener is attached while rows are bound, so rows bound before it was set get it
        // only when they are bound again.
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Read at press time rather than taken from the bind argument, so a row that
                    // moved after binding reports where it is now.
                    int position = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false does not consume the long press.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemBarcode;
        private final TextView itemNumber;

        ViewHolder(View itemView) {
            super(itemView);
            itemBarcode = itemView.findViewById(R.id.itemBarcode);
            itemNumber = itemView.findViewById(R.id.itemNumber);
        }
    }

}
