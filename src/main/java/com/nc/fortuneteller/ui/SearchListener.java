/*
 * Single callback that passes a search keyword to its implementer.
 */
package com.nc.fortuneteller.ui;

public interface SearchListener {
    void onKeywordSearch(String keyword);
}
