package com.brinoria.org.utils;

/**
 * <p>
 * Callback for adapters to signal a retry of a failed page load.
 * </p>
 */
public interface PaginationAdapterCallback {
    void retryPageLoad();
}
