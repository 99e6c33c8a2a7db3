/*
 * Runs the screen where a buyer asks for a refund, or for a return with refund, on one product of
 * an order, and then posts that request to the server. The global Config.REFUND_ID picks the mode:
 * dataInit lays out the screen and the reason list for it, and the service picker rewrites it and
 * calls dataInit again. Up to three photos are compressed into a cache temp folder, and
 * showCheckImg rebuilds listFile and the photo slots from that folder's listing. On submit, photos
 * are uploaded one after another through the call handler, which gathers their names in sbImgUrl
 * and calls requestRetunMoney after the last one; with no photos that method is called at once.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.AliPostImginfoModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.ImgCompress;
import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.widget.AddSubtractNumView;
import com.belvarix.wisdomlaw.widget.ChooseRetuanMoneyReasonPop;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

/**
 * description: 退款申请页
 */
public class ProductOrderRefundActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private RelativeLayout relative_service;
    private TextView tv_select_service;
    private RelativeLayout relative_product;
    private TextView tv_return_goods;
    private TextView tv_refund_reason;
    private RelativeLayout num_layout;
    private TextView tv_refund_money;
    private RelativeLayout relative_reason;
    private TextView tv_pruduct_refund_ok;
    private Context context;
    /**
     * Index 0 is the return-and-refund choice: picking it sets Config.REFUND_ID to "2", and any
     * other pick sets "1".
     */
    private String[] services = {"退款退货", "仅退款"};
    /**
     * Picker for the two entries of services, built once in viewInit.
     */
    private ChooseRetuanMoneyReasonPop servicecrmrp;
    private String orderNo;//订单号
    private AddSubtractNumView asnv;
    /**
     * Quantity bought, read from the intent (1 when absent); it caps and presets the return
     * quantity and scales the amounts shown.
     */
    private int productNum;
    private String productId, skuId = "0";
    private String refundType;
    /**
     * Unit cash price and unit points from the intent, each 0 when absent; the refund shown is
     * these times the chosen quantity.
     */
    private double money, bull;
    /**
     * Comma-joined names of the uploaded photos, sent as images; e.g. two uploads give
     * "a.jpeg,b.jpeg". It is emptied again when a request finishes.
     */
    private StringBuilder sbImgUrl;
    //申请退货退款添加的图片
    private ImageView[] imgs = new ImageView[3]; //图片组件
    private ImageView[] imgr = new ImageView[3]; //删除图片按钮
    /**
     * The count also names the slot that acts as the add button: with two photos, only a tap on
     * the third slot opens the picker.
     */
    private int currentImgIndex; //当前已添加图片数
    /**
     * Photo files in the cache temp folder, refilled from the folder listing by showCheckImg;
     * position i matches slot i.
     */
    private List<File> listFile;
    private TextView tv_title;
    /**
     * Reason popup for the current mode; dataInit builds a fresh one with that mode's reasons each
     * time it runs.
     */
    private ChooseRetuanMoneyReasonPop crmrp;
    /**
     * Reason picked in the popup; empty means none picked, which blocks submitting. dataInit
     * clears it on each mode switch.
     */
    private String reason;
    private EditText remark_tv;
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Upload policy of the file being uploaded; each getPostImgInfo call replaces it and call
     * reads its dir after the upload, so uploads must run one at a time.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Position in listFile of the file now being uploaded; call moves it on and requestFinish sets
     * it back to 0.
     */
    private int postImgIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_order_refund;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // Views are bound before dataInit runs, since it writes to them.
        viewInit();
        dataInit();
    }

    private void dataInit() {
        // 切换服务类型时保留已添加的图片
        if (listFile == null) listFile = new ArrayList<>();
        crmrp = new ChooseRetuanMoneyReasonPop(this);
        // The caller sets this global before opening the screen; "2" means return with refund, and
        // every other value falls into the refund-only branch.
        refundType = Config.REFUND_ID;
        // Cleared so that a reason picked in the other mode can't be submitted; the user must pick
        // again.
        reason = "";

        if (refundType.equals("2")) {
            tv_title.setText("申请退货");
            tv_select_service.setText("退货退款");
            // Return mode hides relative_product and shows the quantity stepper; refund-only mode
            // does the reverse.
            relative_product.setVisibility(View.GONE);
            tv_return_goods.setText("退货原因");
            tv_refund_reason.setText("请选择退货原因");
            num_layout.setVisibility(View.VISIBLE);

            String[] reason = {"功能缺失", "外观/型号/参数与描述不符", "软件故障", "性能故障",
                    "假冒品牌", "多拍/错拍/不想要", "商品少件/破损/污渍等", "服务承诺", "卖家发错货", "其他"};
            crmrp.setData(reason);
        } else {
            tv_title.setText("申请退款");
            tv_select_service.setText("仅退款");
            relative_product.setVisibility(View.VISIBLE);
            tv_return_goods.setText("退款原因");
            tv_refund_reason.setText("请选择退款原因");
            num_layout.setVisibility(View.GONE);
            String[] reason = {"快递无跟踪记录", "拍错/多拍/不想要", "空包裹/少货", "快递一直未送到", "未按约定时间发货", "其他"};
            crmrp.setData(reason);
        }
    }

    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        Intent intent = getIntent();
        // The stepper's maximum and default come from productNum, and the request sends orderno,
        // productid and skuid as they are read here.
        productNum = intent.getIntExtra("productNum", 1);
        productId = intent.getStringExtra("productid");
        orderNo = intent.getStringExtra("orderno");
        skuId = intent.getStringExtra("skuid");
        money = intent.getDoubleExtra("money", 0.00);
        bull = intent.getDoubleExtra("bull", 0.00);
        relative_service = (RelativeLayout) findViewById(R.id.relative_service);
        relative_service.setOnClickListener(this);
        tv_select_service = (TextView) findViewById(R.id.tv_select_service);
        relative_product = (RelativeLayout) findViewById(R.id.relative_product);
        tv_return_goods = (TextView) findViewById(R.id.tv_return_goods);
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        remark_tv = (EditText) findViewById(R.id.et_remark);
        num_layout = (RelativeLayout) findViewById(R.id.num_layout);
        sbImgUrl = new StringBuilder();
        relative_reason = (RelativeLayout) findViewById(R.id.relative_reason);
        relative_reason.setOnClickListener(this);
        findViewById(R.id.layout_add_photo).setOnClickListener(this);
        tv_pruduct_refund_ok = (TextView) findViewById(R.id.tv_pruduct_refund_ok);
        tv_pruduct_refund_ok.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);


        servicecrmrp = new ChooseRetuanMoneyReasonPop(context);
        servicecrmrp.setData(services);

        asnv = (AddSubtractNumView) findViewById(R.id.asnv_item_buy);
        asnv.setAlert(false);
        // The return quantity starts at the full amount bought and can't exceed it, so a
        // refund-only request, whose stepper is hidden, sends productNum as return_count.
        asnv.setMaxNum(productNum);
        asnv.setNumDefault(productNum);
        // Label for the full quantity; e.g. money 12.5, bull 30 and productNum 2 give
        // "¥25.00+60.00积分". When neither of the first two cases holds only points are shown, so
        // money 0 and bull 0 show "0.00积分".
        if (money > 0 && bull > 0) {
            tv_refund_money.setText("¥" + df.format(money * productNum) + "+" + df.format(bull * productNum) + "积分");
        } else if (money > 0 && bull == 0) {
            tv_refund_money.setText("¥" + df.format(money * productNum));
        } else tv_refund_money.setText(df.format(bull * productNum) + "积分");

        // Recomputes the label with the same three cases each time the stepper value changes; e.g.
        // money 12.5, no points and 3 items show "¥37.50".
        asnv.setOnAsnwChecked(new AddSubtractNumView.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                if (money > 0 && bull > 0) {
                    tv_refund_money.setText("¥" + df.format(money * num) + "+" + df.format(bull * num) + "积分");
                } else if (money > 0 && bull == 0) {
                    tv_refund_money.setText("¥" + df.format(money * num));
                } else {
                    tv_refund_money.setText(df.format(bull * num) + "积分");
                }
            }
        });

        // Each photo slot opens the picker on tap, but only when it is the next free slot, and
        // offers deletion on long press.
        imgs[0] = (ImageView) findViewById(R.id.iv_comment_img1);
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);
        imgs[1] = (ImageView) findViewById(R.id.iv_comment_img2);
        imgs[1].setOnClickListener(this);
        imgs[1].setOnLongClickListener(this);
        imgs[2] = (ImageView) findViewById(R.id.iv_comment_img3);
        imgs[2].setOnClickListener(this);
        imgs[2].setOnLongClickListener(this);

        // The small remove buttons share onclickRe, which tells the slots apart by view id.
        imgr[0] = (ImageView) findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        imgr[1] = (ImageView) findViewById(R.id.iv_comment_rep2);
        imgr[1].setOnClickListener(onclickRe);
        imgr[2] = (ImageView) findViewById(R.id.iv_comment_rep3);
        imgr[2].setOnClickListener(onclickRe);
        // Empties the temp folder so that files left from an earlier visit don't show up as
        // attachments of this request.
        deleteTempImg();
    }

    /**
     * Splits a comma-joined image list, the format sbImgUrl builds, into single names.
     */
    private String[] cutPicUrl(String reviewImage) {
        return reviewImage.split(",");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comment_img1:
                // Opens the single-photo picker with the camera allowed, only when this slot is
                // the next empty one; request code 100 routes the result to onActivityResult.
                if (currentImgIndex == 0) {
                    MultiImageSelector.create()
                            .showCamera(true) // 是否显示拍摄图片
                            .count(1) // 最大选择图片数量
                            .single() // 单选模式
                            .start(this, 100);
                }
                break;
            case R.id.iv_comment_img2:
                if (currentImgIndex == 1) {
                    MultiImageSelector.create()
                            .showCamera(true) // 是否显示拍摄图片
                            .count(1) // 最大选择图片数量
                            .single() // 单选模式
                            .start(this, 100);
                }
                break;
            case R.id.iv_comment_img3:
                if (currentImgIndex == 2) {
                    MultiImageSelector.create()
                            .showCamera(true) // 是否显示拍摄图片
                            .count(1) // 最大选择图片数量
                            .single() // 单选模式
                            .start(this, 100);
                }
                break;
            case R.id.relative_reason:
                // Shows the reasons for the current mode; the choice fills both the label and the
                // reason used by the submit check.
                crmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
                crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String select) {
                        tv_refund_reason.setText(select);
                        reason = select;
                    }
                });
                break;
            case R.id.relative_service:

                servicecrmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
                servicecrmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
                    @Override
                    public void getSelect(String select) {
                        tv_select_service.setText(select);
                        if (select.equals(services[0])) Config.REFUND_ID = "2";
                        else Config.REFUND_ID = "1";
                        // Rerunning dataInit swaps titles, layout and reason list for the new mode
                        // and clears the reason, while the added photos stay.
                        dataInit();
                    }
                });

                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pruduct_refund_ok:
                // A non-empty reason is required; the label alone can't serve, since dataInit
                // fills it with a prompt.
                if (!"".equals(tv_refund_reason.getText().toString()) && !"".equals(reason)) {
                    // With photos, the upload chain starts at postImgIndex and submits after the
                    // last upload. The button stays disabled until the request ends or an upload
                    // fails, so a second tap can't send twice.
                    if (currentImgIndex > 0) {
                        getPostImgInfo(listFile.get(postImgIndex).getAbsolutePath(), call);
                        tv_pruduct_refund_ok.setEnabled(false);
                    } else {
                        requestRetunMoney();
                        tv_pruduct_refund_ok.setEnabled(false);
                    }
                } else if (Config.REFUND_ID.equals("2")) ToastUtils.showShort("请选择退货原因");
                else ToastUtils.showShort("请选择退款原因");
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Slot 0 is used for any view id not matched below.
        int imgIndex = 0;
        switch (v.getId()) {
            case R.id.iv_comment_img2:
                imgIndex = 1;
                break;
            case R.id.iv_comment_img3:
                imgIndex = 2;
                break;
        }
        // Only a slot that holds a photo can be deleted; the index is copied to a final for the
        // dialog listener.
        if (currentImgIndex > imgIndex) {
            final int position = imgIndex;
            MessageDialog.show(this, null, "是否删除该图片!", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // The file is removed from disk as well as from the list, because showCheckImg
                    // rebuilds the list from the folder.
                    listFile.get(position).delete();
                    listFile.remove(position);
                    currentImgIndex--;
                    showCheckImg();
                    return false;
                }
            });
        }
        return false;
    }

    public void downLoadPic(String url) {
        try {
            // Saves into the temp folder under a name from the next slot number, e.g. "1img.jpeg"
            // when no photo is added yet, so showCheckImg lists it; bytes are copied one at a time
            // and errors are only printed.
            FileOutputStream out = new FileOutputStream(context.getCacheDir() + "/fzt/temp/" + (currentImgIndex + 1) + "img.jpeg");
            InputStream in = new URL(url).openStream();
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteTempImg() {
        File dir = new File(context.getCacheDir() + "/fzt/temp/");
        // Deletes each file in the temp folder but leaves the folder itself.
        if (dir.exists() || dir.isDirectory()) {
            File[] listFile = dir.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                listFile[i].delete();
            }
        }
    }

    public void requestRetunMoney() {
        // The reason check is repeated here because the upload handler also calls this method.
        if (!(tv_refund_reason.getText().toString() == null || "".equals(reason))) {
            String remark = remark_tv.getText().toString();

            Map<String, String> prm = new HashMap<>();
            // The stored session token, or an empty string when none is saved.
            prm.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
            prm.put("orderno", orderNo);
            prm.put("productid", productId + "");
            // Value of the quantity stepper, sent even when the stepper is hidden in refund-only
            // mode.
            prm.put("return_count", asnv.getNum() + "");
            prm.put("skuid", skuId + "");
            prm.put("reason", tv_refund_reason.getText().toString() + "");
            prm.put("remark", remark + "");
            // The global mode, "2" or "1", which also picks the success message below.
            prm.put("return_type", Config.REFUND_ID);
            // Empty when no photos were added; otherwise the names that call collected.
            prm.put("images", sbImgUrl.toString() + "");
            prm.put("_apiname", "order.refund.refersaleapply");
            HttpRequest.post(ProductOrderRefundActivity.this, "", prm, new JsonResult() {
                @Override
                public void reqestSuccess(JSONObject resultObject) {
                    if (Config.REFUND_ID.equals("2"))
                        ToastUtils.showShort("退货申请成功!");
                    else ToastUtils.showShort("退款申请成功!");
                    finish();
                }

                @Override
                public void requestFinish() {
                    super.requestFinish();
                    // Resets so that the next submit uploads again from the first image and
                    // collects the names afresh.
                    postImgIndex = 0;
                    sbImgUrl.delete(0, sbImgUrl.length());
                    tv_pruduct_refund_ok.setEnabled(true);
                }
            });
        } else if (Config.REFUND_ID.equals("2")) ToastUtils.showShort("请选择退货原因");
        else ToastUtils.showShort("请选择退款原因");
    }

    //删除已添加的图片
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
            // An empty slot is ignored; otherwise the file leaves disk and list, the count drops
            // and the slots are redrawn.
            if (currentImgIndex > index) {
                listFile.get(index).delete();
                listFile.remove(index);
                currentImgIndex--;
                showCheckImg();
            }
        }
    };

    public void showCheckImg() {
        // A file named exactly "img.jpeg" is removed first so it never counts as a photo.
        File temp = new File(context.getCacheDir() + "/fzt/temp/", "img.jpeg");
        if (temp.exists()) temp.delete();
        // All slots are reset to hidden add icons before the folder listing decides what to show.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.mipmap.shopping_rated_add2);
            imgr[i].setVisibility(View.INVISIBLE);
        }
        File dir = new File(context.getCacheDir() + "/fzt/temp/");
        if (dir.exists() || dir.isDirectory()) {
            listFile.clear();
            // listFile is refilled from what the folder holds, replacing its old contents.
            listFile.addAll(Arrays.asList(dir.listFiles()));
            // At most three slots are filled, each with its photo and its remove button.
            for (int i = 0; i < listFile.size() && i < 3; i++) {
                imgs[i].setVisibility(View.VISIBLE);
                imgr[i].setVisibility(View.VISIBLE);
                Glide.with(mContext).load(listFile.get(i).getPath()).apply(GlideRequestOptions.OPTIONS_400_400).into(imgs[i]);
            }
            // The slot after the last photo stays visible as the add button; e.g. one photo shows
            // slot 0 with its image, slot 1 as add and slot 2 hidden. With three photos there is
            // no add slot.
            if (listFile.size() < 3)
                imgs[listFile.size()].setVisibility(View.VISIBLE);
        }
    }

    // 逐张上传图片，全部上传完成后提交申请
    Callback call = new Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 200 marks a finished upload; any other code counts as a failure and only turns the
            // button back on so the user can retry.
            if (msg.what == 200) {
                postImgIndex++;
                // With two files, the first success moves the index to 1 and appends "dirA.jpeg,"
                // before uploading file 1; the second moves it to 2, equal to the size, so
                // "dirB.jpeg" is appended without a comma and the request is sent.
                if (postImgIndex == listFile.size()) {
                    sbImgUrl.append(aliModel.getDir() + ".jpeg");
                    requestRetunMoney();
                } else {
                    sbImgUrl.append(aliModel.getDir() + ".jpeg");
                    sbImgUrl.append(",");
                    getPostImgInfo(listFile.get(postImgIndex).getAbsolutePath(), call);
                }
            } else {
                tv_pruduct_refund_ok.setEnabled(true);
            }
            return false;
        }
    };

    /**
     * Fetches an upload policy for one file and stores it in aliModel. It then hands the file to
     * PutFileUtils, which reports the result to callBack. A policy that can't be had is reported to
     * callBack as a failed upload.
     */
    public void getPostImgInfo(String filePath, final Callback callBack) {
        Map<String, String> prm = new HashMap<>();
        prm.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        prm.put("_apiname", "sys.upload.policy");
        HttpRequest.post(ProductOrderRefundActivity.this, null, prm, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject resultObject) {
                try {
                    Gson gson = new Gson();
                    // The policy sits under "data"; a missing key or bad JSON ends up in the catch
                    // below.
                    JSONObject jo = resultObject.getJSONObject("data");
                    aliModel = gson.fromJson(jo.toString(), AliPostImginfoModel.class);
                    // The file is sent with a ".jpeg" suffix, the same suffix call adds to the dir
                    // when it records the name.
                    PutFileUtils.putFile(ProductOrderRefundActivity.this, aliModel, new File(filePath), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reported as a failed upload, so the submit button comes back.
                    callBack.handleMessage(Message.obtain(null, 400));
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                callBack.handleMessage(Message.obtain(null, 400));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker result started with code 100 and confirmed by the user is handled; the
        // picker runs in single mode, so only the first path is used.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            // The millisecond timestamp gives each picked photo its own file name, and the folder
            // is created on first use.
            final File temp = new File(context.getCacheDir().getPath() + "/fzt/temp/" + System.currentTimeMillis() + "img.jpeg");
            if(!temp.getParentFile().exists()) temp.getParentFile().mkdirs();
            ImgCompress.saveImg(this, new File(path.get(0)), temp, new Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The count grows only once the compressed file is written (code 200), after
                    // the slots have been redrawn from the folder.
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
