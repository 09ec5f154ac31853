/*
 * Describes one ticket offer with ids, text descriptions and several price and charge values, with
 * a getter and setter for each field. Every value is a string that starts null, and nothing here
 * parses or validates prices or counts. The class is Serializable with a fixed version id, so
 * instances can be passed whole between components that serialize them.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class Ticket implements Serializable {
    /**
     * Fixed stream version; changing it breaks reading tickets serialized earlier.
     */
    private static final long serialVersionUID = 8307449091239275349L;
    private String cinemaId;
    private String cinemaName;
    private String desc;
    private String goodes;
    private String id;
    /**
     * 供货商ID
     */
    private String partner;
    /**
     * price, oPrice and serviceCharge are independent strings; a caller adding a charge of "2" to
     * a price of "28" must parse both to get 30.
     */
    private String price;
    private String procurement;
    private String refund;
    private String remind;
    private String oPrice;
    /**
     * Count kept as text; it is never incremented or checked here.
     */
    private String sellNum;
    private String serviceCharge;
    private String ticketNote;
    /**
     * Stored as given, with no URL format check.
     */
    private String webUrl;

    public String getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getDesc() {
        return desc;
    }

    public String getGoodes() {
        return goodes;
    }

    public String getId() {
        return id;
    }

    public String getPartner() {
        return partner;
    }

    public String getPrice() {
        return price;
    }

    public String getProcurement() {
        return procurement;
    }

    public String getRefund() {
        return refund;
    }

    public String getRemind() {
        return remind;
    }

    public String getSellNum() {
        return sellNum;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public String getTicketNote() {
        return ticketNote;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Accessor names follow the field oPrice as written, giving getoPrice and setoPrice rather
     * than getOPrice.
     */
    public String getoPrice() {
        return oPrice;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoodes(String goodes) {
        this.goodes = goodes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProcurement(String procurement) {
        this.procurement = procurement;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setSellNum(String sellNum) {
        this.sellNum = sellNum;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setTicketNote(String ticketNote) {
        this.ticketNote = ticketNote;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setoPrice(String oPrice) {
        this.oPrice = oPrice;
    }
}
