/*
 * Shows one picture per print mode, loading each from its bean's path through xUtils image
 * binding. A tap on the picture reaches the click listener with the row's position at tap time.
 */
package com.jalbevex.tools.quicktools.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.PrintModeBean;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PrintModeAdapter extends RecyclerView.Adapter<PrintModeAdapter.ViewHolder> {

    /**
     * Held by reference; the adapter never changes it.
     */
    private final List<PrintModeBean> list;
    private OnItemClickListener mOnItemClickListener;

    public PrintModeAdapter(List<PrintModeBean> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printmode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setSize(holder.modeImg.getWidth(), holder.modeImg.getHeight())
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // The load callbacks do nothing, so a failed or cancelled load gets no special handling
        // here.
        x.image().bind(holder.modeImg, list.get(position).getPath(), imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // The listener goes on the image rather than on the whole row, so only taps on the picture
        // count.
        if (mOnItemClickListener!=null) {
            holder.modeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time so a row that has shifted reports its current position.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.modeImg, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView modeImg;

        ViewHolder(View itemView) {
            super(itemView);
            modeImg = itemView.findViewById(R.id.modeImg);
        }
    }

}
