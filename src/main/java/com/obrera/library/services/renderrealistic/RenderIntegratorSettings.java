package com.obrera.library.services.renderrealistic;

/**
 * Integrator settings of a render quality: the samples per pixel (resolution), the noise seed, the
 * most light bounces, the most bounces through transparent surfaces, and whether transparent
 * surfaces let light through in shadows.
 */
public class RenderIntegratorSettings {
    public final int resolution;
    public final int seed;
    public final int maxBounce;
    public final int transparentMaxBounce;
    public final boolean transparentShadows;

    public RenderIntegratorSettings(int resolution, int seed, int maxBounce, int transparentMaxBounce, boolean transparentShadows) {
        this.resolution = resolution;
        this.seed = seed;
        this.maxBounce = maxBounce;
        this.transparentMaxBounce = transparentMaxBounce;
        this.transparentShadows = transparentShadows;
    }
}
