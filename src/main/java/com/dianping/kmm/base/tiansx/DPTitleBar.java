/*
 * A title bar whose centre is a two-tab DPTitleContent. createTitleContentView builds that content
 * and keeps it. Tab clicks flow from the content through an anonymous listener to the
 * TabClickCallback set here, while setCurTabIndex flows the other way into the content's styling.
 */
package com.dianping.kmm.base.tiansx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;
import com.dianping.titans.widget.BaseTitleBar;

public class DPTitleBar extends com.dianping.titans.widget.BaseTitleBar {
    private TextView configButton;
    private ImageView leftIcon;

    DPTitleContent titleContent;
    private TabClickCallback tabClickCallback;
    public DPTitleBar(Context context) {
        this(context, null);
    }
    public DPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initViews() {
        super.initViews();
        // These views are looked up after super.initViews() returns; setBackListener relies on the
        // leftIcon found here.
        configButton = (TextView)findViewById(AppResources.IdRes.dp_config_btn);
        leftIcon = (ImageView)findViewById(AppResources.IdRes.titlebar_iv_left);
    }

    /**
     * 设置标签页点击回调
     */
    public void setOnTabClickCallback(TabClickCallback tabClickCallback){
        this.tabClickCallback = tabClickCallback;
    }

    @Override
    public ITitleContent createTitleContentView() {
        // Kept in titleContent so setCurTabIndex can restyle it later; until this runs,
        // setCurTabIndex does nothing.
        titleContent = new DPTitleContent(getContext());
        titleContent.setOnTabClickListener(new DPTitleContent.TabClickListener(){

            @Override
            public void onTabClick(int index) {
                tabClickCallback.onTabClick(index);
            }
        });
        return titleContent;
    }

    @Override
    public int getLayoutId(){
        return AppResources.LayoutRes.base_titiebar_dp;
    }

    /**
     * 绑定返回按钮的监听
     */
    public void setBackListener(OnClickListener listener){
        // A null listener is ignored, which leaves any earlier listener on the icon in place.
        if(listener != null){
            leftIcon.setOnClickListener(listener);
        }
    }

    /**
     * 标签页点击的回调
     */
    public interface TabClickCallback{
        void onTabClick(int index);
    }

    public void setCurTabIndex(int index){
        if(titleContent != null){
            titleContent.setCurTabIndex(index);
        }
    }
}
