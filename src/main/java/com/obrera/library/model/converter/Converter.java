package com.obrera.library.model.converter;

/**
 * Converts one value into another (JSON to model, model to JSON, model to a render scene).
 */
public interface Converter<F, T> {
	T convert(F from) throws Exception;
}
