/*
 * Mutable holder for one rank's display settings: name, colours, bold flag and tier.
 */
package com.evvilix;

import java.util.List;

public class Rank {

    private String name;
    private String colorHex;
    /**
     * Consulted only when gradientHexes has fewer than two entries; gradientHex2 is then the end
     * colour.
     */
    private boolean gradient;
    private String gradientHex2;
    /**
     * When this holds two or more hexes, the formatters use it ahead of colorHex and the gradient
     * flag.
     */
    private List<String> gradientHexes;
    private boolean bold;
    private int tier;

    /**
     * Creates an empty rank whose fields are filled through the setters.
     */
    public Rank() {
    }

    /**
     * Leaves gradientHexes null, so a rank built this way uses colorHex, with or without
     * gradientHex2.
     */
    public Rank(String name, String colorHex, boolean gradient, String gradientHex2, boolean bold, int tier) {
        this.name = name;
        this.colorHex = colorHex;
        this.gradient = gradient;
        this.gradientHex2 = gradientHex2;
        this.bold = bold;
        this.tier = tier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public boolean isGradient() {
        return gradient;
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
    }

    public String getGradientHex2() {
        return gradientHex2;
    }

    public void setGradientHex2(String gradientHex2) {
        this.gradientHex2 = gradientHex2;
    }

    public List<String> getGradientHexes() {
        return gradientHexes;
    }

    public void setGradientHexes(List<String> gradientHexes) {
        this.gradientHexes = gradientHexes;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }
}
