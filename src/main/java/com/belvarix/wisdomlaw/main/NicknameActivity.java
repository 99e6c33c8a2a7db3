/*
 * Lets the user edit their nickname. The field is prefilled from the stored user model, a text
 * watcher keeps the nickName field in sync and trims input past a 16-unit limit, and the confirm
 * button posts the new name to the user.user.updateInfo API. On a success response a toast is
 * shown and the screen closes; the back button closes it without sending anything.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NicknameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_nickname;
    private TextView confirm_btn;

    /**
     * Latest text of the edit field, written by onTextChanged. It stays null until the text first
     * changes, which confirm treats the same as empty.
     */
    private String nickName;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findViewById(R.id.iv_back).setOnClickListener(this);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.addTextChangedListener(this);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);

        // Runs after the watcher is attached, so setting the stored nickname fires onTextChanged
        // and fills nickName. An unchanged prefilled name can then be submitted.
        showData();
    }

    private void showData() {
        UserModel userModel = AppPrefer.getUserModel(mContext);

        et_nickname.setText(userModel.getData().getUserinfo().getNickname());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Null or empty text gets a warning toast, and no request is sent.
                if (nickName == null || nickName.equals("")) {
                    FancyToast.showToast(mContext, "请输入姓名", FancyToast.WARNING, true);
                    return;
                }
                changePersonData();
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void changePersonData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_apiname", "user.user.updateInfo");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("nickname", nickName + "");
        HttpRequest.post(NicknameActivity.this, "", map, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {

                    // The screen closes only after the server reports success; on failure it stays
                    // open with the typed name.
                    FancyToast.showToast(mContext, getString(R.string.change_success), FancyToast.SUCCESS, true);
                    finish();

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int error, String msg) {
                super.requestFailure(error, msg);
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nickName = et_nickname.getText().toString();
        Editable editable = et_nickname.getText();
        String str = editable.toString();
        // The cursor end is saved before any truncation so it can be restored after setText moves
        // it.
        int selEndIndex = Selection.getSelectionEnd(editable);
        int calculateLength = 0;
        // Limit the nickname to 16 units; characters outside ' '..'z' count as two
        for (int i = 0; i < nickName.length(); i++) {
            char temp = nickName.charAt(i);
            // For example, "abc" counts 3, while each CJK character counts 2, so eight of them
            // reach exactly 16 and a ninth makes 18.
            if (temp >= 32 && temp <= 122) {
                calculateLength += 1;
            } else {
                calculateLength += 2;
            }
            Log.e("onTextChanged: ", calculateLength + "....");
            if (calculateLength > 16) {
                // substring(0, i) keeps every character before the one that crossed the limit, so
                // the total stays at or under 16.
                String newStr = str.substring(0, i);
                et_nickname.setText(newStr);
                editable = et_nickname.getText();
                int newLen = editable.length();
                // The saved cursor may lie past the shortened text, so it is clamped to the new
                // length before being set.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_nickname;
    }

}
