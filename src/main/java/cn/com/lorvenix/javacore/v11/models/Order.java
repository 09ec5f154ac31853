/*
 * Names an order and carries its list of TicketInfo entries; both start null and are stored and
 * returned by reference. Serialization writes the list with the order, so its elements must be
 * serializable too.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {

    private static final long serialVersionUID = -8832624654618150696L;
    private String name;
    private ArrayList<TicketInfo> ticketList;

    public String getName() {
        return name;
    }

    public ArrayList<TicketInfo> getTicketList() {
        return ticketList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTicketList(ArrayList<TicketInfo> ticketList) {
        this.ticketList = ticketList;
    }
}
