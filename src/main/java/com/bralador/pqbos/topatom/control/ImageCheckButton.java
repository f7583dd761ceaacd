/*
 * A CheckBox whose check mark is drawn from two images, one for on and one for off, kept in static
 * fields shared by every instance. resetBackgroundResource clears the background, loads both
 * images when they are missing or the reinit flag is set, and zeroes the padding.
 * repaintCheckState then installs them as a state-list button drawable. resetBackgroundResource
 * must have run at least once before repaintCheckState, or null drawables are installed.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

/**
 * 开关控件
 * 只显示2张背景图片
 */
public class ImageCheckButton extends CheckBox
{
    // Image背景
    private static Drawable s_objBackDrawableOn = null;
    /**
     * These are static, so loading them once serves every instance.
     */
    private static Drawable s_objBackDrawableOff = null;
    // Image更新标识
    public static boolean s_bBackDrawableReInit = true;
    private int currentIndex = -1; // 代表点击第几个开关，开始默认为-1

    public ImageCheckButton(Context context)
    {
        super(context);
    }

    /**
     * 设置Image更新标识
     */
    public static void setBackDrwableReInit(boolean bFlag)
    {
        s_bBackDrawableReInit = bFlag;
    }

    /**
     * 重设背景图片
     */
    public void resetBackgroundResource(Rect objReSize)
    {
        // 恢复默认背景图像
        setBackgroundDrawable(null);

        int iHeight = objReSize.height();

        // The images are loaded when either is missing or the flag asks for a reload.
        if (null == s_objBackDrawableOn || null == s_objBackDrawableOff || s_bBackDrawableReInit == true)
        {
            // 缩放ON图标
            Drawable objDrawableOn = getResources().getDrawable(R.drawable.button_check_on);
            Drawable objDrawableOn_Resize = GraphicLib.getResizeDrawable(objDrawableOn, 1.0F);

            // 缩放OFF图标
            Drawable objDrawableOff = getResources().getDrawable(R.drawable.button_check_off);
            Drawable objDrawableOff_Resize = GraphicLib.getResizeDrawable(objDrawableOff, 1.0F);

            // 保存
            s_objBackDrawableOn = objDrawableOn_Resize;
            s_objBackDrawableOff = objDrawableOff_Resize;

            // 设置重新设定标识
            s_bBackDrawableReInit = true;
        }

        // 设置内置间隔为0
        this.setPadding(0, 0, 0, 0);
    }

    public void setButtonStateDrawable(final Drawable drawableOn, final Drawable drawableOff)
    {
        // A StateListDrawable uses the first entry whose states all match, so the specific entries
        // come before the generic checked and unchecked ones.
        StateListDrawable myDrawable = new StateListDrawable();
        // 已选中、已聚焦状态图标
        myDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, drawableOn);
        // 已选中、已按下状态图标
        myDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, drawableOn);

        // 未选中、已聚焦状态图标
        myDrawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, drawableOff);
        // 未选中、已按下状态图标
        myDrawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, drawableOn);

        // 已选中状态
        myDrawable.addState(new int[] { android.R.attr.state_checked }, drawableOn);
        // 未选中状态
        myDrawable.addState(new int[] { -android.R.attr.state_checked }, drawableOff);

        setButtonDrawable(myDrawable);
    }

    /**
     * 按选中状态显示开关图标
     */
    public void repaintCheckState()
    {
        // Every instance gets the same shared on and off images.
        setButtonStateDrawable(s_objBackDrawableOn, s_objBackDrawableOff);
    }

    public int getImageCheckButtonWidth()
    {
        int nResText = (R.drawable.button_check_on);

        Drawable objDrawableOn = (getResources().getDrawable(nResText));

        // 根据窗口的缩放比，设置图标的缩放比
        GraphicLib.getResizeDrawable(objDrawableOn, GraphicLib.s_fScaleY);

        return 0;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex)
    {
        // -1 means no switch index has been assigned yet.
        this.currentIndex = currentIndex;
    }
}
