/*
 * Shows a full-screen dialog with a text field for a category name, used either to create a
 * category or to rename one. The caller passes the confirm listener to the constructor. setType
 * switches the title and hint between the two modes. setId stores the target id for that listener
 * to read back. Every dismissal clears the field, so each showing starts empty.
 */
package cn.soltera.wc.shopapp.activity.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;

public class EditCategoryPopupWindow extends PopupWindow {
    public static final int TYPE_NEW = 1;
    public static final int TYPE_UPDATE = 2;
    /**
     * A value for the caller; this class only stores and returns it.
     */
    private String id;


    /**
     * Starts as TYPE_NEW, but the title and hint keep the layout's text until setType is called.
     */
    private int type = TYPE_NEW;
    private View popView;
    private TextView title;
    private EditText category;
    private Button cancel;
    private Button sure;

    public EditCategoryPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_new_category, null);
        title = (TextView) popView.findViewById(R.id.tv_title);
        category = (EditText) popView.findViewById(R.id.et_category);
        cancel = (Button) popView.findViewById(R.id.btn_cancel);
        sure = (Button) popView.findViewById(R.id.btn_sure);
        // The caller's listener decides what confirming does. Nothing here dismisses on confirm,
        // so that listener must call dismiss.
        sure.setOnClickListener(listener);
        this.setContentView(popView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x60000000);
        // Resize mode lets the window shrink when the keyboard opens, so the input field stays
        // reachable.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setBackgroundDrawable(dw);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss, so the typed text is cleared too.
                EditCategoryPopupWindow.this.dismiss();
            }
        });
    }

    public EditText getCategory() {
        return category;
    }

    public void setCategory(EditText category) {
        this.category = category;
    }

    public Button getCancel() {
        return cancel;
    }

    public void setCancel(Button cancel) {
        this.cancel = cancel;
    }

    public Button getSure() {
        return sure;
    }

    public void setSure(Button sure) {
        this.sure = sure;
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        this.popView = popView;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // Values other than the two constants are stored but change no text.
        if (type == TYPE_NEW) {
            title.setText("创建分类");
            category.setHint("输入要创建的分类名称");
        } else if (type == TYPE_UPDATE) {
            title.setText("修改分类名称");
            category.setHint("请输入新的分类名称");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void dismiss() {
        // Cleared before closing, for cancel and for any dismiss the caller makes, so the next
        // showing does not carry over old input.
        category.setText("");
        super.dismiss();
    }
}
