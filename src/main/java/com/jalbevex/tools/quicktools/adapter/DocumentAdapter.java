/*
 * Lists documents with their bill number, status text and time, each with a check box. Check state
 * is kept in a set of document ids rather than in the row views, so a recycled row shows the right
 * box. Box taps update that set and then reach OnCheckClickListener, and row taps reach
 * OnItemClickListener, both with the row's current position.
 */
package com.jalbevex.tools.quicktools.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.DocumentBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    /**
     * Held by reference; a row's id is looked up again in it on every bind and every tap.
     */
    private final List<DocumentBean> list;
    private OnItemClickListener mOnItemClickListener;
    private OnCheckClickListener mOnCheckClickListener;
    // Ids of the checked documents: a recycled row shows its own document's box, not the last one's.
    private final Set<Integer> checkedIds = new HashSet<>();

    public DocumentAdapter(List<DocumentBean> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnCheckClickListener {
        void onCheckClick(boolean checked, int position);
    }

    public void setOnCheckClickListener(OnCheckClickListener mOnCheckClickListener) {
        this.mOnCheckClickListener = mOnCheckClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Binding re-reads the checked state from the set, so it must run again, through a notify,
        // after checkedIds changes for a visible row.
        holder.itemNo.setText(list.get(position).getF_bill_no());
        holder.itemStatus.setText(list.get(position).getBillStatusDesc());
        holder.itemTime.setText(list.get(position).getOpr_time());
        holder.checkBoxInList.setChecked(checkedIds.contains(list.get(position).getId()));
        // The set changes only through this click handler. Without a check listener, a tapped box
        // is not recorded and shows unchecked again once its row is bound again.
        if (mOnCheckClickListener != null) {
            holder.checkBoxInList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // By the time onClick runs the box has already toggled, so isChecked gives the
                    // new state.
                    if (holder.checkBoxInList.isChecked()) {
                        // Keyed by id: two documents with the same id share one checked state.
                        checkedIds.add(list.get(pos).getId());
                    } else {
                        checkedIds.remove(list.get(pos).getId());
                    }
                    mOnCheckClickListener.onCheckClick(holder.checkBoxInList.isChecked(), pos);
                }
            });
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base method just calls the full bind, so a payload update rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBoxInList;
        private final TextView itemNo;
        private final TextView itemStatus;
        private final TextView itemTime;

        ViewHolder(View itemView) {
            super(itemView);
            checkBoxInList = itemView.findViewById(R.id.checkBoxInList);
            itemNo = itemView.findViewById(R.id.itemNo);
            itemStatus = itemView.findViewById(R.id.itemStatus);
            itemTime = itemView.findViewById(R.id.itemTime);
        }
    }

}
