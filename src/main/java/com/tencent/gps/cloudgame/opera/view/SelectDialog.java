/*
 * A single-choice list dialog: it shows an optional title and one row per string, each row with a
 * radio button, and tapping a row checks it, passes its index and text to the callback, and closes
 * the dialog. The Builder writes fields straight into a themed SelectDialog, and create() hands
 * back that same object. Views are looked up in onCreate, which Dialog runs during the first show,
 * so show() calls super.show() before the private show(SelectDialog) that fills the title and
 * rows. Every show rebuilds all rows from the current contents list.
 */
package com.tencent.gps.cloudgame.opera.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.gps.cloudgame.opera.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 下拉列表
 */
public class SelectDialog extends Dialog {

    /**
     * Kept so each row can be inflated with LayoutInflater.from(context).
     */
    private Context context;
    private Button btn_cancel;
    private TextView titleView;
    private LinearLayout contentLayout;
    /**
     * Holds one radio button per row in row order, so position i matches contents index i;
     * select() walks this list.
     */
    private List<RadioButton> radioButtons =  new ArrayList<>();
    /**
     * Row to check when the rows are built; the default -1, or any value outside 0..size-1, leaves
     * every row unchecked. Only the Builder sets it, and a tap does not update it, so showing
     * again checks the Builder's index.
     */
    private int selectIndex = -1;

    private String title;
    private List<String> contents;
    private SelectCallback selectCallback;

    public SelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_layout);
        titleView = findViewById(R.id.title);
        contentLayout = findViewById(R.id.content);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void fullScreenImmersive() {
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    @Override
    public void show() {
        // super.show() must come first: it triggers onCreate, which assigns titleView and
        // contentLayout, and those would still be null otherwise.
        super.show();
        show(this);
    }

    private void show(final SelectDialog dialog) {
        // A null or empty title leaves whatever text the layout already gives the title view.
        if (!TextUtils.isEmpty(dialog.title)) {
            dialog.titleView.setText(dialog.title);
        }
        radioButtons.clear();
        contentLayout.removeAllViews();
        if (dialog.contents != null && dialog.contents.size() > 0) {
            int allSize = dialog.contents.size();
            for (int i = 0; i < allSize; i++) {
                String content = dialog.contents.get(i);
                View contentView = LayoutInflater.from(this.context).inflate(R.layout.select_item, null);
                // The tag stores the row's position, which the click listener reads back as its
                // index.
                contentView.setTag(i);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception in the handler is printed and swallowed; because dismiss()
                        // comes last, the dialog then stays open.
                        try {
                            int index = (int) v.getTag();
                            select(index);
                            // The text is read from contents when the row is tapped, not taken
                            // from the string captured while building.
                            String content = contents.get(index);
                            if (null != selectCallback) {
                                selectCallback.select(index, content);
                            }
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                TextView textView = contentView.findViewById(R.id.select_content);
                textView.setText(content);
                RadioButton radioButton = contentView.findViewById(R.id.radio);
                // Example: with selectIndex 2 and three strings, only the third row starts
                // checked.
                if (selectIndex == i) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                // radioButtons and contentLayout are cleared above, so showing the same instance
                // again builds one set of rows.
                radioButtons.add(radioButton);
                contentLayout.addView(contentView);
            }
        }
        // Width fills the screen and height wraps the rows; this runs after super.show() so it
        // applies to the live window.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Checks the radio at index and unchecks every other one; an index outside the list unchecks
     * them all.
     */
    private void select(int index) {
        if (radioButtons != null) {
            for (int i = 0, size = radioButtons.size(); i < size; i++) {
                boolean isSelect = (i == index);
                radioButtons.get(i).setChecked(isSelect);
            }
        }

    }

    public static class Builder {
        private SelectDialog selectDialog;

        public Builder(Context context) {
            // Each Builder makes exactly one dialog, using the WgDialog theme constructor.
            selectDialog = new SelectDialog(context, R.style.WgDialog);
        }

        //设置标题
        public Builder setTitle(String title) {
            selectDialog.title = title;
            return this;
        }

        //设置选项list
        public Builder setAdapter(List<String> contents) {
            selectDialog.contents = contents;
            return this;
        }

        //设置默认选中项
        public Builder setSelect(int selectIndex) {
            selectDialog.selectIndex = selectIndex;
            return this;
        }

        //选中回调
        public Builder setSelectCallback(SelectCallback selectCallback) {
            selectDialog.selectCallback = selectCallback;
            return this;
        }

        /**
         * Returns the same instance every time, so calling create() twice does not give two
         * dialogs.
         */
        public SelectDialog create() {

            return selectDialog;
        }

    }

    public interface SelectCallback {
        /**
         * Receives the tapped row's position and the string at that position in contents.
         */
        void select(int index, String string);
    }

}
