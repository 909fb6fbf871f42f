/*
 * Binds MineMenuVo entries into item_mine_menu rows showing an icon, a name, optional info text
 * and a trailing arrow, and reports row taps by position to one optional listener. The list is
 * kept by reference and exposed through getData, and setData swaps it and redraws every row.
 */
package com.jaltazo.activity.ui.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltazo.R;
import com.jaltazo.activity.bean.MineMenuVo;

import java.util.List;

public class MineMenuAdapter extends RecyclerView.Adapter<MineMenuAdapter.MineMenuViewHolder> {

    private Context context;
    private List<MineMenuVo> data;
    private OnItemClickListener onItemClickListener;

    public MineMenuAdapter(Context context, List<MineMenuVo> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<MineMenuVo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<MineMenuVo> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MineMenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the adapter's stored context rather than the parent's.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_mine_menu, viewGroup, false);
        return new MineMenuViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MineMenuViewHolder holder, int position) {
        final MineMenuVo vo = data.get(position);
        // getIconRes must return a drawable resource id, or setImageResource cannot resolve it.
        holder.ivImg.setImageResource(vo.getIconRes());
        holder.tvName.setText(vo.getName());

        if (position==0){
            holder.ivGo.setVisibility(View.GONE);
        }else {
            holder.ivGo.setVisibility(View.VISIBLE);
        }

        // Net result for the arrow: it is hidden but keeps its space (INVISIBLE) only on the first
        // row when that row has info. With no info the arrow is visible on every row, the first
        // included, which overrides the earlier GONE. The info text shows only when it is
        // non-empty.
        if (!TextUtils.isEmpty(vo.getInfo())) {
            if (position==0){
                holder.ivGo.setVisibility(View.INVISIBLE);
            }else {
                holder.ivGo.setVisibility(View.VISIBLE);
            }
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(vo.getInfo());
        }else {
            holder.tvInfo.setVisibility(View.GONE);
            holder.ivGo.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    // Passes the position captured at bind time.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data ==null?0:data.size();
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    class MineMenuViewHolder extends RecyclerView.ViewHolder{
        ImageView ivImg;
        ImageView ivGo;
        TextView tvName;
        TextView tvInfo;

        public MineMenuViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_icon);
            ivGo = itemView.findViewById(R.id.iv_go);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_info);
        }
    }
}
