/*
 * Shows a back button and a list that starts empty and is filled by one request sent as the screen
 * opens. The whole response envelope is parsed into AboutModel and its data handed to the adapter.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvarix.wisdomlaw.adapter.AboutAdapter;
import com.belvarix.wisdomlaw.entity.AboutModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关于我们: the platform's entries (title and content) from sys.about.getAboutList; tapping a
 * content copies it.
 */
public class AboutActivity extends BaseActivity {
    private AboutAdapter aboutAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A null list is passed here; the rows arrive later through setList.
        aboutAdapter = new AboutAdapter(mContext, null);
        ((ListView) find(R.id.lv_about)).setAdapter(aboutAdapter);
        requestData();
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "sys.about.getAboutList");
        // The token is sent as "" when the user has never logged in.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // The whole envelope, not just its data part, is parsed, so AboutModel is expected
                // to mirror {code, msg, data}.
                AboutModel model = GsonUtils.fromJson(jsonObject.toString(), AboutModel.class);
                aboutAdapter.setList(model.getData());
            }
        });
    }
}
