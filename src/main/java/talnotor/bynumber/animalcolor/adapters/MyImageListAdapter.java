/*
 * Shows a grid of square thumbnails from a TypedArray of drawable resource ids. Tapping one opens
 * BoardActivity with the item's index as the "position" extra and asks the hosting MyListActivity
 * to show an ad. The tile size is computed once in the constructor from the screen width; each
 * bind resizes the container, loads the image with Glide and plays a pop-in scale animation.
 */
package talnotor.bynumber.animalcolor.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.activities.BoardActivity;
import talnotor.bynumber.animalcolor.activities.MyListActivity;
import talnotor.bynumber.animalcolor.mycustomeview.Utils;

public class MyImageListAdapter extends RecyclerView.Adapter<MyImageListAdapter.ViewHoder> {

    private Context context;
    TypedArray typedArray;
    int paramWidth;

    public MyImageListAdapter(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
        // The tile side is half the screen minus one twentieth of that half, using integer
        // division: 1080 px gives 540, then 540 - 27 = 513; 1000 px gives 500 - 25 = 475.
        int screenWidth = Utils.findScreenWidth(context);
        screenWidth/=2;
        paramWidth = screenWidth;
        paramWidth-=screenWidth/20;
    }

    @NonNull
    @Override
    public ViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_my_list, parent, false);
        return new ViewHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoder hoder, final int position) {

        //get params
        ViewGroup.LayoutParams param = hoder.paramView.getLayoutParams();
        // Width and height are set to the same value so every tile is square.
        param.width = paramWidth;
        param.height = paramWidth;
        hoder.paramView.setLayoutParams(param);

        // R.mipmap.ic_1 is the fallback when the entry at this position is not a resource.
        int res = typedArray.getResourceId(position, R.mipmap.ic_1);
        // DiskCacheStrategy.RESOURCE keeps the decoded and transformed image on disk rather than
        // the source data.
        Glide.with(context).load(res).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(hoder.imageView);
        hoder.paramView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be a MyListActivity for the cast below; the board is started first,
                // and the ad request follows it.
                Intent intent = new Intent(context, BoardActivity.class);
                intent.putExtra("position", position);
                context.startActivity(intent);
                ((MyListActivity)context).showAd();
            }
        });
        // This runs on every bind, including recycled views, so tiles pop in again each time they
        // scroll into view.
        setScaleAnimation(hoder.itemView);
    }

    private void setScaleAnimation(View view) {
        // Scales from 0 to full size on both axes around the view's center (0.5 relative to
        // itself) over 600 ms.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(600);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // The item count equals the number of entries in the TypedArray, one tile per resource id.
        return typedArray.length();
    }

    class ViewHoder extends RecyclerView.ViewHolder{
        ImageView imageView;
        RelativeLayout paramView;
        ViewHoder(View view){
            super(view);
            imageView = view.findViewById(R.id.itemCatList);
            paramView = view.findViewById(R.id.catListParam);
        }
    }
}
