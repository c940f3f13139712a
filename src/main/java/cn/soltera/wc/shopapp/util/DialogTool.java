/*
 * Builds the app's popup dialogs from layout resources, plus custom toasts, a list picker and a
 * bare spinner popup. Every Dialog starts in newDialog, which shows it at once and stretches it to
 * full width; createDialog(context, type) then swaps in the layout for the type. The other
 * overloads funnel down: resource-ID variants resolve strings, then the String/Spanned
 * createDialog fills icon, title, body and up to two buttons that dismiss the dialog. The
 * createToast variants feed that method the one-button layout with a default title and close text,
 * while showToast and createPopCenterProgress use Toast and PopupWindow instead.
 */
package cn.soltera.wc.shopapp.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;

public class DialogTool {
    /**
     * 单按钮对话框
     */
    public static final int DIALOG_ONEBUTTON = 0;
    /**
     * 双按钮对话框
     */
    public static final int DIALOG_TWOBUTTON = 1;
    /**
     * 下拉框
     */
    public static final int DIALOG_SPINNER = 2;

    /**
     * 对话框类型－投注彩票选择表单
     */
    public static final int DIALOG_BET_LOTTERY = 3;

    /**
     * 对话框类型-进度提示
     */
    public static final int DIALOG_PROGRESS = 4;

    /**
     * 对话框类型-下载
     */
    public static final int DIALOG_DOWNLOAD = 5;

    /**
     * 对话框类型-提交一起买
     */
    public static final int DIALOG_BET_TOGETHER = 6;

    /**
     * 对话框类型-投注彩票一起买用户选择表单
     */
    public static final int DIALOG_TOGETHER_USERS = 7;

    /**
     * dialog公共属性设置
     *
     * @param context
     * @return Dialog，Dialog的宽度填充屏幕宽度，高度包裹内容
     */
    private static Dialog newDialog(Context context) {
        // Themed dialog; show() runs before the window is adjusted, so every dialog this class
        // returns is already on screen when the caller gets it.
        Dialog dialog = new Dialog(context, R.style.FullHeightDialogTheme);
        dialog.show();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();

        window.setAttributes(wl);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.CENTER);
        // Fills the screen width and wraps content height; the gravity set just above is replaced
        // by CENTER_HORIZONTAL next, and createDialog(context, type) sets CENTER again for each
        // type it handles.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // 對齊方式
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        // 透明度
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        // 触摸对话框外部可取消
        dialog.setCanceledOnTouchOutside(true);
        // Outside-touch cancel stays on for most types; the download and progress variants switch
        // it off.
        return dialog;
    }

    /**
     * 根据类型创建
     *
     * @param context
     * @param type    类型
     * @return Dialog
     */
    public static Dialog createDialog(Context context, int type) {
        Dialog dialog = newDialog(context);
        // DIALOG_BET_LOTTERY, DIALOG_BET_TOGETHER and DIALOG_TOGETHER_USERS have no case here, so
        // those types return the shown dialog with no content view set and only horizontal
        // centering.
        switch (type) {
            case DIALOG_ONEBUTTON:
                dialog.getWindow().setContentView(R.layout.dialog_onebutton);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
            case DIALOG_TWOBUTTON:
                dialog.getWindow().setContentView(R.layout.dialog_twobutton);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
            case DIALOG_PROGRESS:
                dialog.getWindow().setContentView(R.layout.dialog_progress);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
            case DIALOG_SPINNER:
                dialog.getWindow().setContentView(R.layout.dialog_spinner);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
            case DIALOG_DOWNLOAD:
                dialog.getWindow().setContentView(R.layout.dialog_download);
                dialog.getWindow().setGravity(Gravity.CENTER);
                // Overrides the outside-touch cancel set in newDialog, so a download dialog closes
                // only through the back key or code.
                dialog.setCanceledOnTouchOutside(false);
                break;

        }
        return dialog;
    }

    /**
     * 创建进度提示对话框
     *
     * @param context
     * @param text
     * @return Dialog
     */
    public static Dialog createProgressDialog(Context context, String text) {
        Dialog dialog = createDialog(context, DIALOG_PROGRESS);
        // Looks the label up in the progress layout; a null text keeps whatever text the layout
        // defines.
        TextView textView = (TextView) dialog.findViewById(R.id.textView);
        if (textView != null) {
            if (text != null) {
                textView.setText(text);
            }
        }
        // Same outside-touch override as the download type, applied after creation.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 根据图片/标题/内容/按钮/图标 创建
     *
     * @param context
     * @param iconres                    图标
     * @param type                       类型
     * @param title                      标题
     * @param content                    内容
     * @param leftButtonContent          左按钮内容
     * @param leftButtongDrawableIndex   左按钮图片
     * @return Dialog
     */
    public static Dialog createDialog(Context context, int iconres, int type, int title, int content, int leftButtonContent, int leftButtongDrawableIndex) {
        // Passes -1 as the right button text, which the resource-ID overload treats as no right
        // button, so only the left button is filled.
        return createDialog(context, iconres, type, title, content, leftButtonContent, leftButtongDrawableIndex, -1, -1);
    }

    /**
     * 创建提示框
     *
     * @param context
     * @param message 消息提示
     * @return Dialog
     */
    public static Dialog createToast(Context context, String message) {
        // A null message yields null and no dialog is created; otherwise the string is parsed as
        // HTML, so tags such as <br> in the message are rendered.
        if (message != null) {
            if (message.length() > 0) {
                return createToast(context, Html.fromHtml(message));
            } else {
                return createToast(context, Html.fromHtml(""));
            }
        }
        return null;
    }

    /**
     * 创建Toast
     *
     * @param context
     * @param title   标题
     * @param message 消息提示
     * @return Dialog
     */
    public static Dialog createToast(Context context, String title, Spanned message) {
        // -1 leaves the button without a drawable; the button label is the close string resource
        // and the normal font size is used.
        return createToast(context, title, message, -1, context.getResources().getString(R.string.btn_str_close), false);
    }

    /**
     * 创建Toast
     *
     * @param context
     * @param message 消息提示
     * @param bgDrawableIndex 按钮图标
     * @param smallFont use small font
     * @return Dialog
     */
    public static Dialog createToast(Context context, Spanned message,
                                     int bgDrawableIndex, boolean smallFont) {
        // Supplies the warm-notice string resource as the title and the close string as the button
        // text.
        return createToast(context, context.getResources().getString(R.string.title_warm_notice), message, bgDrawableIndex, context.getResources().getString(R.string.btn_str_close), smallFont);
    }

    /**
     * 创建Toast
     *
     * @param context
     * @param title   标题
     * @param message 消息提示
     * @param bgDrawableIndex 按钮图标
     * @param rightButtonContent 按钮内容
     * @param smallFont use small font
     * @return Dialog
     */
    public static Dialog createToast(Context context, String title,
                                     Spanned message, int bgDrawableIndex, String rightButtonContent, boolean smallFont) {
        // The right-button text goes in as the left-button argument and the right button gets
        // null, so the one-button layout's left button carries that text with bgDrawableIndex as
        // its drawable.
        final Dialog dialog = createDialog(context, R.drawable.icon_alert, DIALOG_ONEBUTTON, title, message, rightButtonContent, bgDrawableIndex, null, -1);
        if (smallFont) {
            TextView textMsg = (TextView) dialog
                    .findViewById(R.id.text_popwindows_content);
            // setTextSize(float) uses sp units, so the body text becomes 12sp.
            textMsg.setTextSize(12);
        }

        Button bt = (Button) dialog
                .findViewById(R.id.button_pop_onebutton_left);
        // Sets the dismiss listener again, which also covers a null rightButtonContent, where
        // createDialog leaves the button untouched.
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        return dialog;
    }

    /**
     * 创建Toast
     *
     * @param context
     * @param message 消息提示
     * @return Dialog
     */
    public static Dialog createToast(Context context, Spanned message) {
        // The alert icon resource is passed as bgDrawableIndex, so it appears as the close
        // button's left drawable as well as the dialog icon.
        return createToast(context, message, R.drawable.icon_alert, false);
    }

    /**
     * 根据图片/标题/内容/按钮/图标创建
     *
     * @param context
     * @param iconres
     * @param type
     * @param title
     * @param content
     * @param leftButtonContent
     * @param leftButtongDrawableIndex
     * @param rightButtonContent
     * @param rightButtongDrawableIndex
     * @return Dialog
     */
    public static Dialog createDialog(Context context, int iconres, int type, int title, int content, int leftButtonContent, int leftButtongDrawableIndex, int rightButtonContent, int rightButtongDrawableIndex) {
        String titleContent = null;
        Spanned contentContent = null;
        String leftContent = null;
        String rightContent = null;

        // Title and content IDs are resolved only when positive; button IDs are resolved whenever
        // they are not -1. Unresolved values stay null, and the String overload then leaves those
        // views as the layout defines them.
        if (title > 0) {
            titleContent = context.getResources().getString(title);
        }
        if (content > 0) {
            contentContent = Html.fromHtml(context.getResources().getString(content));
        }

        if (leftButtonContent != -1) {
            leftContent = context.getResources().getString(leftButtonContent);
        }
        if (rightButtonContent != -1) {
            rightContent = context.getResources().getString(rightButtonContent);
        }

        return createDialog(context, iconres, type, titleContent, contentContent, leftContent, leftButtongDrawableIndex, rightContent, rightButtongDrawableIndex);
    }

    /**
     * 根据图片/标题/内容/按钮/图标  创建
     *
     * @param context
     * @param iconres                    图标
     * @param type                       类型
     * @param title                      标题
     * @param content                    内容
     * @param leftButtonContent          左按钮内容
     * @param leftButtongDrawableIndex   左按钮图片
     * @param rightButtonContent         右按钮内容
     * @param rightButtongDrawableIndex  右按钮图片
     * @return Dialog
     */
    public static Dialog createDialog(Context context, int iconres, int type,
                                      String title, Spanned content, String leftButtonContent,
                                      int leftButtongDrawableIndex, String rightButtonContent,
                                      int rightButtongDrawableIndex) {

        // 设置内容及按钮
        final Dialog dialog = createDialog(context, type);

        // 图标
        if (iconres == -1) {
            // iconres -1 clears the image by setting resource 0; any other value is shown as
            // given.
            ImageView icon = (ImageView) dialog.findViewById(R.id.icon_popwindows);
            icon.setImageResource(0);
        } else {
            ImageView icon = (ImageView) dialog.findViewById(R.id.icon_popwindows);
            icon.setImageResource(iconres);
        }
        // 标题
        if (title != null) {
            TextView text = (TextView) dialog.findViewById(R.id.hint_popwindows);
            text.setText(title);
        }
        // 内容
        if (content != null) {
            TextView text = (TextView) dialog.findViewById(R.id.text_popwindows_content);
            text.setText(content);
        }
        // 左按钮内容
        if (leftButtonContent != null) {
            Button bt = (Button) dialog.findViewById(R.id.button_pop_onebutton_left);
            // Drawable index -1 leaves the button's drawables untouched; any other value replaces
            // them, and 0 both removes them and zeroes the padding, giving a text-only button.
            if (leftButtongDrawableIndex != -1) {
                bt.setCompoundDrawablesWithIntrinsicBounds(leftButtongDrawableIndex, 0, 0, 0);
            }
            if (leftButtongDrawableIndex == 0) {
                bt.setPadding(0, 0, 0, 0);
            }
            bt.setText(leftButtonContent);
            // Each configured button only dismisses the dialog; a caller that needs another action
            // has to replace this listener after the call.
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // 右按钮内容
        if (rightButtonContent != null) {
            // Looked up by its own ID in whatever layout the type chose; the same -1 and 0
            // drawable rules as the left button apply.
            Button bt = (Button) dialog.findViewById(R.id.button_pop_onebutton_right);
            if (rightButtongDrawableIndex != -1) {
                bt.setCompoundDrawablesWithIntrinsicBounds(rightButtongDrawableIndex, 0, 0, 0);
            }
            if (rightButtongDrawableIndex == 0) {
                bt.setPadding(0, 0, 0, 0);
            }
            bt.setText(rightButtonContent);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    /***
     * 显示正在加载
     *
     * @param context
     */
    public static void waitLoding(Context context) {
        // Shows a fixed loading text as a long toast; this creates no dialog that could be
        // dismissed later.
        showToast(context, "正在加载中...", true);
    }

    /**
     * 创建下拉列表对话框
     *
     * @param context
     * @param title
     * @param data
     * @param select
     * @return Dialog
     */
    public static Dialog showSpinnerDialog(Context context, String title, String[] data, int select) {
        Dialog dialog = createDialog(context, DIALOG_SPINNER);
        TextView textView = (TextView) dialog.findViewById(R.id.textview_title);
        if ((textView != null) && (title != null)) {
            textView.setText(title);
        }
        ListView listView = (ListView) dialog.findViewById(R.id.listView_item);
        if ((listView != null) && (data != null)) {
            // Single-choice list; a negative select falls back to the first row, e.g. -1 checks
            // row 0. No item click listener is attached here.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_dropdown_item, data);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(adapter);
            listView.setItemChecked((select < 0) ? 0 : select, true);
        }
        return dialog;
    }

    /**
     * get String array Position
     *
     * @param data
     * @param str
     * @return index(-1/>=0)
     */
    public static int getIndex(String[] data, String str) {
        int i = -1;
        // Linear scan that returns the first equal element; a null str never matches, so the
        // result is then -1.
        for (i = 0; i < data.length; i++) {
            if (data[i].equals(str)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Show Toast
     *
     * @param context
     * @param text
     * @param longlen
     */
    public static void showToast(Context context, String text, boolean longlen) {
        // Toast with a custom inflated view instead of the default text toast; longlen picks
        // LENGTH_LONG, otherwise LENGTH_SHORT.
        Toast result = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since a Toast view has no container to attach to.
        View v = inflater.inflate(R.layout.dialog_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.textview_message);
        tv.setText(text);
        result.setView(v);
        result.setDuration(longlen ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        result.show();
    }

    /**
     * 添加菊花
     *
     * @param context
     * @return PopupWindow
     */
    public static PopupWindow createPopCenterProgress(Context context) {
        ProgressBar pb = new ProgressBar(context);

        pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Wraps a default indeterminate ProgressBar in a wrap-content popup; the popup is returned
        // unshown, so the caller positions, shows and later dismisses it.
        PopupWindow popupWindow = new PopupWindow(pb,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
