/*
 * Holds account status fields as strings, each empty until filled.
 */
package ui;

// The account's state from the API's user_info.
public final class StatusInfo {
    public String status = "";
    public String exp = "";
    public String maxConn = "";
    public String activeConn = "";
}
