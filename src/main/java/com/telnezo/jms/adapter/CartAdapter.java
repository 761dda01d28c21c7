/*
 * Drives a RecyclerView that shows a shopping cart. Row 0 is an address and promotion header, the
 * last row is a totals footer, and the rows between are each Shoppinglist's products in order,
 * with one sticky header per shop. getItemCount rebuilds sectionStartPositions and sectionNames,
 * and getSectionForPosition and getPositionForSection use them to map a position to a shop and a
 * product index, so a count must be taken before rows bind. Totals come from the static cartTotal;
 * the footer also derives deliveryFee from HomeInfo's fee and the optional ShopActivity. Row
 * listeners change Product counts or list membership directly and post EventBus events instead of
 * notifying the adapter.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.telnezo.jms.R;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.ShopActivity;
import com.telnezo.jms.model.Shoppinglist;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.common.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SectionIndexer, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible because the delete-confirm callbacks remove an emptied shop list from it
     * directly.
     */
    List<Shoppinglist> shoplists;
    /**
     * Full list given to setReds, kept so reloadCoupons can split it again later.
     */
    private List<Red> reds;
    /**
     * Type-2 coupons, kept only while HomeInfo's redtype contains "2"; bindAddressHeader reads
     * these.
     */
    private List<Red> couponReds = new ArrayList<>();
    /**
     * Type-11 coupons, matched per unit by barcode in computeBarcodeDiscount.
     */
    private List<Red> specialReds = new ArrayList<>();
    /**
     * Cached cart total, rewritten by the header bind, the footer bind and refreshTotals;
     * bindAddressHeader and getTotalMoney read this cached value.
     */
    private int totalMoney;
    /**
     * Last fee worked out by the footer bind or refreshTotals, clamped so it is never below 0.
     */
    private int deliveryFee;
    /**
     * Package-visible so the row listeners can start activities and show dialogs with it.
     */
    Context context;
    private ShopActivity shopActivity;
    private Address address;
    private DisplayImageOptions options;
    /**
     * Adapter position of each shop's first product row, by shop index.
     */
    private int[] sectionStartPositions;
    private String[] sectionNames;
    private int barcodeDiscount;
    /**
     * Created on first use, then shared by every discount-tagged row.
     */
    private Drawable freeTagIcon;
    /**
     * One entry per product unit that received a barcode coupon; computeBarcodeDiscount rebuilds
     * it on each call.
     */
    private ArrayList<String> barcodes = new ArrayList<>();
    int cartOffset = 0;


    public CartAdapter(Context context, List<Shoppinglist> shoplists, ShopActivity shopActivity) {
        this.context = context;
        this.shoplists = shoplists;
        // Uses the located address when the user has location mode on, otherwise the default
        // address; refreshAddress applies the same rule.
        if (UserInfo.getInstance().isIslocation()) {
            address = UserInfo.getInstance().getLocationAddress();
        } else {
            address = UserInfo.getInstance().getDefaultAddress();
        }
        this.shopActivity = shopActivity;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.if_default).showImageOnFail(R.drawable.if_default).build();
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isFooterPosition(int position) {
        // Calls getItemCount, so each check also rebuilds the section arrays.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // With a null list there are no rows at all, not even the header and footer, and the
        // section arrays are not rebuilt.
        if (shoplists != null) {
            int count = 0;
            for (Shoppinglist shoplist : shoplists) {
                // Example: shops with 2 and 3 products give 5 rows, so 7 are returned; positions 1
                // to 5 are products and 6 is the footer.
                count += shoplist.getProducts().size();
            }
            sectionStartPositions = computeSectionStarts();
            sectionNames = buildSectionNames();
            // one extra row each for the address header and the totals footer
            return count + 2;
        }
        return 0;
    }

    /**
     * Counting starts at 1 because position 0 is the address header. Example: shop sizes 2 and 3
     * give [1, 3]. A shop with no products gets the same start as the shop after it.
     */
    private int[] computeSectionStarts() {
        final int numShoplists = shoplists.size();
        final int[] starts = new int[numShoplists];

        int pos = 1;
        for (int i = 0; i < numShoplists; i++) {
            starts[i] = pos;
            pos += shoplists.get(i).getProducts().size();
        }
        return starts;
    }

    /**
     * Names share the same index as sectionStartPositions.
     */
    private String[] buildSectionNames() {
        final String[] names = new String[sectionStartPositions.length];
        for (int i = 0; i < sectionStartPositions.length; i++) {
            names[i] = shoplists.get(i).getShopname();
        }
        return names;
    }

    @Override
    public int getItemViewType(int position) {
        // The same codes select the layout in onCreateViewHolder: 0 is the header, 2 the footer
        // and 1 a product row.
        if (isHeaderPosition(position)) {
            return 0;
        } else if (isFooterPosition(position)) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Layout for the sticky per-shop header, filled by onBindHeaderViewHolder.
        View header = View.inflate(context, R.layout.item_header2, null);
        return new ShopHeaderViewHolder(this, header);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View header = View.inflate(context, R.layout.item_header, null);
            holder = new CartHeaderViewHolder(this, header);
        } else if (viewType == 2) {
            View footer = View.inflate(context, R.layout.item_footer, null);
            holder = new FooterViewHolder(this, footer);
        } else {
            View item = View.inflate(context, R.layout.item_banl_card, null);
            holder = new CartProductViewHolder(this, item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CartHeaderViewHolder) {
            CartHeaderViewHolder holder = (CartHeaderViewHolder) viewHolder;
            // With no address, the address views keep whatever they showed before.
            if (address != null) {
                // An address with no name counts as incomplete, so the header shows a warning and
                // the whole row opens the address form.
                if (TextUtils.isEmpty(address.getName())) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.dateText.setVisibility(View.GONE);
                    holder.iconLeft.setVisibility(View.VISIBLE);
                    holder.iconLeft.setImageResource(R.drawable.if_address_warning);
                    holder.titleText.setText("请补全地址");
                    holder.titleText.setAlpha(0.7f);
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.red2));
                    holder.titleText.setTextSize(15.0f);
                    String addr1 = address.getAddr();
                    // dist is used as a split pattern. Example: addr "X区Y路" with dist "X区" shows
                    // "Y路". If dist is empty or nothing follows it, the full addr is shown.
                    if (!TextUtils.isEmpty(address.getDist())
                            && addr1.split(address.getDist()).length > 1) {
                        holder.statusText.setText(addr1.split(address.getDist())[1]);
                    } else {
                        holder.statusText.setText(address.getAddr());
                    }
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.statusText.setTextSize(16.0f);
                    holder.rootLayout.setOnClickListener(new AddAddressClickListener(CartAdapter.this));
                } else {
                    holder.titleText.setAlpha(1.0f);
                    holder.titleText
                            .setTextColor(context.getResources().getColor(R.color.tv_grey2));
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.iconLeft.setVisibility(View.VISIBLE);
                    holder.iconLeft.setImageResource(R.drawable.if_address1);
                    holder.titleText.setText("" + address.getName());
                    holder.dateText.setText("" + address.getMobile());
                    holder.statusText.setText(address.getCity() + address.getDist() + address.getAddr());
                    // Clears the prompt's click handler so a recycled header no longer opens the
                    // form.
                    holder.rootLayout.setOnClickListener(null);
                }
            }
            // The total must be refreshed before bindAddressHeader runs at the end of this branch,
            // because that method reads the field.
            totalMoney = cartTotal(shoplists);
            if (shopActivity != null) {
                holder.amountText.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                if (totalMoney >= shopActivity.getFullMoney()) {
                    holder.labelText.setText("满" + PriceFormatter.format(shopActivity.getFullMoney()) + "元减"
                            + PriceFormatter.format(shopActivity.getMoney()) + "元配送费");
                } else {
                    // A local that hides the field; the stored delivery fee is not changed here.
                    // Example: full 3000 and total 2000 show a shortfall of 1000.
                    int deliveryFee = shopActivity.getFullMoney() - totalMoney;
                    holder.labelText.setText("满" + PriceFormatter.format(shopActivity.getFullMoney()) + "元减"
                            + PriceFormatter.format(shopActivity.getMoney()) + "配送费,还差"
                            + PriceFormatter.format(deliveryFee) + "元");
                }
            } else {
                holder.leftLayout.setVisibility(View.GONE);
                holder.amountText.setVisibility(View.GONE);
            }
            bindAddressHeader(holder);
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) viewHolder;
            // The footer recomputes the total on its own, so it stays right even when the header
            // row has not been rebound.
            totalMoney = cartTotal(shoplists);
            holder.totalText.setText("￥" + PriceFormatter.format(totalMoney));
            if (shopActivity != null) {
                if (totalMoney >= shopActivity.getFullMoney()) {
                    // Once the threshold is met, the activity money comes off the base fee.
                    // Example: fee 500 and money 300 show 200. If money is 600, the result of −100
                    // is clamped to 0 and the freight row is hidden.
                    deliveryFee = HomeInfo.getInstance().getFee() - shopActivity.getMoney();
                    holder.freightText.setText("￥" + PriceFormatter.format(deliveryFee));
                    if (deliveryFee <= 0) {
                        deliveryFee = 0;
                        holder.freightRow.setVisibility(View.GONE);
                    } else {
                        holder.freightRow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Below the threshold, or with no activity, the full base fee applies; 0 or
                    // less hides the row.
                    deliveryFee = HomeInfo.getInstance().getFee();
                    if (deliveryFee <= 0) {
                        deliveryFee = 0;
                        holder.freightRow.setVisibility(View.GONE);
                    } else {
                        holder.freightText.setText("￥" + PriceFormatter.format(deliveryFee));
                        holder.freightRow.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                deliveryFee = HomeInfo.getInstance().getFee();
                if (deliveryFee <= 0) {
                    deliveryFee = 0;
                    holder.freightRow.setVisibility(View.GONE);
                } else {
                    holder.freightText.setText("￥" + PriceFormatter.format(deliveryFee));
                    holder.freightRow.setVisibility(View.VISIBLE);
                }
            }

            // Also rebuilds the barcodes list as a side effect; the discount row shows only when
            // the discount is not 0.
            barcodeDiscount = computeBarcodeDiscount();
            if (barcodeDiscount == 0) {
                holder.discountRow.setVisibility(View.GONE);
                holder.discountDivider.setVisibility(View.GONE);
            } else {
                holder.discountRow.setVisibility(View.VISIBLE);
                holder.discountDivider.setVisibility(View.VISIBLE);
                holder.discountText.setText("-￥" + PriceFormatter.format(barcodeDiscount));
            }
        } else {
            final CartProductViewHolder holder = (CartProductViewHolder) viewHolder;
            // Example with starts [1, 3]: position 4 is in section 1, that section's first row is
            // 3, so this is product index 1.
            final int sectionPosition = getSectionForPosition(position);
            final int sectionFirstPosition = getPositionForSection(sectionPosition);
            final Shoppinglist shoppinglist = shoplists.get(sectionPosition);
            final Product product = shoppinglist.getProducts().get(position - sectionFirstPosition);
            ImageLoader.getInstance().displayImage(product.getPimg(), holder.productImage, options);
            // Both branches set the background because holders are recycled between off-sale and
            // normal products.
            if (product.isIsnosale()) {
                holder.offSaleText.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundColor(Color.argb(102, 204, 204, 204));
            } else {
                holder.offSaleText.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            holder.titleText.setText(product.getPname());
            holder.countText.setText("" + product.getCount());
            holder.priceText.setText("￥" + PriceFormatter.format(product.getPprice()));
            // New listeners on each bind capture the product and shop list shown at this position
            // now.
            holder.itemView.setOnLongClickListener(new DeleteProductLongClickListener(CartAdapter.this, shoppinglist, product));
            holder.increaseButton.setOnClickListener(new IncreaseCountListener(CartAdapter.this, product, holder.countText));
            holder.decreaseButton.setOnClickListener(new DecreaseCountListener(CartAdapter.this, product, shoppinglist, holder.countText));
            // A tag with money shows that amount as the row's price, divided by 100. For example
            // "1990" becomes ￥19.9. The regular price is struck through, the tag name takes the
            // price slot, and the increase button is disabled.
            if (product.getDiscounttag() != null && product.getDiscounttag().getMoney() != null) {
                holder.tagPriceText.setText("￥" + Integer.parseInt(product.getDiscounttag().getMoney())
                        / 100.00);
                holder.tagPriceText.setVisibility(View.VISIBLE);
                holder.regularPriceText.setText("￥" + product.getPprice() / 100.00);
                holder.regularPriceText.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so anti-aliasing is turned back on right
                // after.
                holder.regularPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.regularPriceText.getPaint().setAntiAlias(true);
                holder.priceText.setText(product.getDiscounttag().getName());
                holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                // Bounds are set only once, to 43×17 dp, because setCompoundDrawables uses the
                // bounds the drawable already has.
                if (freeTagIcon == null) {
                    freeTagIcon = context.getResources().getDrawable(R.drawable.if_bu_free);
                    freeTagIcon.setBounds(0, 0, org.kymjs.kjframe.utils.DensityUtils.dip2px(context, 43.0F),
                            org.kymjs.kjframe.utils.DensityUtils.dip2px(context, 17.0F));
                }
                holder.priceText.setCompoundDrawables(freeTagIcon, null, null, null);
                holder.priceText.setCompoundDrawablePadding(org.kymjs.kjframe.utils.DensityUtils.dip2px(context, 5.0F));
                holder.tagBadge.setVisibility(View.VISIBLE);
                holder.increaseButton.setClickable(false);
                holder.decreaseButton.setClickable(true);
                holder.increaseButton.setEnabled(false);
            } else {
                // Resets the tag views for recycled holders that last showed a tagged product.
                holder.tagPriceText.setVisibility(View.GONE);
                holder.regularPriceText.setVisibility(View.GONE);
                holder.tagBadge.setVisibility(View.GONE);
                holder.increaseButton.setClickable(true);
                holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                holder.priceText.setCompoundDrawables(null, null, null, null);
                holder.increaseButton.setEnabled(true);
            }
        }
    }

    /**
     * In one pass over couponReds it finds three coupons: the one with the lowest threshold, the
     * reached one with the smallest surplus, and the unreached one with the smallest shortfall.
     * Ties keep the earlier coupon because the comparisons are strict. Example: thresholds 1000,
     * 2000 and 3000 with a total of 2500 pick 2000 as reached and 3000 as next, 500 short. It
     * reads the cached totalMoney, so that must be current.
     */
    public void bindAddressHeader(CartHeaderViewHolder holder) {
        if (couponReds.size() > 0) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
            boolean anyReached = false;
            int smallestShortfall = -1;
            int smallestSurplus = -1;
            // closest reached coupon, closest not-yet-reached coupon, and the one with the lowest threshold
            Red reachedRed = null;
            Red nextRed = null;
            Red lowestRed = null;
            for (Red red : couponReds) {
                if (lowestRed == null || lowestRed.getFullMoney() > red.getFullMoney()) {
                    lowestRed = red;
                }
                if (totalMoney >= red.getFullMoney()) {
                    anyReached = true;
                    if (smallestSurplus == -1 || totalMoney - red.getFullMoney() < smallestSurplus) {
                        smallestSurplus = totalMoney - red.getFullMoney();
                        reachedRed = red;
                    }
                } else if (smallestShortfall == -1 || red.getFullMoney() - totalMoney < smallestShortfall) {
                    smallestShortfall = red.getFullMoney() - totalMoney;
                    nextRed = red;
                }
            }

            // When nothing is reached, the lowest threshold is also the closest one, so lowestRed
            // is the one shown.
            if (anyReached) {
                if (nextRed != null) {
                    holder.noteText.setText("在线支付满"
                            + PriceFormatter.format(reachedRed.getFullMoney()) + "元减"
                            + PriceFormatter.format(reachedRed.getMoney()) + "元\n在线支付满"
                            + PriceFormatter.format(nextRed.getFullMoney()) + "元减"
                            + PriceFormatter.format(nextRed.getMoney()) + "元,差"
                            + PriceFormatter.format(nextRed.getFullMoney() - totalMoney)
                            + "元可享受此优惠");
                } else {
                    holder.noteText.setText("在线支付满"
                            + PriceFormatter.format(reachedRed.getFullMoney()) + "元减"
                            + PriceFormatter.format(reachedRed.getMoney()) + "元");
                }
            } else {
                holder.noteText.setText("在线支付满"
                        + PriceFormatter.format(lowestRed.getFullMoney()) + "元减"
                        + PriceFormatter.format(lowestRed.getMoney()) + "元,差"
                        + PriceFormatter.format(lowestRed.getFullMoney() - totalMoney)
                        + "元可享受此优惠");
            }
        } else {
            // With no type-2 coupons, the right side of the header is hidden.
            holder.rightLayout.setVisibility(View.GONE);
            holder.numberText.setVisibility(View.GONE);
        }
    }

    public void setAddress(Address address) {
        this.address = address;
        // Only the header row shows the address, so only row 0 is refreshed.
        notifyItemChanged(0);
    }

    public void setShopActivity(ShopActivity shopActivity) {
        // Nothing is notified; rows already bound keep the old promotion text until they bind
        // again.
        this.shopActivity = shopActivity;
    }

    /**
     * reds must be non-null. Type 11 is always kept, and type 2 only while HomeInfo's redtype
     * contains "2". Both lists are cleared first so repeat calls don't add duplicates.
     */
    public void setReds(List<Red> reds) {
        this.reds = reds;
        couponReds.clear();
        specialReds.clear();
        for (Red red : reds) {
            if (red.getType() == 2 && HomeInfo.getInstance().getRedtype() != null && HomeInfo.getInstance().getRedtype().contains("2")) {
                couponReds.add(red);
            }
            if (red.getType() == 11) {
                specialReds.add(red);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Fills a holder built by onCreateHeaderViewHolder with the shop name and that shop's own subtotal, using
     * the cart total rule. Header and footer positions are left untouched.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            ShopHeaderViewHolder holder = (ShopHeaderViewHolder) viewHolder;
            holder.titleText.setText("" + sectionNames[getSectionForPosition(position)]);
            // Same rule as cartTotal, but over this one shop's products, so a change to that rule
            // must be made in both places.
            int mTotalMoney = 0;
            List<Product> products = shoplists.get(getSectionForPosition(position)).getProducts();
            for (Product product : products) {
                if (product.getDiscounttag() != null) {
                    if (product.getDiscounttag().getMoney() != null) {
                        mTotalMoney += Integer.parseInt(product.getDiscounttag().getMoney());
                    } else {
                        mTotalMoney += product.getCount() * product.getPprice();
                    }
                } else {
                    mTotalMoney += product.getCount() * product.getPprice();
                }
            }
            holder.moreText.setText("￥" + PriceFormatter.format(mTotalMoney));
        }
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Splits the stored reds again under HomeInfo's current redtype and needs setReds to have run
     * first. Only the header and footer are refreshed, since those are the rows that show coupons.
     */
    public void reloadCoupons() {
        couponReds.clear();
        specialReds.clear();
        for (Red red : reds) {
            if (red.getType() == 2 && HomeInfo.getInstance().getRedtype() != null && HomeInfo.getInstance().getRedtype().contains("2")) {
                couponReds.add(red);
            }
            if (red.getType() == 11) {
                specialReds.add(red);
            }
        }
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Returns -1 for the header and footer. Any other row gets its shop's section, so each shop
     * has its own sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        // Returning -1 gives the header and footer no sticky header; each real row uses its shop
        // index.
        return isHeaderPosition(position) || isFooterPosition(position) ? -1 : getSectionForPosition(position);
    }

    public void refreshAddress() {
        if (UserInfo.getInstance().isIslocation()) {
            address = UserInfo.getInstance().getLocationAddress();
        } else {
            address = UserInfo.getInstance().getDefaultAddress();
        }
        notifyItemChanged(0);
    }

    /**
     * Returns the last cached value without recomputing it; see refreshTotals.
     */
    public int getTotalMoney() {
        return totalMoney;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped. Example: with two shops, section 5 maps to 1 and −2
        // maps to 0.
        if (section >= sectionStartPositions.length) {
            section = sectionStartPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStartPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start that is greater than position. With [1, 3],
        // position 2 gives 0 and position 0 gives −1, which is why header and footer are excluded
        // before lookups.
        for (int i = 0; i < sectionStartPositions.length; i++) {
            if (position < sectionStartPositions[i]) {
                return i - 1;
            }
        }
        // Positions at or after the last start, including the footer, fall into the last shop.
        return sectionStartPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionNames;
    }

    public int getDeliveryFee() {
        return deliveryFee;
    }

    /**
     * Returns the live list, which the next computeBarcodeDiscount call clears and fills again.
     */
    public ArrayList<String> getBarcodes() {
        return barcodes;
    }

    /**
     * Updates totalMoney and deliveryFee with the footer's rules but touches no views; it does not
     * rebuild barcodes or the discount.
     */
    public void refreshTotals() {
        totalMoney = cartTotal(shoplists);

        if (shopActivity != null) {
            if (totalMoney >= shopActivity.getFullMoney()) {
                deliveryFee = HomeInfo.getInstance().getFee() - shopActivity.getMoney();
                if (deliveryFee <= 0) {
                    deliveryFee = 0;
                }
            } else {
                deliveryFee = HomeInfo.getInstance().getFee();
                if (deliveryFee <= 0) {
                    deliveryFee = 0;
                }
            }
        } else {
            deliveryFee = HomeInfo.getInstance().getFee();
            if (deliveryFee <= 0) {
                deliveryFee = 0;
            }
        }
    }

    /**
     * Cart total rule, shared by the header, the footer, refreshTotals and the shop page's total
     * bar. A product whose discount tag has money adds that fixed amount, whatever its count. Any
     * other product adds count × unit price. A non-numeric tag amount makes parseInt throw
     * NumberFormatException.
     */
    public static int cartTotal(List<Shoppinglist> shoplists) {
        int totalMoney = 0;
        for (Shoppinglist shoppinglist : shoplists) {
            List<Product> list = shoppinglist.getProducts();
            for (Product product : list) {
                if (product.getDiscounttag() != null) {
                    if (product.getDiscounttag().getMoney() != null) {
                        totalMoney += Integer.parseInt(product.getDiscounttag().getMoney());
                    } else {
                        totalMoney += product.getCount() * product.getPprice();
                    }
                } else {
                    totalMoney += product.getCount() * product.getPprice();
                }
            }
        }
        return totalMoney;
    }

    /**
     * A coupon applies when its barcode equals the product's SKU barcode, that barcode is listed
     * in HomeInfo, and the product's tag id is not "1". pindex caps coupons per product at its
     * count. Example: count 2 with three matching 100 coupons gives 200 and adds the barcode
     * twice.
     */
    public int computeBarcodeDiscount() {
        int discount = 0;
        barcodes.clear();
        for (Shoppinglist shoppinglist : shoplists) {
            List<Product> list = shoppinglist.getProducts();
            for (Product product : list) {
                // each unit of a product can use at most one matching coupon
                int pindex = 0;
                for (Red red : specialReds) {
                    // Products without a SKU barcode skip the coupon scan.
                    if (product.getSku().getBarcode() == null) {
                        break;
                    }
                    if (product.getSku().getBarcode().equals(red.getBarcode()) &&
                            HomeInfo.getInstance().getBarcodes().contains(red.getBarcode()) &&
                            (product.getDiscounttag() == null || !"1".equals(product.getDiscounttag().getTagid())) &&
                            product.getCount() > pindex) {
                        barcodes.add(product.getSku().getBarcode());
                        discount += red.getMoney();
                        pindex++;
                    }
                }
            }
        }
        return discount;
    }
}
