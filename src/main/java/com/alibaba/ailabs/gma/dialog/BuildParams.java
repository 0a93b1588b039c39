/*
 * Holds every setting the dialog builders collect, as public fields read directly by the dialogs.
 * It is Serializable so BaseDialog can store it in its fragment arguments; any object put into the
 * CharSequence and List fields must itself be serializable for the bundle to be written out.
 */
package com.alibaba.ailabs.gma.dialog;

import java.io.Serializable;
import java.util.List;

public class BuildParams implements Serializable {
    //custom attrs
    public int themeResId;
    public List<CharSequence> contentList;
    public int backgroundResId;

    public boolean cancelable;

    public CharSequence title;
    public CharSequence message;

    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;

    /**
     * Appearance ids, colors and backgroundResId all use 0 to mean not set.
     */
    public int titleAppearance;
    public int messageAppearance;
    public int positiveTextAppearance;
    public int negativeTextAppearance;
    public int neutralTextAppearance;

    public int positiveTextColor;
    public int negativeTextColor;
    public int neutralTextColor;

    public boolean isNeutralDialog;
    //selected index， -1为未选中任何一项
    public int selectedIndex = -1;

    //不需要按钮 (包括取消和确定按钮)
    public boolean noButton = false;
    public boolean allowInput = false;//Edittext是否能编辑
    public boolean isNumber = false;
    public boolean isAlwayDismiss = true;
}
