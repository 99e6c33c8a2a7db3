/*
 * Collects return-shipment details for a refund: the express company chosen from a server-loaded
 * popup, a tracking number, an optional remark and up to three photos. Picked photos are
 * compressed into the cache folder fzt/temp, and showCheckImg rebuilds the three slots from that
 * folder's contents. On submit, checkData validates the form. If photos exist, they upload one
 * after another: each fetches an upload policy into aliModel, puts the file, and the `call`
 * callback appends the name and starts the next file. After the last upload, requestHttpGetData
 * posts the form with the comma-joined names. currentImgIndex, listFile, sbImgUrl and postImgIndex
 * are shared by these steps.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.AliPostImginfoModel;
import com.belvarix.wisdomlaw.entity.ExpressModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.interfaces.OnChooseExpressListener;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.ImgCompress;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.widget.ChooseExpressPop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递退货
 */
public class ProductRefundLogisticsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, OnChooseExpressListener {

    private Context context;
    /**
     * Number of photos added so far, which is also the index of the slot that acts as the add
     * button; it goes up after a compression succeeds and down after a delete.
     */
    private int currentImgIndex;
    private EditText et_refund_content;
    private EditText et_express_remark;
    private TextView tv_refund_content;
    private ChooseExpressPop chooseExpressPop;
    /**
     * -1 means no express company has been chosen. checkData rejects it, so no request is sent.
     */
    private int expressId = -1;
    private List<ExpressModel> mList;
    /**
     * Photo slots by index: a filled slot shows a thumbnail, and the slot at currentImgIndex shows
     * the add icon.
     */
    private ImageView[] imgs = new ImageView[3];
    /**
     * Delete badges, paired by index with imgs and visible only over filled slots.
     */
    private ImageView[] imgr = new ImageView[3];
    /**
     * Files found in the temp folder at the last showCheckImg call; uploads follow this order.
     */
    private List<File> listFile;

    /**
     * Comma-joined upload names for f_express_pic; two photos give "dirA.jpeg,dirB.jpeg", with no
     * trailing comma.
     */
    private StringBuilder sbImgUrl;
    /**
     * Position in listFile of the file currently uploading.
     */
    private int postImgIndex;
    /**
     * Policy from the most recent sys.upload.policy reply; `call` reads its dir after the upload
     * finishes, so it names the file just uploaded.
     */
    private AliPostImginfoModel aliModel;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        viewInit();
        dataInit();
        eventInit();
    }

    private void viewInit() {
        tv_refund_content = findViewById(R.id.tv_refund_content);
        et_refund_content = findViewById(R.id.et_refund_content);
        et_express_remark = findViewById(R.id.et_express_remark);
        imgs[0] = findViewById(R.id.iv_comment_img1);
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);
        imgs[1] = findViewById(R.id.iv_comment_img2);
        imgs[1].setOnClickListener(this);
        imgs[1].setOnLongClickListener(this);
        imgs[2] = findViewById(R.id.iv_comment_img3);
        imgs[2].setOnClickListener(this);
        imgs[2].setOnLongClickListener(this);
        imgr[0] = findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        imgr[1] = findViewById(R.id.iv_comment_rep2);
        imgr[1].setOnClickListener(onclickRe);
        imgr[2] = findViewById(R.id.iv_comment_rep3);
        imgr[2].setOnClickListener(onclickRe);
    }

    private void dataInit() {
        sbImgUrl = new StringBuilder();
        listFile = new ArrayList<>();
        mList = new ArrayList<>();
        // The popup starts with an empty list and receives the server list through setmList when
        // requestHttpGetExpress replies.
        chooseExpressPop = new ChooseExpressPop(context, mList, this);
        requestHttpGetExpress();
    }

    private void eventInit() {
        findViewById(R.id.tv_pruduct_refund_ok).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_refund_content.setOnClickListener(this);
        // Clearing the temp folder at start stops photos left from an earlier visit from showing
        // up or being uploaded.
        deleteTempImg();
    }

    public void deleteTempImg() {
        File myCaptureFile = new File(context.getCacheDir() + "/fzt/temp/");
        if (myCaptureFile.exists() || myCaptureFile.isDirectory()) {
            File[] files = myCaptureFile.listFiles();
            for (int i = 0; i < files.length; i++)
                files[i].delete();
        }
    }

    private void requestHttpGetExpress(){
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "Area.getExpressList");
        String url = "";
        HttpRequest.post(this, url, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    Type type = new TypeToken<List<ExpressModel>>(){}.getType();
                    mList = GsonUtils.fromJsonList(list.toString(),type);
                    chooseExpressPop.setmList(mList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showCheckImg() {
        // Removes only a file named exactly img.jpeg; photos written by onActivityResult carry a
        // timestamp prefix, so they are kept.
        File oldfile = new File(context.getCacheDir() + "/fzt/temp/",
                "img.jpeg");
        if (oldfile.exists()) {
            oldfile.delete();
        }
        // Every slot is reset to a hidden add icon before the folder is read again, so photos
        // removed from disk disappear from the screen.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.mipmap.shopping_rated_add2);
            imgr[i].setVisibility(View.INVISIBLE);
        }

        File myCaptureFile = new File(context.getCacheDir() + "/fzt/temp/");
        if (myCaptureFile.exists() || myCaptureFile.isDirectory()) {
            listFile.clear();
            listFile.addAll(Arrays.asList(myCaptureFile.listFiles()));
            for (int i = 0; i < listFile.size(); i++) {
                // Only three slots exist, so any files past the third stay in listFile without a
                // thumbnail.
                if (i >= 3)
                    break;
                imgs[i].setVisibility(View.VISIBLE);
                imgr[i].setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(listFile.get(i).getPath())
                        .apply(GlideRequestOptions.OPTIONS_400_400)
                        .into(imgs[i]);
            }
            // Shows the add icon in the first empty slot. With one file, slot 0 has a thumbnail
            // and badge, slot 1 shows the add icon, and slot 2 stays hidden. With three files, no
            // add slot appears.
            if(listFile.size()<3){
                imgs[listFile.size()].setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_img1:
                ViewHelper.hideKeyboard(context,et_refund_content);
                // Only the add slot opens the picker, so tapping a filled slot does nothing;
                // request code 100 is the one onActivityResult handles.
                if (currentImgIndex == 0) {
                    MultiImageSelector.create().showCamera(true).count(1).single() // 单选模式
                            .start(ProductRefundLogisticsActivity.this, 100);
                }
                break;
            case R.id.iv_comment_img2:
                ViewHelper.hideKeyboard(context,et_refund_content);
                if (currentImgIndex == 1) {
                    MultiImageSelector.create().showCamera(true).count(1).single() // 单选模式
                            .start(ProductRefundLogisticsActivity.this, 100);
                }
                break;
            case R.id.iv_comment_img3:
                ViewHelper.hideKeyboard(context,et_refund_content);
                if (currentImgIndex == 2) {
                    MultiImageSelector.create().showCamera(true).count(1).single() // 单选模式
                            .start(ProductRefundLogisticsActivity.this, 100);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pruduct_refund_ok:
                if(checkData()){
                    // Cleared before each submit so a second tap uploads again from the first
                    // image and does not append to names from an earlier attempt.
                    sbImgUrl.delete(0,sbImgUrl.length());
                    postImgIndex = 0;
                    // With at least one photo, the upload chain starts at file 0 and ends by
                    // calling requestHttpGetData. With none, the form is sent at once with an
                    // empty f_express_pic.
                    if(currentImgIndex>0){
                        getPostImgInfo(listFile.get(postImgIndex).getAbsolutePath(),call);
                    }else {
                        requestHttpGetData();
                    }
                }
                break;
            case R.id.tv_refund_content:
                chooseExpressPop.showAtLocation(v,Gravity.TOP,0,0);
                break;
            default:
                break;
        }
    }

    /**
     * Upload callback given to PutFileUtils. Only what == 200 moves the chain forward; any other
     * code stops it and nothing is submitted. With two files: the first 200 makes postImgIndex 1,
     * appends "dir1.jpeg," and uploads file 1; the second makes it 2, equal to the size, so
     * "dir2.jpeg" is appended and the form is posted.
     */
    Handler.Callback call = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==200){
                postImgIndex++;
                if(postImgIndex==listFile.size()){//发布
                    sbImgUrl.append(aliModel.getDir()+".jpeg");
                    requestHttpGetData();
                }else {
                    sbImgUrl.append(aliModel.getDir()+".jpeg");
                    sbImgUrl.append(",");
                    getPostImgInfo(listFile.get(postImgIndex).getAbsolutePath(), call);
                }
            }
            return false;
        }
    };

    /**
     * Requests a fresh upload policy for each file, stores it in aliModel and uploads certPath
     * with a .jpeg suffix. callBack hears the upload result. If parsing fails, the trace is
     * printed and the chain stops.
     */
    public void getPostImgInfo(String certPath,Handler.Callback callBack){
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("_apiname", "sys.upload.policy");
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                Gson gson = new Gson();
                try {
                    JSONObject data = result.getJSONObject("data");
                    aliModel = gson.fromJson(data.toString(),AliPostImginfoModel.class);
                    PutFileUtils.putFile(ProductRefundLogisticsActivity.this, aliModel, new File(certPath), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        // Maps the pressed slot to its index; iv_comment_img1 keeps the default 0.
        int index = 0;
        switch (v.getId()) {
            case R.id.iv_comment_img2:
                index = 1;
                break;
            case R.id.iv_comment_img3:
                index = 2;
                break;
        }
        // Only filled slots, those below currentImgIndex, offer deletion. Confirming deletes the
        // file from disk and listFile, then showCheckImg redraws from the folder so later photos
        // move one slot left.
        if (currentImgIndex > index) {
            int finalIndex = index;
            MessageDialog.show(this, null, "是否删除该图片!",
                    getString(R.string.confirm), getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            listFile.get(finalIndex).delete();
                            listFile.remove(finalIndex);
                            currentImgIndex--;
                            showCheckImg();
                            return false;
                        }
                    });
        }
        return false;
    }

    /**
     * Same confirm-and-delete flow as onLongClick, triggered from the delete badges.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;
            switch (v.getId()) {
                case R.id.iv_comment_rep2:
                    index = 1;
                    break;
                case R.id.iv_comment_rep3:
                    index = 2;
                    break;
            }

            if (currentImgIndex > index) {
                int finalIndex = index;
                MessageDialog.show(ProductRefundLogisticsActivity.this, null, "确认删除!",
                        getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                listFile.get(finalIndex).delete();
                                listFile.remove(finalIndex);
                                currentImgIndex--;
                                showCheckImg();
                                return false;
                            }
                        });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results (request 100) are handled, and super is called only for them.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                List<String> list = data.getStringArrayListExtra("select_result");
                // The millisecond timestamp gives each compressed copy its own name, so several
                // photos can sit in the temp folder together.
                File bitFile = new File(context.getCacheDir().getPath() + "/fzt/temp/" + System.currentTimeMillis() + "img.jpeg");
                if(!bitFile.getParentFile().exists()){
                    bitFile.getParentFile().mkdirs();
                }
                ImgCompress.saveImg(ProductRefundLogisticsActivity.this, new File(list.get(0)), bitFile,
                        new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // The photo count rises only when compression reports 200; a
                                // failed save leaves the slots unchanged.
                                if (msg.what == 200) {
                                    showCheckImg();
                                    currentImgIndex++;
                                }
                                return false;
                            }
                        });
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestHttpGetData(){
        // The refund id comes from the Config.REFUND_ID extra of the launching intent.
        String orderNo = getIntent().getStringExtra(Config.REFUND_ID);
        Map<String, String> map = new HashMap<>();
        map.put("_mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("id",orderNo+"");//退款id
        map.put("f_expressnumber",et_refund_content.getText().toString()+"");//快递单号
        // checkData already rejects -1, so this guard only matters if the method is reached some
        // other way.
        if(expressId != -1){
            map.put("f_expressid",expressId+"");
        }
        // The remark is sent only when it is non-empty; the tracking number and photo list are
        // always sent.
        if(et_express_remark.getText().toString() != null&&!"".equals(et_express_remark.getText().toString()))
            map.put("f_express_remark",et_express_remark.getText().toString()+"");//备注 可无值
        map.put("f_express_pic",sbImgUrl.toString()+"");//快递凭证 可无值
        map.put("_apiname", "Order.retrunExpress");
        String url = "";
        HttpRequest.post(this, url, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                // On success, shows a toast and closes the screen.
                ToastUtils.showShort("操作成功");
                finish();
            }
        });
    }

    private boolean checkData(){
        // Requires both a shown company name and a chosen id, then a non-empty tracking number.
        // The text is not trimmed, so a lone space passes.
        if(tv_refund_content.getText().toString() == null ||tv_refund_content.getText().toString().equals("") ||expressId == -1){
            ToastUtils.showShort("请选择快递");
            return false;
        }
        if(et_refund_content.getText().toString() == null ||et_refund_content.getText().toString().equals("")){
            ToastUtils.showShort("快递单号不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_refund_logistics;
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
    public void onChooseExpress(ExpressModel express) {
        expressId  = express.getId();
        tv_refund_content.setText(express.getF_companyname());
    }
}
