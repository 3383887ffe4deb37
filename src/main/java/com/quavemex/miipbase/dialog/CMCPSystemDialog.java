/*
 * Builds Android dialogs in several styles through static factories that keep one shared instance
 * and cancel and dismiss the previous one before making a new one. A caller takes a dialog from a
 * factory, stores title, content, button labels and listeners through setters, then calls show.
 * onCreate, which Dialog runs on first show, picks a layout by dialogStyle, binds views in
 * initViews and applies the stored values in reflahUI. Setters that only store fields must
 * therefore run before show, while methods that touch views directly (progress, loading text,
 * image) need the views bound and so must run after it.
 */
package com.quavemex.miipbase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavemex.miipbase.R;

/**
 * @description:系统dialog
 */
public class CMCPSystemDialog extends Dialog {
	/**
	  * 仅用于第二类弹出框的，不要乱用
	  */
    private static CMCPSystemDialog secDialog;
    /**
     * Used only for DIALOG_ANIMATION and gives it the translucentDialog theme; the context must be
     * an Activity or the cast throws ClassCastException.
     */
    private CMCPSystemDialog(Context context) {
        super(context, R.style.translucentDialog);
        setOwnerActivity((Activity) context);
        dialogStyle = DIALOG_ANIMATION;
        this.context = context;
    }
    
    /**
     * Every style except DIALOG_ANIMATION comes through here and gets the selectorDialog theme.
     */
    private CMCPSystemDialog(Context context, int dialogStyle) {
        super(context, R.style.selectorDialog);
        setOwnerActivity((Activity) context);
        this.dialogStyle = dialogStyle;
        this.context = context;
    }
    /**
     * Shared slot for the main factories; getCMCPSystemDialogForView uses secDialog instead, so
     * its dialog can stay open over this one.
     */
    private static CMCPSystemDialog cmcpSystemDialog;
    /**
     * 文字提示
     */
    public final static int DIALOG_STRING = 0;
    /**
     * 数据同步
     */
    public final static int DIALOG_PROGRESS = 1;

    /**
     * 私人定制
     */
    public final static int DIALOG_OTHER = 2;
    /**
     * 可编辑文字
     */
    public final static int DIALOG_STRING_EDIT = 3;
    /**
     * 动画
     */
    public final static int DIALOG_ANIMATION = 4;

    /**
     * 第二下载进度条dialog
     */
    public final static int DIALOG_PROGRESS_DOWN = 11;

 
    /**
     * 初始化dialog,关闭之前的dialog
     *
     * @param context
     * @return
     */
    public static CMCPSystemDialog getCMCPSystemDialog(Context context, int dialogStyle) {
        // Closing the held instance first means these factories leave at most one dialog in this
        // slot open.
        if (null != cmcpSystemDialog) {
            cmcpSystemDialog.cancel();
            cmcpSystemDialog.dismiss();
        }

        // DIALOG_ANIMATION picks the translucent constructor; any other value, including unknown
        // ones, picks the themed one.
        if (dialogStyle == DIALOG_ANIMATION) {
            cmcpSystemDialog = new CMCPSystemDialog(context);
        } else {
            cmcpSystemDialog = new CMCPSystemDialog(context, dialogStyle);
        }


        return cmcpSystemDialog;
    }

    
    /**
     * 初始化dialog,关闭之前的dialog
     *
     * @return
     */
    public static CMCPSystemDialog getCMCPSystemDialog(Context context, int dialogStyle, Boolean cancelable) {
    	if (null != cmcpSystemDialog) {
    		cmcpSystemDialog.cancel();
    		cmcpSystemDialog.dismiss();
    	}
    	
    	if (dialogStyle == DIALOG_ANIMATION) {
    		cmcpSystemDialog = new CMCPSystemDialog(context);
    	} else {
    		cmcpSystemDialog = new CMCPSystemDialog(context, dialogStyle);
    	}
    	
    	
    	// The Boolean is unboxed here, so passing null throws NullPointerException; the same flag
    	// drives both back-key and touch-outside cancelling.
    	cmcpSystemDialog.setCancelable(cancelable);
    	cmcpSystemDialog.setCanceledOnTouchOutside(cancelable);
    	return cmcpSystemDialog;
    }
    
    /**
     * 底部网格选择弹出框， 不要随意调用
     * @param context
     * @param cancelable
     * @param adapter
     * @param item_listener
     * @return
     */
    public static CMCPSystemDialog getCMCPSystemDialogForBottom(Context context, Boolean cancelable, BaseAdapter adapter, AdapterView.OnItemClickListener item_listener) {
    	if (null != cmcpSystemDialog) {
    		cmcpSystemDialog.cancel();
    		cmcpSystemDialog.dismiss();
    	}
    	// DIALOG_OTHER makes onCreate inflate the custom layout and reflahUI append the extra view
    	// into content_LL; touch-outside cancelling is left at the dialog default here.
    	cmcpSystemDialog = new CMCPSystemDialog(context, DIALOG_OTHER);
    	cmcpSystemDialog.setCancelable(cancelable);
    	LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view1 = mLayoutInflater.inflate(R.layout.dialog_bottom_view, null);
    	// The grid is wired with its listener and adapter before the dialog is created, so it is
    	// ready when reflahUI adds view1.
    	GridView gridView = (GridView) view1.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(item_listener);
		gridView.setAdapter(adapter);
		cmcpSystemDialog.setExtraView(view1);
		
		return cmcpSystemDialog;
    }    
    
    /**
     * 用于文件搜索页面
     * @param context
     * @param cancelable
     * @return
     */
    public static CMCPSystemDialog getCMCPSystemDialogForFileSearch(Activity context, Boolean cancelable) {
        if (null != cmcpSystemDialog) {
            cmcpSystemDialog.cancel();
            cmcpSystemDialog.dismiss();
        }
        cmcpSystemDialog = new CMCPSystemDialog(context, DIALOG_OTHER);
        cmcpSystemDialog.setCancelable(cancelable);
        cmcpSystemDialog.setCanceledOnTouchOutside(cancelable);
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = mLayoutInflater.inflate(R.layout.dialog_top_for_file_search_view, null);
        cmcpSystemDialog.setExtraView(view1);
		
        return cmcpSystemDialog;
    }  

    
    /**
     * Replaces only a previous secDialog, never the shared cmcpSystemDialog; the given view must
     * have no parent when the dialog is shown, since addView rejects a view that is already
     * attached.
     */
    public static CMCPSystemDialog getCMCPSystemDialogForView(Activity context, Boolean cancelable, View view) {
    	if (null != secDialog) {
    		secDialog.cancel();
    		secDialog.dismiss();
    	}
    	secDialog = new CMCPSystemDialog(context, DIALOG_OTHER);
    	secDialog.setCancelable(cancelable);
    	secDialog.setCanceledOnTouchOutside(cancelable);

    	secDialog.setExtraView(view);
    	return secDialog;
    }   
    
    
    
    /**
     * Read only in onCreate and reflahUI, so changing it after the first show changes neither the
     * layout nor the branch taken.
     */
    public int dialogStyle = DIALOG_STRING;
    private ImageView loadImageView;
    private TextView loadingTv;

    private Context context;

    private LinearLayout prograss_down_LL;
    private TextView progress_down_imformation, progress_down_tv, downLabel;
    
    private ProgressBar down_pb;

    private RelativeLayout topbar, operator_bar_RL; ///TitleBar
    private ImageView app_update_title_iv, left_bottom_IV;
    private TextView app_update_title_tv;
    private Button left_BT, middle_BT, right_BT;
    private LinearLayout prograss_LL;

    private View.OnClickListener firstClickListener, rightClicListener, left_bottom_IV_clicListener, middleClickListener;

    private String title_string, middle_BtSriString, right_BTString, left_BTString, content, progressContent;
    private int title_icon;
    
    private LinearLayout content_LL;
    public TextView tv1;
    private EditText ed1;
    private TextView progress_imformation;
    
    
    /**
     * Zero means keep the layout's gravity; the value is applied in initViews, so it must be set
     * before show.
     */
    private int ContentTVGravity = 0;
    public void setContentTVGravity(int gravity) {
    	ContentTVGravity = gravity;
    }

    private int left_bottom_IV_icon;

    /**
     * 仅用于扩展View
     */
    private View extraViewGroup;

    /**
     * Binds every id whatever layout was inflated; findViewById returns null for ids missing from
     * that layout, so a field can be null for some styles.
     */
    public void initViews() {

        loadingTv = (TextView) findViewById(R.id.loadingTv);
        loadImageView = (ImageView) findViewById(R.id.loadingIv);

        app_update_title_iv = (ImageView) findViewById(R.id.app_update_title_iv);
        app_update_title_tv = (TextView) findViewById(R.id.app_update_title_tv);

        content_LL = (LinearLayout) findViewById(R.id.content_LL);
        tv1 = (TextView) findViewById(R.id.tv1);
        if (ContentTVGravity != 0)
        	tv1.setGravity(ContentTVGravity);
        ed1 = (EditText) findViewById(R.id.ed1);
        progress_imformation = (TextView) findViewById(R.id.progress_imformation);
        prograss_LL = (LinearLayout) findViewById(R.id.prograss_LL);

        operator_bar_RL = (RelativeLayout) findViewById(R.id.operator_bar_RL);
        topbar = (RelativeLayout) findViewById(R.id.topbar);

        // Fields and ids differ: middle_BT is first_BT, left_BT is third_BT, right_BT is secong_bt
        // and left_bottom_IV is secong_IV.
        middle_BT = (Button) findViewById(R.id.first_BT);
        left_BT = (Button) findViewById(R.id.third_BT); 
        right_BT = (Button) findViewById(R.id.secong_bt);
        left_bottom_IV = (ImageView) findViewById(R.id.secong_IV);
        
        
		downLabel = (TextView) findViewById(R.id.downLabel);
        prograss_down_LL = (LinearLayout) findViewById(R.id.prograss_down_LL); 
        progress_down_imformation = (TextView) findViewById(R.id.progress_down_imformation);
        progress_down_tv = (TextView) findViewById(R.id.progress_down_tv);
        down_pb = (ProgressBar) findViewById(R.id.down_pb);
    }
    
    /**
     * loadingTv is bound only in onCreate, so this works only after show.
     */
    public void setLoadingTvContent(String str) {
    	loadingTv.setText(str);
    }
    
    public void setTextView(String downLabel1) {
		downLabel.setText(downLabel1);
	}

	/**
	 * down_pb and the accessors below it are usable only after show and only when the inflated
	 * layout contains down_pb.
	 */
	public ProgressBar getDown_pb() {
		return down_pb;
	}
	 
	public void setMax(final int maxP){
		down_pb.setMax(maxP);
	}
	
	public int getMax() {
		return down_pb.getMax();
	}
	 
	public void setProgress(final int progress){
		down_pb.setProgress(progress);
	}
	
	public int getProgress() {
		return down_pb.getProgress();
	}
    @Override
    public void show() {

        super.show();
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate----");

        if (DIALOG_OTHER == dialogStyle) {
        	setContentView(R.layout.uploadpricesure_other);
        }else if (DIALOG_ANIMATION == dialogStyle) {
			setContentView(R.layout.animation_dialog);
		} else {
			setContentView(R.layout.uploadpricesure);
		}

        
        // Set after setContentView so the window spans the full width and sizes its height to the
        // content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // initViews must run first because reflahUI dereferences the fields it binds.
        initViews();
        reflahUI();
    }

    public View findViewByIdtoDialog(int id) {
        return findViewById(id);
    }

    /**
     * Applies the values stored by the setters, first to the shared title and button bar for every
     * style except DIALOG_ANIMATION, then per style.
     */
    private void reflahUI() {
		if (DIALOG_ANIMATION != dialogStyle) {
			// A title icon of 0 hides the image instead of showing the layout's default.
			if (0 != title_icon) {
				app_update_title_iv.setImageResource(title_icon);
			} else {
				app_update_title_iv.setVisibility(View.GONE);
			}
			if (null != title_string && !title_string.trim().equals("")) {
				app_update_title_tv.setText(title_string);
			}
			if (null != middle_BtSriString && !middle_BtSriString.trim().equals("")) {
				middle_BT.setText(middle_BtSriString);
			}
			if (null != left_BTString && !left_BTString.trim().equals("")) {
				left_BT.setText(left_BTString);
			}
			if (null != right_BTString && !right_BTString.trim().equals("")) {
				right_BT.setText(right_BTString);
			}
			if (0 != left_bottom_IV_icon) {
				left_bottom_IV.setImageResource(left_bottom_IV_icon);
			}
			// Listeners are assigned even when null; the null checks below then hide the matching
			// views.
			middle_BT.setOnClickListener(middleClickListener);
			right_BT.setOnClickListener(rightClicListener);
			left_bottom_IV.setOnClickListener(left_bottom_IV_clicListener);
			left_BT.setOnClickListener(firstClickListener);

			if (null == middleClickListener) {
				middle_BT.setVisibility(View.GONE);
			}
			if (null == rightClicListener) {
				right_BT.setVisibility(View.GONE);
			}
			if (null == left_bottom_IV_clicListener) {
				left_bottom_IV.setVisibility(View.GONE);
			}
			// left_BT is the only button set back to visible, so its layout visibility is
			// overridden either way.
			if (null == firstClickListener) {
				left_BT.setVisibility(View.GONE);
			} else
				left_BT.setVisibility(View.VISIBLE);
			// The bar hides only when middle, right and left listeners are all null; the
			// left-bottom image listener is not counted, so with only that listener set the bar is
			// hidden.
			if (null == middleClickListener && null == rightClicListener && null == firstClickListener) {
				operator_bar_RL.setVisibility(View.GONE);
			}  else
				operator_bar_RL.setVisibility(View.VISIBLE);
			// The top bar hides only when the title is blank, the icon is 0 and there is no
			// left-bottom listener; any one of these keeps it.
			if (null == title_string || title_string.trim().equals("")) {
				if (0 == title_icon && null == left_bottom_IV_clicListener) {
					topbar.setVisibility(View.GONE);
				}
			}
		}
		
        switch (dialogStyle) {
            case DIALOG_STRING: {
                // Blank or whitespace content leaves tv1 with the layout's own text and color.
                if (null != content && !content.trim().equals("")) {
                    tv1.setText(content);
                    tv1.setTextColor(context.getResources().getColor(
                            R.color.black));
                }
                break;
            }
            // Hides the bar, text and title even if the common block above had made them visible,
            // leaving only the progress area.
            case DIALOG_PROGRESS: {
                operator_bar_RL.setVisibility(View.GONE);
                tv1.setVisibility(View.GONE);
                topbar.setVisibility(View.GONE);
                progress_imformation.setTextColor(context.getResources().getColor(R.color.white));
                if (null != content && !content.trim().equals("")) {
                    progress_imformation.setText(content);
                } else {
                    progress_imformation.setVisibility(View.GONE);
                }
                prograss_LL.setVisibility(View.VISIBLE);
                prograss_LL.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.feedback_bg));
                
                content_LL.setBackgroundColor(context.getResources().getColor(R.color.translate));

                break;
            }
            case DIALOG_OTHER: {
            	// setExtraView must have been called before show, as the stored view is added here
            	// on first creation only.
            	content_LL.addView(extraViewGroup);
                break;
            }
            case DIALOG_STRING_EDIT: {
                tv1.setVisibility(View.GONE);
                // With blank content ed1 keeps its layout visibility and text.
                if (null != content && !content.trim().equals("")) {
                    ed1.setText(content);
                    ed1.setTextColor(context.getResources().getColor(
                            R.color.black));
                    ed1.setVisibility(View.VISIBLE);
                }
                break;
            }
            case DIALOG_ANIMATION: {
            	loadImageView.setBackgroundResource(R.drawable.dialog_loading);
				mAnimation = (AnimationDrawable) loadImageView.getBackground();
				// Starting is posted to the view's queue so it runs once the view is attached
				// rather than inside onCreate.
				loadImageView.post(new Runnable() {
					@Override
					public void run() {
						mAnimation.start();
					}
				});
            	break;
            }
            case DIALOG_PROGRESS_DOWN:{
                operator_bar_RL.setVisibility(View.GONE);
                tv1.setVisibility(View.GONE);
                topbar.setVisibility(View.GONE);
                progress_down_imformation.setTextColor(context.getResources().getColor(R.color.black));
                progress_down_tv.setTextColor(context.getResources().getColor(R.color.grey));
                // progress_down_tv is hidden when progressContent is blank at creation; a later
                // setProgressContent changes its text but does not make it visible again.
                if (null != progressContent && !progressContent.trim().equals("")) {
                    progress_down_tv.setText(progressContent);
                } else {
                	progress_down_tv.setVisibility(View.GONE);
                }
                
                // The text area is replaced by the download panel, which carries the bar driven by
                // setMax and setProgress.
                content_LL.setVisibility(View.GONE);
                prograss_down_LL.setVisibility(View.VISIBLE);
                prograss_down_LL.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.feedback_bg_white));
                
            }
            default:
                break;
        }
    }

    public void setTitle_icon(int title_icon) {
        this.title_icon = title_icon;
    }

    public void setTitle_string(String title_string) {
        this.title_string = title_string;
    }

    public void setContent(String content) {
        this.content = content;
    }

	/**
	 * Reads the live edited text, trimmed, not the stored content field; ed1 is bound only after
	 * show.
	 */
	public String getContent() {
		return ed1.getText().toString().trim();
	}

    /**
     * Safe to call before or after show: the field feeds reflahUI at creation and the view is
     * updated directly once bound.
     */
    public void setProgressContent(String progressContent) {
        this.progressContent = progressContent;
        if(progress_down_tv != null){
            progress_down_tv.setText(progressContent);
        }
    }

	
	/**
	 * A null listener hides the middle button; a blank label keeps the layout's text.
	 */
	public void setMiddleBtListenerAndValue(String firstBtSriString, View.OnClickListener firClickListener) {
		this.middle_BtSriString = firstBtSriString;
		this.middleClickListener = firClickListener;
	}

    public void setRightBtListenerAndValue(String second_src_String,
                                           View.OnClickListener second_clicListener) {
        this.right_BTString = second_src_String;
        this.rightClicListener = second_clicListener;
    }
    /**
     * Icon 0 keeps the layout's image; a null listener hides the image and, if the title is also
     * empty with no icon, the top bar.
     */
    public void setLeftBottomIVListenerAndValue(int second_IV_icon,
                                           View.OnClickListener second_IV_clicListener) {
        this.left_bottom_IV_icon = second_IV_icon;
        this.left_bottom_IV_clicListener = second_IV_clicListener;
    }
    public void setLeftBtListenerAndValue(String third_src_String,
                                          View.OnClickListener third_clicListener) {
        this.left_BTString = third_src_String;
        this.firstClickListener = third_clicListener;
    }

    public void setExtraView(View view) {
    	extraViewGroup = view;
    }
    
    public View getExtraView() {
    	return extraViewGroup;
    }
    
    /**
     * Sets the image on the bound view immediately, so it needs show first and is not stored for a
     * later reflahUI.
     */
    public void setSecondIVBackgound(int source) {
    	left_bottom_IV.setImageResource(source);
    }
    
	/**
	 * Held in a field so the posted runnable can start the drawable fetched from the view
	 * background.
	 */
	private AnimationDrawable mAnimation;
	
}
