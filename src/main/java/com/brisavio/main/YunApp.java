/*
 * Serves as an application delegate: when the host BaseApp calls onCreate, it keeps the host and
 * itself in fields and then starts IM and push setup. getOaPerm reads the cached user info JSON
 * from shared preferences and turns its permissions into a list of ids. The other lifecycle
 * callbacks do nothing.
 */
package com.brisavio.main;

import com.alibaba.fastjson.JSON;
import com.brisavio.bean.PermissionBean;
import com.brisavio.bean.RusBody;
import com.brisavio.common.base.ApplicationDelegate;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.im.IMinitBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YunApp implements ApplicationDelegate {

    public static Map<String, String> selectedUsers=new HashMap<>(); 
    
    //子appDelegate实例
    private static YunApp instance;

    //主apDelegate
    private BaseApp applicationContext;
    
    public static YunApp getInstance() {
        return instance;
    }

    public BaseApp getApplicationContext() {

        return applicationContext;
    }

    //自身的生命周期函数，必须重写
    @Override
    public void onCreate(BaseApp applicationContext, ApplicationDelegate instance) {
        // The cast throws ClassCastException if the host passes a delegate that is not a YunApp.
        this.instance = (YunApp) instance;
        this.applicationContext = applicationContext;

        IMinitBusiness.start(this.applicationContext);
        BaseApp.getsInstance().initJpush();

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
    
    public  List<Long> getOaPerm() {
        // This goes through the static instance, so onCreate must have run before this call.
        RusBody body = JSON.parseObject(SPValueUtil.getStringValue(getInstance().getApplicationContext(), "user_info_new"), RusBody.class);
        List<PermissionBean> perList = body.getPermissions();
        List<Long> ids=new ArrayList<>();
        for(PermissionBean item:perList){
        	// The id is converted via intValue before boxing as Long.
        	ids.add(Long.valueOf(item.getId().intValue()));
        }
        return ids;
    }
}
