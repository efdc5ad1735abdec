/*
 * Shows rows of a code with two quantities and colors each row by how the two quantities compare.
 * A code that contains a space turns the row red whatever the numbers. Otherwise, when number1 is
 * below number2, the row is red if number1 is 0 and blue if not. When number1 is above number2,
 * the row is white with "--" shown for number2 if number2 is 0, and yellow if not. Equal numbers
 * give white.
 */
package com.jalbevex.tools.quicktools.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.CompareBean;

import java.util.List;

public class CompareAdapter extends RecyclerView.Adapter<CompareAdapter.ViewHolder> {

    /**
     * Held by reference, so a change to the caller's list shows only after the adapter is
     * notified.
     */
    private final List<CompareBean> list;

    public CompareAdapter(List<CompareBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compare, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The text for all three fields is set again on every bind, so a "--" left by a recycled
        // row is always overwritten.
        holder.itemBarcodec.setText(list.get(position).getCode());
        holder.itemNumber1.setText(String.valueOf(list.get(position).getNumber1()));
        holder.itemNumber2.setText(String.valueOf(list.get(position).getNumber2()));

        // Each branch below sets all three colors, so a recycled row never keeps a color from the
        // row it showed before.
        if (list.get(position).getCode().contains(" ")) {
            // 条码含空格
            holder.itemBarcodec.setTextColor(Color.rgb(223, 111, 96));// Red
            holder.itemNumber1.setTextColor(Color.rgb(223, 111, 96));
            holder.itemNumber2.setTextColor(Color.rgb(223, 111, 96));
        } else {
            // Examples: 0 and 5 give red, 3 and 5 give blue.
            if (list.get(position).getNumber1() < list.get(position).getNumber2()) {
                // 数量1 < 数量2
                if (list.get(position).getNumber1() == 0) {
                    // 数量1为0
                    holder.itemBarcodec.setTextColor(Color.rgb(223, 111, 96));// Red
                    holder.itemNumber1.setTextColor(Color.rgb(223, 111, 96));
                    holder.itemNumber2.setTextColor(Color.rgb(223, 111, 96));
                } else {
                    holder.itemBarcodec.setTextColor(Color.rgb(110, 220, 209));// Blue
                    holder.itemNumber1.setTextColor(Color.rgb(110, 220, 209));
                    holder.itemNumber2.setTextColor(Color.rgb(110, 220, 209));
                }
            } else if (list.get(position).getNumber1() > list.get(position).getNumber2()) {
                // 数量1 > 数量2
                if (list.get(position).getNumber2() == 0) {
                    // 数量2为0
                    holder.itemNumber2.setText("--");
                    holder.itemBarcodec.setTextColor(Color.rgb(255, 255, 255));// White
                    holder.itemNumber1.setTextColor(Color.rgb(255, 255, 255));
                    holder.itemNumber2.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    holder.itemBarcodec.setTextColor(Color.rgb(253, 214, 59));// Yellow
                    holder.itemNumber1.setTextColor(Color.rgb(253, 214, 59));
                    holder.itemNumber2.setTextColor(Color.rgb(253, 214, 59));
                }
            } else {
                // 数量1 = 数量2
                holder.itemBarcodec.setTextColor(Color.rgb(255, 255, 255));// White
                holder.itemNumber1.setTextColor(Color.rgb(255, 255, 255));
                holder.itemNumber2.setTextColor(Color.rgb(255, 255, 255));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView itemBarcodec;
        private final TextView itemNumber1;
        private final TextView itemNumber2;

        ViewHolder(View itemView) {
            super(itemView);
            itemBarcodec = itemView.findViewById(R.id.itemBarcodec);
            itemNumber1 = itemView.findViewById(R.id.itemNumber1);
            itemNumber2 = itemView.findViewById(R.id.itemNumber2);
        }
    }

}
