/*
 * Shows recommended tour lines as swipeable pages, with one indicator dot per line. When the
 * fragment is shown while online, initViewPager starts GetSubjectLine. It fetches the line list in
 * the background, then on the main thread builds one page per line with its name, remark, star row
 * and ARGB background, and installs the pages through setAdapter. Page images load lazily: the
 * first page's in onPostExecute and the others when a page is selected. Each comes from a cached
 * file or from a download whose handler message retries the load. Decoded bitmaps are kept in
 * subjectLineMap and recycled when the fragment is hidden.
 */
package com.quavemex.horticulture.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.DownLoadFile;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.SubjectLineEntity;
import com.quavemex.horticulture.subjectline.AccordionTransformer;
import com.quavemex.horticulture.subjectline.DepthPageTransformer;
import com.quavemex.horticulture.subjectline.RotateTransformer;
import com.quavemex.horticulture.subjectline.SubjectLineAddapter;
import com.quavemex.horticulture.subjectline.ZoomOutPageTransformer;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SubjectLineFragment extends BaseFragment {

    RelativeLayout re_backColor;
    LinearLayout ll_star, ll_all;

    /**
     * Static, so it outlives this fragment instance; it is set when a page image is tapped, and
     * setAdapter uses it to reopen the pager on that page.
     */
    public static int initPositon = 0;

    private String Line_name;
    private ViewPager mViewPager;

    /**
     * Pages built by onPostExecute in list order; onPageSelected relies on page i here matching
     * entry i of list.
     */
    private List<View> mViews;

    LinearLayout mLinearLayout;

    /**
     * Indicator images, one per line, filled by initDots; currentIndex marks the highlighted one.
     */
    private ImageView[] dots;

    private int currentIndex;

    /**
     * Written in doInBackground together with list; setCurrentDot uses it as the upper bound for
     * positions.
     */
    public Integer lineCount;
    private int postion;
    private SubjectLineAddapter mVpAdapter;
    private HorticultureApplication horApp;


    View view;
    private RelativeLayout re_noData;
    RelativeLayout error_rel;
    Button refresh_btn;

    /**
     * Bitmaps decoded by getAssetBitmap, keyed by cached file path.
     */
    Map<String, Bitmap> subjectLineMap = new HashMap<String, Bitmap>();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        showContent();
        ((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
        // On show the header title is reset and the pages are reloaded only when online; offline
        // only the error panel appears.
        if (!hidden) {
            TextView topTv = (TextView) getActivity().findViewById(R.id.topTv);
            topTv.setText("游程推荐");
            if (!horApp.netWorkUtil.isNetworkConnected()) {
                error_rel.setVisibility(View.VISIBLE);
            } else {
                error_rel.setVisibility(View.GONE);
                initViewPager();
            }

        } else {
            // The pages still draw these bitmaps, so after recycling they are taken out of the
            // pager. A show while connected calls initViewPager, which rebuilds every page and
            // decodes the images afresh; offline the refresh button does.
            Iterator iter = subjectLineMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getValue() != null) {
                    Bitmap val = (Bitmap) entry.getValue();
                    val.recycle();
                }
            }
            subjectLineMap.clear();
            mViewPager.setAdapter(null);
        }

    }

    ImageView mImageView;
    TextView mRemark, mTextView;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; data is loaded when the fragment is shown or the refresh button
        // is pressed.
        view = inflater.inflate(R.layout.activity_subject_line, container, false);
        horApp = (HorticultureApplication) getActivity().getApplication();
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.llyt_welcome_dot);
        ((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
        re_noData = (RelativeLayout) view.findViewById(R.id.re_noData);
        error_rel = (RelativeLayout) view.findViewById(R.id.error_rel);
        refresh_btn = (Button) view.findViewById(R.id.refresh_btn);

        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline the tap does nothing and the error panel stays visible.
                if (horApp.netWorkUtil.isNetworkConnected()) {
                    error_rel.setVisibility(View.GONE);
                    initViewPager();
                }

            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only toggles the error panel; it does not reload pages.
        if (!horApp.netWorkUtil.isNetworkConnected()) {
            error_rel.setVisibility(View.VISIBLE);
        } else {
            error_rel.setVisibility(View.GONE);
        }
    }


    private void initViewPager() {
        // mViews is replaced before the task starts, so onPostExecute appends to a fresh list. The
        // task runs asynchronously, so the error panel below is set before any result arrives.
        showLoad();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
        mViews = new ArrayList<View>();
        new GetSubjectLine().execute();
        if (!horApp.netWorkUtil.isNetworkConnected()) {
            error_rel.setVisibility(View.VISIBLE);
        } else {
            error_rel.setVisibility(View.GONE);
        }
    }

    public List<SubjectLineEntity> list;


    private void setAdapter() {
        Random random = new Random();
        int s = random.nextInt(4); //随机产生0至3的数

        // A new adapter is built from mViews on each load, and setOnPageChangeListener replaces
        // any listener from a previous load.
        mVpAdapter = new SubjectLineAddapter(mViews);
        mViewPager.setAdapter(mVpAdapter);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());

        // nextInt(4) yields 0 to 3: 0 and 1 both pick the accordion effect, 2 picks rotate and 3
        // picks depth.
        switch (s) {
            case 0:
                mViewPager.setPageTransformer(true, new AccordionTransformer());
                break;
            case 1:
                mViewPager.setPageTransformer(true, new AccordionTransformer());
                break;
            case 2:
                mViewPager.setPageTransformer(true, new RotateTransformer());
                break;
            case 3:
                mViewPager.setPageTransformer(true, new DepthPageTransformer());
                break;
            case 4:
                mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                break;
            default:
                break;
        }
        // Reopens the page last tapped, as kept in the static initPositon; this is 0 on first use.
        mViewPager.setCurrentItem(initPositon);
    }

    /**
     * doInBackground writes list and lineCount off the main thread. onPostExecute reads them on it.
     */
    class GetSubjectLine extends AsyncTask<Void, Void, Void> {
        /**
         * Response of the GET; only doInBackground reads it.
         */
        Resp<SubjectLineEntity[]> resp;

        @Override
        protected Void doInBackground(Void... params) {
            HttpSendRequest send = new HttpSendRequest(getActivity().getApplicationContext());
            // A GET to the line list action with a 20000 ms timeout; the response data is typed as
            // SubjectLineEntity[].
            send.setTimeOut(20000);
            send.setHttpType(HttpSendRequest.HTTP_GET);
            send.setAction("/Horticulture/SubjectLines/GetList");
            resp = horApp.qxtExchange.sendGetorPost(send, SubjectLineEntity[].class);
            // With no data in the response, list and lineCount keep the values of the previous load, and
            // onPostExecute builds pages from those.
            if (resp.getData() != null) {
                // Arrays.asList gives a fixed-size list backed by the returned array.
                list = Arrays.asList(resp.getData());
                lineCount = list.size();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showContent();
            re_noData.setVisibility(View.GONE);
            Log.d("GetSubjectLine", "GetSubjectLine onPostExecute" + view.getVisibility());
            // list is set to null so the page listener skips image loading, and the previous
            // load's pages are taken out of the pager. setAdapter is not reached on this path.
            if (list == null || list.size() == 0) {
                re_noData.setVisibility(View.VISIBLE);
                if (list != null) {
                    list = null;
                }
                if (mVpAdapter != null) {
                    mViewPager.setAdapter(null);
                }
                return;
            } else {
                error_rel.setVisibility(View.GONE);
                // Reached only with a non-empty list, so initDots can highlight dots[0].
                initDots(list.size());
                for (int i = 0; i < list.size(); i++) {
                    // Each pass inflates a fresh page and overwrites the m* and ll_* fields, so
                    // they end up holding the last page's views. The click listener finds its
                    // entry through the captured index rather than through those fields.
                    View layout = View.inflate(getActivity(), R.layout.horticulture_subjectline_item, null);
                    mImageView = (ImageView) layout.findViewById(R.id.iv_shang);
                    mRemark = (TextView) layout.findViewById(R.id.tv_remark);
                    mTextView = (TextView) layout.findViewById(R.id.tv_line);
                    re_backColor = (RelativeLayout) layout.findViewById(R.id.re_backColor);
                    ll_all = (LinearLayout) layout.findViewById(R.id.ll_all);
                    ll_star = (LinearLayout) layout.findViewById(R.id.ll_image);

                    // Only page 0 loads its images here; other pages load in onPageSelected.
                    if (i == 0) {
                        // downPic skips an image whose id is missing.
                        downPic(list.get(0), mImageView, ll_all);
                    }


                    // One star image is added per star level, so a level of 0 leaves the row
                    // empty.
                    ll_star.removeAllViews();
                    int starCounts = list.get(i).getStar_level();
                    if (starCounts != 0) {
                        for (int j = 0; j < starCounts; j++) {
                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            //动态创建 ImageView 添加到线性布局里面
                            ImageView iv = new ImageView(getActivity());
                            iv.setLayoutParams(lp);
                            iv.setBackgroundResource(R.mipmap.star);
                            ll_star.addView(iv);
                        }
                    }

                    // A is a fraction, so "0.5" gives alpha (int)(255 * 0.5) = 127; R, G and B are
                    // used as given integers. A missing A means opaque and a missing R, G or B
                    // means 0, so an entry with none of them is opaque black. Text that does not
                    // parse throws on the main thread.
                    int alpha;
                    if (list.get(i).getA() != null) {
                        double a = Double.parseDouble(list.get(i).getA().trim());
                        alpha = (int) (255 * a);
                    } else {
                        alpha = 255;
                    }
                    int red;
                    if (list.get(i).getR() != null) {
                        red = Integer.parseInt(list.get(i).getR().trim());
                    } else {
                        red = 0;
                    }

                    int green;
                    if (list.get(i).getG() != null) {
                        green = Integer.parseInt(list.get(i).getG().trim());
                    } else {
                        green = 0;
                    }

                    int blue;
                    if (list.get(i).getB() != null) {
                        blue = Integer.parseInt(list.get(i).getB().trim());
                    } else {
                        blue = 0;
                    }

                    // 设置背景颜色的ARGB值
                    re_backColor.setBackgroundColor(Color.argb(alpha, red, green, blue));

                    // Copied to a final local so the click listener captures this page's index.
                    final int number = i;


                    // The test reads entry 0 on every pass, so either all pages are added to
                    // mViews or none are; only added pages get text and a click listener.
                    if (list.get(0).getFile_thumbnail_img() != null && list.get(0).getFile_backgroud_img() != null) {
                        mViews.add(layout);
                        mTextView.setText(list.get(i).getLine_name());
                        mRemark.setText(list.get(i).getLine_remark());
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Online, the line's id, name and position are published through
                                // static fields before switching to SubListFragMent titled with
                                // the line name. Offline a toast is shown and nothing else
                                // changes.
                                if (horApp.netWorkUtil.isNetworkConnected()) {
                                    MapNavigation.Route_id = list.get(number).getId();
                                    initPositon = number;
                                    MapNavigation.lineName = list.get(number).getLine_name();
                                    ((FragmentBaseActivity) getActivity()).switchConent(new SubListFragMent(), list.get(number).getLine_name());

                                } else {
                                    Toast.makeText(getActivity(), new ComConstant().noNetwork, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }

                }
            }
            // Reached only with a non-empty list, since the empty branch returns first.
            setAdapter();
            showContent();

        }
    }

    private void initDots(Integer itemCount) {
        // Dots from a previous load are removed first. The first loop adds one dot view per line,
        // and the second caches them in dots tagged with their index.
        mLinearLayout.removeAllViews();
        dots = new ImageView[itemCount];

        for (int i = 0; i < itemCount; i++) {
            ImageView mImageViewDot = new ImageView(getActivity());
            mImageViewDot.setImageResource(R.mipmap.linepoint_white);
            mLinearLayout.addView(mImageViewDot);
        }

        for (int i = 0; i < itemCount; i++) {
            dots[i] = (ImageView) mLinearLayout.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setTag(i);
        }

        // Page 0 starts highlighted; setCurrentDot moves the highlight from here.
        currentIndex = 0;
        dots[currentIndex].setImageResource(R.mipmap.linepoint);
    }

    /**
     * Positions outside 0..lineCount-1 are ignored. The new dot is highlighted before the previous one is
     * dimmed, and then currentIndex moves.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > lineCount - 1) {
            return;
        }
        dots[position].setImageResource(R.mipmap.linepoint);
        dots[currentIndex].setImageResource(R.mipmap.linepoint_white);
        currentIndex = position;
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //划过的时候就下载了
            if (list != null && list.size() > 0) {
                if (mViews != null && mViews.size() > 0) {
                    if (list.size() == mViews.size()) {
                        downPic(list.get(position), (ImageView) mViews.get(position).findViewById(R.id.iv_shang), (LinearLayout) mViews.get(position).findViewById(R.id.ll_all));
                    }
                }
            }

            // The dot moves even when no image load happens.
            setCurrentDot(position);
        }

    }

    /**
     * The thumbnail goes on the image view and the background on the page's outer layout. Each id
     * is parsed as an int, so a non-numeric id throws.
     */
    private void downPic(SubjectLineEntity slEntity, ImageView mImageView, LinearLayout ll_all) {
        if (slEntity.getFile_thumbnail_img() != null) {
            getAssetBitmap(Integer.parseInt(slEntity.getFile_thumbnail_img()), mImageView);
        }

        if (slEntity.getFile_backgroud_img() != null) {
            getAssetBitmap(Integer.parseInt(slEntity.getFile_backgroud_img()), ll_all);
        }

    }

    private void getAssetBitmap(int attachmentId, View assetpic_iv) {
        // The cache path is SDFileDir, a fixed prefix, the attachment id and ".jpg", so each id
        // has exactly one cache file.
        String mobileUrl = DownLoadFile.SDFileDir + "juyby" + attachmentId + ".jpg";
        File filebitmap = new File(mobileUrl);
        Log.d("doInBackground", "filebitmap.exists()=" + filebitmap.exists());
        if (filebitmap.exists()) {
            Bitmap bitmap = getBitmap(mobileUrl);
            // Recorded so onHiddenChanged can recycle the bitmap when the fragment is hidden.
            subjectLineMap.put(mobileUrl, bitmap);
            Drawable drawable = new BitmapDrawable(bitmap);
            assetpic_iv.setBackgroundDrawable(drawable);
        } else {
            //下载
            new DownLoadFile().downImageFile(SharedConfiger.getString(getActivity(), "webShared") + "/Attachment/ShowImage?id=" + attachmentId, attachmentId, myHandler, assetpic_iv);
        }
    }


    /**
     * Created without a Looper argument, so it binds to the thread that builds the fragment, which
     * is where getAssetBitmap touches views.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Messages with what 2, 5 or 6 carry the attachment id in arg1 and the target view
                // in obj. Each reruns getAssetBitmap, which decodes the file if it now exists or
                // starts another download if not; other codes are ignored.
                case 2:
                case 5:
                case 6:
                    {
                        Long t1 = System.currentTimeMillis();

                        int attachmentId = msg.arg1;
                        View assetpic_iv = (View) msg.obj;

                        getAssetBitmap(attachmentId, assetpic_iv);

                        Long t2 = System.currentTimeMillis();
                        Log.d("doInBackground", "myHandler创建图片=" + (t2 - t1));
                    }

                    break;


            }

            super.handleMessage(msg);
        }
    };


    /**
     * 加载外部的bitmap
     */
    public Bitmap getBitmap(String ImagePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只查询位图不加载位图
        bitmap = BitmapFactory.decodeFile(ImagePath, options);
        int imageWidth = options.outWidth;
        File file = new File(ImagePath);
        // A width below 1 means the bounds pass could not read the file, so the file is deleted,
        // letting a later load download it again, and null is returned.
        if (imageWidth < 1) {
            file.delete();
            bitmap = null;
        } else {
            // The sample size depends on width. A 3000 px image uses 8 and decodes to 375 px, a
            // 1500 px image uses 4 and gives 375 px, and an 800 px image uses 2 and gives 400 px;
            // every image is at least halved.
            if (imageWidth >= 2048) {
                options.inSampleSize = 8;
            } else if (imageWidth >= 1024) {
                options.inSampleSize = 4;
            } else {
                options.inSampleSize = 2;
            }
            options.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(ImagePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }


}
