/*
 * Holds one numbered window of days (start and finish) plus a minimum and maximum value for each
 * of five entity kinds. It is a plain mutable data holder. The number is fixed at construction,
 * and every other field can be changed later through a setter. Nothing here checks the values, so
 * callers get back exactly what was stored.
 */
package com.selralin.test;

public class SpawnWindow {
    /**
     * The only final field and the only one with no setter, so it is the one value that stays the
     * same for the life of the window.
     */
    private final int number;

    /**
     * Neither the constructor nor the setters check that startDay is at most finishDay, and
     * negative days are accepted as given.
     */
    private int startDay;
    private int finishDay;

    /**
     * Each Min/Max pair below is stored as passed. Nothing enforces min ≤ max or non-negative
     * values, so code that reads a pair must cope with reversed or negative bounds.
     */
    private int spikeHiderMin;
    private int spikeHiderMax;

    private int fullBodyStalkerMin;
    private int fullBodyStalkerMax;

    private int mountainSelralinMin;
    private int mountainSelralinMax;

    private int mountainStalkerMin;
    private int mountainStalkerMax;

    private int theSelralinMin;
    private int theSelralinMax;

    /**
     * All thirteen parameters are int and follow the field order (number, days, then the five
     * pairs). Swapping two arguments still compiles and silently stores the values in the wrong
     * fields.
     */
    public SpawnWindow(
            int number,
            int startDay,
            int finishDay,
            int spikeHiderMin,
            int spikeHiderMax,
            int fullBodyStalkerMin,
            int fullBodyStalkerMax,
            int mountainSelralinMin,
            int mountainSelralinMax,
            int mountainStalkerMin,
            int mountainStalkerMax,
            int theSelralinMin,
            int theSelralinMax
    ) {
        this.number = number;

        this.startDay = startDay;
        this.finishDay = finishDay;

        this.spikeHiderMin = spikeHiderMin;
        this.spikeHiderMax = spikeHiderMax;

        this.fullBodyStalkerMin = fullBodyStalkerMin;
        this.fullBodyStalkerMax = fullBodyStalkerMax;

        this.mountainSelralinMin = mountainSelralinMin;
        this.mountainSelralinMax = mountainSelralinMax;

        this.mountainStalkerMin = mountainStalkerMin;
        this.mountainStalkerMax = mountainStalkerMax;

        this.theSelralinMin = theSelralinMin;
        this.theSelralinMax = theSelralinMax;
    }

    public int getNumber() {
        return number;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getFinishDay() {
        return finishDay;
    }

    public int getSpikeHiderMin() {
        return spikeHiderMin;
    }

    public int getSpikeHiderMax() {
        return spikeHiderMax;
    }

    public int getFullBodyStalkerMin() {
        return fullBodyStalkerMin;
    }

    public int getFullBodyStalkerMax() {
        return fullBodyStalkerMax;
    }

    public int getMountainSelralinMin() {
        return mountainSelralinMin;
    }

    public int getMountainSelralinMax() {
        return mountainSelralinMax;
    }

    public int getMountainStalkerMin() {
        return mountainStalkerMin;
    }

    public int getMountainStalkerMax() {
        return mountainStalkerMax;
    }

    public int getTheSelralinMin() {
        return theSelralinMin;
    }

    public int getTheSelralinMax() {
        return theSelralinMax;
    }

    /**
     * The setters change this instance in place, so every holder of the same reference sees the
     * new value. No synchronization is done.
     */
    public void setStartDay(int value) {
        this.startDay = value;
    }

    public void setFinishDay(int value) {
        this.finishDay = value;
    }

    public void setSpikeHiderMin(int value) {
        this.spikeHiderMin = value;
    }

    public void setSpikeHiderMax(int value) {
        this.spikeHiderMax = value;
    }

    public void setFullBodyStalkerMin(int value) {
        this.fullBodyStalkerMin = value;
    }

    public void setFullBodyStalkerMax(int value) {
        this.fullBodyStalkerMax = value;
    }

    public void setMountainSelralinMin(int value) {
        this.mountainSelralinMin = value;
    }

    public void setMountainSelralinMax(int value) {
        this.mountainSelralinMax = value;
    }

    public void setMountainStalkerMin(int value) {
        this.mountainStalkerMin = value;
    }

    public void setMountainStalkerMax(int value) {
        this.mountainStalkerMax = value;
    }

    public void setTheSelralinMin(int value) {
        this.theSelralinMin = value;
    }

    public void setTheSelralinMax(int value) {
        this.theSelralinMax = value;
    }
}
