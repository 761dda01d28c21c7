package com.telnezo.jms.model;

import java.util.List;

/**
 * A page of the home shop list: big shops (first page only), a page of small shops, the
 * category tabs and the banners. A Stvs tab has a typeid (the category id sent back as
 * category) and a typename.
 */
public class HomeShopList {
    private int code;
    private List<Stvs> stvs;
    private List<HomeShop> bigshoplist;
    private List<HomeShop> smallshoplist;
    private List<Banner> banners;
    private int pagesize;

    public int getCode() {
        return code;
    }

    public List<Stvs> getStvs() {
        return stvs;
    }

    public List<HomeShop> getBigshoplist() {
        return bigshoplist;
    }

    public List<HomeShop> getSmallshoplist() {
        return smallshoplist;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public int getPagesize() {
        return pagesize;
    }

    /**
     * A category tab; created as {@code list.new Stvs()}.
     */
    public class Stvs {
        private String typeid;
        private String typename;

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }
    }
}
