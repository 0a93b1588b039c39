/*
 * Provides a DialogFragment base whose look is set up by a nested Builder: the builder collects
 * text, colors and appearance styles into a BuildParams, and build() stores it in the fragment's
 * arguments while handing the click, cancel and dismiss listeners straight to the instance.
 * onCreate reads the params back. onViewCreated inflates the one-button or two-button stub, lets
 * the subclass fill its content through initContentView, then binds title and buttons when the
 * default layout is in use. Every button click runs its listener and then dismisses. The showing
 * flag is shared by onAttach, the two show methods and onDismiss to drop repeated show calls.
 */
package com.alibaba.ailabs.gma.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.wow.baseutil.utils.LogUtils;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Bundle key under which build() stores the BuildParams and onCreate reads it back; both sides
     * must use this same key.
     */
    private static final String ARG_BUILD_PARAMS = "key_build_params";
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener neutralListener;
    private View.OnClickListener negativeListener;

    /**
     * Set just before the show transaction and cleared in onDismiss. It keeps a second show call
     * from adding the same fragment twice.
     */
    private boolean showing = false;
    /**
     * Null until onCreate restores it from the arguments; onViewCreated and bindContent treat null
     * as no buttons to inflate and nothing to bind.
     */
    protected BuildParams params;

    /**
     * Filled only by bindContent and only for the layout variant in use, so in a neutral dialog
     * the positive and negative fields stay null; the shared click listener tells buttons apart by
     * comparing against these references.
     */
    Button positiveButton;
    Button negativeButton;
    Button neutralButton;

    /**
     * Returns null before onCreate has read the arguments.
     */
    @Nullable
    public BuildParams getParams() {
        return params;
    }

    public String getDialogTag(){
        return "";
    }

    /**
     * Called from onViewCreated after the button stub is inflated and before the base title and
     * buttons are bound, so a subclass sees the full view tree, but its title text is still
     * replaced when params.title is non-empty.
     */
    protected abstract void initContentView(View view);

    /**
     * Fills the standard layout from params; each piece is looked up by id and skipped if absent,
     * and zero colors, zero styles or empty texts leave the layout's own defaults in place.
     */
    private void bindContent(View view) {
        LogUtils.i("");
        if (params != null) {
            // Zero means no background was chosen in the builder; the drawable is only loaded
            // while an activity is attached.
            if (params.backgroundResId != 0) {
                if (getActivity() != null) {
                    view.setBackgroundDrawable(getActivity().getResources().getDrawable(params.backgroundResId));
                }
            }
            //取基本的系统布局
            LogUtils.i(" mParams");
            TextView view_title = view.findViewById(R.id.tg_dialog_title);
            if (view_title != null) {
                if (!TextUtils.isEmpty(params.title)) {
                    view_title.setText(params.title);
                    applyTextAppearance(view_title, params.titleAppearance);
                }
            }

            // With noButton the stub was left uninflated in onViewCreated and the view_one_line
            // element is hidden too; the layout must contain that id or this call throws.
            if (params.noButton) {
                View oneLineView = view.findViewById(R.id.view_one_line);
                oneLineView.setVisibility(View.GONE);
            } else {
                //设置button
                if (params.isNeutralDialog) {
                    // The neutral branch mirrors the stub choice in onViewCreated: this id exists
                    // only because the one-button layout was inflated there.
                    neutralButton = view.findViewById(R.id.tg_dialog_neutral_button);
                    if (neutralButton != null) {
                        if (!TextUtils.isEmpty(params.neutralText)) {
                            neutralButton.setText(params.neutralText);
                        }
                        if (params.neutralTextColor != 0) {
                            neutralButton.setTextColor(params.neutralTextColor);
                        }
                        // All buttons share one listener that routes by identity and then
                        // dismisses.
                        neutralButton.setOnClickListener(buttonClickListener);
                        applyTextAppearance(neutralButton, params.neutralTextAppearance);
                    }
                } else {
                    //设置取消确定
                    positiveButton = view.findViewById(R.id.tg_dialog_positive_button);
                    // The two-button stub layout supplies these ids; each button gets text only if
                    // non-empty, color only if non-zero and appearance only if non-zero.
                    if (positiveButton != null) {
                        if (!TextUtils.isEmpty(params.positiveText)) {
                            positiveButton.setText(params.positiveText);
                        }
                        if (params.positiveTextColor != 0) {
                            positiveButton.setTextColor(params.positiveTextColor);
                        }
                        positiveButton.setOnClickListener(buttonClickListener);
                        applyTextAppearance(positiveButton, params.positiveTextAppearance);
                    }
                    negativeButton = view.findViewById(R.id.tg_dialog_negative_button);
                    if (negativeButton != null) {
                        if (!TextUtils.isEmpty(params.negativeText)) {
                            negativeButton.setText(params.negativeText);
                        }
                        if (params.negativeTextColor != 0) {
                            negativeButton.setTextColor(params.negativeTextColor);
                        }
                        negativeButton.setOnClickListener(buttonClickListener);
                        applyTextAppearance(negativeButton, params.negativeTextAppearance);
                    }
                }
            }
        }
    }

    /**
     * Binding runs only for the default layout id; a subclass returning another layout from
     * getLayoutId gets no background, title or button wiring and must do its own.
     */
    protected void setupBaseLayout(View parentView) {
        //还原标准的dialog，否则直接采用外部的view构造
        if (getLayoutId() == R.layout.tg_base_dialog_fragment) {
            bindContent(parentView);
        }
    }

    protected int getLayoutId() {
        return R.layout.tg_base_dialog_fragment;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setNegativeListener(@Nullable View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setNeutralListener(@Nullable View.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
    }

    public void setCancelListener(@Nullable DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPositiveListener(@Nullable View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An attached dialog counts as showing until it is dismissed.
        showing = true;
    }

    /**
     * Runs the framework cancel handling, then the caller's cancel listener; the platform calls
     * this for back or outside-touch cancellation only when cancelable, and onDismiss still
     * follows.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(cancelListener!=null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set here, before the framework builds the Dialog, for the no-title
        // window and theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.commonDialog);

        // Requires arguments, which build() sets; a BaseDialog created without the Builder has
        // null arguments and fails on this line.
        params = (BuildParams)getArguments().getSerializable(ARG_BUILD_PARAMS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created once per instance and shared by every button bindContent wires up.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched by reference against the fields bindContent filled; a null
            // listener just falls through to the dismiss.
            if (v == positiveButton) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            } else if (v == negativeButton) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            } else if (v == neutralButton) {
                if (neutralListener != null) {
                    neutralListener.onClick(v);
                }
            }
            // Every click dismisses whether or not a listener ran, which through onDismiss resets
            // showing and fires the dismiss listener.
            dismiss();
        }
    };

    /**
     * Clearing showing here lets the same instance be shown again after it closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        if(dismissListener!=null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The stub is needed whenever params asks for buttons; a layout without this id fails when
        // inflate is called below.
        ViewStub view_dialog_button = (ViewStub) view.findViewById(R.id.tg_dialog_button_stub);

        // Priority order: noButton beats isNeutralDialog, which beats the two-button default;
        // bindContent follows the same order so it looks up exactly the ids this inflation
        // created.
        if (params != null) {
            if (params.noButton) {
                //do nothing
            } else if (params.isNeutralDialog) {
                view_dialog_button.setLayoutResource(
                        R.layout.tg_base_dialog_fragment_button_one);
                view_dialog_button.inflate();
            } else {
                //加载取消确定dialog
                view_dialog_button.setLayoutResource(
                        R.layout.tg_base_dialog_fragment_button_two);
                view_dialog_button.inflate();

            }
        }

        //初始化内容view
        initContentView(view);

        // Runs after the stub inflation above so bindContent can find the button views.
        setupBaseLayout(view);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The self-typed parameter T lets each setter return the concrete subclass builder, so chained
     * calls keep subclass methods; the casts are unchecked and rely on each subclass passing
     * itself as T.
     */
    public abstract static class Builder<T extends Builder> {
        protected Context context;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnCancelListener cancelListener;
        protected View.OnClickListener positiveListener;
        protected View.OnClickListener neutralListener;
        protected View.OnClickListener negativeListener;
        protected BuildParams params;

        public Builder(@NonNull Context context) {
            this.context = context;
            params = new BuildParams();
        }

        /**
         * Params travel through the arguments bundle for onCreate to read back, while the five
         * listeners are set as plain fields on the instance and are not part of the arguments.
         */
        public BaseDialog build() {

            BaseDialog dialog = createDialog();
            Bundle args = new Bundle();
            args.putSerializable(ARG_BUILD_PARAMS,params);
            dialog.setArguments(args);

            dialog.setCancelListener(cancelListener);
            dialog.setDismissListener(dismissListener);
            dialog.setPositiveListener(positiveListener);
            dialog.setNeutralListener(neutralListener);
            dialog.setNegativeListener(negativeListener);
            // Cancelable comes from params, where it defaults to false, so the dialog is not
            // cancelable unless setCancelable(true) was called.
            dialog.setCancelable(params.cancelable);

            return dialog;
        }

        protected abstract BaseDialog createDialog();

        public T setBackgroundResId(@DrawableRes int backgroundResId) {
            this.params.backgroundResId = backgroundResId;
            return (T) this;
        }

        public T setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return (T) this;
        }

        public T setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return (T) this;
        }

        public T setMessageAppearance(@StyleRes int messageAppearance) {
            this.params.messageAppearance = messageAppearance;
            return (T) this;
        }

        public T setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return (T) this;
        }

        public T setNegativeText(@StringRes int negativeTextId) {
            // Without a context the text becomes an empty string, which bindContent treats as
            // unset, so the layout's own label stays.
            return setNegativeText(context == null ? "" : context.getText(negativeTextId));
        }

        public T setNegativeText(CharSequence negativeText) {
            this.params.negativeText = negativeText;
            if (this.params.isNeutralDialog) {
                LogUtils.e("Neutral Dialog already set, cant't set positive button");
            }
            return (T) this;
        }

        public T setNegativeTextAppearance(@StyleRes int negativeTextAppearance) {
            this.params.negativeTextAppearance = negativeTextAppearance;
            return (T) this;
        }

        public T setNegativeTextColor(@ColorInt int negativeTextColor) {
            this.params.negativeTextColor = negativeTextColor;
            return (T) this;
        }

        public T setNeutralListener(View.OnClickListener neutralListener) {
            this.neutralListener = neutralListener;
            return (T) this;
        }

        public T setNeutralText(@StringRes int neutralTextId) {
            return setNeutralText(context.getText(neutralTextId));
        }

        public T setNeutralText(CharSequence neutralText) {
            this.params.neutralText = neutralText;
            // Setting neutral text switches the dialog to the single-button layout; positive and
            // negative text set before or after stays in params but is not shown.
            this.params.isNeutralDialog = true;
            return (T) this;
        }

        public T setNeutralTextAppearance(@StyleRes int neutralTextAppearance) {
            this.params.neutralTextAppearance = neutralTextAppearance;
            return (T) this;
        }

        public T setNeutralTextColor(@ColorRes int neutralTextColor) {
            // Takes a color resource and resolves it at once, unlike the positive and negative
            // color setters that take a color int; a resolved value of 0 counts as unset in
            // bindContent.
            this.params.neutralTextColor = context.getResources().getColor(neutralTextColor);
            return (T) this;
        }

        public T setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return (T) this;
        }

        public T setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return (T) this;
        }

        public T setPositiveText(@StringRes int positiveTextId) {
            if (this.context == null) {
                // Without a context a fixed fallback label is used instead of the resource.
                return setPositiveText("确认");
            }else {
                return setPositiveText(context.getText(positiveTextId));
            }
        }

        public T setPositiveText(CharSequence positiveText) {
            this.params.positiveText = positiveText;
            if (this.params.isNeutralDialog) {
                LogUtils.e("Neutral Dialog already set, cant't set positive button");
            }
            return (T) this;
        }

        public T setPositiveTextAppearance(@StyleRes int positiveTextAppearance) {
            this.params.positiveTextAppearance = positiveTextAppearance;
            return (T) this;
        }

        /**
         * 0 is the unset marker, so a fully transparent color (0x00000000) cannot be applied
         * through this setter.
         */
        public T setPositiveTextColor(@ColorInt int positiveTextColor) {
            this.params.positiveTextColor = positiveTextColor;
            return (T) this;
        }

        public T setTitle(@StringRes int titleId) {
            return setTitle(context.getText(titleId));
        }

        public T setTitle(CharSequence title) {
            this.params.title = title;
            return (T) this;
        }

        public T setTitleAppearance(@StyleRes int titleAppearance) {
            this.params.titleAppearance = titleAppearance;
            return (T) this;
        }
    }

    /**
     * A zero style id means none was chosen and the view keeps its appearance; the single-argument
     * TextView.setTextAppearance used here needs API level 23 or later.
     */
    protected void applyTextAppearance(TextView view, @StyleRes int textAppearance) {
        if (textAppearance == 0) {
            return;
        }

        view.setTextAppearance(textAppearance);
    }

    /**
     * Same repeat guard as show, but the add is committed with commitAllowingStateLoss so it does
     * not throw after the host has saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (showing) {
            return;
        }
        showing = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        if (showing) {
            return;
        }

        showing = true;

        try {
            // An IllegalStateException from the framework show, such as a commit after state was
            // saved, is swallowed here; showing was already set to true above.
            super.show(manager, tag);
        }catch (IllegalStateException ex){
            //do nothing
        }
    }
}
