package com.fennelix.betwiseke.models;

/**
 * One server match. kickoffAt is "yyyy-MM-dd HH:mm"; result is won, lost, void or empty while
 * undecided; type is free or vip.
 */
public class Match {
    private final String id;
    private final String league;
    private final String home;
    private final String away;
    private final String kickoffAt;
    private final String tip;
    private final String result;
    private final String type;

    public Match(String id, String league, String home, String away, String kickoffAt, String tip, String result, String type) {
        this.id = id;
        this.league = league;
        this.home = home;
        this.away = away;
        this.kickoffAt = kickoffAt;
        this.tip = tip;
        this.result = result;
        this.type = type;
    }

    public String getLeague() { return league; }
    public String getHome() { return home; }
    public String getAway() { return away; }
    public String getKickoffAt() { return kickoffAt; }
    public String getTip() { return tip; }
    public String getResult() { return result; }
    public String getType() { return type; }
}
