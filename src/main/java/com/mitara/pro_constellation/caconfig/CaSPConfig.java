/*
 * Shared-preference key strings plus fixed app constants: system type, app id, channel, launcher
 * icon and app name, and a check for certain phone ROMs.
 */
package com.mitara.pro_constellation.caconfig;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mitara.pro_constellation.R;

public class CaSPConfig {

    public static final String SP_LOGIN_UPPWD = "sp_login_uppwd";

    //标签账号
    public static final String SP_TAB_ACCOUNT = "tab_account";

    //新人申请状态
    public static final String SP_APPLY_STATUE = "apply_statue";

    //是否是第一次登录
    public static final String SP_IS_FIRST = "isFirst";

    ///本方app名称
    public static String app_name(){
        return StringUtils.getString(R.string.app_name);
    }

    //系统类型
    public static final String SYS_TYPE = "1";

    //appId
    public static final String APP_ID="3";

    //app渠道号
    public static final String CHANNEL = getChannel();

    //是否为oppo,vivo,meizu或渠道10
    public static boolean romDevice(){
        // True on Oppo, Vivo or Meizu ROMs; the channel test never passes while getChannel returns
        // "6", so the ROM checks alone decide.
        return RomUtils.isOppo()||RomUtils.isVivo()||RomUtils.isMeizu()||getChannel().equals("10");
    }

    /**
     * 友盟key
     */
    public static final String UMENG_KEY="YOUR_UMENG_KEY";


    /**
     * @desc 返回应用启动图标icon设置
     * @return int
     */
    public static int app_lunch(){
        return R.mipmap.ic_launcher;
    }

    /**
     * @desc 返回app渠道号
     * @return String
     */
    public static String getChannel(){
        // Returns the fixed channel "6"; CHANNEL takes its value from this call when the class
        // loads.
        return "6";
    }
}
