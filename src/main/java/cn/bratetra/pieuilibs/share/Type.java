/*
 * Share target kinds; each constant's type field equals its ordinal, 0 to 5.
 */
package cn.bratetra.pieuilibs.share;

public enum Type {

    WECHAT_FRIEND(0),
    WECHAT_CIRCLE(1),
    QQ_FRIEND(2),
    QQ_ZONE(3),
    SINA_BLOG(4),
    OTHER(5),
    ;


    public int type;

    Type(int type) {
        this.type = type;
    }

}
