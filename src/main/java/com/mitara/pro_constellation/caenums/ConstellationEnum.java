/*
 * Maps the twelve zodiac signs to an icon resource, a Chinese name and a caId from 1 to 12;
 * getInstance turns a stored caId back into its sign.
 */
package com.mitara.pro_constellation.caenums;

import com.mitara.pro_constellation.R;

public enum ConstellationEnum {
    /**
     * caId runs in declaration order, from 1 at 摩羯座 to 12 at 射手座.
     */
    MOXIEZUO(R.mipmap.icon_xingzuo_moxiezuo_16,"摩羯座",1),
    SHUIPINGZUO(R.mipmap.icon_xingzuo_shuipingzuo_16,"水瓶座",2),
    SHUANGYUZUO(R.mipmap.icon_xingzuo_shuangyuzuo_16,"双鱼座",3),
    BAIYANGZUO(R.mipmap.icon_xingzuo_baiyangzuo_16,"白羊座",4),
    JINGNIUZUO(R.mipmap.icon_xingzuo_jinniuzuo_16,"金牛座",5),
    JINGYUZUO(R.mipmap.icon_xingzuo_shuangzizuo_16,"双子座",6),
    JUXIEZUO(R.mipmap.icon_xingzuo_juxiezuo_16,"巨蟹座",7),
    SHIZIZUO(R.mipmap.icon_xingzuo_shizizuo_16,"狮子座",8),
    CHUNVZUO(R.mipmap.icon_xingzuo_chunvzuo_16,"处女座",9),
    TIANCEHNGZUO(R.mipmap.icon_xingzuo_tianchengzuo_16,"天秤座",10),
    TIANXIEZUO(R.mipmap.icon_xingzuo_tianxiezuo_16,"天蝎座",11),
    SHESHOUZUO(R.mipmap.icon_xingzuo_sheshouzuo_16,"射手座",12);

    /**
     * Scans values() for the first equal caId, so getInstance(4) returns BAIYANGZUO; any id
     * outside 1 to 12 gives null, which callers must handle.
     */
    public static ConstellationEnum getInstance(int caId){
        for (ConstellationEnum value : values()) {
            if (value.getCaId() == caId){
                return value;
            }
        }
        return null;
    }
    public int iconId;
    public String name;//星座
    public int caId; //id

    ConstellationEnum(int iconId, String name,int caId) {
        this.iconId = iconId;
        this.name = name;
        this.caId = caId;
    }

    public int getCaId() {
        return caId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    /**
     * Enum constants are single shared instances, so these setters change the sign for the whole
     * app; changing caId also changes what getInstance finds.
     */
    public void setCaId(int caId) {
        this.caId = caId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
