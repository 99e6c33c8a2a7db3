/*
 * Shows the signed-in user's profile page: nickname, username, role labels, head picture and three
 * amounts, along with buttons that open related screens. Each onResume calls showUserInfo, which
 * does nothing without a stored mtoken and otherwise posts user.index.main, saves the whole
 * response in AppPrefer under userinfo and then redraws the views from AppPrefer.getUserModel. A
 * failure with code 104 clears every stored preference and sends the user to LoginActivity. Most
 * taps simply start an activity; the member and authentication entries first require a token.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.AboutActivity;
import com.belvarix.wisdomlaw.main.AddressManagerActivity;
import com.belvarix.wisdomlaw.main.ApplyPartnerActivity;
import com.belvarix.wisdomlaw.main.AuthenticationActivity;
import com.belvarix.wisdomlaw.main.GugaiGuquanActivity;
import com.belvarix.wisdomlaw.main.HelpCenterActivity;
import com.belvarix.wisdomlaw.main.LoginActivity;
import com.belvarix.wisdomlaw.main.MineSettingActivity;
import com.belvarix.wisdomlaw.main.MyBalanceActivity;
import com.belvarix.wisdomlaw.main.MyCodeActivity;
import com.belvarix.wisdomlaw.main.MyMemberActivity;
import com.belvarix.wisdomlaw.main.MyTeamActivity;
import com.belvarix.wisdomlaw.main.OrderModuleActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.WebviewActivity;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.kongzue.stacklabelview.StackLabel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainMineFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_userid;
    private TextView nickname_tv;
    private RoundedImageView image;
    private TextView tv_order3;
    private TextView tv_order4;
    private TextView tv_amount1;
    private TextView tv_amount2;
    private TextView tv_amount3;
    private StackLabel stackLabelView;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views are looked up once here; setData writes to these fields after each successful
        // request, so they must be set before the first onResume.
        tv_userid = (TextView) find(R.id.tv_userid);
        nickname_tv = (TextView) find(R.id.nickname_tv);
        image = (RoundedImageView) find(io.rong.imlib.R.id.image);
        find(R.id.rl_head).setOnClickListener(this);
        find(R.id.tv_set).setOnClickListener(this);
        find(R.id.tv_invite).setOnClickListener(this);
        find(R.id.goto_huiyuan).setOnClickListener(this);
        find(R.id.tv_lianxi).setOnClickListener(this);
        find(R.id.tv_tab1).setOnClickListener(this);
        find(R.id.tv_tab2).setOnClickListener(this);
        find(R.id.tv_tab3).setOnClickListener(this);

        find(R.id.rl_my_order).setOnClickListener(this);
        find(R.id.rl_my_address).setOnClickListener(this);
        find(R.id.tv_order2).setOnClickListener(this);
        find(R.id.rl_help).setOnClickListener(this);
        find(R.id.rl_yszc).setOnClickListener(this);
        tv_order3 = (TextView) find(R.id.tv_order3);
        tv_order3.setOnClickListener(this);
        tv_order4 = (TextView) find(R.id.tv_order4);
        tv_order4.setOnClickListener(this);
        tv_amount1 = (TextView) find(R.id.tv_amount1);
        tv_amount2 = (TextView) find(R.id.tv_amount2);
        tv_amount3 = (TextView) find(R.id.tv_amount3);
        stackLabelView = (StackLabel) find(R.id.stackLabelView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_invite:
                startActivity(new Intent(mContext, MyCodeActivity.class));
                break;
            case R.id.goto_huiyuan:
                // Without a stored token the tap is ignored; with one, a user whose is_server
                // value is "0" gets a toast instead of MyMemberActivity.
                String mtoken = AppPrefer.getInstance(mContext).getString("mtoken", "");
                if (mtoken.isEmpty()) {
                    return;
                }
                UserModel userModel = AppPrefer.getUserModel(mContext);
                if (userModel.getData().getUserinfo().getIs_server().equals("0")) {
                    FancyToast.showToast(mContext, "请先购买套餐", FancyToast.INFO, true);
                    return;
                }
                startActivity(new Intent(getActivity(), MyMemberActivity.class));
                break;
            case R.id.rl_head:
                break;
            case R.id.rl_my_order:
                startActivity(new Intent(getActivity(), OrderModuleActivity.class));
                break;
            case R.id.rl_my_address:
                startActivity(new Intent(getActivity(), AddressManagerActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(getActivity(), HelpCenterActivity.class));
                break;
            case R.id.tv_tab1:
                startActivity(new Intent(getActivity(), GugaiGuquanActivity.class));
                break;
            case R.id.tv_lianxi:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_tab3:
                startActivity(new Intent(getActivity(), MyBalanceActivity.class));
                break;
            case R.id.tv_order2:
                // This reuses the mtoken variable declared in the goto_huiyuan case, since all
                // cases of a switch share one scope; an empty token ignores the tap.
                mtoken = AppPrefer.getInstance(mContext).getString("mtoken", "");
                if (mtoken.isEmpty()) {
                    return;
                }
                startActivity(new Intent(mContext, AuthenticationActivity.class));
                break;
            case R.id.tv_order3:
                startActivity(new Intent(mContext, ApplyPartnerActivity.class));
                break;
            case R.id.tv_order4:
                startActivity(new Intent(mContext, MyTeamActivity.class));
                break;
            case R.id.rl_yszc:
                // The privacy page opens in WebviewActivity through the url extra.
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", "http://app.example//Introduction/index/privacy");
                startActivity(intent);
                break;
            case R.id.tv_set:
                startActivity(new Intent(mContext, MineSettingActivity.class));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume refreshes the page after the user returns from any screen opened
        // here, such as settings or login.
        showUserInfo();
    }

    public void showUserInfo() {
        // With no token no request is sent, and the views keep whatever they showed before.
        String mtoken = AppPrefer.getInstance(mContext).getString("mtoken", "");
        if (mtoken.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.index.main");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // The raw response is stored before setData, which renders from
                    // AppPrefer.getUserModel rather than from this JSONObject; any exception while
                    // rendering is caught and logged.
                    AppPrefer.getInstance(mContext).put("userinfo", jsonObject.toString());
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // Code 104 wipes every stored preference, the token included, then opens
                // LoginActivity with the extra event set to 1.
                if (code == 104) {
                    AppPrefer.getInstance(mContext).clear();
                    startActivity(new Intent().putExtra("event", 1).setClass(mContext, LoginActivity.class));
                }
            }
        });
    }

    private void setData() {
        // A null model leaves all views unchanged.
        UserModel model = AppPrefer.getUserModel(mContext);
        if (model == null) {
            return;
        }
        nickname_tv.setText(model.getData().getUserinfo().getNickname());
        tv_userid.setText(model.getData().getUserinfo().getUsername());
        // The label strip appears only when the user has at least one role name; an empty rolename
        // list hides it.
        if (model.getData().getUserinfo().getRolename().size() > 0) {
            stackLabelView.setVisibility(View.VISIBLE);
            stackLabelView.setLabels(model.getData().getUserinfo().getRolename());
        } else {
            stackLabelView.setVisibility(View.GONE);
        }
        // The head picture loads through Glide with the PATIENT_HEAD options from
        // GlideRequestOptions.
        Glide.with(mContext).load(model.getData().getUserinfo().getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(image);
        // The three amounts are shown as the model returns them, with no formatting.
        tv_amount1.setText(model.getData().getUserinfo().getStockamount());
        tv_amount2.setText(model.getData().getUserinfo().getMarketvalueamount());
        tv_amount3.setText(model.getData().getUserinfo().getCashamount());
    }
}
