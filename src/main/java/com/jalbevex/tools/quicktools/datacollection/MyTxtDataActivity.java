/*
 * Shows a read-only list of names taken from the "mytxt" JSON extra. onCreate injects the views
 * and binds an empty adapter to the RecyclerView. It then parses the extra and fills the adapter's
 * list while a non-cancelable loading dialog is shown. The back icon and the back key both close
 * the screen with a slide animation.
 */
package com.jalbevex.tools.quicktools.datacollection;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.adapter.DataTextAdapter;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.view.DialogLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_dataofmine)
@SuppressLint("NonConstantResourceId")
public class MyTxtDataActivity extends BaseActivity {

    @ViewInject(R.id.recyclerViewMyData)
    private RecyclerView recyclerViewMyData;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7,11,37));
        }

        //Progress Dialog
        DialogLoading dialogLoading = new DialogLoading(MyTxtDataActivity.this, R.style.MyDialog);

        //初始化recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewMyData.setLayoutManager(linearLayoutManager);
        recyclerViewMyData.setHasFixedSize(true);
        // The adapter keeps this list, so adding to it and calling notifyDataSetChanged shows the
        // rows.
        List<DataTextBean> listMy = new ArrayList<>();
        DataTextAdapter dataTextAdapterMy = new DataTextAdapter(listMy);
        recyclerViewMyData.setAdapter(dataTextAdapterMy);

        try {
            dialogLoading.show();
            dialogLoading.setCancelable(false);
            // Same clean-up as in DataTextActivity: backslashes and the quotes around brackets are
            // removed so an array sent as a quoted string parses as a real array.
            JSONObject jsonObject = new JSONObject(Objects.requireNonNull(getIntent().getStringExtra("mytxt")).replace("\\", "").replace("\"[", "[").replace("]\"", "]"));
            JSONArray sub = jsonObject.getJSONArray("mytxt");
            listMy.clear();
            for (int i = 0; i < sub.length(); i++) {
                JSONObject listobj = (JSONObject) sub.get(i);
                // Each entry's "txtname" is shown as the barcode text with a fixed count of 1,
                // since these rows carry no count.
                listMy.add(new DataTextBean(listobj.getString("txtname"),1));
                dataTextAdapterMy.notifyDataSetChanged();
            }
            dialogLoading.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            dialogLoading.dismiss();
        }
    }

    @Event(R.id.backIconRe_MyData)
    private void backIconRe_MyDataClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override // 监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide animation, and the key is still passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
