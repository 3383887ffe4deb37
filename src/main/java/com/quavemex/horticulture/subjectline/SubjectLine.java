/*
 * Shows a swipeable gallery of topic images with a row of indicator dots beneath it. onCreate
 * builds the pages and adapter first, then the dots. The page-change listener keeps the dots in
 * step by calling setCurrentDot, which swaps the highlighted dot and records it in currentIndex.
 * Each launch picks one page transition effect at random. mPics sets both the page count and the
 * dot count, so the two always match.
 */
package com.quavemex.horticulture.subjectline;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavemex.horticulture.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 专题选项
 */
public class SubjectLine extends AppCompatActivity {

    /**
     * One page and one dot are made per entry, and its length is also the bound setCurrentDot
     * checks against.
     */
    public int[] mPics = new int[]{R.mipmap.dh_icon,
            R.mipmap.dtdl_icon,
            R.mipmap.fwxxl_icon};
    LinearLayout mLinearLayout;
    private List<View> mViews;//滑动的图片集合
    private int currentIndex;//当前图片的索引号
    private ViewPager mViewPager;
    private SubjectLineAddapter mVpAdapter;
    /**
     * Filled by initDots and indexed by page position.
     */
    private ImageView[] dots; //ViewPager下面的小点

    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static int initPositon = 0;//是默认指向第一条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_line);
        // The pager comes first. Its listener is attached after setCurrentItem, so the initial
        // selection never reaches setCurrentDot, and later selections arrive only after initDots
        // has filled dots.
        initViewPager();
        initDots();
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {


        //设置布局参数
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mViews = new ArrayList<View>();


        //初始化滑动的图片，并加入到ArrayList<ImageView>
        ImageView mImageView;
        // Every image shares the same MATCH_PARENT params and FIT_CENTER scaling, so each picture
        // fits inside its page without cropping.
        for (int i = 0; i < mPics.length; i++) {
            mImageView = new ImageView(this);
            mImageView.setLayoutParams(mParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setImageResource(mPics[i]);
            mViews.add(mImageView);
        }


        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        //设置适配器
        mVpAdapter = new SubjectLineAddapter(mViews);
        mViewPager.setAdapter(mVpAdapter);

        // 设置当前的页面
        mViewPager.setCurrentItem(initPositon);

        //设置监听，主要是设置点点的背景
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        //给viewpager设置动画效果
        int s = new Random().nextInt(9);
        // nextInt(9) yields 0 to 8, and cases 0 and 1 both pick the accordion, so it comes up
        // twice as often as each other effect. The true argument asks ViewPager to draw pages in
        // reverse order.
        switch (s) {
            case 0:
            case 1:
                mViewPager.setPageTransformer(true, new AccordionTransformer());
                break;
            case 2:
                mViewPager.setPageTransformer(true, new CubeTransformer());
                break;
            case 3:
                mViewPager.setPageTransformer(true, new DefaultTransformer());
                break;
            case 4:
                mViewPager.setPageTransformer(true, new DepthPageTransformer());
                break;
            case 5:
                mViewPager.setPageTransformer(true, new InRightDownTransformer());
                break;
            case 6:
                mViewPager.setPageTransformer(true, new InRightUpTransformer());
                break;
            case 7:
                mViewPager.setPageTransformer(true, new RotateTransformer());
                break;
            case 8:
            case 9:
                mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                break;
        }
    }

    //初始化底部小点
    private void initDots() {
        mLinearLayout = (LinearLayout) findViewById(R.id.llyt_welcome_dot);

        dots = new ImageView[mPics.length];


        ImageView mImageViewDot;
        //循环取得小点图片
        for (int i = 0; i < mPics.length; i++) {
            mImageViewDot = new ImageView(this);
            mImageViewDot.setImageResource(R.mipmap.linepoint);

            // Dots go straight into the layout, and the next loop reads them back by child index,
            // so the layout must hold no other children before these.
            mLinearLayout.addView(mImageViewDot);
        }
        for (int i = 0; i < mPics.length; i++) {
            dots[i] = (ImageView) mLinearLayout.getChildAt(i);
            // Every dot starts as unselected. The first one is switched to selected just below.
            dots[i].setImageResource(R.mipmap.linepoint_white);
            dots[i].setEnabled(true);
            dots[i].setTag(i);//设置位置tag，方便取出与当前位置对应
        }

        // Page 0 is shown first, so its dot starts highlighted and disabled.
        currentIndex = 0;
        dots[currentIndex].setImageResource(R.mipmap.linepoint);
        dots[currentIndex].setEnabled(false);//设置为选中状态
    }

    //当滑动状态改变时调用
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only selection changes move the dots; the scroll progress and state callbacks are
            // left empty.
            setCurrentDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * 这方法是设置底部小点选中状态，
     *
     * @param positon
     */
    private void setCurrentDot(int positon) {
        // With three pictures only 0, 1 and 2 pass; any other value leaves the current dot as it
        // is.
        if (positon < 0 || positon > mPics.length - 1) {//确保positon有效
            return;
        }
        // The new dot is highlighted before the old one is cleared, and currentIndex moves only
        // afterwards, so the old index is still known here.
        dots[positon].setImageResource(R.mipmap.linepoint);
        dots[currentIndex].setImageResource(R.mipmap.linepoint_white);

        currentIndex = positon;
    }
}
