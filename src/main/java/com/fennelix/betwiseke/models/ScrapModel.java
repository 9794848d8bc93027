/*
 * Groups the text fields of one match tip, each starting as an empty string rather than null.
 */
package com.fennelix.betwiseke.models;

public class ScrapModel {
    public String league = "";
    public String home = "";
    public String away = "";
    public String homeLogo = "";
    public String awayLogo = "";
    public String tip = "";
    public String odds = "";
    public String time = "";
}
