package com.fennelix.betwiseke.models;

/**
 * One subscription plan as the backend lists it: its name, its amount in Ksh and its length in
 * days.
 */
public class Plan {
    public String name;
    public int amount;
    public int days;
}
