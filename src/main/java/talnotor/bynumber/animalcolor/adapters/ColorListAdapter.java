/*
 * Binds each FinalModel to a text chip tinted with the model's color and labelled with the number
 * of its paths. Tapping a chip passes the tapped position and the previous selection to the
 * hosting BoardActivity, records the new selection, and rebinds every item so that only the
 * selected chip plays the zoom animation. context must be a BoardActivity, because the click
 * handler casts it to one.
 */
package talnotor.bynumber.animalcolor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.activities.BoardActivity;
import talnotor.bynumber.animalcolor.datamodel.FinalModel;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.MyViewHolder> {
    Context context;
    ArrayList<FinalModel> list;
    /**
     * This starts at 0, the int default, so the first item animates on the first bind; it is
     * public so other code can read or set the selection.
     */
    public int selectedPosition;

    public ColorListAdapter(Context context, ArrayList<FinalModel> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        FinalModel finalModel = list.get(position);
        int color = finalModel.getColor();
        // The zoom plays on each rebind of the selected item, and other items get no animation.
        if(selectedPosition == position) {
            holder.textView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in_out));
        }
        // SRC_ATOP paints the color only over the background's opaque pixels, so the chip keeps
        // its shape and takes the model's color.
        holder.textView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        holder.textView.setTextColor(Color.WHITE);
        // Concatenating with "" turns the count into text; a model with 12 paths shows "12".
        holder.textView.setText("" + finalModel.getFinalPathModels().size());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            ((BoardActivity) context).callInColorAdapter(position, selectedPosition);
                // The selection is updated only after callInColorAdapter has received the old
                // value, so the activity sees both positions; notifyDataSetChanged then rebinds
                // everything so the animation moves to the new chip.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;
        MyViewHolder(View view){
            super(view);
            textView = view.findViewById(R.id.itemColor);
        }
    }
}
