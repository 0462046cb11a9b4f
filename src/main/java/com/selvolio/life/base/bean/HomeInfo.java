/*
 * Serializable holder for the home page's five lists: banners, channels, notices, category entries
 * and products. Setters keep the caller's list reference and getters return it unchanged, so the
 * holder and its callers share one list.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 首页数据实体类
 */
public class HomeInfo implements Serializable {
    private List<BannerInfo> banner_info;
    private List<ChannelInfo> channel_info;
    private List<NoticeInfo> notice_info;
    /**
     * Named category_info but typed as a list of LoveInfo.
     */
    private List<LoveInfo> category_info;
    private List<ProdInfo> prod_info;

    /**
     * Returns the same List<BannerInfo> type that BaseBannerPagerAdapter takes.
     */
    public List<BannerInfo> getBanner_info() {
        return banner_info;
    }

    public void setBanner_info(List<BannerInfo> banner_info) {
        this.banner_info = banner_info;
    }

    public List<ChannelInfo> getChannel_info() {
        return channel_info;
    }

    public void setChannel_info(List<ChannelInfo> channel_info) {
        this.channel_info = channel_info;
    }

    public List<NoticeInfo> getNotice_info() {
        return notice_info;
    }

    public void setNotice_info(List<NoticeInfo> notice_info) {
        this.notice_info = notice_info;
    }

    public List<LoveInfo> getCategory_info() {
        return category_info;
    }

    public void setCategory_info(List<LoveInfo> category_info) {
        this.category_info = category_info;
    }

    public List<ProdInfo> getProd_info() {
        return prod_info;
    }

    public void setProd_info(List<ProdInfo> prod_info) {
        this.prod_info = prod_info;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' toString; a null list prints as null.
        return "HomeInfo{" +
                "banner_info=" + banner_info +
                ", channel_info=" + channel_info +
                ", notice_info=" + notice_info +
                ", category_info=" + category_info +
                ", prod_info=" + prod_info +
                '}';
    }
}
