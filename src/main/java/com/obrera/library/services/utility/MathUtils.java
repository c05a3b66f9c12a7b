package com.obrera.library.services.utility;

import org.locationtech.jts.geom.GeometryFactory;

public class MathUtils {

    /**
     * Shared by the wall geometry; JTS factories are not thread-safe, so users lock on it.
     */
    public static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();
}
