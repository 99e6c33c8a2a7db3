/*
 * Lets a user rate a purchased product, write a review, attach up to five photos and submit it.
 * Intent extras fill the product card and supply the order, product and SKU ids. Each picked photo
 * is compressed into a cache temp directory, and that directory is what listFile holds:
 * showCheckImg rebuilds the five slots from it, and currentImgIndex counts the photos. Sending
 * uploads the files one at a time: getPostImgInfo fetches a policy and uploads, the call callback
 * records the stored path and moves to the next file, and after the last one postProductComment
 * posts the review. A failure stops the chain and turns the send button back on.
 */
package com.belvarix.wisdomlaw.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.io.File;
import java.text.DecimalFormat;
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
 * Both listener interfaces are implemented so the five image slots send their clicks and long
 * presses here; the five remove icons use onclickRe instead.
 */
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener{

    private TextView tv_ping_num;
    private ImageView ivPic;
    /**
     * Image slots by position: a slot below currentImgIndex shows a photo, and the slot equal to
     * it acts as the add button.
     */
    private  ImageView[] imgs=new ImageView[5];
    /**
     * Remove icons, paired by index with imgs and shown only over slots that hold a photo.
     */
    private  ImageView[] imgr=new ImageView[5];
    private RatingBar rb;
    private TextView tv_product_num;
    private TextView tv_product_price;
    private TextView tv_product_spec;
    private TextView tv_product_name;
    private TextView tv_business_name;
    private EditText etContent;
    /**
     * Number of photos picked so far, which is also the index of the current add slot. With two
     * photos, slots 0 and 1 preview and slot 2 adds.
     */
    private int currentImgIndex;
    /**
     * Stored paths of the uploaded photos, one added per successful upload, sent as
     * evaluate_images.
     */
    private JSONArray imgUrlArr;
    private int isanonymous=1;
    private TextView tv_send_comment;
    /**
     * Formats the whole-number score with one decimal, so 4 is shown as "4.0分".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Starts at 5 and is replaced on each rating bar change.
     */
    private int score=5;
    public Context context;
    private String productNum;
    private String orderno;
    private String productId;
    private String skuid;
    private String productName;
    private String productSpecs;
    private String productPrice;
    private String productImg;
    private String businessId;
    /**
     * Files currently in the temp directory, in the order listFiles returned them; this is also
     * the upload order.
     */
    private List<File> listFile;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_comment;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        productPrice=getIntent().getStringExtra("productPrice");
        productImg = getIntent().getStringExtra("productImg");
        orderno = getIntent().getStringExtra("orderno");
        productId=getIntent().getStringExtra("productId");
        skuid=getIntent().getStringExtra("skuId");
        productName=getIntent().getStringExtra("productName");
        productSpecs=getIntent().getStringExtra("productSpecs");
        productNum=getIntent().getStringExtra("productNum");
        businessId=getIntent().getStringExtra("businessId");
        listFile = new ArrayList<>();
        imgUrlArr = new JSONArray();
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_send_comment=(TextView)findViewById(R.id.tv_send_comment);
        findViewById(R.id.ll_product).setOnClickListener(this);
        tv_send_comment.setOnClickListener(this);
        tv_business_name=(TextView)findViewById(R.id.tv_business_name);
        tv_business_name.setText(getIntent().getStringExtra("businessName"));
        tv_business_name.setOnClickListener(this);
        tv_product_name=(TextView)findViewById(R.id.tv_product_name);
        tv_product_spec=(TextView)findViewById(R.id.tv_product_spec);
        tv_product_price=(TextView)findViewById(R.id.tv_product_price);
        tv_product_num=(TextView)findViewById(R.id.tv_product_num);
        tv_ping_num=(TextView)findViewById(R.id.tv_ping_num);
        ivPic=(ImageView)findViewById(R.id.tv_comment_pic);
        etContent=(EditText)findViewById(R.id.et_comment);
        imgs[0]=findViewById(R.id.iv_comment_img1);
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);
        imgs[1] = findViewById(R.id.iv_comment_img2);
        imgs[1].setOnClickListener(this);
        imgs[1].setOnLongClickListener(this);
        imgs[2]=findViewById(R.id.iv_comment_img3);
        imgs[2].setOnClickListener(this);
        imgs[2].setOnLongClickListener(this);
        imgs[3]=findViewById(R.id.iv_comment_img4);
        imgs[3].setOnClickListener(this);
        imgs[3].setOnLongClickListener(this);
        imgs[4] =findViewById(R.id.iv_comment_img5);
        imgs[4].setOnClickListener(this);
        imgs[4].setOnLongClickListener(this);
        imgr[0]=(ImageView)findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        imgr[1]=(ImageView)findViewById(R.id.iv_comment_rep2);
        imgr[1].setOnClickListener(onclickRe);
        imgr[2]=(ImageView)findViewById(R.id.iv_comment_rep3);
        imgr[2].setOnClickListener(onclickRe);
        imgr[3]=(ImageView)findViewById(R.id.iv_comment_rep4);
        imgr[3].setOnClickListener(onclickRe);
        imgr[4]=(ImageView)findViewById(R.id.iv_comment_rep5);
        imgr[4].setOnClickListener(onclickRe);
        //评分
        rb = findViewById(R.id.tv_ping_rb);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A fractional rating is rounded up to a whole score, so 3.5 becomes 4 while 3.0
                // stays 3.
                if(rating%1==0){
                    score=(int)rating;
                }else{
                    score=(int)rating+1;
                }
                tv_ping_num.setText(df.format(score)+"分");
            }});
        // Loads the product image from the URL passed in the intent.
        Glide.with(context).load(productImg).apply(GlideRequestOptions.OPTIONS_400_400).into(ivPic);
        tv_product_name.setText(productName);
        tv_product_spec.setText(productSpecs);
        tv_product_price.setText(productPrice);
        tv_product_num.setText("X"+productNum);
        // Clearing the temp directory first leaves no old photos, so the directory and
        // currentImgIndex both start empty.
        deleteTempImg();
    }

    /**
     * 发布商品评价
     */
    private void postProductComment() {
        // The server takes an array of evaluations; this screen always sends exactly one, for a
        // single order line.
        JSONArray evaluateArr=new JSONArray();
        JSONObject evaluateObj=new JSONObject();
        try {
            //是否匿名
            evaluateObj.put("isanonymous","1");
            evaluateObj.put("orderno",orderno);
            evaluateObj.put("productid",productId);
            evaluateObj.put("skuid", skuid);
            evaluateObj.put("scores", score+"");
            evaluateObj.put("content", etContent.getText().toString());
            evaluateObj.put("evaluate_images",imgUrlArr);
            evaluateArr.put(evaluateObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("orderno", orderno);
        // The map holds only strings, so the array is sent as its JSON text.
        map.put("EvaluateArr", evaluateArr.toString());
        map.put("_apiname", "order.evaluateorder.addEvaluateOrder");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(PublishCommentActivity.this, "",map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object_json) {
                ToastUtils.showShort("评论成功");
                startActivity(new Intent(PublishCommentActivity.this.context, CommentSucceedActivity.class));
                // Result code 200 is set before finish so the calling screen can tell the review
                // was posted.
                PublishCommentActivity.this.setResult(200);
                finish();
            }
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Resetting here lets a later send start again from the first file, and the button
                // comes back only once the comment request has finished.
                postImgIndex=0;
                tv_send_comment.setEnabled(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        MessageDialog.show(PublishCommentActivity.this, null,"评价还未完成，您确定要离开？", PublishCommentActivity.this.getString(R.string.confirm),PublishCommentActivity.this.getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                finish();
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                MessageDialog.show(PublishCommentActivity.this, null, "评价还未完成，您确定要离开？", PublishCommentActivity.this.getString(R.string.confirm), PublishCommentActivity.this.getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        finish();
                        return false;
                    }
                });
                break;
            case R.id.tv_send_comment:
                // Sending with empty text only shows a toast, and the button stays enabled.
                ViewHelper.hideKeyboard(context,etContent);
                if (etContent.getText().toString().isEmpty()) {
                    ToastUtils.showShort("请输入评论内容!");
                }else{
                    // Starting a fresh array means a retry after a failed upload doesn't keep
                    // paths from the earlier attempt.
                    imgUrlArr=new JSONArray();
                    // Turned off so no second send starts while uploads or the comment request are
                    // running; the failure path and requestFinish turn it back on.
                    tv_send_comment.setEnabled(false);
                    // With photos, the upload chain starts at postImgIndex, which a finished or
                    // failed send has reset to 0, and the comment is posted only from call.
                    if(currentImgIndex>0){
                        //图片URL
                        getPostImgInfo(listFile.get(postImgIndex).getAbsolutePath(), call);
                    }else{
                        postProductComment();
                    }
                }
                break;
            case R.id.ll_product:
                Intent intent=new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId",productId);
                startActivity(intent);
                break;
            case R.id.iv_comment_img1:
                ViewHelper.hideKeyboard(context,etContent);
                // Only the slot equal to currentImgIndex opens the picker, for one image with
                // camera allowed; the result comes back to onActivityResult with request code 100.
                if (currentImgIndex == 0)
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                else
                    largerPreview( 0);
                break;
            case R.id.iv_comment_img2:
                ViewHelper.hideKeyboard(context,etContent);
                if (currentImgIndex == 1)
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                else
                    largerPreview( 1);
                break;
            case R.id.iv_comment_img3:
                ViewHelper.hideKeyboard(context,etContent);
                if (currentImgIndex == 2)
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                else
                    largerPreview( 2);
                break;
            case R.id.iv_comment_img4:
                ViewHelper.hideKeyboard(context,etContent);
                if (currentImgIndex == 3)
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                else
                    largerPreview( 3);
                break;
            case R.id.iv_comment_img5:
                ViewHelper.hideKeyboard(context,etContent);
                if (currentImgIndex == 4)
                    MultiImageSelector.create().showCamera(true).count(1).single().start(this, 100);
                else
                    largerPreview( 4);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Falls back to slot 0 for any other view.
        int id = 0;
        switch (view.getId()) {
            case R.id.iv_comment_img1:
                id = 0;
                break;
            case R.id.iv_comment_img2:
                id = 1;
                break;
            case R.id.iv_comment_img3:
                id = 2;
                break;
            case R.id.iv_comment_img4:
                id = 3;
                break;
            case R.id.iv_comment_img5:
                id = 4;
                break;
            default:
                break;
        }
        // Only a slot below currentImgIndex holds a photo, so long-pressing the add slot does
        // nothing.
        if (currentImgIndex > id) {
            // The copy is needed because id is reassigned in the switch, and the anonymous
            // listener can only capture an effectively final local.
            int temp = id;
            MessageDialog.show(PublishCommentActivity.this, null, "是否删除该图片!", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // The file is deleted on disk as well as from the list, because showCheckImg
                    // rebuilds the list from the directory.
                    listFile.get(temp).delete();
                    listFile.remove(temp);
                    currentImgIndex--;
                    showCheckImg();
                    return false;
                }
            });
        }
        return false;
    }

    public void deleteTempImg() {
        File tempFile = new File(context.getCacheDir() + "/fzt/temp/");
        // Each entry directly inside the directory is deleted; the directory itself is kept.
        if (tempFile.exists() || tempFile.isDirectory()) {
            File files[] = tempFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
    public void showCheckImg() {
        // Picked photos are named with a timestamp before "img.jpeg", so only a file with exactly
        // this name is removed here.
        final File cFile = new File(context.getCacheDir() + "/fzt/temp/", "img.jpeg");
        if (cFile.exists()) {
            cFile.delete();
        }
        // Every slot is reset to the add icon and hidden before the directory decides which ones
        // to show.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.mipmap.shopping_rated_add);
            imgr[i].setVisibility(View.INVISIBLE);
        }
        File photoFile = new File(context.getCacheDir() + "/fzt/temp/");
        if (photoFile.exists() && photoFile.isDirectory()) {
            listFile.clear();
            // The list is refilled from the directory, not changed in place, so it always matches
            // the files on disk.
            listFile.addAll(Arrays.asList(photoFile.listFiles()));
            for (int i = 0; i < listFile.size() && i < 5; i++) {
                imgs[i].setVisibility(View.VISIBLE);
                imgr[i].setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(listFile.get(i).getPath())
                        .apply(GlideRequestOptions.OPTIONS_400_400)
                        .into(imgs[i]);
            }
            // With three files, slots 0 to 2 show photos with remove icons and slot 3 shows the
            // add icon; with five there is no add slot.
            if (listFile.size() < 5) {
                imgs[listFile.size()].setVisibility(View.VISIBLE);
            }
        }

    }
    private void largerPreview(int index) {
        JSONArray jsonArray = new JSONArray();
    }

    /**
     * Deletion from the remove icons works the same as a long press; an unmatched view leaves id
     * at 0.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        public void onClick(View v) {
            int id = 0;
            switch (v.getId()) {
                case R.id.iv_comment_rep1:
                    id = 0;
                    break;
                case R.id.iv_comment_rep2:
                    id = 1;
                    break;
                case R.id.iv_comment_rep3:
                    id = 2;
                    break;
                case R.id.iv_comment_rep4:
                    id = 3;
                    break;
                case R.id.iv_comment_rep5:
                    id = 4;
                    break;
            }
            if (currentImgIndex > id) {
                int temp = id;
                MessageDialog.show(PublishCommentActivity.this, null, "是否删除该图片!", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        listFile.get(temp).delete();
                        listFile.remove(temp);
                        currentImgIndex--;
                        showCheckImg();
                        return false;
                    }
                });
            }
        }
    };


    /**
     * Holds the policy from the latest getPostImgInfo; call reads its dir after each upload, so
     * each path added belongs to the file just uploaded.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Index into listFile of the file being uploaded; it goes up on each successful upload and
     * goes back to 0 when a send ends.
     */
    private int postImgIndex;
    /**
     * Each file gets a new upload policy from the server. The parsed "data" object becomes
     * aliModel, then PutFileUtils uploads the file and reports to callBack. A policy that can't be
     * had is reported to callBack as a failed upload.
     */
    public void getPostImgInfo(final String certPath, final Handler.Callback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("_apiname", "sys.upload.policy");
        HttpRequest.post(PublishCommentActivity.this, null,map, new JsonResult() {


            @Override
            public void reqestSuccess(JSONObject object_json) {
                Gson gson=new Gson();
                try {
                    // A response without a "data" object throws here and ends in the catch below.
                    JSONObject data=object_json.getJSONObject("data");
                    aliModel=gson.fromJson(data.toString(),AliPostImginfoModel.class);
                    PutFileUtils.putFile(PublishCommentActivity.this, aliModel,new File(certPath) ,".jpeg", callBack);
                }catch (Exception e){
                    e.printStackTrace();
                    // Reported as a failed upload, so the send ends and can be tried again.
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

    /**
     * Steps the upload chain one file at a time. With three files: upload 0 succeeds, the index
     * becomes 1 and a path is added, then file 1 uploads; after the third success the index is 3,
     * which equals the list size, so the last path is added and the comment is posted.
     */
    Handler.Callback call=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any code other than 200, including the 400 that getPostImgInfo sends on a failure,
            // counts as a failed upload.
            if (msg.what == 200) {
                postImgIndex++;
                if (postImgIndex == listFile.size()) {
                    // The stored path is the policy dir plus ".jpeg", the same suffix given to
                    // PutFileUtils.
                    imgUrlArr.put(aliModel.getDir()+ ".jpeg");
                    //发布商品评价
                    postProductComment();
                } else {
                    imgUrlArr.put(aliModel.getDir()+ ".jpeg");
                   getPostImgInfo( listFile.get(postImgIndex).getAbsolutePath(), call);
                }
            } else {
                // A failed upload ends this send: the next one starts again from the first file.
                ToastUtils.showShort("图片上传失败");
                postImgIndex=0;
                tv_send_comment.setEnabled(true);
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the picker started from the add slot; a cancelled pick changes
        // nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 获取返回的图片列表
            List<String> photoList = data.getStringArrayListExtra("select_result");
            // A timestamped name keeps each picked photo separate in the temp directory.
            File saveFile = new File(context.getCacheDir().getPath() + "/fzt/temp/" + System.currentTimeMillis() + "img.jpeg");
            // The temp directory may not exist yet, for example on the first pick after
            // deleteTempImg.
            if (saveFile.getParentFile().exists() == false) {
                saveFile.getParentFile().mkdirs();
            }
            // The compressed copy is what gets shown and uploaded; the picked original is left as
            // it is.
            ImgCompress.saveImg(PublishCommentActivity.this, new File(photoList.get(0)), saveFile, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 200) {
                        // The slots are redrawn from the directory, then the count goes up to
                        // match; if compression fails, the count stays where it was.
                        showCheckImg();
                        currentImgIndex++;
                    }
                    return false;
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only calls the superclass; picked photos stay as files in the temp directory until they are
     * deleted or the next initView clears it.
     */
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
}
