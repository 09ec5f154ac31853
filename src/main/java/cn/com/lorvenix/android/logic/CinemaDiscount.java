/*
 * Gathers four lists of cinema offers, three of TicketInfo and one of GrouponInfo, and merges them
 * through the shared PriceComparable interface into one sorted list. getSortedList copies all four
 * lists into a new list and sorts it. Offers whose canHelpBuy is true come first, and each group
 * is in ascending numeric price. The object is Serializable, but the comparator field is transient
 * and is rebuilt when needed.
 */
package cn.com.lorvenix.android.logic;

import android.text.TextUtils;

import cn.com.lorvenix.javacore.v11.models.TicketInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CinemaDiscount implements Serializable{

    private static final long serialVersionUID = -5434215827304191614L;
    public ArrayList<TicketInfo> ticketInfos = new ArrayList<TicketInfo>();
    public ArrayList<TicketInfo> gyticketInfos = new ArrayList<TicketInfo>();
    public ArrayList<TicketInfo> wrConpous = new ArrayList<TicketInfo>();
    public ArrayList<GrouponInfo> grouponInfos = new ArrayList<CinemaDiscount.GrouponInfo>();
    public transient Comparator<PriceComparable> comparator;

    /**
     * One group-buy offer with every field held as a string; its PriceComparable methods expose
     * price, the hot flag, the help-buy flag, partner as the id and parter_name as the parent
     * name.
     */
    public static class GrouponInfo implements Serializable , PriceComparable {
        private static final long serialVersionUID = 1281322817591708931L;
        public String cinemaId;
        public String goodsName;
        public String desc;
        public String sellCount;
        public String discount;    // 折扣
        public String price = "";
        public String tuanId;
        public String partner;
        public String imageUrl;
        public String note;
        public String outLine;
        public String min; //剩余最少数目
        public String max; //最多可买份数
        public String serviceCharge;
        public String webUrl;
        
        public String validity;//：代金券有效期，格式7-13，保留
        public String refundable;//：是否可退货，Y：可以，N：不可以，保留
        public String voucherable;//：是否可过期退款，Y：可以，N：不可以，保留
        public String tips;//：手机支付提示信息，并且区分广影与无名
        public String parter_name;//：供应商
        public String hot;//此商品是否是热门，取值：0 1。只有为1时才是热门。
        //截团后此值会为空，并且costPrice也是空的；未截团时costPrice有值，或为空或为大于price的值。
        public String costPrice = "";
        public String helpbuy= ""; //是否替购票  Y 是可以替购票，N不可以，空返回表示不可以。
        public String getOutLine() {
            return outLine;
        }
        public void setOutLine(String outLine) {
            this.outLine = outLine;
        }
        
        @Override
        public boolean isHot() {
            // True only for the exact string "1"; null, empty or any other value is not hot.
            return ((!TextUtils.isEmpty(hot))&&"1".equals(hot));
        }
        @Override
        public String parentName() {
            return parter_name;
        }
        @Override
        public String getPrice() {
            return price;
        }
        @Override
        public boolean canHelpBuy() {
            // Only an exact "Y" allows help-buying; null, empty and "N" all give false, which
            // matches the field note that an empty value means no.
            return "Y".equals(helpbuy);
        }
        @Override
        public String getId() {
            // The id is partner, not tuanId, so two offers from the same partner share an id.
            return partner;
        }
    }

    public ArrayList<PriceComparable> getSortedList() {
        int wrCount = wrConpous.size();
        int ticketCount = ticketInfos.size();
        int grouponCount = grouponInfos.size();
        int gyticketCount = gyticketInfos.size();
        // Capacity is the sum of the four sizes, so the merged list holds every element without
        // growing. Before sorting the order is wrConpous, ticketInfos, grouponInfos,
        // gyticketInfos, and Collections.sort is stable, so items that compare equal keep this
        // order.
        ArrayList<PriceComparable> values = new ArrayList<PriceComparable>(wrCount+ticketCount+grouponCount+gyticketCount);
        for(GrouponInfo info:grouponInfos)
        {
            if(info.isHot())
            {
            }
        }
        for(TicketInfo info:ticketInfos)
        {
            if(info.isHot())
            {
            }
        }
        values.addAll(wrConpous);
        values.addAll(ticketInfos);
        values.addAll(grouponInfos);
        values.addAll(gyticketInfos);
        // A comparator assigned from outside is used as is. Otherwise the default is built once
        // and kept in the field for later calls. The field is not serialized, so a copy read back
        // builds it again.
        if (comparator == null) {
            // 可以代购的排在前面，同类之间按价格升序排列
            comparator = new Comparator<PriceComparable>() {
                @Override
                public int compare(PriceComparable object1, PriceComparable object2) {
                    // Two offers in the same help-buy group compare by parsed price, and in a
                    // mixed pair the help-buy offer goes first. Example: "30" with help-buy
                    // against "20" without gives -1, so 30 precedes 20.
                    if ((object1.canHelpBuy()) && (object2.canHelpBuy())) {
                        return getPriceInt(object1.getPrice()).compareTo(getPriceInt(object2.getPrice()));
                    } else if ((!object1.canHelpBuy()) && (!object2.canHelpBuy())) {
                        return getPriceInt(object1.getPrice()).compareTo(getPriceInt(object2.getPrice()));
                    } else if ((object1.canHelpBuy()) && (!object2.canHelpBuy())) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                
                // A null or empty string, or text that Float.parseFloat rejects, counts as price
                // 0. Such an offer sorts ahead of every positive price in its group; for example,
                // "abc" becomes 0.0.
                public Float getPriceInt(String s){
                    float price = 0;
                    if(TextUtils.isEmpty(s)){
                        return price;
                    }
                    try {
                        price = Float.parseFloat(s);
                    } catch (NumberFormatException e) {
                    }
                    return price;
                }
            };
        }
        Collections.sort(values, comparator);
        return values;
    }

    /**
     * Common view over TicketInfo and GrouponInfo that lets one comparator order both kinds in a
     * single list.
     */
    public static interface PriceComparable {
        String getPrice();
        String parentName();
        boolean isHot();
        boolean canHelpBuy();
        String getId();
    }
}
