package com.obrera.library.widget.editor.popup.properties.adapter

/**
 * One cell of a material grid: a material source (colour, texture) and an optional title; both
 * null is an empty cell.
 */
class MaterialListItem<S>(val item: S?, val title: String?)
