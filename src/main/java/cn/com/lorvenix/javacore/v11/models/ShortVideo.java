/*
 * Holds one short video entry in six public string fields, each starting empty, with no accessors
 * or behaviour.
 */
package cn.com.lorvenix.javacore.v11.models;

public class ShortVideo {
    private static final long serialVersionUID = -8940196742313994740L;
    public String image = "";
    public String id = "";
    public String desc = "";
    public String url = "";
    public String type = "";
    public String time = "";
}
