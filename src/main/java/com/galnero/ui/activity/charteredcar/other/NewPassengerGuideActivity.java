/*
 * Shows a guide page of eleven thumbnails, and tapping one opens a PictureBrowsing viewer over the
 * window's decor view. Thumbnails are grouped in pairs by position: thumbnail i belongs to group
 * i/2, which shows drawIds 2*(i/2) and 2*(i/2)+1, opened at position i%2. The last thumbnail,
 * index 10, forms a group that holds only drawIds[10].
 */
package com.galnero.ui.activity.charteredcar.other;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.galnero.R;
import com.galnero.entity.PictureBean;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

public class NewPassengerGuideActivity extends BaseActivity {

    /**
     * imageViews, imageIds and drawIds are parallel arrays of length 11. The loop in onCreate
     * indexes imageIds by imageViews.length, so the arrays must stay the same length.
     */
    private ImageView[] imageViews=new ImageView[11];
    private int[] imageIds={
        R.id.img1,R.id.img2,R.id.img3,R.id.img4,R.id.img5,R.id.img6,R.id.img7,R.id.img8
            ,R.id.img9,R.id.img10,R.id.img11};
    private int[] drawIds={
            R.mipmap.img_1_1,R.mipmap.img_1_2,R.mipmap.img_2_1,R.mipmap.img_2_2,R.mipmap.img_3_1,R.mipmap.img_3_2
            ,R.mipmap.img_4_1,R.mipmap.img_4_2,R.mipmap.img_5_1,R.mipmap.img_5_2,R.mipmap.img_6_1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_passenger_guide);
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        for (int i = 0; i <imageViews.length ; i++) {
            imageViews[i]=findViewById(imageIds[i]);
            // Copies the loop variable into a local so that each anonymous click listener captures
            // a fixed value for its own thumbnail.
            int index=i;
            imageViews[i].setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Bitmaps are decoded from resources again on every tap rather than being held
                    // between taps.
                    List<PictureBean> list=new ArrayList<>();
                    // Worked case: index 3 gives cur 1, which loads drawIds[2] and drawIds[3], and
                    // 3 % 2 = 1 opens the viewer on the second of them. Index 10 gives cur 5, a
                    // one-picture list opened at 0.
                    int cur=index/2;
                    if (cur==0) {
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[0])));
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[1])));
                    }else if (cur==1){
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[2])));
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[3])));
                    }else if (cur==2){
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[4])));
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[5])));
                    }else if (cur==3){
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[6])));
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[7])));
                    }else if (cur==4){
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[8])));
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[9])));
                    }else if (cur==5){
                        list.add(new PictureBean(BitmapFactory.decodeResource(getResources(),
                                drawIds[10])));
                    }
                    // The start position index%2 picks which picture of the group is shown first:
                    // 0 for even thumbnails, 1 for odd ones.
                    new PictureBrowsing(NewPassengerGuideActivity.this, getWindow().
                            getDecorView(),list,index%2).show();
                }
            });
        }
    }
}
