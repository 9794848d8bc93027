/*
 * Holds a plans reply: a status flag, a message and a map from key to Plan, where each Plan
 * carries a name, an amount and a number of days.
 */
package com.fennelix.betwiseke.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PlansResponse {
    private boolean status;
    private String message;

    /**
     * Under Gson, this binds the JSON key plans to the map.
     */
    @SerializedName("plans")
    private Map<String, Plan> plans;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Plan> getPlans() {
        return plans;
    }

    // Inner class for each plan
    public static class Plan {
        private String name;
        private int amount;
        private int days;

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public int getDays() {
            return days;
        }
    }
}
