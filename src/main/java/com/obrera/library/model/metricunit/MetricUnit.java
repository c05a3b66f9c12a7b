package com.obrera.library.model.metricunit;

/**
 * A unit of length for sizes shown to the user, with its size in centimeters.
 */
public enum MetricUnit {
    Centimeters("cm", 1.0),
    Inches("in", 2.54);

    private final String titleForSize;
    private final double centimeters;

    MetricUnit(String titleForSize, double centimeters) {
        this.titleForSize = titleForSize;
        this.centimeters = centimeters;
    }

    public String getTitleForSize() {
        return titleForSize;
    }

    public double getCentimeters() {
        return centimeters;
    }
}
