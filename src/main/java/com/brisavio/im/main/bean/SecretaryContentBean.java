/*
 * Secretary content entry that implements BaseSecretary. It turns its release-time string into
 * epoch milliseconds and builds the URL to open: either its external link, or a detail page built
 * from its id and the logged-in employee's id read from stored user info. The row holder reads its
 * stop and close flags to decide whether a tap opens the page.
 */
package com.brisavio.im.main.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brisavio.bean.RusBody;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SecretaryContentBean extends BaseSecretary{
    private int id;
    private String content;
    private String title;
    private String cover;//封面
    private int releaseTypeId;//发布类型ID
    private String releaseTime;//发布时间
    private String exlernalLinks;//外链
    /**
     * Release times must match year-month-day then 24-hour hours:minutes:seconds; the field is not
     * static, so each instance parses with its own formatter.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * A value of 1 marks the content closed; the row holder checks only for 1.
     */
    private int isClose;//是否关闭
    private boolean isStop;//是否停止
    private boolean isBrower;//是否浏览

    public void setContent(String cotent){
        this.content = cotent;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setId(int id){
        this.id = id;
    }

    @Override
    public long getTime(){
        // Stays 0 when releaseTime does not match the pattern, so the row holder treats such an
        // entry as epoch zero when comparing times.
        long time = 0;
        try {
            time = simpleDateFormat.parse(getReleaseTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public String getContent(){
        return content;
    }

    @Override
    public String getTitle(){
        return title;
    }

    @Override
    public int getId(){
        return id;
    }

    @Override
    public String getRealUrl(Context context){
        // The result is empty when no user info is stored, even if an external link exists,
        // because the branch below is the only place realUrl is set.
        String realUrl = "";
        String userInfo = SPValueUtil.getStringValue(context, "user_info_new");
        if(!TextUtils.isEmpty(userInfo)){
            RusBody rusBody = JSON.parseObject(userInfo, RusBody.class);
            // A non-empty external link wins; otherwise ids are appended, e.g. id 12 and employee
            // id 34 give IM_SEC_DETAIL followed by secretaryId=12&employeeId=34.
            realUrl = TextUtils.isEmpty(getExlernalLinks()) ? String.format(Constants.IM_SEC_DETAIL +  "secretaryId=%1$d&employeeId=%2$d", getId(), rusBody.getEmployee().getId()) : getExlernalLinks();
        }
        return realUrl;
    }

    @Override
    public String getCover(){
        return this.cover;
    }

    public void setCover(String cover){
        this.cover = cover;
    }

    public String getExlernalLinks(){
        return  exlernalLinks;
    }

    public void setExlernalLinks(String exlernalLinks){
        this.exlernalLinks = exlernalLinks;
    }

    public int getReleaseTypeId(){
        return releaseTypeId;
    }

    public void setReleaseTypeId(int releaseTypeId){
        this.releaseTypeId = releaseTypeId;
    }

    public String getReleaseTime(){
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime){
        this.releaseTime = releaseTime;
    }

    public int getIsClose(){
        return isClose;
    }

    public void setIsClose(int isClose){
        this.isClose = isClose;
    }

    public boolean getIsStop(){
        return isStop;
    }

    public void setIsStop(boolean isStop){
        this.isStop = isStop;
    }

    public boolean getIsBrower(){
        return isBrower;
    }

    public void setIsBrower(boolean isBrower){
        this.isBrower = isBrower;
    }

}
