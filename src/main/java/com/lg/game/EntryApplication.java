/*
 * Application entry point that, on creation, reads the Umeng app key, channel and push secret from
 * the manifest meta-data and starts Umeng analytics and push. Pages are tracked automatically. The
 * push registration result, the device token or an error code with its reason, is only logged. If
 * the package's own info cannot be looked up, the exception is printed and none of the SDK setup
 * runs.
 */
package com.lg.game;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class EntryApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // GET_META_DATA is needed for metaData to be filled in; all three values come from
            // manifest entries with these names.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String umengKey = appInfo.metaData.getString("umeng_app_key");
            String umengChannel = appInfo.metaData.getString("umeng_channel");
            String umengPushSecret = appInfo.metaData.getString("umeng_push_secret");
            //在此处调用基础组件包提供的初始化函数
            //参数一：当前上下文context；
            //参数二：应用申请的Umeng AppKey；
            //参数三：渠道名称；
            //参数四：设备类型，必须参数，传参数为UMConfigure.DEVICE_TYPE_PHONE则表示手机；传参数为UMConfigure.DEVICE_TYPE_BOX则表示盒子；默认为手机；
            //参数五：Push推送业务的secret, 填充Umeng Message Secret对应信息
            UMConfigure.init(this, umengKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, umengPushSecret);
            // 采用AUTO页面采集模式，由sdk自动打点
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            // Push registration depends on the UMConfigure.init call above, which is why it comes
            // after that call.
            PushAgent pushAgent = PushAgent.getInstance(this);
            //注册推送服务，每次调用register方法都会回调该接口
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    Log.i("EntryApplication", "注册成功：deviceToken：-------->  " + deviceToken);
                }

                @Override
                public void onFailure(String code, String reason) {
                    Log.e("EntryApplication", "注册失败：-------->  " + "s:" + code + "," + "s1:" + reason);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
