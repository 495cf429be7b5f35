package org.obvivex.lib.service;

/**
 * The ad-slot pickers' name for medialoader.LoadParams.
 */
public class MediaLoaderParams extends medialoader.LoadParams {
}
