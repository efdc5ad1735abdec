/*
 * Shows a list of ScanDataBean records in a RecyclerView, one row of eight EditText fields per
 * record, and reports row taps to an optional listener. setDataList swaps in the backing list and
 * redraws everything. onCreateViewHolder inflates a row and looks up its fields once.
 * onBindViewHolder copies the record at that position into the fields through showUI, resets the
 * text color, then attaches the click handler. A null list counts as empty in getItemCount and
 * getItem, and the listener must be set before rows are bound for those rows to report taps.
 */
package com.jalbevex.tools.quicktools.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.ScanDataBean;

import java.util.List;

public class ScanDataAdapter extends RecyclerView.Adapter<ScanDataAdapter.ViewHolder> {
    /**
     * Backing list, held by reference as passed to setDataList and null until then; every bind
     * reads from it.
     */
    private List<ScanDataBean> mList;
    /**
     * Read only while binding; when it is null, newly bound rows get no click handler.
     */
    private OnItemClickListener mOnItemClickListener;


    /**
     * Takes effect only for rows bound after this call; rows already on screen get the handler
     * once they are rebound, for example after setDataList.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, but parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_scan_data_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Content goes first and the click handler second, so a row whose record is null, where
        // showUI returns early, still gets the handler.
        showUI(holder, position);
        initItemClickOnBindHolder(holder);
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list has been set, so the adapter can be attached before any data
        // arrives.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Installs a new anonymous listener on each bind, replacing the one from an earlier bind of
     * the same holder; when no listener is set nothing is replaced, so a recycled holder keeps the
     * handler it was given before.
     */
    private void initItemClickOnBindHolder(final ScanDataAdapter.ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // reflects the row's current place in the layout even if items moved after
                    // binding.
                    int layoutPosition = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick((viewHolder.itemView), layoutPosition);
                }
            });
        }
    }

    /**
     * Callback for row taps; view is the tapped row's root view and position is its layout
     * position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ScanDataBean getItem(int position) {
        // Returns null when no list has been set; on a set list, an out-of-range position throws
        // from List.get.
        return mList != null ? mList.get(position) : null;
    }

    /**
     * Returns the live backing list, so changes made to it show up only after the adapter is
     * notified.
     */
    public List<ScanDataBean> getDataList() {
        return mList;
    }


    public void setDataList(List<ScanDataBean> mList) {
        this.mList = mList;
        // Redraws every row, because a whole new list gives the adapter no way to know which items
        // changed.
        notifyDataSetChanged();
    }


    /**
     * Caches the row's eight EditText views so binding does not search the view tree each time;
     * each setter skips its field when findViewById found no such view in the layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final EditText
                et_italian_name//意大利语名称
                , et_zh_name//中文名称
                , et_goods_code//商品编码
                , et_p_price//商品采购价
                , et_s_price//商品售卖价
                , et_s_discount//商品折扣
                , et_s_price_discount//折后价
                , et_s_psum//打印份数
                ;

        ViewHolder(View itemView) {
            super(itemView);
            et_italian_name = itemView.findViewById(R.id.et_italian_name);
            et_zh_name = itemView.findViewById(R.id.et_zh_name);
            et_goods_code = itemView.findViewById(R.id.et_goods_code);
            et_p_price = itemView.findViewById(R.id.et_p_price);
            et_s_price = itemView.findViewById(R.id.et_s_price);
            et_s_discount = itemView.findViewById(R.id.et_s_discount);
            et_s_price_discount = itemView.findViewById(R.id.et_s_price_discount);
            et_s_psum = itemView.findViewById(R.id.et_s_psum);
        }

        void setEt_goods_code(String goods_code) {
            if (et_goods_code != null) {
                et_goods_code.setText(goods_code);
            }
        }

        void setEt_italian_name(String italian_name) {
            if (et_italian_name != null) {
                et_italian_name.setText(italian_name);
            }
        }

        void setEt_zh_name(String zh_name) {
            if (et_zh_name != null) {
                et_zh_name.setText(zh_name);
            }
        }

        void setEt_p_price(String p_price) {
            if (et_p_price != null) {
                et_p_price.setText(p_price);
            }
        }

        void setEt_s_price(String s_price) {
            if (et_s_price != null) {
                et_s_price.setText(s_price);
            }
        }

        void setEt_s_price_discount(String s_price_discount) {
            if (et_s_price_discount != null) {
                et_s_price_discount.setText(s_price_discount);
            }
        }

        void setEt_s_discount(String s_discount) {
            if (et_s_discount != null) {
                et_s_discount.setText(s_discount);
            }
        }

        void setEt_s_psum(String s_psum) {
            if (et_s_psum != null) {
                et_s_psum.setText(s_psum);
            }
        }

        /**
         * Gives seven of the eight fields the same hint text and the hint color #44ffffff, an ARGB
         * string that Color.parseColor reads as white with partial alpha; the goods-code field is
         * left untouched.
         */
        public void setHint(String hint) {
            if (et_italian_name != null) {
                et_italian_name.setHint(hint);
                et_italian_name.setHintTextColor(Color.parseColor("#44ffffff"));
            }
            if (et_zh_name != null) {
                et_zh_name.setHint(hint);
                et_zh_name.setHintTextColor(Color.parseColor("#44ffffff"));
            }
            if (et_p_price != null) {
                et_p_price.setHint(hint);
                et_p_price.setHintTextColor(Color.parseColor("#44ffffff"));
            }
            if (et_s_price != null) {
                et_s_price.setHint(hint);
                et_s_price.setHintTextColor(Color.parseColor("#44ffffff"));
            }
            if (et_s_discount != null) {
                et_s_discount.setHint(hint);
                et_s_discount.setHintTextColor(Color.parseColor("#44ffffff"));
            }
            if (et_s_price_discount != null) {
                et_s_price_discount.setHint(hint);
                et_s_price_discount.setHintTextColor(Color.parseColor("#44ffffff"));
            }
            if (et_s_psum != null) {
                et_s_psum.setHint(hint);
                et_s_psum.setHintTextColor(Color.parseColor("#44ffffff"));
            }
        }

        /**
         * Parses colorString again for each field, so an unparsable string throws
         * IllegalArgumentException at the first field present; like setHint, this leaves the
         * goods-code field untouched.
         */
        public void setTextColor(String colorString) {
            if (et_italian_name != null) {
                et_italian_name.setTextColor(Color.parseColor(colorString));
            }
            if (et_zh_name != null) {
                et_zh_name.setTextColor(Color.parseColor(colorString));
            }
            if (et_p_price != null) {
                et_p_price.setTextColor(Color.parseColor(colorString));
            }
            if (et_s_price != null) {
                et_s_price.setTextColor(Color.parseColor(colorString));
            }
            if (et_s_discount != null) {
                et_s_discount.setTextColor(Color.parseColor(colorString));
            }
            if (et_s_price_discount != null) {
                et_s_price_discount.setTextColor(Color.parseColor(colorString));
            }
            if (et_s_psum != null) {
                et_s_psum.setTextColor(Color.parseColor(colorString));
            }
        }

    }


    /**
     * Copies one record into the holder. The int discount becomes text by string concatenation and
     * the print count by String.valueOf, so 15 and 1 show as "15" and "1"; the price fields are
     * already strings and go in unchanged. When the record is null, the row is left as it was.
     */
    private void showUI(@NonNull ViewHolder holder, int position) {
        ScanDataBean bean = getItem(position);
        if (bean == null) {
            return;
        }

        //商品编码
        holder.setEt_goods_code(bean.getGoods_code());
        //意大利语
        holder.setEt_italian_name(bean.getItalian_name());
        //中文
        holder.setEt_zh_name(bean.getZh_name());
        //商品折扣
        holder.setEt_s_discount(bean.getS_discount() + "");
        //采购价
        holder.setEt_p_price(bean.getP_price());
        //售卖价
        holder.setEt_s_price(bean.getS_price());
        //折扣后的金额
        holder.setEt_s_price_discount(bean.getS_price_discount());
        //打印份数
        holder.setEt_s_psum(String.valueOf(bean.getPrint_sum()));

        // A record whose id is still 0, the ScanDataBean constructor default, is drawn in the same
        // dim #44ffffff as the hints, and any other id in opaque white; the color is set on every
        // bind so a recycled row never keeps the previous record's shade.
        if (bean.getId() == 0) {
            holder.setTextColor("#44ffffff");
        } else {
            holder.setTextColor("#ffffff");
        }
    }

}
