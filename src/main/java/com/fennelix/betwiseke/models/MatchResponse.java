/*
 * Holds a status string and a list of matches, read only through getters.
 */
package com.fennelix.betwiseke.models;

import java.util.List;

public class MatchResponse {
    private String status;
    private List<Match> matches;

    public String getStatus() { return status; }
    public List<Match> getMatches() { return matches; }
}
