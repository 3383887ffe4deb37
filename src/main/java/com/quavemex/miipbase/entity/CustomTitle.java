/*
 * Builds an activity's window title bar from the settings in a ContactCustomTitle and keeps
 * references to the title's views for later changes. The constructor passes the settings to
 * initialViews, which requests the window feature, sets the base layout, adds the caller's content
 * layout, then finds and fills the title views. Android rejects a window feature request once
 * content has been added, so this object must be built before the activity sets any content view
 * of its own. When the title is turned off, every view field stays null, so callers of the getters
 * must expect null.
 */
package com.quavemex.miipbase.entity;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavemex.miipbase.R;
import com.quavemex.miipbase.activity.BaseActivity;

public class CustomTitle {
    /**
     * The activity whose window is configured; it stays null when no settings object was given.
     */
    private Activity mContext;
    private TextView title_text_tv;
    private TextView title_left_tv;
    private ImageView back_img;
    private ImageView first_operator_im;
    private ImageView second_operator_im;
    private ImageView logo_img;
    private View view_divider;
    private View titlebg;

    public View getTitlebg(){
        return titlebg;
    }
    public ImageView getBack_img() {
        return back_img;
    }

    public ImageView getLogo_img(){
        return logo_img;
    }

    public TextView getTitle_text_tv(){
        return title_text_tv;
    }

    public TextView getTitle_left_tv(){
        return title_left_tv;
    }

    public ImageView getFirst_operator_im(){
        return first_operator_im;
    }

    public ImageView getSecond_operator_im(){
        return second_operator_im;
    }

    public View getView_divider(){
        return view_divider;
    }
    /**
     * Leaves every view null, so setTitleValue does nothing on an object built this way.
     */
    public CustomTitle()
    {
    }

    public CustomTitle(ContactCustomTitle customTitle)
    {
        // A null settings object skips all window setup, giving the same state as the no-argument
        // constructor.
        if(customTitle!=null)
            initialViews(customTitle);
    }

    private void initialViews(ContactCustomTitle customTitle) {
        // Must run before setContentView below, because feature requests fail once content has
        // been added.
        if(customTitle.isShowTitle()) {
            customTitle.getmContext().requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }else{
            customTitle.getmContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        mContext = customTitle.getmContext();
        // Every activity gets the shared base layout, and the caller's own layout is then added
        // inside it.
        mContext.setContentView(R.layout.base_activity);

        // Only a BaseActivity can take the extra content layout, and a layout id of 0 means none,
        // so other activities keep just the base layout.
        if(mContext instanceof BaseActivity)
        {
            if(customTitle.getContentLayout()!=0)
            {
                ((BaseActivity) customTitle.getmContext()).setAddLinearLayout(
                        customTitle.getContentLayout());
            }
        }

        if(customTitle.isShowTitle())
        {
            // Inflates custom_title into the title area; the findViewById calls below rely on
            // this, since the title views only exist after it runs.
            mContext.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
            titlebg = (View)mContext.findViewById(R.id.titlebg);
            view_divider=(View)mContext.findViewById(R.id.view_divider);
            back_img = (ImageView)mContext.findViewById(R.id.back_img);
            logo_img = (ImageView)mContext.findViewById(R.id.logo_img);

            title_left_tv=(TextView)mContext.findViewById(R.id.title_text_tv3);
            title_text_tv = (TextView)mContext.findViewById(R.id.title_middle_tv);

            first_operator_im = (ImageView)mContext.findViewById(R.id.first_operator_im);
            second_operator_im = (ImageView)mContext.findViewById(R.id.second_operator_im);

            if(customTitle.isShowLeft())
            {
                // A null or empty left text hides the label with INVISIBLE, which keeps its space
                // so the rest of the title does not shift.
                if(customTitle.getLeftText()!=null && !"".equals(customTitle.getLeftText()))
                    title_left_tv.setText(""+customTitle.getLeftText());
                else
                    title_left_tv.setVisibility(title_left_tv.INVISIBLE);
                // An id of 0 means no custom icon: the layout's own back icon stays and a click
                // finishes the activity. A nonzero id replaces the background, and a click then
                // does nothing unless a left listener was supplied.
                if(customTitle.getLeftImgId()==0)
                {
                    finishActivity(customTitle.getmContext(),back_img);
                }else{
                    back_img.setBackgroundResource(customTitle.getLeftImgId());
                    if(customTitle.getLetftClick()!=null)
                        back_img.setOnClickListener(customTitle.getLetftClick());
                }
            }else{
                // With the left side off, both the icon and its label are hidden and no finish
                // handler is attached.
                back_img.setVisibility(back_img.INVISIBLE);
                title_left_tv.setVisibility(back_img.INVISIBLE);
            }

            // The divider shows only when both right ids are nonzero; for example, ids (icon, 0)
            // give a visible first icon, a hidden second icon and a hidden divider.
            if(customTitle.getRightImgId1()!=0 && customTitle.getRightImgId2()!=0)
                view_divider.setVisibility(view_divider.VISIBLE);
            else
                view_divider.setVisibility(view_divider.INVISIBLE);

            if(customTitle.getRightImgId1()!=0)
            {
                first_operator_im.setVisibility(first_operator_im.VISIBLE);
                first_operator_im.setImageResource(customTitle.getRightImgId1());
            }else
                first_operator_im.setVisibility(first_operator_im.INVISIBLE);

            if(customTitle.getRightImgId2()!=0)
                second_operator_im.setImageResource(customTitle.getRightImgId2());
            else
                second_operator_im.setVisibility(second_operator_im.INVISIBLE);
            // Listeners are attached whenever they are given, whether or not the matching icon is
            // shown.
            if(customTitle.getRightClick1()!=null)
            {
                first_operator_im.setOnClickListener(customTitle.getRightClick1());
            }
            if(customTitle.getRightClick2()!=null)
            {
                second_operator_im.setOnClickListener(customTitle.getRightClick2());
            }
            if(customTitle.getTitleClick()!=null)
            {
                title_text_tv.setOnClickListener(customTitle.getTitleClick());
            }

            // Null or empty title text hides the middle title; otherwise the text goes through
            // setTitleValue.
            if(customTitle.getTitleText()!=null && !"".equals(customTitle.getTitleText()))
                setTitleValue(customTitle.getTitleText());
            else
                title_text_tv.setVisibility(title_text_tv.INVISIBLE);
        }
    }

    /**
     * Can be called at any time after construction; it does nothing when the title views were
     * never found or the text is null.
     */
    public void setTitleValue(String text){
        if(title_text_tv!=null && text!=null){
            title_text_tv.setText(text);
        }
    }

    /**
     * Makes a click on the back icon close the given activity; a null icon is ignored.
     */
    private void finishActivity(final Activity context,ImageView back)
    {
        if(back!=null)
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    context.finish();
                }
            });
    }

}
