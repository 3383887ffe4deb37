package com.quavemex.miipbase.entity;

import android.app.Activity;
import android.view.View;

/**
 * Settings that CustomTitle reads to build the window title bar. Title and left button are shown
 * by default. Image ids of 0 mean "not set", and CustomTitle checks for 0 before using them.
 */
public class ContactCustomTitle {
    private Activity mContext;
    /**
     * A value of 0 adds no layout to the BaseActivity content area.
     */
    private int contentLayout;
    /**
     * Null or empty hides the middle title text; the view stays INVISIBLE and keeps its space.
     */
    private String titleText;
    /**
     * Null or empty hides the left text view.
     */
    private String leftText;    
    /**
     * Defaults to true, so a custom title is requested unless this is set to false.
     */
    private boolean isShowTitle=true;
    private boolean isShowLeft=true;
    
    /**
     * When 0, CustomTitle keeps the layout's back image and makes it finish the activity, ignoring
     * letftClick. When nonzero, it replaces the background and uses letftClick if one is set.
     */
    private int leftImgId;
    private View.OnClickListener letftClick;
    /**
     * A right button whose id is 0 is hidden. The divider shows only when both right ids are
     * nonzero.
     */
    private int rightImgId1;
    private View.OnClickListener rightClick1;
    private int rightImgId2;
    private View.OnClickListener rightClick2;
    
    private View.OnClickListener titleClick;
    
    
    /**
     * mContext stays null here. It must be set before this object reaches CustomTitle, which calls
     * methods on it straight away.
     */
    public ContactCustomTitle() {
        super();
    }

    /**
     * The left image id stays 0, so the back image closes the activity.
     */
    public ContactCustomTitle(Activity pContext, int pContentLayout,
            String pTitleText) {
        super();
        mContext = pContext;
        contentLayout = pContentLayout;
        titleText = pTitleText;
    }

    public ContactCustomTitle(Activity pContext, int pContentLayout,
            String pTitleText, int pLeftImgId,
            View.OnClickListener pLetftClick) {
        super();
        mContext = pContext;
        contentLayout = pContentLayout;
        titleText = pTitleText;
        leftImgId = pLeftImgId;
        letftClick = pLetftClick;
        // 设置左上角图标可以显示
        this.isShowLeft=true;
    }

    /**
     * @param pMContext the mContext to set
     */
    public void setmContext(Activity pMContext) {
        mContext = pMContext;
    }

    /**
     * @param pContentLayout the contentLayout to set
     */
    public void setContentLayout(int pContentLayout) {
        contentLayout = pContentLayout;
    }

    /**
     * @param pIsShowTitle the isShowTitle to set
     */
    public void setIsShowTitle(boolean pIsShowTitle) {
        isShowTitle = pIsShowTitle;
    }

    /**
     * @param pIsShowLeft the isShowLeft to set
     */
    public void setIsShowLeft(boolean pIsShowLeft) {
        isShowLeft = pIsShowLeft;
    }

    /**
     * @param pLeftImgId the leftImgId to set
     */
    public void setLeftImgId(int pLeftImgId) {
        leftImgId = pLeftImgId;
    }

    /**
     * @param pLetftClick the letftClick to set
     */
    public void setLetftClick(View.OnClickListener pLetftClick) {
        letftClick = pLetftClick;
    }

    /**
     * @param pRightImgId1 the rightImgId1 to set
     */
    public void setRightImgId1(int pRightImgId1) {
        rightImgId1 = pRightImgId1;
    }

    /**
     * @param pRightClick1 the rightClick1 to set
     */
    public void setRightClick1(View.OnClickListener pRightClick1) {
        rightClick1 = pRightClick1;
    }

    /**
     * @param pRightImgId2 the rightImgId2 to set
     */
    public void setRightImgId2(int pRightImgId2) {
        rightImgId2 = pRightImgId2;
    }

    /**
     * @param pRightClick2 the rightClick2 to set
     */
    public void setRightClick2(View.OnClickListener pRightClick2) {
        rightClick2 = pRightClick2;
    }

    /**
     * @param pTitleText the titleText to set
     */
    public void setTitleText(String pTitleText) {
        titleText = pTitleText;
    }

    /**
     * @param pLeftText the leftText to set
     */
    public void setLeftText(String pLeftText) {
        leftText = pLeftText;
    }

    /**
     * @return the mContext
     */
    public Activity getmContext() {
        return mContext;
    }

    /**
     * @return the contentLayout
     */
    public int getContentLayout() {
        return contentLayout;
    }

    /**
     * @return the isShowTitle
     */
    public boolean isShowTitle() {
        return isShowTitle;
    }

    /**
     * @return the isShowLeft
     */
    public boolean isShowLeft() {
        return isShowLeft;
    }

    /**
     * @return the leftImgId
     */
    public int getLeftImgId() {
        return leftImgId;
    }

    /**
     * @return the letftClick
     */
    public View.OnClickListener getLetftClick() {
        return letftClick;
    }

    /**
     * @return the rightImgId1
     */
    public int getRightImgId1() {
        return rightImgId1;
    }

    /**
     * @return the rightClick1
     */
    public View.OnClickListener getRightClick1() {
        return rightClick1;
    }

    /**
     * @return the rightImgId2
     */
    public int getRightImgId2() {
        return rightImgId2;
    }

    /**
     * @return the rightClick2
     */
    public View.OnClickListener getRightClick2() {
        return rightClick2;
    }

    /**
     * @return the titleText
     */
    public String getTitleText() {
        return titleText;
    }

    /**
     * @return the titleClick
     */
    public View.OnClickListener getTitleClick() {
        return titleClick;
    }

    /**
     * @param pTitleClick the titleClick to set
     */
    public void setTitleClick(View.OnClickListener pTitleClick) {
        titleClick = pTitleClick;
    }
    /**
     * @return the leftText
     */
    public String getLeftText() {
        return leftText;
    }

}
