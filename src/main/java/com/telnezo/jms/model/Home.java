package com.telnezo.jms.model;

import java.util.List;

/**
 * A shop's home data; shop is null when no shop serves the position.
 */
public class Home {
    private String redtype;
    private List<String> barcodes;
    private Shop shop;
    private List<ShopActivity> redactivities;
    private List<Promotionbar> promotionbars;
    private List<Banner> banners;
    private List<Tag> taglist;

    public String getRedtype() {
        return redtype;
    }

    public List<String> getBarcodes() {
        return barcodes;
    }

    public Shop getShop() {
        return shop;
    }

    public List<ShopActivity> getRedactivities() {
        return redactivities;
    }

    public List<Promotionbar> getPromotionbars() {
        return promotionbars;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<Tag> getTaglist() {
        return taglist;
    }

    /**
     * A promotion entry (type 4 needs login, 5 opens the discussion, else sales goods). Two bars
     * of the same type and title are the same bar.
     */
    public static class Promotionbar {
        private String img;
        private String title;
        private int type;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Promotionbar)) {
                return false;
            }
            Promotionbar other = (Promotionbar) o;
            return type == other.type && (title == null ? other.title == null : title.equals(other.title));
        }

        @Override
        public int hashCode() {
            return type * 31 + (title == null ? 0 : title.hashCode());
        }
    }
}
