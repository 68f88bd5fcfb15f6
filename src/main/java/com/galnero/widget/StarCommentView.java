/*
 * Shows two separate rows of five tappable stars. Each row keeps a level and a text label taken
 * from des. initView binds the ten star images and attaches a listener to each one, so that a tap,
 * while canStarDeal is true, stores the level, updates the label and refills the row. setLeavl
 * applies levels given by code in the same way, and getLeavl reads one row's level back as text.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;

public class StarCommentView extends LinearLayout {
    private Context context;
    private TextView tv_des1;
    private TextView tv_des2;
    /**
     * Indexed by level minus one, so level 1 maps to index 0 and level 5 to index 4. The array is
     * static and public, so any change to it reaches every instance.
     */
    public static String[] des = new String[]{"非常差","差","一般","好","非常好"};//评语
    /**
     * Both levels start at 5, so getLeavl returns "5" before any tap or setLeavl call.
     */
    public int top_leavl =5;//整车
    public int bottom_leavl =5;//司机
    private ImageView[] view_top = new ImageView[5];
    /**
     * The order of the ids matters, because the id at position i becomes star i and a tap on it
     * sets level i + 1.
     */
    private int[] view_top_id = new int[]{R.id.img_top1,R.id.img_top2,R.id.img_top3,R.id.img_top4,R.id.img_top5};
    private ImageView[] view_bottom =  new ImageView[5];
    private int[] view_bottom_id = new int[]{R.id.img_bottom1,R.id.img_bottom2,R.id.img_bottom3,R.id.img_bottom4,R.id.img_bottom5};
    /**
     * This flag gates only the tap listeners. setLeavl still redraws the stars and labels while it
     * is false.
     */
    public boolean canStarDeal = true;
    public StarCommentView(Context context) {
        this(context,null);
    }

    public StarCommentView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StarCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){

        context = getContext();

         View view = LayoutInflater.from(context).inflate(R.layout.layout_star_comment,null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(view,params);

        tv_des1 = (TextView) view.findViewById(R.id.tv_des1);
        tv_des2 = (TextView) view.findViewById(R.id.tv_des2);
        for (int i=0;i<view_top.length;i++){
            view_top[i] = (ImageView) view.findViewById(view_top_id[i]);
            // A final copy of i is needed because the anonymous listeners capture it, and each
            // star keeps its own index.
            final int finalI = i;
            view_top[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canStarDeal) {
                        top_leavl = finalI + 1;
                        setCommentDes(finalI, tv_des1);
                        for (int j = 0; j < view_top.length; j++) {
                            // For example, tapping the third star gives finalI 2: the level
                            // becomes 3, stars 0 to 2 are filled, stars 3 and 4 are empty, and the
                            // label shows des[2].
                            view_top[j].setImageResource(j <= finalI ? R.mipmap.img_star : R.mipmap.img_star_no);
                        }
                    }
                }
            });
            view_bottom[i] = (ImageView) view.findViewById(view_bottom_id[i]);
            view_bottom[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canStarDeal) {
                        bottom_leavl = finalI + 1;
                        setCommentDes(finalI, tv_des2);
                        for (int j = 0; j < view_top.length; j++) {
                            view_bottom[j].setImageResource(j <= finalI ? R.mipmap.img_star : R.mipmap.img_star_no);
                        }
                    }
                }
            });
        }
    }

    public void setCanStarDeal(boolean canStarDeal) {
        this.canStarDeal = canStarDeal;
    }

    /**
     * An index at or past the end of des leaves the label unchanged.
     */
    public void setCommentDes(int level,TextView tv_des){
        if (level < des.length){
            tv_des.setText(des[level]);
        }
    }

    /**
     * Returns the stored level as decimal text, for example "3".
     */
    public String getLeavl(boolean isTop_des){
        return String.valueOf(isTop_des ? top_leavl : bottom_leavl);
    }

    /**
     * For example, setLeavl(2, 5) fills two top stars and shows des[1], then fills all five bottom
     * stars and shows des[4].
     */
    public void setLeavl(int top_leavl,int bottom_leavl){
        this.top_leavl = top_leavl;
        this.bottom_leavl = bottom_leavl;

            setCommentDes(this.top_leavl-1, tv_des1);
            for (int j = 0; j < view_top.length; j++) {
                view_top[j].setImageResource(j <= this.top_leavl-1 ? R.mipmap.img_star : R.mipmap.img_star_no);
            }
        setCommentDes(this.bottom_leavl-1, tv_des2);
        for (int j = 0; j < view_bottom.length; j++) {
            view_bottom[j].setImageResource(j <= this.bottom_leavl-1 ? R.mipmap.img_star : R.mipmap.img_star_no);
        }
    }
}
