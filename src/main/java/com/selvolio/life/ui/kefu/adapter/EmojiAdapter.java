/*
 * Shows emoji characters from a list of EmojiVo, one emoji_item view per entry, and reports taps
 * to an optional listener by adapter position. The caller keeps the list and looks up the tapped
 * entry from that position.
 */
package com.selvolio.life.ui.kefu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.EmojiVo;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.MyViewHolder> {

    private List<EmojiVo> data;
    private Context mcontext;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public EmojiAdapter(List<EmojiVo> data,Context mcontext) {
        this.data=data;
        this.mcontext=mcontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // against the RecyclerView.
        View view =View.inflate(mcontext, R.layout.emoji_item,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(data.get(position).getChars());
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tv_emoji);
            // Set once per holder; the listener and the holder's current position are read at tap
            // time, and getAdapterPosition gives NO_POSITION (-1) while the row is being removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener!=null){
                        onRecyclerItemClickListener.onRecyclerItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener){
        this.onRecyclerItemClickListener=onRecyclerItemClickListener;
    }
    public interface OnRecyclerItemClickListener{
        void onRecyclerItemClick(int position);
    }

}
