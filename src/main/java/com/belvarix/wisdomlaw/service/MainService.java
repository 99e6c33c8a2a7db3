/*
 * Runs one of three jobs chosen by the "SERVICE_KEY" extra. Key 100 downloads an app update, 101
 * downloads a named file into the FZT folder on external storage, and 102 connects the IM client
 * and turns each received message into a system notification. Both downloads go through
 * FileDownloader, with listeners that share the one NotificationCompat builder and the
 * notification manager set up in onCreate. The update listener also posts its percentage on
 * EventBus, while the file listener posts only its completion. Each download deletes any old file
 * first and forces a fresh download.
 */
package com.belvarix.wisdomlaw.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.belvarix.wisdomlaw.entity.MessageEvent;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MainService extends Service {

    /**
     * Set to this in onCreate and used as the Context for files, notifications and the intents
     * built in the message listener.
     */
    private Context context;

    /**
     * Notification id for update progress; it differs from FILE_PROGRESS, so an update and a file
     * download each keep their own notification.
     */
    private final int UPDATA_PROGRESS = 0x1001;

    /**
     * One builder shared by both download listeners; each pending() call resets its title, ticker,
     * flags and progress before progress() posts it.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    private final int FILE_PROGRESS = 0x2001;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        mNotificationManager =
                (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
        // The builder is bound to channel "1400745", which is created just below on Android 8.0
        // and later, before any download posts through it.
        mBuilder = new NotificationCompat.Builder(context,"1400745");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 下载进度通知的渠道
            mNotificationManager.createNotificationChannel(new NotificationChannel("1400745", "下载", NotificationManager.IMPORTANCE_LOW));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra yields -1, which matches no case, so the switch does nothing and the
        // method just returns.
        int key = intent.getIntExtra("SERVICE_KEY", -1);
        switch (key) {
            case 100:
                String appdownloadurl = intent.getStringExtra("downloadurl");
                String versionName = intent.getStringExtra("versionName");
                // The update lands in the app-specific external files directory, named after the
                // package plus ".apk", e.g. a package "com.example.app" gives
                // "com.example.app.apk".
                File apkFile = new File(context.getExternalFilesDir(null), context.getPackageName() + ".apk");
                // Deleting first, together with setForceReDownload(true), means an earlier apk
                // under this name is not kept while the new one downloads.
                if (apkFile.exists()){
                    apkFile.delete();
                }
                downLoadUpdate(appdownloadurl,versionName,apkFile);
                break;
            case 101:
                String downloadurl = intent.getStringExtra("downloadurl");
                String filename = intent.getStringExtra("filename");
                File fileDir = new File(Environment.getExternalStorageDirectory() + "/FZT/");
                File filepath = new File(fileDir,filename);
                // A filename such as "../x" resolves above the FZT folder and is refused; the case
                // then ends after logging, with no download and no notification.
                if (!isInsideDir(fileDir, filepath)) {
                    LogUtils.e("文件名无效");
                    break;
                }
                if (filepath.exists()){
                    filepath.delete();
                }
                downLoadOther(downloadurl,filename,filepath);
                break;
            case 102:
                Log.e( "onReceived: ","启动了......");
                // IM holds the logged-in user's messages: connect as its login name ("" for nobody).
                UserModel userModel = AppPrefer.getUserModel(context);
                // The username is passed only when a user record is stored and the mtoken is
                // non-empty; if either check fails, the empty string is passed instead.
                RongIMClient.connect(userModel.getData() == null || AppPrefer.getInstance(context).getString("mtoken").isEmpty() ? "" : userModel.getData().getUserinfo().getUsername());
                RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(Message message, int i) {

                        MessageContent messageContent = message.getContent();

                       // content stays "" for message types not matched below, so their
                       // notification shows an empty text line.
                       String content="";

                            if (messageContent instanceof TextMessage) {//文本消息
                                TextMessage textMessage = (TextMessage) messageContent;
                                content= textMessage.getContent();

                                String voice_content = "";
                                try {
                                    // The extra is parsed only to log its voice_content; a null or
                                    // non-JSON extra throws into the catch, and content keeps the
                                    // message text either way.
                                    JSONObject jsonObject = new JSONObject(textMessage.getExtra());
                                    voice_content = jsonObject.optString("voice_content");// 语音文本内容
                                    Log.e("文本声音内容：", voice_content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (messageContent instanceof ImageMessage) {//图片消息
                                // Image and voice messages show fixed placeholder texts rather
                                // than anything from their payload.
                                ImageMessage imageMessage = (ImageMessage) messageContent;
                                content="[图片]";
                            } else if (messageContent instanceof VoiceMessage) {//语音消息
                                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                                content="[语音]";
                            } else if (messageContent instanceof RichContentMessage) {//图文消息
                                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                                content= richContentMessage.getContent();

                                String voice_content = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(richContentMessage.getExtra());
                                    voice_content = jsonObject.optString("voice_content");// 语音文本内容
                                    Log.e("图文声音内容：", voice_content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                        String title="新消息";
                        try {
                            // The title stays "新消息" unless the shared user map has an entry for
                            // the message's target id; any exception from the lookup also keeps
                            // that fallback.
                            UserInfo userInfo= com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().get(message.getTargetId());
                            if(userInfo!=null){
                                 title=userInfo.getName();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        //点击后的跳转界面
                        Intent mIntent = new Intent(context, MainActivity.class);
                        mIntent.putExtra("MSG", true);
                        // Tapping opens MainActivity with "MSG" set to true; with request code 0
                        // and no flags, a matching existing PendingIntent is reused, which still
                        // carries the same extra.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, 0);

                        Notification.Builder builder ;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Android 8.0上，使用通知渠道id来初始化Notification.Builder
                            builder = new Notification.Builder(context, "1400744");
                        }else {
                            builder = new Notification.Builder(context);
                        }
                        builder.setContentTitle(title);
                        builder.setContentText(content);
                        builder.setSmallIcon(R.mipmap.ic_launcher);//小图标
                        builder.setDefaults(Notification.DEFAULT_ALL);//叠加效果
                        builder.setLights(Color.RED, 200, 200);//呼吸灯
                        builder.setSound(Uri.parse(""));//静音
                        // The pattern alternates off and on times in milliseconds: wait 0, vibrate
                        // 200, pause 200, vibrate 200, pause 200, vibrate 200.
                        builder.setVibrate(new long[]{0,200,200,200,200,200});//震动模式
                        builder.setAutoCancel(true);//点击后取消
                        builder.setContentIntent(mPendingIntent);//点击后面的事件
                        builder.setPriority(Notification.PRIORITY_HIGH);

                        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

                        // On Android 8.0 and later, the channel "1400744" that the builder names
                        // is created here on every message, before notify; on those versions the
                        // channel's importance and lights decide how the notification behaves.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // 通知渠道的id

                            String id = "1400744";

                            // 用户可以看到的通知渠道的名字.
                            CharSequence name = "安卓10a";

                            int importance = NotificationManager.IMPORTANCE_DEFAULT;

                            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);

                            // 配置通知渠道的属性

                            notificationChannel.enableLights(true);

                            //闪光

                            notificationChannel.setLightColor(Color.GREEN);
                            //不显示角标

                            notificationChannel.setShowBadge(false);
                            // 最后在notificationmanager中创建该通知渠道
                            mNotificationManager.createNotificationChannel(notificationChannel);
                        }


                        // The fixed id 1 makes each new message replace the previous message
                        // notification instead of stacking.
                        mNotificationManager.notify(1,builder.build());
                        return true;//状态栏显示内容
                    }
                });
                break;
        }

        // START_REDELIVER_INTENT has the system restart the service and redeliver the last intent
        // if the process is killed, so the chosen download or IM connect runs again from the
        // start.
        return START_REDELIVER_INTENT;
    }

    public MainService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only through onStartCommand; returning null means clients cannot
        // bind to it.
        return null;
    }

    /**
     * Canonical paths resolve "." and ".." before the prefix check, and the appended separator
     * lets "/sdcard/FZT/a" pass while "/sdcard/FZT2/a" fails; an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public void downLoadUpdate(final String downloadurl, final String versionName, File file) {
        // 初始化下载
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(downloadurl).setPath(file.getAbsolutePath())
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // pending only prepares the builder; nothing appears until the first
                        // progress() call posts it under UPDATA_PROGRESS.
                        LogUtils.e("等待下载");
                        mBuilder.setContentTitle("更新版本 " + versionName)//设置通知栏标题
                                .setContentText("")
                                .setTicker("更新版本") //通知首次出现在通知栏，带上升动画效果的
                                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT) //设置该通知优先级
                                .setAutoCancel(false)//点击后不自动取消
                                .setOngoing(true)//ture，设置他为一个正在进行的通知。一直显示功直到手动cancel。
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setProgress(100, 0, false);//第一个参数是进度条长度，第二个参数是已完成长度，第三个参数true，长度会按照分步设置。

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Widening to long before multiplying avoids int overflow: 30,000,000
                        // bytes × 100 is 3,000,000,000, above Integer.MAX_VALUE. E.g. 1,500,000 of
                        // 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
                        int pro = (int) (((long) soFarBytes * 100) / totalBytes);//计算百分比进度,显示实时百分比,不能在后面加 % ,切记。
                        //送监听广播

                        mBuilder.setProgress(100, pro, false);//第一个参数是进度条长度，第二个参数是已完成长度，第三个参数true，长度会按照分步设置。
                        mBuilder.setContentText("已下载 " + pro + "%");
                        mNotificationManager.notify(UPDATA_PROGRESS, mBuilder.build());

                        // Each progress step also posts a MessageEvent carrying the percentage to
                        // EventBus subscribers.
                        MessageEvent event = new MessageEvent();
                        event.setDownLoadPro(pro);
                        EventBus.getDefault().post(event);

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtils.e("下载完成了");
                        //送监听广播

                        mNotificationManager.cancel(UPDATA_PROGRESS);

                        // The progress notification is removed, then a final event reports 100
                        // with downLoadEnd set, so subscribers see 100 even if the last progress
                        // step was lower.
                        MessageEvent event = new MessageEvent();
                        event.setDownLoadPro(100);
                        event.setDownLoadEnd(true);
                        EventBus.getDefault().post(event);

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.e("下载暂停了");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.e("下载出错了");
                        // Error, and warn for an identical task already present, both remove the
                        // notification but post no MessageEvent, so subscribers get no word of the
                        // stop.
                        mNotificationManager.cancel(UPDATA_PROGRESS);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        //下载配置相同的任务已存在
                        LogUtils.e("已存在相同下载");
                        mNotificationManager.cancel(UPDATA_PROGRESS);
                    }
                }).start();//这里下载是异步下载。
    }

    public void downLoadOther(String downloadurl,final String filename, File file) {
        // 初始化下载
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(downloadurl).setPath(file.getAbsolutePath())
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Same setup as the update, but titled with the file name; this download
                        // sends no per-step EventBus events.
                        LogUtils.e("等待下载");
                        mBuilder.setContentTitle(filename)//设置通知栏标题
                                .setContentText("")
                                .setTicker("下载文件") //通知首次出现在通知栏，带上升动画效果的
                                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT) //设置该通知优先级
                                .setAutoCancel(false)//点击后不自动取消
                                .setOngoing(true)//ture，设置他为一个正在进行的通知。一直显示功直到手动cancel。
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setProgress(100, 0, false);//第一个参数是进度条长度，第二个参数是已完成长度，第三个参数true，长度会按照分步设置。

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int pro = (int) (((long) soFarBytes * 100) / totalBytes);//计算百分比进度,显示实时百分比,不能在后面加 % ,切记。

                        mBuilder.setProgress(100, pro, false);//第一个参数是进度条长度，第二个参数是已完成长度，第三个参数true，长度会按照分步设置。
                        mBuilder.setContentText("已下载 " + pro + "%");
                        mNotificationManager.notify(FILE_PROGRESS, mBuilder.build());

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtils.e("下载完成了");
                        //送监听广播
                        mBuilder.setProgress(100, 100, false);//第一个参数是进度条长度，第二个参数是已完成长度，第三个参数true，长度会按照分步设置。
                        // Unlike the update, the finished file keeps its notification, refreshed
                        // to full progress with the text "下载完成"; it is still marked ongoing
                        // because the builder's ongoing flag is never cleared.
                        mBuilder.setContentText("下载完成");
                        mNotificationManager.notify(FILE_PROGRESS, mBuilder.build());

                        MessageEvent event = new MessageEvent();
                        // Completion is the only EventBus signal for this download, flagged by
                        // otherDownloadEnd.
                        event.setOtherDownloadEnd(true);
                        EventBus.getDefault().post(event);

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.e("下载暂停了");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.e("下载出错了");
                        mNotificationManager.cancel(FILE_PROGRESS);

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        //下载配置相同的任务已存在
                        LogUtils.e("已存在相同下载");
                        mNotificationManager.cancel(FILE_PROGRESS);
                    }
                }).start();//这里下载是异步下载。
    }

}
