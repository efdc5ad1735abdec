/*
 * Shows a dialog built from the dialog_loading layout, with Glide loading the R.drawable.loading
 * resource into its loadingImage view as soon as the dialog is constructed.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalbevex.tools.quicktools.R;

public class DialogLoading extends Dialog {


    /**
     * 创建
     *
     * @param context  上下文
     * @param themeResId  资源id
     */
    public DialogLoading(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);

        ImageView imageView = findViewById(R.id.loadingImage);

        Glide.with(getContext()).load(R.drawable.loading).into(imageView);

    }
}
